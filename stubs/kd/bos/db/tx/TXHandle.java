// Stand-in for the host platform's API (kd.bos): a handle on the thread's transaction. A handle that began the
// transaction owns its connection and commits (or rolls back when marked) on close; a joined handle only marks.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

import kd.bos.exception.KDException;

public class TXHandle {
    final Connection conn;
    final TXHandle owner;
    private final TXHandle outer;
    private boolean rollback;
    private boolean closed;

    TXHandle(Connection conn, TXHandle owner, TXHandle outer) {
        this.conn = conn;
        this.owner = owner == null ? this : owner;
        this.outer = outer;
    }

    public void markRollback() {
        owner.rollback = true;
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        TX.CURRENT.set(outer);
        if (owner == this) {
            try (Connection c = conn) {
                if (rollback) {
                    c.rollback();
                } else {
                    c.commit();
                }
            } catch (SQLException e) {
                throw new KDException(e.getMessage(), e);
            }
        }
    }
}
