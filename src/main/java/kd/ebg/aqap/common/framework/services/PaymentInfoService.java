/*
 * Persists and queries payment records for the bank payment flow, and tracks which cluster node
 * (nodeId) owns each record so that only one node submits or queries a given bank batch. Writes go
 * through save, which opens its own requiresNew transaction and, on insert, hands the rows to the
 * PaymentSigner after inserting them; derived link payments are inserted and signed the same way
 * inside the link update's transaction. The ownership helpers compare or overwrite the stored ebg_id
 * with this node's id. Recovery code moves records stuck in SUBMITTING to UNKNOWN, reassigns them
 * to the current node and consults CosmicCache to skip batches still being submitted. Old records
 * are archived page by page and then deleted.
 */
package kd.ebg.aqap.common.framework.services;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.core.security.Signer;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.PaymentSigner;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfoArchive;
import kd.ebg.aqap.common.model.PaymentInfoRecord;
import kd.ebg.aqap.common.model.PaymentInfoUpdateRecord;
import kd.ebg.aqap.common.model.PaymentNoticeMsg;
import kd.ebg.aqap.common.model.repository.LinkPaymentInfoRepository;
import kd.ebg.aqap.common.model.repository.PaymentHashRepository;
import kd.ebg.aqap.common.model.repository.PaymentInfoArchiveRepository;
import kd.ebg.aqap.common.model.repository.PaymentInfoRecordRepository;
import kd.ebg.aqap.common.model.repository.PaymentInfoRepository;
import kd.ebg.aqap.common.model.repository.PaymentInfoUpdateRecordRepository;
import kd.ebg.aqap.common.model.repository.PaymentNoticeMsgRepository;
import kd.ebg.aqap.common.model.transform.PaymentTransFormer;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.annotation.Autowired;
import kd.ebg.egf.common.annotation.Service;
import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.data.Page;
import kd.ebg.egf.common.model.data.PageRequest;
import kd.ebg.egf.common.utils.file.FieldUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.zookeeper.node.SingleNodeIDGetter;

@Service
public class PaymentInfoService {
    /**
     * Logger shared by all methods; several messages use {} placeholders filled from the trailing
     * arguments.
     */
    EBGLogger log = EBGLogger.getInstance().getLogger(PaymentInfoService.class);
    private final PaymentInfoRepository paymentInfoRepository;
    private final PaymentInfoUpdateRecordRepository recordRepository;
    private final PaymentHashRepository paymentHashRepository;
    private final PaymentNoticeMsgRepository paymentExceptionRepository;//付款异常通知信息仓储
    /**
     * Fixed to true in the constructor, so inserts always take the signing path whenever a signer
     * is present.
     */
    private final boolean sign;
    /**
     * Node id read once at construction; every ownership query and reassignment in this class
     * compares against this cached value.
     */
    private final String nodeId;
    @Autowired
    private PaymentInfoArchiveRepository paymentInfoArchiveRepository;
    @Autowired
    PaymentInfoRecordRepository paymentInfoRecordRepository;
    @Autowired
    private LinkPaymentInfoRepository linkPaymentInfoRepository;//联动支付信息仓储

    /**
     * Set from the PaymentSigner constructor argument; save calls signAndInsert on it for every
     * inserted batch.
     */
    private Signer<PaymentInfo> signer;

    public PaymentInfoService(PaymentInfoRepository paymentInfoRepository,
                              PaymentInfoUpdateRecordRepository recordRepository,
                              PaymentHashRepository paymentHashRepository,
                              PaymentNoticeMsgRepository paymentExceptionRepository,
                              PaymentSigner paymentSigner,
                              SingleNodeIDGetter nodeIDGetter) {
        this.paymentInfoRepository = paymentInfoRepository;
        this.recordRepository = recordRepository;
        this.paymentHashRepository = paymentHashRepository;
        this.paymentExceptionRepository = paymentExceptionRepository;
        this.sign = true;
        this.signer = paymentSigner;
        this.nodeId = nodeIDGetter.nodeID();
    }

    /**
     * Looks up the bean from the Spring context instead of using this, so calls made through it go
     * through the container-managed instance.
     */
    public static PaymentInfoService getInstance() {
        return SpringContextUtil.getBean(PaymentInfoService.class);
    }

