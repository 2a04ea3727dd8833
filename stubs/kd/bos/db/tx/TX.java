// Stand-in for the host platform's API (kd.bos): transactions of the current thread. ORM and DB calls made while a
// handle is open run on its connection; outside any handle each call runs on its own auto-committed connection.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

import kd.bos.dataentity.entity.OrmCore;
import kd.bos.exception.KDException;

public class TX {
    static final ThreadLocal<TXHandle> CURRENT = new ThreadLocal<>();

    /** Joins the thread's transaction, or begins one when there is none. */
    public static TXHandle required() {
        TXHandle cur = CURRENT.get();
        return cur == null ? requiresNew() : push(new TXHandle(cur.conn, cur.owner, cur));
    }

    /** Always begins its own transaction on a new connection; the outer one resumes when it closes. */
    public static TXHandle requiresNew() {
        try {
            Connection c = OrmCore.open();
            c.setAutoCommit(false);
            return push(new TXHandle(c, null, CURRENT.get()));
        } catch (SQLException e) {
            throw new KDException(e.getMessage(), e);
        }
    }

    private static TXHandle push(TXHandle h) {
        CURRENT.set(h);
        return h;
    }

    /** Stand-in internal: the connection of the thread's open transaction, or null. */
    public static Connection currentConnection() {
        TXHandle h = CURRENT.get();
        return h == null ? null : h.conn;
    }
}
