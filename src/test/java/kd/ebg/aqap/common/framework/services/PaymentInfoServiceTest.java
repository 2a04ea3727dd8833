/*
 * Exercises PaymentInfoService, taken from the Spring context, against the payment tables. It
 * covers inserting payments with their hashes, batch queries, state changes guarded by a version
 * number, node ownership and takeover, recovery of stuck submissions, submit records, notices and
 * derived payments tied to a LinkPaymentInfo. setUp binds tenant and account t1, then empties six
 * payment tables and the two test bank rows. pay builds a PaymentInfo for PAYBANK1 with amount
 * 10.50, version 1 and the given state and owning node. insert saves the payments as new rows,
 * while stored and count read single values back through SQL.
 */
package kd.ebg.aqap.common.framework.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.id.ID;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfoRecord;
import kd.ebg.aqap.common.model.PaymentNoticeMsg;
import kd.ebg.aqap.common.model.repository.LinkPaymentInfoRepository;
import kd.ebg.aqap.common.model.repository.PaymentInfoRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.common.exception.EBBaseException;
import kd.ebg.egf.common.zookeeper.node.SingleNodeIDGetter;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PaymentInfoServiceTest {
    private static final DBRoute EBG = DBRoute.of("ebg");
    private final PaymentInfoService service = SpringContextUtil.getBean(PaymentInfoService.class);
    /**
     * The id of this node. Ownership queries compare against it, and takeovers and inserts write
     * it as the ebg id.
     */
    private final String me = SpringContextUtil.getBean(SingleNodeIDGetter.class).nodeID();
    /**
     * One minute ahead, used as an upper time bound so that rows inserted during the test count as
     * older than it.
     */
    private final LocalDateTime later = LocalDateTime.now().plusMinutes(1);

    @BeforeEach
    void setUp() {
        RequestContext ctx = new RequestContext();
        ctx.setTenantId("t1");
        ctx.setAccountId("t1");
        RequestContext.set(ctx);
        for (String table : new String[]{"t_aqap_bd_paymentinfo", "t_aqap_payment_hash", "t_aqap_payment_update_record",
                "t_aqap_payment_record", "t_aqap_payment_notice_msg", "t_aqap_bd_linkpaymentinfo"}) {
            DB.execute(EBG, "delete from " + table);
        }
        DB.execute(EBG, "delete from t_aqap_bank where fnumber in ('PAYBANK1', 'PAYBANK2')");
    }

    private static PaymentInfo pay(String batch, String bankBatch, String detail, PaymentState state, String ebg) {
        PaymentInfo p = new PaymentInfo();
        p.setCustomID("t1");
        p.setBankVersionID("PAYBANK1");
        p.setBatchSeqID(batch);
        p.setBankBatchSeqID(bankBatch);
        p.setDetailSeqID(detail);
        p.setDetailBizNo("BIZ" + detail);
        p.setAccNo("6222");
        p.setIncomeAccNo("6228");
        p.setAmount(new BigDecimal("10.50"));
        p.setCurrency("CNY");
        p.setStatus(state.getId());
        p.setStatusName(state.getEnName());
        p.setEbgID(ebg);
        p.setVersion(1);
        return p;
    }

    /**
     * Passes a fresh mutable list with the insert flag set. The returned payments carry their
     * assigned ids.
     */
    private List<PaymentInfo> insert(PaymentInfo... payments) {
        return service.save(new ArrayList<>(Arrays.asList(payments)), true);
    }

    private static Object stored(String id, String column) {
        // fid is numeric, so the string id is parsed. The value returned is the first column of
        // the first row.
        try (DataSet ds = DB.queryDataSet("test", EBG, "select " + column + " from t_aqap_bd_paymentinfo where fid = ?", Long.parseLong(id))) {
            return ds.next().get(0);
        }
    }

    /**
     * Returns the first column of the first row as an int, which suits the count and version
     * queries below.
     */
    private static int count(String sql, Object... params) {
        try (DataSet ds = DB.queryDataSet("test", EBG, sql, params)) {
            return ds.next().getInteger(0);
        }
    }

    private static List<String> details(List<PaymentInfo> payments) {
        return payments.stream().map(PaymentInfo::getDetailSeqID).collect(Collectors.toList());
    }

    @Test
    void recordsSignsAndReadsBackPayments() {
        PaymentInfo first = pay("B1", "BB1", "D1", PaymentState.PACKAGED, me);
        first.setUrgent(true);
        first.setAbstractMsg("memo");
        first.setBookingTime(LocalDateTime.of(2024, 5, 6, 7, 8, 9));
        List<PaymentInfo> saved = insert(first, pay("B1", "BB1", "D2", PaymentState.PACKAGED, me), pay("B2", "BB1", "D3", PaymentState.PACKAGED, me));

        // Each payment is stored once and has exactly one hash row. The three hashes are distinct
        // and 64 characters long.
        saved.forEach(p -> assertEquals(1, SpringContextUtil.getBean(PaymentInfoRepository.class).countById(p.getId())));
        assertEquals(3, count("select count(distinct fhash) from t_aqap_payment_hash where length(fhash) = 64"));
        assertEquals(1, count("select count(*) from t_aqap_payment_hash where fpayment_id = ?", saved.get(0).getId()));
        assertEquals(2, service.selectByBatchSeqID("B1").size());
        assertEquals(3, service.selectByBankBatchSeqID("BB1").size());
        // The two-argument form filters on both batch B2 and bank batch BB1, which leaves only D3.
        assertEquals(Arrays.asList("D3"), details(service.selectByBankBatchSeqID("B2", "BB1")));
        assertEquals("BIZD2", service.selectByBatchSeqIDAndDetailSeqID("B1", "D2").get(0).getDetailBizNo());
        assertTrue(service.batchSeqIDExist("B2"));
        assertFalse(service.batchSeqIDExist("B9"));
        // With PACKAGED and SUBMITTING as the statuses, all three payments of account 6222 and
        // customer t1 are counted. SUCCESS and FAIL count none.
        assertEquals(3, service.countByAccNoAndCustomID(PaymentState.PACKAGED.getId(), PaymentState.SUBMITTING.getId(), "6222", "t1"));
        assertEquals(0, service.countByAccNoAndCustomID(PaymentState.SUCCESS.getId(), PaymentState.FAIL.getId(), "6222", "t1"));

        PaymentInfo read = service.selectUpdateRecords(saved.get(0).getId());
        // compareTo is used because the amount saved as 10.50 may come back with a different
        // scale.
        assertEquals(0, new BigDecimal("10.5").compareTo(read.getAmount()));
        assertTrue(read.isUrgent());
        assertEquals("memo", read.getAbstractMsg());
        assertEquals(LocalDateTime.of(2024, 5, 6, 7, 8, 9), read.getBookingTime());
        assertEquals(PaymentState.PACKAGED.getId(), read.getStatus());
        assertEquals("BB1", read.getBankBatchSeqID());
        assertTrue(read.getInsertTime() != null && read.getUpdateTime() != null);
        // A link-pay type that was never set reads back as a single space.
        assertEquals(" ", read.getLinkpayType());
    }

    @Test
    void duplicateDetailBizNoIsRefusedAndNothingIsKept() {
        // D1 gives the detail business number BIZD1. The second call repeats it inside batch B2,
        // so the whole batch is refused: the cause ends with [BIZD1], and neither B2 nor a second
        // hash is kept.
        insert(pay("B1", "BB1", "D1", PaymentState.PACKAGED, me));
        EBBaseException e = assertThrows(EBBaseException.class,
                () -> insert(pay("B2", "BB2", "D9", PaymentState.PACKAGED, me), pay("B2", "BB2", "D1", PaymentState.PACKAGED, me)));
        assertTrue(e.getCause().getMessage().endsWith("[BIZD1]"), e.getCause().getMessage());
        assertFalse(service.batchSeqIDExist("B2"));
        assertEquals(1, count("select count(*) from t_aqap_payment_hash"));
    }

    @Test
    void changesStateFullyOrOnlyAttributes() {
        insert(pay("B1", "BB1", "D1", PaymentState.PACKAGED, me), pay("B1", "BB1", "D2", PaymentState.PACKAGED, me));
        List<PaymentInfo> batch = service.selectByBatchSeqID("B1");
        // The state change returns null when the payments are not in the expected state. Otherwise
        // it changes them in place and returns the same list.
        assertNull(service.compareAndStateState(batch, PaymentState.SUBMITTING, PaymentState.SUBMITED));
        assertSame(batch, service.compareAndStateState(batch, PaymentState.PACKAGED, PaymentState.SUBMITTING));
        // Saving a changed status writes the new status id and its Chinese name as the message,
        // and raises the version from 1 to 2.
        service.save(batch);
        String id = batch.get(0).getId();
        assertEquals(PaymentState.SUBMITTING.getId(), stored(id, "fstatus_id"));
        assertEquals(2, stored(id, "fversion"));
        assertEquals(PaymentState.SUBMITTING.getCnName(), stored(id, "fstatus_msg"));

        // same status: only the attribute fields are written, blank ones are skipped
        batch = service.selectByBatchSeqID("B1");
        // With the status unchanged, sync count and bank ref are written. The blank reversed1 of
        // the second payment is skipped while "R1" is written. statusMsg "changed" is not stored,
        // and the version still rises from 2 to 3.
        batch.forEach(p -> {
            p.setSyncCount(3);
            p.setBankRefID("REF");
            p.setReversed1(" ");
            p.setStatusMsg("changed");
        });
        batch.get(0).setReversed1("R1");
        service.save(batch);
        id = batch.get(0).getId();
        String other = batch.get(1).getId();
        assertEquals(3, stored(id, "fsync_count"));
        assertEquals("REF", stored(other, "fbank_ref_id"));
        assertEquals("R1", stored(id, "freversed1"));
        assertEquals(" ", stored(other, "freversed1"));
        assertEquals(PaymentState.SUBMITTING.getCnName(), stored(id, "fstatus_msg"));
        assertEquals(3, stored(id, "fversion"));

        // a final status is kept by automatic updates, a manual update overrides it
        PaymentInfo p = service.selectUpdateRecords(id);
        p.setStatus(PaymentState.SUCCESS.getId());
        service.save(Collections.singletonList(p));
        p.setStatus(PaymentState.FAIL.getId());
        service.save(Collections.singletonList(p));
        assertEquals(PaymentState.SUCCESS.getId(), stored(id, "fstatus_id"));
        service.updateInManual(Collections.singletonList(p));
        assertEquals(PaymentState.FAIL.getId(), stored(id, "fstatus_id"));
    }

    @Test
    void updateWithVersionSkipsStaleAndRecordsStateChanges() {
        List<PaymentInfo> saved = insert(pay("B1", "BB1", "D1", PaymentState.SUBMITED, me), pay("B1", "BB1", "D2", PaymentState.SUBMITED, me));
        PaymentInfo fresh = service.selectUpdateRecords(saved.get(0).getId());
        PaymentInfo stale = service.selectUpdateRecords(saved.get(1).getId());
        // The stale copy claims version 0 while the row holds 1. Only the fresh payment is updated
        // and returned (version 2, message "fresh"). The stale row keeps version 1 and its blank
        // message, and retrying it returns an empty list.
        stale.setVersion(0);
        fresh.setBankMsg("fresh");
        stale.setBankMsg("stale");
        assertEquals(Collections.singletonList(fresh), service.updateWithVersion(Arrays.asList(stale, fresh)));
        assertEquals(2, stored(fresh.getId(), "fversion"));
        assertEquals("fresh", stored(fresh.getId(), "fbank_msg"));
        assertEquals(1, stored(stale.getId(), "fversion"));
        assertEquals(" ", stored(stale.getId(), "fbank_msg"));
        assertTrue(service.updateWithVersion(Collections.singletonList(stale)).isEmpty());

        // Writes one "update" record per payment, each with its own non-blank update batch
        // sequence and the SUBMITED status, so fresh has exactly one record.
        service.recordStateChange(Arrays.asList(fresh, stale), false);
        assertEquals(2, count("select count(distinct fupdate_batch_seq) from t_aqap_payment_update_record where foperation = 'update'"
                + " and fstatus_id = ? and fupdate_batch_seq <> ' '", PaymentState.SUBMITED.getId()));
        assertEquals(1, count("select count(*) from t_aqap_payment_update_record where fpayment_id = ?", fresh.getId()));
    }

    @Test
    void ownershipAndPolling() {
        // PAYBANK1 is enabled and PAYBANK2 disabled, which lets the polling queries show how they
        // treat disabled banks.
        DB.execute(EBG, "insert into t_aqap_bank (fid, fnumber, fenable) values (?, 'PAYBANK1', '1'), (?, 'PAYBANK2', '0')", ID.genLongId(), ID.genLongId());
        // A sync count of 5 reaches the limit of 5 passed to the polling queries below.
        PaymentInfo skipped = pay("B1", "BB1", "b", PaymentState.UNKNOWN, me);
        skipped.setSyncCount(5);
        PaymentInfo disabledBank = pay("B1", "BB1", "d", PaymentState.UNKNOWN, me);
        disabledBank.setBankVersionID("PAYBANK2");
        PaymentInfo otherTenant = pay("B1", "BB1", "e", PaymentState.UNKNOWN, me);
        otherTenant.setCustomID("t2");
        insert(pay("B1", "BB1", "c", PaymentState.SUBMITED, me), pay("B1", "BB1", "a", PaymentState.UNKNOWN, me), skipped,
                disabledBank, otherTenant, pay("B2", "BB2", "f", PaymentState.SUBMITED, "node-x"), pay("B3", "BB3", "g", PaymentState.SUCCESS, me));

        // With limit 5, own polling returns a and c only. It leaves out b (sync limit reached), d
        // (disabled bank), e (tenant t2), f (another node) and g (SUCCESS).
        assertEquals(Arrays.asList("a", "c"), details(service.selectByStatusAndOwnIsMe(later, 5)));
        assertEquals(Arrays.asList("f"), details(service.selectByStatusAndOwnIsNotMe(later, 5)));
        // A bound an hour in the past excludes every row inserted during the test.
        assertTrue(service.selectByStatusAndOwnIsMe(LocalDateTime.now().minusHours(1), 5).isEmpty());
        // The form taking two statuses counts a, b, c, d and e. Its count of 5 shows it ignores
        // the sync limit, the disabled bank and the tenant.
        assertEquals(5, service.selectByStatusAndOwnIsMe(PaymentState.SUBMITED.getId(), PaymentState.UNKNOWN.getId(), later).size());
        assertEquals(Arrays.asList("f"), details(service.selectByStatusAndOwnIsNotMe(PaymentState.SUBMITED.getId(), PaymentState.FAIL.getId(), later)));
        // UNKNOWN rows owned by this node are a, b, d and e, so the count is 4.
        assertEquals(4, service.selectByStatus(PaymentState.UNKNOWN.getId(), later, me).size());
        assertEquals(Arrays.asList("g"), details(service.selectByStatus(PaymentState.SUCCESS.getId())));
        assertEquals(Arrays.asList("f"), details(service.findByStatusAndEbgID(PaymentState.SUBMITED.getId(), "node-x")));
        assertEquals(Arrays.asList("f"), details(service.findByStatusAndUpdateTimeLessThanAndInsertTimeAfterAndEbgIDNot(PaymentState.SUBMITED.getId(), later)));
        assertEquals(Arrays.asList("f"), details(service.findByStatusAndInsertTimeBetweenAndEbgIDNot(PaymentState.SUBMITED.getId(), later, LocalDateTime.now().minusHours(1))));
        assertEquals(Arrays.asList("g"), details(service.findByStatusAndUpdateTimeAfterAndEbgID(PaymentState.SUCCESS.getId(), LocalDateTime.now().minusHours(1))));
    }

    @Test
    void takesBatchesOverFromOtherNodes() {
        // A bank batch with no payments at all counts as owned by this node.
        assertTrue(service.isBatchOwnMe("BB9"));
        insert(pay("B1", "BB1", "D1", PaymentState.PACKAGED, "node-x"), pay("B2", "BB2", "D2", PaymentState.PACKAGED, "node-x"));
        assertFalse(service.isBatchOwnMe("BB1"));
        List<PaymentInfo> batch = service.selectByBankBatchSeqID("BB1");
        // Taking over sets this node as the ebg id on the returned payments, and the batch then
        // reads as own.
        assertEquals(me, service.modifyOwnToMe(batch, "BB1").get(0).getEbgID());
        assertTrue(service.isBatchOwnMe("BB1"));
        List<PaymentInfo> second = service.selectByBankBatchSeqID("BB2");
        // The map form updates both the passed objects and the stored febg_id.
        service.modifyOwnToMe(Collections.singletonMap("BB2", second));
        assertEquals(me, second.get(0).getEbgID());
        assertEquals(me, stored(second.get(0).getId(), "febg_id"));
    }

    @Test
    void recoversStuckSubmissions() {
        List<PaymentInfo> saved = insert(pay("B1", "BB1", "D1", PaymentState.SUBMITTING, "dead-node"),
                pay("B2", "BB2", "D2", PaymentState.SUBMITTING, me), pay("B3", "BB3", "D3", PaymentState.SUBMITTING, "live-node"));
        // SUBMITTING payments of the dead node and of this node become UNKNOWN, keep SUBMITTING as
        // their back status and are owned by this node afterwards. The live node's payment is
        // untouched.
        assertTrue(service.updateInvalidNodesFromSubmittingToUnknown(Collections.singletonList("dead-node")));
        for (PaymentInfo p : saved.subList(0, 2)) {
            assertEquals(PaymentState.UNKNOWN.getId(), stored(p.getId(), "fstatus_id"));
            assertEquals(PaymentState.SUBMITTING.getId(), stored(p.getId(), "fback_status"));
            assertEquals(me, stored(p.getId(), "febg_id"));
        }
        assertEquals(PaymentState.SUBMITTING.getId(), stored(saved.get(2).getId(), "fstatus_id"));

        // a batch still being submitted (marked in the cache) keeps SUBMITTING, the node's other batches do not
        List<PaymentInfo> stuck = insert(pay("B4", "PAY-BB4", "D4", PaymentState.SUBMITTING, me), pay("B5", "BB5", "D5", PaymentState.SUBMITTING, me));
        // The cache key "eb_pay_" plus the bank batch id marks PAY-BB4 as still being submitted,
        // so only BB5 is moved to UNKNOWN.
        CosmicCache.put("eb_pay_PAY-BB4", "1");
        service.updateInvalidNodesFromSubmittingToUnknown(Collections.emptyList());
        assertEquals(PaymentState.SUBMITTING.getId(), stored(stuck.get(0).getId(), "fstatus_id"));
        assertEquals(PaymentState.UNKNOWN.getId(), stored(stuck.get(1).getId(), "fstatus_id"));
    }

    @Test
    void keepsSubmitRecordsAndNotices() {
        PaymentInfoRecord record = new PaymentInfoRecord();
        record.setPaymentID("101");
        record.setBankBatchSeqID("BB1");
        record.setSubmitCount(1);
        // The first call inserts the record. The second, with the flag true, updates it in place,
        // so one row remains with submit count 2, and an id with no record gives null.
        service.saveSubmitBankRecord(Collections.singletonList(record), false);
        record.setSubmitCount(2);
        service.saveSubmitBankRecord(Collections.singletonList(record), true);
        assertEquals(2, service.findById("101").getSubmitCount());
        assertEquals(1, count("select count(*) from t_aqap_payment_record"));
        assertNull(service.findById("102"));
        PaymentInfo p1 = new PaymentInfo();
        p1.setId("101");
        PaymentInfo p2 = new PaymentInfo();
        p2.setId("102");
        // Only payments that already have a record appear, keyed by payment id.
        Map<String, PaymentInfoRecord> exist = service.getExistPaymentRecord(Arrays.asList(p1, p2));
        assertEquals(Collections.singleton("101"), exist.keySet());
        assertEquals("BB1", exist.get("101").getBankBatchSeqID());

        PaymentNoticeMsg notice = new PaymentNoticeMsg();
        notice.setPaymentID("101");
        notice.setMsg("bank refused");
        service.recordException(Collections.singletonList(notice));
        assertEquals(1, count("select count(*) from t_aqap_payment_notice_msg where fpayment_id = '101' and fmsg = 'bank refused'"));
    }

    @Test
    void insertsDerivedPaymentsAndRaisesLinkVersions() {
        LinkPaymentInfo link = new LinkPaymentInfo();
        link.setCustomID("t1");
        link.setBatchSeqID("LB1");
        link.setVersion(3);
        SpringContextUtil.getBean(LinkPaymentInfoRepository.class).save(Collections.singletonList(link));
        String linkId = link.getId();

        // With no payments to insert, the link's version stays at 3.
        service.insertPaymentAndUpdateLinkPaymentInfos(Collections.emptyList(), Collections.singletonList(link));
        assertEquals(3, link.getVersion());

        // Derived payments start with a null ebg id and version 7. Inserting them stores version 1
        // and this node as owner, raises the link's stored version from 3 to 4 and adds one hash
        // per payment.
        PaymentInfo derived = pay("LB1", "BB1", "L1", PaymentState.INITIAL, null);
        derived.setVersion(7);
        service.insertPaymentAndUpdateLinkPaymentInfos(new ArrayList<>(Arrays.asList(derived, pay("LB1", "BB1", "L2", PaymentState.INITIAL, null))),
                Collections.singletonList(link));
        assertEquals(4, count("select fversion from t_aqap_bd_linkpaymentinfo where fid = ?", Long.parseLong(linkId)));
        assertEquals(1, stored(derived.getId(), "fversion"));
        assertEquals(me, stored(derived.getId(), "febg_id"));
        assertEquals(2, count("select count(*) from t_aqap_payment_hash"));

        // A non-numeric link id makes the link update fail. The call throws with its fixed
        // message, and the LB2 payment inserted in the same call is not kept.
        link.setId("not-a-number");
        EBBaseException e = assertThrows(EBBaseException.class, () -> service.insertPaymentAndUpdateLinkPaymentInfos(
                new ArrayList<>(Collections.singletonList(pay("LB2", "BB2", "L3", PaymentState.INITIAL, null))), Collections.singletonList(link)));
        assertEquals("联动支付入库异常。", e.getMessage());
        assertFalse(service.batchSeqIDExist("LB2"));
    }
}