    /**
     * True when at least one stored record carries this batch sequence id, for example to reject a
     * batch id that was already received.
     */
    public boolean batchSeqIDExist(String batchSeqID) {
        return paymentInfoRepository.countByBatchSeqID(batchSeqID) > 0;
    }

    /**
     * Counts records whose status lies between start and end for the given account and custom id;
     * the bounds are passed through unchanged to the repository.
     */
    public long countByAccNoAndCustomID(int start, int end, String accNo, String customId) {
        return paymentInfoRepository.countByStatusBetweenAndAccNoAndCustomID(start, end, accNo, customId);
    }

    //查询该批次的付款记录是否属于该节点
    public boolean isBatchOwnMe(String bankBatchSeqId){
        // Only the first packaged record of the bank batch is checked, on the basis that all
        // records of one bank batch share the same owner; an empty or null result counts as owned
        // by this node.
        log.debug("本批次付款是否属于本节点，当前节点为："+nodeId);
        List<PaymentInfo> byBankBatchSeqID = paymentInfoRepository.findPackagedByBankBatchSeqID(bankBatchSeqId);
        if(byBankBatchSeqID != null && byBankBatchSeqID.size() > 0){
            PaymentInfo info = byBankBatchSeqID.get(0);
            log.debug("付款批次号【" + info.getBatchSeqID() + "】的付款节点标记是：" + info.getEbgID());
            // Objects.equals keeps a null ebgID from throwing; a null owner simply differs from
            // this node's id and yields false.
            if(!Objects.equals(info.getEbgID(), nodeId)){
                return false;
            }
        }
        return true;
    }

