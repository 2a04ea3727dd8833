/*
 * Reads, writes and deletes payment records stored in the aqap_bd_paymentinfo entity, translating
 * between the platform's DynamicObject rows and PaymentInfo models through the PaymentTransFormer
 * singleton. Lookup methods build a QFilter, load rows with the full column list and convert each
 * row to a PaymentInfo. The polling lookup first gathers the enabled bank versions from the
 * aqap_bank cache and only then queries payments in two statuses for the current tenant. Inserts
 * write generated ids back into the models, and updates fall back to a partial field update loaded
 * per bank batch when a status change is not applied. Save failures caused by a duplicate detail
 * business number are turned into a duplicate exception that names the offending number.
 */
package kd.ebg.aqap.common.model.repository;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.front.api.boot.utils.StringUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.transform.PaymentTransFormer;
import kd.ebg.egf.common.annotation.Component;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.data.Page;
import kd.ebg.egf.common.model.data.PageImpl;
import kd.ebg.egf.common.model.data.Pageable;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

/**
 * Registered as a component and holds no per-call state, so all methods can be called
 * independently; every query and write goes through the single entity name field below.
 */
@Component
public class PaymentInfoRepository {
    /**
     * Instance logger used for insert and update progress and failures, and for skipped blank
     * fields during partial updates.
     */
    EBGLogger log = EBGLogger.getInstance().getLogger(PaymentInfoRepository.class);
    /**
     * Marker looked for in a save exception message; together with the key name below it decides
     * whether a failure is reported as a duplicate business number rather than a generic save
     * error.
     */
    private static final String DUPLICATE_ENTRY_INFO = "Duplicate entry";
    /**
     * Key name that must also appear in the exception message; its position marks the end of the
     * text from which the duplicate value is extracted.
     */
    private static final String DUPLICATE_KEY_DETAIL_BIZ_NO = "FDETAIL_BIZ_NO";
    /**
     * Entity name shared by every load, query, save and delete in this class.
     */
    private String PAYMENTINFO_ENTITY = "aqap_bd_paymentinfo";
    /**
     * Full column list loaded for every lookup that returns PaymentInfo objects, so the
     * transformer has all fields it may read; a column missing here is simply not loaded on those
     * rows.
     */
    private String SELECT_ALL_PROPERTIES = "id,custom_id,version,bank_login_id,ebg_id,bank_version_id,biz_type," +
            "sub_biz_type,impl_class_name,query_impl_class_name,package_key,total_count,total_amount,batch_seq_id," +
            "detail_seq_id,detail_biz_no,insert_batch_seq,insert_time,request_seq,request_time,update_time," +
            "update_batch_seq,update_operation,verify_field," +
            "amount,currency,use_code,use_cn,explanation,same_bank,same_city,urgent,individual,force,merge,fee_type," +
            "booking_time,emails,mobiles,acc_no,acc_name,bank_name,bank_address,area_code,acc_dept,acc_country," +
            "acc_province,acc_city,third_acc_no,third_acc_name,third_bank_name,third_bank_address,third_area_code," +
            "third_acc_dept,income_acc_no,income_acc_name,income_bank_name,income_bank_address,income_area_code," +
            "income_acc_dept,income_swift_code,income_cnaps,income_country,income_province,income_city," +
            "status_id,status_name,status_msg,bank_status,bank_msg,error_msg,error_stack,back_status,back_status_msg," +
            "back_bank_status,back_bank_msg,back_error_msg,back_error_stack,package_time,bank_batch_seq_id," +
            "bank_detail_seq_id,bank_serial_no,last_submit_time,last_submit_request_req,submit_count," +
            "submit_success_time,last_sync_time,last_sync_request_req,sync_count,pay_finish_date," +
            "to_give_up,payer_fee_type,payer_fee_acc_no,payer_fee_currency,exchange_rate,actual_amount," +
            "payee_bank_code,transaction_remarks,proxy_acc_no,proxy_acc_name,proxy_bank_country,proxy_bank_area," +
            "proxy_bank_swift_code,proxy_bank_name,proxy_bank_address,proxy_fee_type,proxy_fee_currency," +
            "pay_currency,ex_contract,bochk_message_bank,bbc_code_words,bank_ref_id,to_ground," +
            "iso_currency_code,iso_currency_name,clearing_code,clearing_branch_code," +
            "clearing_branch_sub_code,delivery_method,cheque_type," +
            "payment_method,service_level," +
            "trans_up,linkpay_type,relative_id,linkpay_detail_seq_id,reason,operator," +
            "reversed1,reversed2,reversed3,reversed4,reversed_biz_field,reversed_sys_field,income_branch_no," +
            "income_branch_name,abstract";

