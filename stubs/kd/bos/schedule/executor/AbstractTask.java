// Stand-in for the host platform's API (kd.bos): base class of a task run by the host's scheduler.
package kd.bos.schedule.executor;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;

public abstract class AbstractTask {
    public abstract void execute(RequestContext ctx, Map<String, Object> map) throws KDException;
}
