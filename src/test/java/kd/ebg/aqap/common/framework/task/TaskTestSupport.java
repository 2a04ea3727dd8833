/*
 * Helpers shared by the task tests: clearing tables, a run() that acts like one scheduler
 * execution under a tenant's request context, and a count() that reads the first column of the
 * first row of a query.
 */
package kd.ebg.aqap.common.framework.task;

import java.util.HashMap;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.schedule.executor.AbstractTask;

/** What the scheduler does for one run, and row counting, for the task tests. */
final class TaskTestSupport {
    static final DBRoute EBG = DBRoute.of("ebg");

    static void clean(String... tables) {
        for (String table : tables) {
            DB.execute(EBG, "delete from " + table);
        }
    }

    static void run(AbstractTask task, String tenant, String... params) {
        RequestContext ctx = new RequestContext();
        ctx.setTenantId(tenant);
        ctx.setAccountId(tenant);
        // Tenant and account ids both take the tenant value, and the context is bound to the
        // current thread before execute runs.
        RequestContext.set(ctx);
        Map<String, Object> map = new HashMap<>();
        // params are flat key/value pairs. An odd count makes params[i + 1] throw
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        task.execute(ctx, map);
    }

    static int count(String sql, Object... params) {
        try (DataSet ds = DB.queryDataSet("test", EBG, sql, params)) {
            // try-with-resources closes the DataSet. The query must return at least one row, since
            // next() is read without a check.
            return ds.next().getInteger(0);
        }
    }
}