    /**
     * Counts rows whose status id lies in the inclusive range start..end for one payer account
     * number and one custom id; only the id column is queried, so no full rows are loaded.
     */
    public long countByStatusBetweenAndAccNoAndCustomID(int start, int end, String accNo, String customID) {
        QFilter filter = QFilter.of("status_id >= ? and status_id <= ? and acc_no = ? and custom_id = ?", new Object[]{start, end, accNo, customID});
        // try-with-resources closes the DataSet after counting, including when count throws.
        try (DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(), PAYMENTINFO_ENTITY, "id", filter.toArray(), "")) {
            return ds.count("id", false);
        }
    }

    /**
     * Counts all rows of one batch sequence id regardless of status or tenant filter.
     */
    public long countByBatchSeqID(String batchSeqID) {
        QFilter filter = QFilter.of("batch_seq_id = ?", new Object[]{batchSeqID});
        try (DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(), PAYMENTINFO_ENTITY, "id", filter.toArray(), "")) {
            return ds.count("id", false);
        }
    }

    /**
     * Loads every record of a batch that belongs to the given ebg id; returns an empty list when
     * nothing matches, with no defined order.
     */
    public List<PaymentInfo> findByBatchSeqIDAndEbgID(String batchSeqID, String ebgID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("batch_seq_id = ? and ebg_id = ?", new Object[]{batchSeqID, ebgID});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }


    /**
     * Same as the lookup above but without the ebg id condition, so records handled by any ebg id
     * are returned.
     */
    public List<PaymentInfo> findByBatchSeqID(String batchSeqID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("batch_seq_id = ?", new Object[]{batchSeqID});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }

        return paymentInfos;
    }

    /**
     * Status range is inclusive at both ends, update_time bound is strict, and rows come back
     * oldest update first so callers can process the longest-waiting payments before newer ones.
     */
    public List<PaymentInfo> findByStatusBetweenAndUpdateTimeLessThanAndEbgIDOrderByUpdateTimeAsc(int start, int end, LocalDateTime time, String ebgID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("status_id >= ? and status_id <= ? and update_time < ? and ebg_id = ?", new Object[]{start, end, time, ebgID});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray(), "update_time asc");
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }

        return paymentInfos; //Ascending

    }

    /**
     * 获取需要查询的记录，自己负责的和他人负责的分开查询的
     */
    public List<PaymentInfo> getNeedToQueryPaymentInfo(boolean isMe, LocalDateTime time, String ebgID, int limitNum) {
        // The returned list is built fresh per call; an empty list signals either no enabled bank
        // versions or no matching payments.
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        // Payments are only considered for bank versions whose aqap_bank entry is enabled; with
        // none enabled the method returns before touching the payment entity.
        List<String> bankVersionList = getUsedBankVersion();
        if (CollectionUtil.isEmpty(bankVersionList)) {
            return paymentInfos;
        }
        // UNKNOWN rows are appended before SUBMITED rows, and each group is already ordered by
        // ascending update_time, so the result keeps that two-block order.
        List<DynamicObject> dynamicObjectList = new ArrayList<>(16);
        //查询状态为未知的交易
        dynamicObjectList.addAll(queryPaymentInfos(PaymentState.UNKNOWN, time, bankVersionList));
        //查询状态为已提交的交易
        dynamicObjectList.addAll(queryPaymentInfos(PaymentState.SUBMITED, time, bankVersionList));
        // The owner filter runs in memory after loading: with isMe true only rows whose ebg id
        // equals the given one (ignoring case) pass, otherwise only rows with a different ebg id
        // pass.
        boolean flag;
        for (DynamicObject dynamicObject : dynamicObjectList) {
            PaymentInfo paymentInfo = PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject);
            if (isMe) {//只查询自己的更新的，他人的不能查询
                flag = paymentInfo.getEbgID().equalsIgnoreCase(ebgID);
            } else {
                flag = !paymentInfo.getEbgID().equalsIgnoreCase(ebgID);
            }
            if (flag) {
                PaymentState paymentState = PaymentState.getEnumById(paymentInfo.getStatus());
                // UNKNOWN rows are kept only while their sync count is below limitNum, e.g. with
                // limitNum 5 a row synced 4 times is kept and one synced 5 times is dropped;
                // SUBMITED rows are kept regardless of sync count.
                if (paymentState == PaymentState.UNKNOWN && paymentInfo.getSyncCount() < limitNum) {//用同步的次数过滤查询的逻辑
                    paymentInfos.add(paymentInfo);
                } else if (paymentState == PaymentState.SUBMITED) {
                    paymentInfos.add(paymentInfo);
                }
            }
        }
        return paymentInfos;
    }

    /**
     * Loads raw rows in one status whose update_time is earlier than time, restricted to the given
     * bank versions and to the current tenant, oldest update first.
     */
    private List<DynamicObject> queryPaymentInfos(PaymentState paymentState, LocalDateTime time, List<String> bankVersionList) {
        List<DynamicObject> paymentInfos = new ArrayList<>(16);
        QFilter filter = QFilter.of("status_id = ? and update_time < ?", new Object[]{paymentState.getId(), time});
        filter.and(new QFilter("bank_version_id", "in", bankVersionList));
        // custom_id is matched against the tenant of the current request context, so results never
        // include other tenants' payments.
        filter.and(new QFilter("custom_id", "=", RequestContext.get().getTenantId()));
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray(), "update_time asc");
        // A null load result is treated the same as no rows, giving an empty list.
        if (dynamicObjects != null) {
            for (DynamicObject dynamicObject : dynamicObjects) {
                paymentInfos.add(dynamicObject);
            }
        }

        return paymentInfos;

    }

    /**
     * Collects the number field of every aqap_bank entry whose enable flag equals "1"; these
     * numbers are compared with bank_version_id of payments.
     */
    private List<String> getUsedBankVersion() {
        List<String> bankVersionList = new ArrayList<>(16);
        String entityName = "aqap_bank";
        QFilter filter = QFilter.of("enable=?", new Object[]{"1"});
        // loadFromCache returns a map keyed by primary key; only the values are used, so the key
        // type does not matter here.
        Map<Object, DynamicObject> maps = BusinessDataServiceHelper.loadFromCache(entityName, "number", filter.toArray());
        for (Map.Entry<Object, DynamicObject> entry : maps.entrySet()) {
            DynamicObject dynamicObject = entry.getValue();
            bankVersionList.add(dynamicObject.getString("number"));
        }
        return bankVersionList;
    }

    /**
     * Database-side variant of the polling query: inclusive status range, update_time strictly
     * before time, exact ebg id and sync_count strictly below limitNum, ordered by ascending
     * update_time.
     */
    public List<PaymentInfo> findByStatusBetweenAndUpdateTimeLessThanAndEbgIDAndSyncCountLessThanOrderByUpdateTimeAsc(int start, int end, LocalDateTime time, String ebgID, int limitNum) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("status_id >= ? and status_id <= ? and update_time < ? and ebg_id = ? and sync_count < ?", new Object[]{start, end, time, ebgID, limitNum});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray(), "update_time asc");
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }

        return paymentInfos; //Ascending

    }

    /**
     * Returns rows in the inclusive status range handled by any ebg id other than the given one
     * and last updated before date; no ordering is requested.
     */
    public List<PaymentInfo> findByStatusBetweenAndUpdateTimeLessThanAndEbgIDNot(int start, int end, LocalDateTime date, String ebgID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("status_id >= ? and status_id <= ? and ebg_id <> ? and update_time < ?", new Object[]{start, end, ebgID, date});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }

        return paymentInfos;
    }

    /**
     * Same as the previous lookup with the additional condition sync_count below limitNum,
     * evaluated in the query rather than in memory.
     */
    public List<PaymentInfo> findByStatusBetweenAndUpdateTimeLessThanAndEbgIDNotAndSyncCountLessThan(int start, int end, LocalDateTime date, String ebgID, int limitNum) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("status_id >= ? and status_id <= ? and ebg_id <> ? and update_time < ? and sync_count < ?", new Object[]{start, end, ebgID, date, limitNum});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }

        return paymentInfos;
    }

    /**
     * Exact status match for one ebg id with update_time strictly before date; order is not
     * specified.
     */
    public List<PaymentInfo> findByStatusAndUpdateTimeLessThanAndEbgID(int status, LocalDateTime date, String ebgID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("status_id = ? and ebg_id = ? and update_time < ?", new Object[]{status, ebgID, date});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }

        return paymentInfos;
    }

    /**
     * Matches one detail within one batch; a list is returned because the filter does not
     * guarantee a single row.
     */
    public List<PaymentInfo> findByBatchSeqIDAndDetailSeqID(String batchSeqID, String detailSeqID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("batch_seq_id = ? and detail_seq_id = ?", new Object[]{batchSeqID, detailSeqID});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }

        return paymentInfos;
    }

    /**
     * Looks up records by the batch sequence id used towards the bank rather than the internal
     * batch id, in any status.
     */
    public List<PaymentInfo> findByBankBatchSeqID(String bankBatchSeqID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("bank_batch_seq_id = ? ", new Object[]{bankBatchSeqID});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }

        return paymentInfos;
    }

    /**
     * Like the bank batch lookup but keeps only rows whose status id is the PACKAGED state.
     */
    public List<PaymentInfo> findPackagedByBankBatchSeqID(String bankBatchSeqID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("bank_batch_seq_id = ? and status_id=?", new Object[]{bankBatchSeqID, PaymentState.PACKAGED.getId()});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }

        return paymentInfos;
    }

    /**
     * Exact status with update_time strictly before dateTime, excluding the given ebg id.
     */
    public List<PaymentInfo> findByStatusAndUpdateTimeLessThanAndEbgIDNot(int status, LocalDateTime dateTime, String ebgID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("status_id = ? and update_time < ? and ebg_id <> ?", new Object[]{status, dateTime, ebgID});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    /**
     * Returns an empty list when the load result is null or empty.
     */
    public List<PaymentInfo> findByStatusAndEbgID(int status, String ebgID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("status_id=? and ebg_id=?", new Object[]{status, ebgID});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        if (dynamicObjects != null) {
            for (DynamicObject dynamicObject : dynamicObjects) {
                paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
            }
        }
        return paymentInfos;
    }

    /**
     * Caps the result at 100 rows with no sort order, so which 100 rows are returned when more
     * match is left to the data layer.
     */
    public List<PaymentInfo> findByStatusAndEbgIDLimitHundred(int status, String ebgID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("status_id = ? and ebg_id = ?", new Object[]{status, ebgID});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray(), "", 100);
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }

        return paymentInfos;
    }

    /**
     * Selects rows in one status, updated before dateTime but inserted after insertTimeLimit, and
     * handled by a different ebg id; both time bounds are strict.
     */
    public List<PaymentInfo> findByStatusAndUpdateTimeLessThanAndInsertTimeAfterAndEbgIDNot(int status, LocalDateTime dateTime, LocalDateTime insertTimeLimit, String ebgID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("status_id = ? and update_time < ? and insert_time > ? and ebg_id <> ?", new Object[]{status, dateTime, insertTimeLimit, ebgID});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    /**
     * insert_time must lie strictly between insertTimeLimit and dateTime, e.g. limit 09:00 and
     * dateTime 10:00 keep a row inserted at 09:30 but not one inserted exactly at 10:00.
     */
    public List<PaymentInfo> findByStatusAndInsertTimeBetweenAndEbgIDNot(int status, LocalDateTime dateTime, LocalDateTime insertTimeLimit, String ebgID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("status_id = ? and insert_time < ? and insert_time > ? and ebg_id <> ?", new Object[]{status, dateTime, insertTimeLimit, ebgID});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }

    /**
     * Despite the update-time wording in the name, the filter compares insert_time strictly after
     * dateTime, together with exact status and ebg id.
     */
    public List<PaymentInfo> findByStatusAndUpdateTimeAfterAndEbgID(int status, LocalDateTime dateTime, String ebgID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("status_id = ? and insert_time > ? and ebg_id = ?", new Object[]{status, dateTime, ebgID});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }


    /**
     * Builds one page of records in the inclusive status range inserted before insertTime; the
     * total comes from a separate id-only query over the same filter, so it counts all matching
     * rows, not just this page.
     */
    public Page<PaymentInfo> findByInsertTimeBeforeAndStatusBetween(LocalDateTime insertTime, int statusStart, int statusEnd, Pageable pageRequest) {

        PageImpl impl = new PageImpl();
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        int page = pageRequest.getPageNumber();
        int pageSize = pageRequest.getPageSize();
        // The linkpay_type condition keeps only rows whose value is a single space; the delete
        // method below uses the identical filter so a page and a cleanup cover the same rows.
        QFilter filter = QFilter.of("status_id >= ? and status_id <= ? and insert_time < ? and linkpay_type = ?", new Object[]{statusStart, statusEnd, insertTime, " "});

        try (DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(), PAYMENTINFO_ENTITY, "id", filter.toArray(), "")) {
            // page and pageSize are passed straight from the Pageable to the load call, so their
            // numbering convention is the one that load expects.
            DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray(), "", page, pageSize);
            if (dynamicObjects != null) {
                for (int i = 0; i < dynamicObjects.length; i++) {
                    paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObjects[i]));
                }

                long total = ds.count("id", false);
                impl = new PageImpl(paymentInfos, pageRequest, total);
            }
            // When the load returns null, the PageImpl from the no-argument constructor is
            // returned instead of a page with content and total.
            return impl;
        }
    }

    /**
     * Deletes every row matched by the same status, insert time and linkpay_type filter used by
     * the paging query, in a single delete call.
     */
    public void deleteByInsertTimeBeforeAndStatusBetween(LocalDateTime insertTime, int statusStart, int statusEnd) {
        QFilter filter = QFilter.of("status_id >= ? and status_id <= ? and insert_time < ? and linkpay_type = ?", new Object[]{statusStart, statusEnd, insertTime, " "});
        DeleteServiceHelper.delete(PAYMENTINFO_ENTITY, filter.toArray());
    }


    /**
     * Deletes by primary key; a null or empty list returns immediately without resolving the
     * entity metadata.
     */
    public void deleteByPkid(List<Long> ids) {
        if (CollectionUtil.isEmpty(ids)) {
            return;
        }

        IDataEntityType dt = EntityMetadataCache.getDataEntityType(PAYMENTINFO_ENTITY);

        //一次删除3000 个记录

        int pageSize = 3000;
        int endIndex = 0;
        List<Long> subIds;
        // Lists of up to 3000 ids are deleted in one call; longer lists are cut into consecutive
        // sublists of at most 3000, e.g. 7000 ids give the ranges 0-3000, 3000-6000 and 6000-7000.
        if (ids.size() <= pageSize) {
            DeleteServiceHelper.delete(dt, ids.toArray());
        } else {
            for (int startIndex = 0; startIndex < ids.size(); startIndex += pageSize) {
                endIndex = startIndex + pageSize;
                // Clamping the end index keeps the last slice inside the list so subList does not
                // throw IndexOutOfBoundsException.
                if (endIndex > ids.size()) {
                    endIndex = ids.size();
                }
                subIds = ids.subList(startIndex, endIndex);
                DeleteServiceHelper.delete(dt, subIds.toArray());
            }
        }


    }

    public long countById(String id) {
        QFilter filter = QFilter.of("id = ?", new Object[]{Long.parseLong(id)});
        try (DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(), PAYMENTINFO_ENTITY, "id", filter.toArray(), "")) {
            return ds.count("id", false);
        }
    }


    /**
     * Returns null when no row has this relative id.
     */
    public PaymentInfo findByRelativeId(String relativeId) {
        QFilter filter = QFilter.of("relative_id = ?", new Object[]{relativeId});
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        if (dynamicObject == null) {
            return null;
        }
        return PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject);
    }

    /**
     * Rows are ordered by ascending id, so callers receive the records of one linked-payment
     * detail in a stable order.
     */
    public List<PaymentInfo> findByBatchSeqIDAndLinkpayDetailSeqId(String batchSeqID, String linkPayDetailSeqID) {
        List<PaymentInfo> paymentInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("batch_seq_id = ? and linkpay_detail_seq_id = ?", new Object[]{batchSeqID, linkPayDetailSeqID});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray(), "id asc");
        for (DynamicObject dynamicObject : dynamicObjects) {
            paymentInfos.add(PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject));
        }
        return paymentInfos;
    }


    /**
     * The id string is parsed with Long.parseLong, so a non-numeric value raises
     * NumberFormatException before any query runs.
     */
    public PaymentInfo findOne(String id) {
        QFilter filter = QFilter.of("id = ?", new Object[]{Long.parseLong(id)});
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        return PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject);
    }

    /**
     * Saving existing records is the same as updateAll without manual mode; the same list instance
     * is returned, not reloaded.
     */
    public List<PaymentInfo> save(List<PaymentInfo> paymentInfos) {
        updateAll(paymentInfos);
        return paymentInfos;
    }

    /**
     * An empty list does nothing; otherwise every model is converted to a new row and all rows are
     * saved in one call.
     */
    public void insertAll(List<PaymentInfo> paymentInfos) {
        if (paymentInfos.size() > 0) {
            List<DynamicObject> dynamicObjectList = new ArrayList<>(1);
            for (PaymentInfo paymentInfo : paymentInfos) {
                dynamicObjectList.add(PaymentTransFormer.getInstance().transPaymentInfo(paymentInfo));
            }
            // The array is sized to the input list so its positions line up with paymentInfos for
            // the id write-back below.
            DynamicObject[] dynamicObjects = dynamicObjectList.toArray(new DynamicObject[paymentInfos.size()]);
            log.info("待插入付款记录：{}条", paymentInfos.size());
            try {
                // The write-back uses the position of each saved object, so it depends on the save
                // call returning results in the same order as the input array.
                Object[] objs = SaveServiceHelper.save(dynamicObjects);
                //按下标将保存后的主键回写到付款记录
                for (int i = 0; i < objs.length; i++) {
                    DynamicObject dynamicObject = (DynamicObject) objs[i];
                    paymentInfos.get(i).setId(dynamicObject.getString("id"));
                }
                log.info("付款记录插入完成");
            } catch (Exception e) {
                log.error("付款记录插入失败");
                // A failure is reported as a duplicate only when its message contains both the
                // duplicate marker and the detail business number key; any other failure,
                // including one with a null message, becomes a database save exception.
                if (e.getMessage() != null && e.getMessage().contains(DUPLICATE_ENTRY_INFO) && e.getMessage().contains(DUPLICATE_KEY_DETAIL_BIZ_NO)) {
                    throw EBExceiptionUtil.duplicateException(getDuplicateKeyDetailBizNo(e.getMessage(), ResManager.loadKDString("本次提交付款指令中，检查到在途或交易成功的业务号。", "PaymentInfoRepository_0", "ebg-aqap-common", new Object[0])), e);
                }
                throw EBExceiptionUtil.dbSaveException(ResManager.loadKDString("付款记录入库保存出现异常。", "PaymentInfoRepository_1", "ebg-aqap-common", new Object[0]), e);
            }
        }
    }

    /**
     * Convenience overload for automatic updates, passing isManual as false.
     */
    public void updateAll(List<PaymentInfo> paymentInfos) {
        updateAll(paymentInfos, false);
    }

    /**
     * 因考虑到同一批次号下的所有付款记录只需要取一次值（version，updateTime），所以paymentInfos取值的方式并非只取单条数据
     */
    public void updateAll(List<PaymentInfo> paymentInfos, boolean isManual) {
        // Nothing happens for an empty list; otherwise the bank batch id of the first record is
        // used for all fallback lookups, so the method assumes the list belongs to one bank batch.
        if (paymentInfos.size() > 0) {
            String bankBatchSeqID = paymentInfos.get(0).getBankBatchSeqID();
            Map<String, DynamicObject> batchDynamicObjectMap = new HashMap<>(16);
            try {
                log.debug("待更新付款记录：{}条", paymentInfos.size());
                List<DynamicObject> toUpdateList = new ArrayList<>(1);
                for (PaymentInfo paymentInfo : paymentInfos) {
                    List<DynamicObject> dynamicObjectList = new ArrayList<>(1);
                    // Each model is copied into a fresh, unsaved row and handed to
                    // updateWithStatus together with the manual flag; that call decides whether
                    // the status update applies.
                    DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(PAYMENTINFO_ENTITY);
                    dynamicObjectList.add(PaymentTransFormer.getInstance().transPaymentInfo(dynamicObject, paymentInfo));
                    DynamicObject[] dynamicObjects = dynamicObjectList.toArray(new DynamicObject[dynamicObjectList.size()]);
                    boolean isUpdate = PaymentTransFormer.getInstance().updateWithStatus(dynamicObjects, paymentInfo, isManual);
                    //当前状态不允许修改,不更新状态,仅更新属性值
                    if (!isUpdate) {
                        // The batch rows are loaded once, at the first record that needs them, and
                        // reused for the rest of the list; if that load finds nothing, the empty
                        // map causes another load at the next such record.
                        if (batchDynamicObjectMap.size() == 0) {
                            batchDynamicObjectMap.putAll(getBankBatchPayment(bankBatchSeqID));
                        }

                        // Rows are matched by id within the loaded bank batch; a record whose id
                        // is not in that batch is skipped and not written.
                        DynamicObject paymentDynamicObject = batchDynamicObjectMap.get(paymentInfo.getId());
                        if (paymentDynamicObject != null) {
                            // The stored version becomes the transformed row's version plus one,
                            // e.g. a model at version 3 is written as version 4.
                            paymentDynamicObject.set("version", dynamicObject.getInt("version") + 1);
                            // The model's LocalDateTime is interpreted in the JVM default time
                            // zone to produce the Date stored in update_time.
                            paymentDynamicObject.set("update_time", Date.from(paymentInfo.getUpdateTime().atZone(ZoneId.systemDefault()).toInstant()));
                            paymentDynamicObject.set("sync_count", paymentInfo.getSyncCount());
                            paymentDynamicObject.set("query_impl_class_name", paymentInfo.getQueryImplClassName());
                            // These four text fields are only overwritten when the model carries a
                            // real value, so blank values never erase what is already stored.
                            setDynamicObject(paymentDynamicObject, "bank_ref_id", paymentInfo.getBankRefID(), bankBatchSeqID);
                            setDynamicObject(paymentDynamicObject, "reversed_sys_field", paymentInfo.getReversedSysField(), bankBatchSeqID);
                            setDynamicObject(paymentDynamicObject, "reversed_biz_field", paymentInfo.getReversedBizField(), bankBatchSeqID);
                            setDynamicObject(paymentDynamicObject, "reversed1", paymentInfo.getReversed1(), bankBatchSeqID);
                            toUpdateList.add(paymentDynamicObject);
                        }
                    }
                }
                // All partial updates collected across the list are written in one update call;
                // when every status update was applied, no extra write happens here.
                if (toUpdateList.size() > 0) {
                    log.debug("当前存在付款状态未发生变化或已被手工修改，付款状态不做更新，仅更新付款属性值");
                    SaveServiceHelper.update(toUpdateList.toArray(new DynamicObject[toUpdateList.size()]));
                }

                log.info("当前付款状态已更新完成");
            } catch (Exception e) {
                log.error("付款记录更新失败", e);
                // Update failures use the same duplicate-key test as insertAll, but with their own
                // message text.
                if (e.getMessage() != null && e.getMessage().contains(DUPLICATE_ENTRY_INFO) && e.getMessage().contains(DUPLICATE_KEY_DETAIL_BIZ_NO)) {
                    throw EBExceiptionUtil.duplicateException(getDuplicateKeyDetailBizNo(
                            e.getMessage(), ResManager.loadKDString("更新付款记录时，检查到在途或交易成功的业务号。", "PaymentInfoRepository_2",
                                    "ebg-aqap-common", new Object[0])), e);
                }
                throw EBExceiptionUtil.dbSaveException(ResManager.loadKDString("付款记录入库更新出现异常。", "PaymentInfoRepository_3",
                        "ebg-aqap-common", new Object[0]), e);
            }
        }
    }

    /**
     * Skips null, empty and single-space values and logs the skip with the bank batch id, leaving
     * the field on the loaded row unchanged.
     */
    private void setDynamicObject(DynamicObject dynamicObject, String key, String value, String bankBatchSeqID) {
        if (StringUtils.isEmpty(value) || " ".equals(value)) {
            log.info("付款批次号{}的属性{}值为空，不设置。", bankBatchSeqID, key);
        } else {
            dynamicObject.set(key, value);
        }
    }


    /**
     * Loads only the columns the partial update reads or writes for every row of one bank batch
     * and keys them by id.
     */
    private Map<String, DynamicObject> getBankBatchPayment(String bankBatchSeqID) {
        Map<String, DynamicObject> dynamicObjectMap = new HashMap<>(16);
        QFilter filter = QFilter.of("bank_batch_seq_id=?", new Object[]{bankBatchSeqID});
        DynamicObject[] collection = BusinessDataServiceHelper.load(PAYMENTINFO_ENTITY, "id,version,update_time," +
                "sync_count,query_impl_class_name,bank_ref_id,reversed_sys_field,reversed_biz_field,reversed1,bank_status,bank_msg", filter.toArray());
        for (DynamicObject dynamicObject : collection) {
            // Ids are stored as decimal strings so lookups with PaymentInfo.getId(), which is a
            // String, find the row.
            dynamicObjectMap.put(String.valueOf(dynamicObject.getLong("id")), dynamicObject);
        }
        return dynamicObjectMap;
    }

    //从重复键错误信息中提取重复的业务号，拼接在提示文本后；无法定位时直接返回提示文本
    private String getDuplicateKeyDetailBizNo(String errorMsg, String tips) {
        String result = tips;
        // Worked example for a message like Duplicate entry 'AB-1' for key 'FDETAIL_BIZ_NO': the
        // text between the marker and the key is split on spaces, the first token with a hyphen
        // after its first character is 'AB-1', cutting at the last hyphen gives 'AB, and removing
        // quotes appends [AB] to the tips.
        int startIndex = errorMsg.indexOf(DUPLICATE_ENTRY_INFO) + DUPLICATE_ENTRY_INFO.length();
        int endIndex = errorMsg.indexOf(DUPLICATE_KEY_DETAIL_BIZ_NO);
        // Extraction is attempted only when the key name appears after the end of the duplicate
        // marker; otherwise the tips are returned unchanged.
        if (startIndex > 0 && endIndex > 0 && endIndex > startIndex) {

            String msg = errorMsg.substring(startIndex, endIndex);
            String[] items = msg.split(" ");
            StringBuilder sb = new StringBuilder();
            for (String item : items) {
                int index = item.lastIndexOf('-');
                // Only the first qualifying token is used; later tokens are ignored because the
                // loop breaks after appending.
                if (index > 0) {
                    item = item.substring(0, index);
                    sb.append(tips).append('[').append(item.replaceAll("'", "")).append(']');
                    break;
                }
            }
            // If no token contains a hyphen after its first character, the builder stays empty and
            // the tips are returned unchanged.
            if (sb.length() > 0) {
                result = sb.toString();
            }
            return result;
        }

        return result;

    }


    /**
     * Returns null when no row has this bank detail sequence id; otherwise the single loaded row
     * is converted to a PaymentInfo.
     */
    public PaymentInfo findByBankDetailSeqID(String bankDetailSeqID) {
        QFilter filter = QFilter.of("bank_detail_seq_id = ?", new Object[]{bankDetailSeqID});
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(PAYMENTINFO_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        PaymentInfo paymentInfo = null;
        if (dynamicObject != null) {
            paymentInfo = PaymentTransFormer.getInstance().packPaymentInfo(dynamicObject);
        }
        return paymentInfo;
    }

}
