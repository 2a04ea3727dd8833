/*
 * Enumerates the states of a financing transaction, each with a numeric id, an English name equal
 * to its constant name, and a bridge that yields display text. The static lookups scan values() in
 * declaration order and return ERROR when nothing matches, so callers never receive null.
 */
package kd.ebg.aqap.common.entity.biz.status;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public enum FinancingState {
    INITIAL(0, "INITIAL", new MultiLangEnumBridge("尚未处理，还未打包。", "FinancingState_0", "ebg-aqap-common")),
    SEND_FAIL_TO_RESEND(1, "SEND_FAIL_TO_RESEND", new MultiLangEnumBridge("发送失败，需要重发。", "FinancingState_1", "ebg-aqap-common")),
    PACKAGED(7, "PACKAGED", new MultiLangEnumBridge("打包处理中", "FinancingState_2", "ebg-aqap-common")),
    SUBMITTING(9, "SUBMITTING", new MultiLangEnumBridge("正在提交银行", "FinancingState_3", "ebg-aqap-common")),
    SUBMITED(10, "SUBMITED", new MultiLangEnumBridge("银行处理中", "FinancingState_4", "ebg-aqap-common")),
    UNKNOWN(11, "UNKNOWN", new MultiLangEnumBridge("交易未确认", "FinancingState_5", "ebg-aqap-common")),
    SUCCESS(12, "SUCCESS", new MultiLangEnumBridge("交易成功", "FinancingState_6", "ebg-aqap-common")),
    FAIL(13, "FAIL", new MultiLangEnumBridge("交易失败", "FinancingState_7", "ebg-aqap-common")),
    /**
     * ERROR with id -1 is also the lookup fallback, so getEnumById(-1) and getEnumById(8) both
     * return it.
     */
    ERROR(-1, "ERROR", new MultiLangEnumBridge("程序出错了", "FinancingState_8", "ebg-aqap-common")),
    DETAIL_BIZ_NO_INVALIDATED(14, "DETAIL_BIZ_NO_INVALIDATED", new MultiLangEnumBridge("明细业务编号重复。", "FinancingState_9", "ebg-aqap-common"));

    private int id;
    private String enName;
    private MultiLangEnumBridge cnName;

    FinancingState(int id, String enName, MultiLangEnumBridge cnName) {
        this.id = id;
        this.enName = enName;
        this.cnName = cnName;
    }

    public int getId() {
        return id;
    }

    public String getCnName() {
        return cnName.loadKDString();
    }

    public String getEnName() {
        return enName;
    }

    /**
     * Ids run 0, 1, 7, 9 to 14 and -1; an unused id such as 2 returns ERROR rather than throwing.
     */
    public static FinancingState getEnumById(int id) {
        for (FinancingState e : FinancingState.values()) {
            if (e.getId() == id) {
                return e;
            }
        }
        return ERROR;
    }

    /**
     * Case-insensitive: "packaged" returns PACKAGED, and a null name returns ERROR since
     * equalsIgnoreCase(null) is false.
     */
    public static FinancingState getEnumByEnName(String name) {
        for (FinancingState e : FinancingState.values()) {
            if (e.getEnName().equalsIgnoreCase(name)) {
                return e;
            }
        }
        return ERROR;
    }

    /**
     * Compares against text freshly loaded from each bridge, ignoring case.
     */
    public static FinancingState getEnumByCnName(String name) {
        for (FinancingState e : FinancingState.values()) {
            if (e.getCnName().equalsIgnoreCase(name)) {
                return e;
            }
        }
        return ERROR;
    }
}
