/*
 * Reads the purpose-keyword mapping rows of aqap_use_keyword_mapping.
 */
package kd.ebg.aqap.common.model.repository.userwordkey;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.aqap.common.model.entity.userwordkey.UseKeyWordMappingEntity;
import kd.ebg.egf.common.annotation.Component;

@Component
public class UseKeyWordMappingRepository {

    /**
     * The rows of one bank version, interface and customer in stored (id) order; empty when none.
     */
    public List<UseKeyWordMappingEntity> getKeyWordListByBankVersionAndInterfaceAndCustomId(String bankVersion, String interfaceName, String customId) {
        // All three keys must match exactly, and each is bound as a query parameter rather than
        // joined into the filter text.
        QFilter filter = QFilter.of("bank_version=? and interface_name=? and custom_id=?", bankVersion, interfaceName, customId);
        // Only the three columns copied below are selected, and the last argument orders the rows
        // by id so callers see the mappings in a stable order.
        DynamicObject[] rows = BusinessDataServiceHelper.load("aqap_use_keyword_mapping", "type,use_keyword,bank_keyword", filter.toArray(), "id");
        // Sized to the row count, so no matching rows give an empty list, not null.
        List<UseKeyWordMappingEntity> list = new ArrayList<>(rows.length);
        for (DynamicObject row : rows) {
            // Each row becomes a new entity holding only these three values.
            UseKeyWordMappingEntity entity = new UseKeyWordMappingEntity();
            entity.setType(row.getInt("type"));
            entity.setUseKeyword(row.getString("use_keyword"));
            entity.setBankKeyWord(row.getString("bank_keyword"));
            list.add(entity);
        }
        return list;
    }
}
