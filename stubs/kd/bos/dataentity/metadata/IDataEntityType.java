// Stand-in for the host platform's API (kd.bos): the metadata of an entity.
package kd.bos.dataentity.metadata;

public interface IDataEntityType {
    String getName();
}
