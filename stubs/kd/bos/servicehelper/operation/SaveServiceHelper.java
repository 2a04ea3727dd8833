// Stand-in for the host platform's API (kd.bos): saves entity rows, writing only the fields each row holds.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmCore;

public class SaveServiceHelper {
    /** Inserts new rows (giving each a new id) and updates loaded ones; returns the same objects, in order. */
    public static Object[] save(DynamicObject[] objects) {
        return OrmCore.save(objects, false);
    }

    /** Updates each row by its id. */
    public static void update(DynamicObject[] objects) {
        OrmCore.save(objects, true);
    }
}
