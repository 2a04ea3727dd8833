// Stand-in for the bank-gateway framework (kd.ebg.egf): the cluster node registry; this process's node id is the system property ebg.node.id (default "ebg-node-1").
package kd.ebg.egf.common.zookeeper.node;

public class SingleNodeIDGetter {

    public String nodeID() {
        return System.getProperty("ebg.node.id", "ebg-node-1");
    }
}
