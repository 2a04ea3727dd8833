// Stand-in for the bank-gateway framework (kd.ebg.egf): attribute rows of entity aqap_object_properties, read through the host ORM.
package kd.ebg.egf.common.repository.properties;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.annotation.Component;
import kd.ebg.egf.common.model.properties.ObjectProperties;

@Component
public class ObjectPropertiesRepository {

    /** The row with this key, object name and object id, or null when there is none. */
    public ObjectProperties findByAttrKeyAndObjectNameAndObjectID(String attrKey, String objectName, String objectID) {
        QFilter filter = QFilter.of("attr_key=? and object_name=? and object_id=?", attrKey, objectName, objectID);
        DynamicObject row = BusinessDataServiceHelper.loadSingle("aqap_object_properties",
                "attr_key,attr_value,object_name,object_id", filter.toArray());
        return row == null ? null : new ObjectProperties(row.getString("attr_key"), row.getString("attr_value"),
                row.getString("object_name"), row.getString("object_id"));
    }
}
