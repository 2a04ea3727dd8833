/*
 * Defines the processing states, each pairing a numeric id, an English name identical to its
 * constant name, and a bridge that yields display text. The static lookups turn any of these keys
 * back into a constant by scanning values() in declaration order, and return ERROR rather than
 * null or an exception when nothing matches.
 */
package kd.ebg.aqap.common.entity.biz.status;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public enum CurAndFixedState {
    INITIAL(0, "INITIAL", new MultiLangEnumBridge("尚未处理，还未打包。", "CurAndFixedState_0", "ebg-aqap-common")),
    SEND_FAIL_TO_RESEND(1, "SEND_FAIL_TO_RESEND", new MultiLangEnumBridge("发送失败，需要重发。", "CurAndFixedState_1", "ebg-aqap-common")),
    PACKAGED(7, "PACKAGED", new MultiLangEnumBridge("打包处理中", "CurAndFixedState_4", "ebg-aqap-common")),
    SUBMITTING(9, "SUBMITTING", new MultiLangEnumBridge("正在提交银行", "CurAndFixedState_5", "ebg-aqap-common")),
    SUBMITED(10, "SUBMITED", new MultiLangEnumBridge("银行处理中", "CurAndFixedState_6", "ebg-aqap-common")),
    UNKNOWN(11, "UNKNOWN", new MultiLangEnumBridge("交易未确认", "CurAndFixedState_7", "ebg-aqap-common")),
    SUCCESS(12, "SUCCESS", new MultiLangEnumBridge("交易成功", "CurAndFixedState_8", "ebg-aqap-common")),
    FAIL(13, "FAIL", new MultiLangEnumBridge("交易失败", "CurAndFixedState_9", "ebg-aqap-common")),
    /**
     * ERROR is also the fallback of every lookup, so a result of ERROR cannot tell a stored id of
     * -1 apart from an id that matches nothing.
     */
    ERROR(-1, "ERROR", new MultiLangEnumBridge("程序出错了", "CurAndFixedState_10", "ebg-aqap-common")),
    DETAIL_BIZ_NO_INVALIDATED(14, "DETAIL_BIZ_NO_INVALIDATED", new MultiLangEnumBridge("明细业务编号重复。", "CurAndFixedState_11", "ebg-aqap-common")),

    /**
     * Ids 20 to 23 follow a gap after 14, and ids 2 to 6 and 8 are unused, so getEnumById(5)
     * returns ERROR.
     */
    NTS_CANCEL_FINISHED(20, "NTS_CANCEL_FINISHED", new MultiLangEnumBridge("成功取消通知", "", "")),
    NTS_CANCEL_FAILED(21, "NTS_CANCEL_FAILED", new MultiLangEnumBridge("取消通知失败", "", "")),
    NTS_CANCEL_SUBMITTED(22, "NTS_CANCEL_SUBMITTED", new MultiLangEnumBridge("取消通知请求正在处理中", "", "")),
    NTS_CANCEL_REQ(23, "NTS_CANCEL_REQ", new MultiLangEnumBridge("取消通知请求", "", ""));

    private int id;
    private String enName;
    private MultiLangEnumBridge cnName;

    CurAndFixedState(int id, String enName, MultiLangEnumBridge cnName) {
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

    public static CurAndFixedState getEnumById(int id) {
        for (CurAndFixedState e : CurAndFixedState.values()) {
            if (e.getId() == id) {
                return e;
            }
        }
        return ERROR;
    }

    /**
     * Because each enName equals its constant name, this acts as a case-insensitive valueOf:
     * "success" gives SUCCESS, while an unmatched or null name gives ERROR, since equalsIgnoreCase
     * returns false for null.
     */
    public static CurAndFixedState getEnumByEnName(String name) {
        for (CurAndFixedState e : CurAndFixedState.values()) {
            if (e.getEnName().equalsIgnoreCase(name)) {
                return e;
            }
        }
        return ERROR;
    }

    /**
     * Loads each constant's display text on every call and compares it ignoring case, so the match
     * depends on what loadKDString returns at call time.
     */
    public static CurAndFixedState getEnumByCnName(String name) {
        for (CurAndFixedState e : CurAndFixedState.values()) {
            if (e.getCnName().equalsIgnoreCase(name)) {
                return e;
            }
        }
        return ERROR;
    }
}
