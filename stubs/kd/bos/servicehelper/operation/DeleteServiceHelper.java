// Stand-in for the host platform's API (kd.bos): deletes entity rows.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.OrmCore;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.orm.query.QFilter;

public class DeleteServiceHelper {
    /** Returns the number of rows deleted. */
    public static int delete(String entity, QFilter[] filters) {
        return OrmCore.delete(entity, filters);
    }

    public static int delete(IDataEntityType type, Object[] ids) {
        return OrmCore.delete(type.getName(), new QFilter("id", "in", ids).toArray());
    }
}
