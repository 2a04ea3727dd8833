package kd.ebg.aqap.common.example;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.schedule.executor.AbstractTask;

/**
 * Does the host scheduler's part for one run of a scheduled task:
 * {@code RunTask <TaskClass> <tenantId> [key=value ...]}, e.g.
 * {@code RunTask DetailArchiveTask tenant1 bank_file_clean_days=30}. A simple class name is looked up
 * in {@code kd.ebg.aqap.common.framework.task}.
 */
public class RunTask {

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: RunTask <TaskClass> <tenantId> [key=value ...]");
            System.exit(2);
        }
        String name = args[0].contains(".") ? args[0] : "kd.ebg.aqap.common.framework.task." + args[0];
        RequestContext ctx = new RequestContext();
        ctx.setTenantId(args[1]);
        ctx.setAccountId(args[1]);
        RequestContext.set(ctx);
        Map<String, Object> params = new HashMap<>();
        for (int i = 2; i < args.length; i++) {
            String[] kv = args[i].split("=", 2);
            params.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        AbstractTask task = (AbstractTask) Class.forName(name).getDeclaredConstructor().newInstance();
        task.execute(ctx, params);
        System.out.println(args[0] + " finished for tenant " + args[1] + " with " + params);
    }
}
