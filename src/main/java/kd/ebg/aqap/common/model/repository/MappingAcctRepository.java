/*
 * Stores the mapping from a parent account to its child accounts in the aqap_mapping_acct entity,
 * one row per child. save replaces the whole set for a parent by deleting any existing rows before
 * inserting the new rows built by packEntity. selectTableByAccAndCurrency rebuilds a MappingTable
 * for one parent and currency from cached rows via unpackEntity. setDynamicParamater is the single
 * point where values are written, and it turns empty strings into a space before save.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.entity.biz.acct.MappingTable;
import kd.ebg.egf.common.annotation.Component;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

@Component
public class MappingAcctRepository {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(MappingAcctRepository.class);
    private final String ENTITY_NAME = "aqap_mapping_acct";
    /**
     * ID and parentacct are loaded, but unpackEntity reads only the child account, currency, swift
     * code and reserve fields.
     */
    private final String SELECT_PROPERTIES = "ID,parentacct,childacct,currency,swiftcode,reserve";

    public long getCountsByParentAcct(String parent) {
        QFilter qFilter = QFilter.of("parentacct = ?", parent);
        // try-with-resources closes the DataSet after counting; the result is the number of rows
        // whose parentacct equals parent.
        try (DataSet dataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), ENTITY_NAME, "id", qFilter.toArray(), "")) {
            return dataSet.count("id", false);
        }
    }

    private DynamicObject packEntity(DynamicObject dynamic, MappingTable.TableStruct entity, String parentAcct) {
        if (dynamic == null) {
            dynamic = BusinessDataServiceHelper.newDynamicObject(ENTITY_NAME);
        } else {
            // Only when an existing object is updated is the id taken from the entity, parsed as a
            // long, so a non-numeric id throws NumberFormatException.
            setDynamicParamater(dynamic, "id", Long.parseLong(entity.getId()));
        }
        // The parent account comes from the caller, not the entity, so every child row written by
        // one save carries the same parent.
        setDynamicParamater(dynamic, "parentacct", parentAcct);
        setDynamicParamater(dynamic, "childacct", entity.getAccNo());
        setDynamicParamater(dynamic, "currency", entity.getCurrency());
        setDynamicParamater(dynamic, "swiftcode", entity.getSwiftCode());
        setDynamicParamater(dynamic, "reserve", entity.getReserve());
        return dynamic;
    }

    private MappingTable.TableStruct unpackEntity(DynamicObject dynamic) {
        String childacct = dynamic.getString("childacct");
        String currency = dynamic.getString("currency");
        String swiftcode = dynamic.getString("swiftcode");
        String reserve = dynamic.getString("reserve");

        // Id and parent account are not copied back, so returned entries hold only the four child
        // fields.
        MappingTable.TableStruct entity = new MappingTable.TableStruct();
        entity.setAccNo(childacct);
        entity.setCurrency(currency);
        entity.setSwiftCode(swiftcode);
        entity.setReserve(reserve);

        return entity;
    }

    /**
     * 根据父账号和币种查询映射表
     *
     * @param acc
     * @param cur
     * @return
     */
    public MappingTable selectTableByAccAndCurrency(String acc, String cur) {
        QFilter qFilter = QFilter.of("parentacct = ? and currency = ?", acc, cur);
        Map<Object, DynamicObject> dynamics =
                BusinessDataServiceHelper.loadFromCache(ENTITY_NAME, SELECT_PROPERTIES, qFilter.toArray());
        // The result always has a non-null child list and the requested parent account, even when
        // no row matches; child order follows the map returned by the cache.
        MappingTable table = new MappingTable();
        List<MappingTable.TableStruct> records = new ArrayList<>(1);
        table.setChildAccts(records);
        table.setParentAcct(acc);

        if (dynamics != null && dynamics.size() > 0) {
            for (Map.Entry<Object, DynamicObject> entry : dynamics.entrySet()) {
                DynamicObject dy = entry.getValue();
                records.add(unpackEntity(dy));
            }
        }

        return table;
    }

    /**
     * 添加映射表, 如果被查询表存在, 先删除旧表
     *
     * @param mappingTable
     */
    public void save(MappingTable mappingTable) {
        // A null child list leaves stored rows untouched, while an empty list still deletes the
        // parent's existing rows and saves nothing.
        if (mappingTable.getChildAccts() == null)
            return;
        List<DynamicObject> content = new ArrayList<>(4);
        String parentAcct = mappingTable.getParentAcct();
        // Counting first skips the delete when the parent has no rows yet.
        long count = getCountsByParentAcct(parentAcct);
        if (count > 0) {
            delete(parentAcct);
        }
        for (MappingTable.TableStruct entity : mappingTable.getChildAccts()) {
            content.add(packEntity(null, entity, parentAcct));
        }
        if (!content.isEmpty()) {
            // All children are written in a single save call.
            SaveServiceHelper.save(content.toArray(new DynamicObject[content.size()]));
        }
    }

    /**
     * 根据父账号删除该表内容
     *
     * @param parentAcctno
     * @return
     */
    public int delete(String parentAcctno) {
        //按照父账号进行删除
        QFilter qFilter = QFilter.of("parentacct = ? ", parentAcctno);
        return DeleteServiceHelper.delete(ENTITY_NAME, qFilter.toArray());
    }

    /**
     * 设值前将空字符串替换为空格，防止保存时因空值报错。
     *
     * @param dynamic
     * @param property
     * @param value
     */
    public void setDynamicParamater(DynamicObject dynamic, String property, Object value) {
        // An empty string becomes a single space, e.g. an empty swift code is stored as one space;
        // null and non-string values are set unchanged.
        if (value instanceof String) {
            if (StringUtils.isEmpty((String) value)) {
                value = " ";
            }
        } else if (value instanceof Integer) {
            if (value == null) {
                value = 0;
            }
        }
        dynamic.set(property, value);
    }
}
