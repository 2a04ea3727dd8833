// Stand-in for the host platform's API (kd.bos): raw SQL on a route, run through the stand-in's JDBC core (in the
// thread's transaction when one is open).
package kd.bos.db;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.OrmCore;

public class DB {
    /** Runs an insert, update or delete with its parameters; returns the number of rows changed. */
    public static int execute(DBRoute route, String sql, Object... params) {
        return OrmCore.execute(sql, params);
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object... params) {
        return OrmCore.query(sql, params);
    }
}
