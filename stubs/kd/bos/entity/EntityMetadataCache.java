// Stand-in for the host platform's API (kd.bos): entity metadata, read from the JDBC metadata of table t_<entity> and cached.
package kd.bos.entity;

import kd.bos.dataentity.entity.OrmCore;
import kd.bos.dataentity.metadata.IDataEntityType;

public class EntityMetadataCache {
    public static IDataEntityType getDataEntityType(String name) {
        return OrmCore.type(name);
    }
}