    //修改原节点为本节点id
    public void modifyOwnToMe(Map<String,List<PaymentInfo>> collect){
        // Each map key is a bank batch sequence id; the keys are collected so the database update
        // can load all affected rows in one query.
        List<String> bankBatchSeqList = new ArrayList<String>(16);
        Iterator<Map.Entry<String, List<PaymentInfo>>> iterator = collect.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String,List<PaymentInfo>> next = iterator.next();
            String bankBatchSeqId = next.getKey();
            bankBatchSeqList.add(bankBatchSeqId);
            List<PaymentInfo> paymentInfos = next.getValue();
            // Updates the in-memory records as well, so the caller's objects match what is about
            // to be written to the database.
            paymentInfos.forEach(paymentInfo -> paymentInfo.setEbgID(nodeId));
        }
        modifyDBOwnToMe(bankBatchSeqList);
    }

    /**
     * 修改原节点为本节点id
     */
    private void modifyDBOwnToMe(List<String> bankBatchSeqList) {
        // Loads only the ebg_id field of every aqap_bd_paymentinfo row whose bank_batch_seq_id is
        // in the list, which keeps the loaded objects small.
        QFilter filter = new QFilter("bank_batch_seq_id", "in", bankBatchSeqList);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("aqap_bd_paymentinfo", "ebg_id", filter.toArray());
        if(dynamicObjects != null && dynamicObjects.length > 0){
            for (DynamicObject dynamicObject : dynamicObjects) {
                dynamicObject.set("ebg_id", nodeId);
            }
            //每5000条分批保存
            int total = dynamicObjects.length;
            int groupSize = 5000;
            int groupNum;
            // Ceiling division: for 12001 rows, 12001 / 5000 = 2 with remainder 1, so groupNum
            // becomes 3.
            if (total % groupSize == 0) {
                groupNum = total / groupSize;
            } else {
                groupNum = total / groupSize + 1;
            }
            for (int i = 0; i < groupNum; i++) {
                int start = i * groupSize;
                int end = (i + 1) * groupSize;
                // Clamps the last slice; with 12001 rows the slices are [0,5000), [5000,10000) and
                // [10000,12001).
                if (end > total) {
                    end = total;
                }
                DynamicObject[] subDynamicObjects = Arrays.copyOfRange(dynamicObjects, start, end);
                // Each slice is saved in its own call; there is no surrounding transaction here,
                // so earlier slices stay saved if a later one fails.
                SaveServiceHelper.save(subDynamicObjects);
            }
        }
    }

    //修改原节点为本节点id
    public List<PaymentInfo> modifyOwnToMe(List<PaymentInfo> paymentInfos, String bankBatchSeqId){
        log.debug("修改付款节点，当前节点为："+nodeId);
        paymentInfos.forEach(paymentInfo -> paymentInfo.setEbgID(nodeId));
        // Parameterised equality filter on one bank batch id, unlike the in-list filter used for
        // several batches.
        QFilter filter = QFilter.of("bank_batch_seq_id" + "=?", new Object[]{bankBatchSeqId});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("aqap_bd_paymentinfo", "ebg_id", filter.toArray());
        if(dynamicObjects != null && dynamicObjects.length > 0){
            for (DynamicObject dynamicObject : dynamicObjects) {
                dynamicObject.set("ebg_id", nodeId);
            }
            SaveServiceHelper.save(dynamicObjects);
        }
        // Returns the same list instance it received, now carrying this node's id.
        return paymentInfos;
    }

    /**
     * Default save updates existing rows; insertion and signing happen only when save is called
     * with insertAction set to true.
     */
    public List<PaymentInfo> save(List<PaymentInfo> paymentInfos) {
        return save(paymentInfos, false);
    }

    /**
     * 手工查询的付款记录 更新入库后返回。
     */
    public List<PaymentInfo> updateInManual(List<PaymentInfo> paymentInfos) {
        // Empty input returns at once without opening a transaction.
        if (paymentInfos.size() == 0) {
            return paymentInfos;
        }
        paymentInfos.forEach(paymentInfo -> paymentInfo.setUpdateTime(LocalDateTime.now()));
        // requiresNew gives this write its own transaction, so it commits or rolls back
        // independently of any transaction the caller holds.
        TXHandle h = TX.requiresNew();
        try {
                // The second argument is passed straight to updateAll; this path never runs the
                // signer.
                paymentInfoRepository.updateAll(paymentInfos,true);
            return paymentInfos;
        } catch (Exception e) {
            h.markRollback();
            // Rolls back, then rethrows as a service exception with a localized message and the
            // original cause.
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("付款记录写入出现异常。","PaymentInfoService_0","ebg-aqap-common",new Object[0]), e);
        } finally {
            try {
                // A close failure is a failed commit, so it is rethrown like a failed write; after
                // a failed write it takes the place of the exception thrown from the catch block.
                h.close();
            } catch (Throwable e) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("付款记录写入出现异常。","PaymentInfoService_0","ebg-aqap-common",new Object[0]), e);
            }
        }
    }

    /**
     * When insertAction is true, both insert and update times are stamped; otherwise only the
     * update time changes.
     */
    public List<PaymentInfo> save(List<PaymentInfo> paymentInfos, boolean insertAction) {
        if (paymentInfos.size() == 0) {
            return paymentInfos;
        }
        paymentInfos.forEach(paymentInfo -> {
            if (insertAction)
                paymentInfo.setInsertTime(LocalDateTime.now());
            paymentInfo.setUpdateTime(LocalDateTime.now());
        });
        TXHandle h = TX.requiresNew();
        try {
            if (insertAction) {
                // Rows are inserted first and the same list is then passed to signAndInsert, so
                // both writes share the requiresNew transaction and roll back together.
                if (sign && Objects.nonNull(signer)) {//目前为true signer则为PaymentSigner
                    paymentInfoRepository.insertAll(paymentInfos);
                    signer.signAndInsert(paymentInfos);
                }
            } else {
                // The update path replaces the local list with the repository result, so callers
                // receive what save returned rather than their input list.
                paymentInfos = paymentInfoRepository.save(paymentInfos);
            }
        } catch (Exception e) {
            h.markRollback();
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("付款记录写入出现异常。","PaymentInfoService_0","ebg-aqap-common",new Object[0]), e);
        } finally {
            try {
                h.close();
            } catch (Throwable e) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("付款记录写入出现异常。","PaymentInfoService_0","ebg-aqap-common",new Object[0]), e);
            }
        }
        return paymentInfos;
    }

    /**
     * Returns every record of the customer batch regardless of status or owner.
     */
    public List<PaymentInfo> selectByBatchSeqID(String batchSeqID) {
        return paymentInfoRepository.findByBatchSeqID(batchSeqID);
    }

    public List<PaymentInfo> selectByBankBatchSeqID(String bankBatchSeqID) {
        return paymentInfoRepository.findByBankBatchSeqID(bankBatchSeqID);
    }

    /**
     * Loads the whole bank batch and drops, in place, every record whose batch sequence id differs
     * from the given one.
     */
    public List<PaymentInfo> selectByBankBatchSeqID(String batchSeqID, String bankBatchSeqID) {
        List<PaymentInfo> paymentInfos = selectByBankBatchSeqID(bankBatchSeqID);
        Iterator<PaymentInfo> iterator = paymentInfos.iterator();
        while (iterator.hasNext()) {
            PaymentInfo paymentInfo = iterator.next();
            if (!paymentInfo.getBatchSeqID().equals(batchSeqID)) {
                iterator.remove();
            }
        }
        return paymentInfos;
    }

    /**
     * Checks that every record is in expectedState and moves each to state, copying its id,
     * Chinese name and English name. It returns null at the first mismatch; records before that
     * point have already been changed in memory, and nothing is persisted here, so callers must
     * treat null as a rejection.
     */
    public List<PaymentInfo> compareAndStateState(List<PaymentInfo> paymentInfos,
                                                  PaymentState expectedState,
                                                  PaymentState state) {
        for (PaymentInfo info : paymentInfos) {
            if (info.getStatus() != expectedState.getId()) {
                log.info("付款 :{} 的状态:{} 与预期的状态: {}不一致",
                        info.getId(), info.getStatus(), expectedState.getId());
                return null;
            }
            info.setStatus(state.getId());
            info.setStatusMsg(state.getCnName());
            info.setStatusName(state.getEnName());
        }
        return paymentInfos;
    }

    /**
     * Writes one audit row per record, labelled insert or update, each with its own freshly
     * generated update batch sequence.
     */
    public void recordStateChange(List<PaymentInfo> paymentInfos,
                                  boolean insertAction) {
        List<PaymentInfoUpdateRecord> records = new ArrayList<>(paymentInfos.size());
        String updateOperation = insertAction ? "insert" : "update";
        for (PaymentInfo info : paymentInfos) {
            PaymentInfoUpdateRecord updateRecord = new PaymentInfoUpdateRecord();
            updateRecord.setId(info.getId());

            // Runs before sequence, update time and operation are set, so those three are the
            // values that are saved whatever the copy writes.
            FieldUtils.fieldsCopy(info, updateRecord);

            updateRecord.setUpdateBatchSeq(Sequence.genSequence());
            updateRecord.setUpdateTime(LocalDateTime.now());
            updateRecord.setOperation(updateOperation);
            records.add(updateRecord);
        }
        recordRepository.save(records);
    }

    /**
     * Records of this node with status in the range and last updated before date, oldest update
     * first.
     */
    public List<PaymentInfo> selectByStatusAndOwnIsMe(int statusStart, int statusEnd, LocalDateTime date) {
        return paymentInfoRepository.findByStatusBetweenAndUpdateTimeLessThanAndEbgIDOrderByUpdateTimeAsc(statusStart, statusEnd, date, nodeId);
    }

    /**
     * @param limitNum 本次查询待处理的付款记录数
     */
    public List<PaymentInfo> selectByStatusAndOwnIsMe(LocalDateTime date,int limitNum) {
        // The true flag selects records owned by this node; limitNum caps how many are returned in
        // one call.
        return paymentInfoRepository.getNeedToQueryPaymentInfo(true,date, nodeId, limitNum);
    }

    public List<PaymentInfo> selectByStatusAndOwnIsNotMe(int statusStart, int statusEnd, LocalDateTime date) {
        // Same status and time window as the owned variant, but only records held by other nodes.
        return paymentInfoRepository.findByStatusBetweenAndUpdateTimeLessThanAndEbgIDNot(statusStart, statusEnd, date, nodeId);
    }

    /**
     * @param limitNum 本次查询待处理的付款记录数
     */
    public List<PaymentInfo> selectByStatusAndOwnIsNotMe(LocalDateTime date,int limitNum){
        // The false flag selects records held by other nodes, again capped by limitNum.
        return paymentInfoRepository.getNeedToQueryPaymentInfo(false,date, nodeId, limitNum);
    }

    public List<PaymentInfo> selectByStatus(int status, LocalDateTime date, String ebgID) {
        return paymentInfoRepository.findByStatusAndUpdateTimeLessThanAndEbgID(status, date, ebgID);
    }

    public List<PaymentInfo> selectByBatchSeqIDAndDetailSeqID(String batchSeqID, String detailSeqID) {
        return paymentInfoRepository.findByBatchSeqIDAndDetailSeqID(batchSeqID, detailSeqID);
    }

    public List<PaymentInfo> selectByBatchSeqIDAndLinkpayDetailSeqId(String batchSeqID, String linkpaydetailSeqId) {
        return paymentInfoRepository.findByBatchSeqIDAndLinkpayDetailSeqId(batchSeqID, linkpaydetailSeqId);
    }

    /**
     * Records in this status owned by this node, with no time limit.
     */
    public List<PaymentInfo> selectByStatus(int status) {
        return paymentInfoRepository.findByStatusAndEbgID(status, nodeId);
    }

    /**
     * Limits the search to records inserted within the last eight hours, updated before dateTime
     * and owned by some other node.
     */
    public List<PaymentInfo> findByStatusAndUpdateTimeLessThanAndInsertTimeAfterAndEbgIDNot(int status, LocalDateTime dateTime) {
        return paymentInfoRepository.findByStatusAndUpdateTimeLessThanAndInsertTimeAfterAndEbgIDNot(status, dateTime,
                LocalDateTime.now().minusHours(8), nodeId);
    }

    public List<PaymentInfo> findByStatusAndInsertTimeBetweenAndEbgIDNot(int status, LocalDateTime dateTime, LocalDateTime limitTime) {
        return paymentInfoRepository.findByStatusAndInsertTimeBetweenAndEbgIDNot(status, dateTime, limitTime,
                nodeId);
    }

    /**
     * Records of this node in the given status updated after dateTime.
     */
    public List<PaymentInfo> findByStatusAndUpdateTimeAfterAndEbgID(int status, LocalDateTime dateTime) {
        return paymentInfoRepository.findByStatusAndUpdateTimeAfterAndEbgID(status, dateTime,
                nodeId);
    }

    /**
     * Recovery after nodes disappear: payments left in SUBMITTING by each missing node, and then
     * this node's own, are moved to UNKNOWN, and the previous status and message are kept in the
     * back fields. Always returns true.
     */
    public boolean updateInvalidNodesFromSubmittingToUnknown(List<String> nonExistences) {
        // The node id is fetched again from the container here instead of using the cached nodeId
        // field.
        String currentNode = SpringContextUtil.getBean(SingleNodeIDGetter.class).nodeID();
        for (String node : nonExistences) {
            List<PaymentInfo> submittingInfos = paymentInfoRepository.findByStatusAndEbgID(PaymentState.SUBMITTING.getId(), node);
            //如果存在“提交BANK中”的付款数据，先将异常节点数据处理
            Optional.ofNullable(submittingInfos).ifPresent(paymentInfos -> {
                paymentInfos.forEach(info -> {
                    info.setBackStatus(info.getStatus());
                    info.setBackStatusMsg(info.getStatusMsg());
                    info.setStatus(PaymentState.UNKNOWN.getId());
                    info.setStatusName(PaymentState.UNKNOWN.getEnName());
                    info.setStatusMsg(PaymentState.UNKNOWN.getCnName());
                    // Moves ownership of a missing node's records to the current node, so this
                    // node's later queries pick them up.
                    info.setEbgID(currentNode);
                });
                // Saved node by node; no transaction is opened here, so nodes handled earlier stay
                // saved if a later node fails.
                paymentInfoRepository.save(paymentInfos);
            });
            log.info("检查历史节点{}状态为“提交中SUBMITTING”的付款数据，尝试修改为当前节点{}“交易结果未知”，已找到{}条",
                    node, currentNode, submittingInfos.size());
        }
        //获取当前节点上状态为“提交BANK中”的付款数据，未在重复提交中的改为“交易结果未知”
        List<PaymentInfo> submittingInfos = paymentInfoRepository.findByStatusAndEbgID(PaymentState.SUBMITTING.getId(), currentNode);
        if (submittingInfos.size() > 0) {
            Optional.ofNullable(submittingInfos).ifPresent(paymentInfos -> {
                paymentInfos.forEach(info -> {
                    info.setBackStatus(info.getStatus());
                    info.setBackStatusMsg(info.getStatusMsg());
                    info.setStatus(PaymentState.UNKNOWN.getId());
                    info.setStatusName(PaymentState.UNKNOWN.getEnName());
                    info.setStatusMsg(PaymentState.UNKNOWN.getCnName());
                });
                // Records whose bank batch is marked in the cache as still being submitted are
                // not saved and keep SUBMITTING in the database.
                paymentInfos.removeIf(info -> checkSubmitRepeat(info.getBankBatchSeqID()));
                if (!paymentInfos.isEmpty()) {
                    paymentInfoRepository.save(paymentInfos);
                    log.info("检查当前节点{}状态为“提交中SUBMITTING”的付款数据，尝试修改为“交易结果未知”，已找到{}条",
                            currentNode, submittingInfos.size());
                } else {
                    log.debug("检查到付款处于任务处理中");
                }
            });
        }
        return true;
    }

    /**
     * True only when the cache holds a non-empty value under eb_pay_ followed by the key; a
     * missing entry or an empty value counts as not being submitted.
     */
    public boolean checkSubmitRepeat(String key) {
        String ebKey = "eb_pay_" + key;
        if (CosmicCache.contains(ebKey)) {
            String value = CosmicCache.get(ebKey);
            return !StringUtils.isEmpty(value);
        }
        return false;
    }

    /**
     * Archives records inserted before insertTime whose status is in the given range, 5000 per
     * page. Each page is copied into archive rows, then the originals are deleted by primary key
     * in one transaction.
     */
    public void archivePaymentInfo(LocalDateTime insertTime, int statusStart, int statusEnd) {
        int totalPage = 1;
        int pageSize = 5000;
        // Every pass reads the first page, as the rows of earlier passes are already deleted, and
        // the loop goes on while that read counted more than one page.
        do {
            PageRequest pageRequest = PageRequest.of(0, pageSize);
            Page<PaymentInfo> detailPage = paymentInfoRepository.findByInsertTimeBeforeAndStatusBetween(insertTime, statusStart, statusEnd, pageRequest);
            totalPage = detailPage.getTotalPages();
            List<PaymentInfo> paymentInfos = detailPage.getContent();
            log.info("准备归档的支付记录数：" + paymentInfos.size());
            List<PaymentInfoArchive> paymentInfoArchives = new ArrayList<>(1);
            List<Long> pkIDs = new ArrayList<>(3000);
            for (PaymentInfo paymentInfo : paymentInfos) {
                PaymentInfoArchive paymentInfoArchive = new PaymentInfoArchive();
                FieldUtils.fieldsCopy(paymentInfo, paymentInfoArchive);
                // Abstract message is cleared in the archive copy, while the reserved fields are
                // copied explicitly after the generic field copy.
                paymentInfoArchive.setAbstractMsg("");
                paymentInfoArchive.setReversed1(paymentInfo.getReversed1());
                paymentInfoArchive.setReversed2(paymentInfo.getReversed2());
                paymentInfoArchive.setReversed3(paymentInfo.getReversed3());
                paymentInfoArchive.setReversed4(paymentInfo.getReversed4());
                paymentInfoArchive.setReversedBizField(paymentInfo.getReversedBizField());
                paymentInfoArchive.setReversedSysField(paymentInfo.getReversedSysField());
                paymentInfoArchive.setArchiveTime(LocalDateTime.now());
                paymentInfoArchives.add(paymentInfoArchive);
                // Record ids are strings and are converted to Long for the delete; a non-numeric
                // id throws NumberFormatException.
                pkIDs.add(Long.valueOf(paymentInfo.getId()));
            }
            if (paymentInfoArchives.size() > 0) {
                // required joins the caller's transaction if there is one, so the archive insert
                // and the delete commit or roll back together.
                TXHandle h = TX.required();
                try {
                    paymentInfoArchiveRepository.save(paymentInfoArchives);
                    paymentInfoRepository.deleteByPkid(pkIDs);
                    log.monitorInfo("archive paymentInfo size ：" + paymentInfoArchives.size());
                } catch (Throwable ex) {
                    h.markRollback();
                    // The original Throwable is rethrown unwrapped after marking the rollback,
                    // which ends the archive loop.
                    throw ex;
                } finally {
                    if (h != null) {
                        try {
                            h.close();
                        } catch (Throwable e) {
                            // Close failures are logged to the monitor rather than thrown, so they
                            // do not hide an earlier exception.
                            log.monitorError("TXHandle close fail", e);
                        }
                    }
                }
            }
        } while (totalPage > 1);
    }

    /**
     * Despite its name, this returns only the current payment record for the id, not its update
     * history.
     */
    public PaymentInfo selectUpdateRecords(String id) {
        return paymentInfoRepository.findOne(id);
    }

    /**
     * Skips the repository call for an empty list.
     */
    public void recordException(List<PaymentNoticeMsg> paymentExceptions) {
        if (paymentExceptions.size() > 0) {
            paymentExceptionRepository.save(paymentExceptions);
        }
    }

    /**
     * isUpdate is passed through to the repository to choose between updating and inserting the
     * submit-to-bank records.
     */
    public void saveSubmitBankRecord(List<PaymentInfoRecord> records, boolean isUpdate) {
        if (records.size() > 0) {
            paymentInfoRecordRepository.save(records, isUpdate);
        }
    }

    public PaymentInfoRecord findById(String id) {
        return paymentInfoRecordRepository.findById(id);
    }

    /**
     * Collects the payment ids and returns existing submit records keyed by the repository's map
     * key.
     */
    public Map<String, PaymentInfoRecord> getExistPaymentRecord(List<PaymentInfo> paymentInfos) {
        List<String> paymentIDList = new ArrayList<String>(16);
        for (PaymentInfo paymentInfo : paymentInfos) {
            paymentIDList.add(paymentInfo.getId());
        }
        return paymentInfoRecordRepository.findByIds(paymentIDList);
    }

    /**
     * Inserts derived payments and saves the updated link payment records together. An empty
     * payment list returns before anything is written.
     */
    public void insertPaymentAndUpdateLinkPaymentInfos(List<PaymentInfo> paymentInfos, List<LinkPaymentInfo> linkPaymentInfos) {
        if (CollectionUtils.isEmpty(paymentInfos)) {
            log.info("派生付款记录数为空。");
            return;
        }
        EBContext context = EBContext.getContext();
        // Each link record's version goes up by one, and every payment is stamped with request
        // sequence, times, version 1, sync count 0 and this node as owner.
        for (LinkPaymentInfo linkPaymentInfo : linkPaymentInfos) {
            linkPaymentInfo.setUpdateTime(LocalDateTime.now());
            linkPaymentInfo.setVersion(linkPaymentInfo.getVersion() + 1);
        }
        for (int i = 0; i < paymentInfos.size(); i++) {
            PaymentInfo payInfo = paymentInfos.get(i);
            payInfo.setUpdateTime(LocalDateTime.now());
            payInfo.setRequestSeq(context.getRequestSeqID());
            payInfo.setUpdateOperation(ResManager.loadKDString("新增付款单","PaymentInfoService_1","ebg-aqap-common",new Object[0]));
            payInfo.setInsertTime(LocalDateTime.now());
            payInfo.setSyncCount(0);
            payInfo.setVersion(1);
            // Owner is taken from the node id getter bean, matching what the ownership queries
            // compare against.
            payInfo.setEbgID(SpringContextUtil.getBean(SingleNodeIDGetter.class).nodeID());
            payInfo.setRequestTime(LocalDateTime.now());
        }
        TXHandle h = TX.required();
        try {
            // The payments are inserted and signed under this handle, so they roll back with the
            // link records.
            paymentInfoRepository.insertAll(paymentInfos);
            signer.signAndInsert(paymentInfos);
            linkPaymentInfoRepository.save(linkPaymentInfos);
        } catch (Throwable t) {
            h.markRollback();
            // Logs the cause when one exists before wrapping the Throwable in a localized service
            // exception.
            if (t.getCause() != null) {
                log.error("联动支付入库异常:{}", t.getCause().toString());
            }
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("联动支付入库异常。","LinkPaymentInfoService_0","ebg-aqap-common",new Object[0]), t);
        } finally {
            if (h != null) {
                h.close();
            }
        }
    }

    public List<PaymentInfo> updateWithVersion(List<PaymentInfo> paymentInfos) {
        // Delegates version-checked updates to PaymentTransFormer; this class adds no logic of its
        // own here.
        return PaymentTransFormer.getInstance().updateWithVersion(paymentInfos);
    }

    /**
     * Unlike selectByStatus, this lets the caller name any owner node.
     */
    public List<PaymentInfo> findByStatusAndEbgID(int status, String ebgID) {
        return paymentInfoRepository.findByStatusAndEbgID(status, ebgID);
    }
}
