/*
 * Enumerates payment processing states, each pairing a numeric id, an English name identical to
 * its constant name, and a bridge that yields display text. Beyond the states it shares with the
 * other state enums, it adds KNOWN_BANK_ERROR_TO_RESEND, MANUAL_CTRL_RESEND and ROLL_BACK with ids
 * 2 to 4. The static lookups walk values() in declaration order and yield ERROR when nothing
 * matches.
 */
package kd.ebg.aqap.common.entity.biz.status;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.sdk.annotation.SdkDeprecated;

public enum PaymentState {
    INITIAL(0, "INITIAL", new MultiLangEnumBridge("尚未处理，还未打包。", "PaymentState_0", "ebg-aqap-common")),
    SEND_FAIL_TO_RESEND(1, "SEND_FAIL_TO_RESEND", new MultiLangEnumBridge("发送失败，需要重发。", "PaymentState_1", "ebg-aqap-common")),
    KNOWN_BANK_ERROR_TO_RESEND(2, "KNOWN_BANK_ERROR_TO_RESEND", new MultiLangEnumBridge("已知的银行处理出错的情况，需要重发。", "PaymentState_2", "ebg-aqap-common")),
    MANUAL_CTRL_RESEND(3, "MANUAL_CTRL_RESEND", new MultiLangEnumBridge("人工干预，需要重发。", "PaymentState_3", "ebg-aqap-common")),
    /**
     * ROLL_BACK has id 4 but resource key PaymentState_12, so keys do not follow declaration
     * order; ids must stay unique because getEnumById returns the first match.
     */
    ROLL_BACK(4, "ROLL_BACK", new MultiLangEnumBridge("打回提交", "PaymentState_12", "ebg-aqap-common")),
    PACKAGED(7, "PACKAGED", new MultiLangEnumBridge("打包处理中", "PaymentState_4", "ebg-aqap-common")),
    SUBMITTING(9, "SUBMITTING", new MultiLangEnumBridge("正在提交银行", "PaymentState_5", "ebg-aqap-common")),
    SUBMITED(10, "SUBMITED", new MultiLangEnumBridge("银行处理中", "PaymentState_6", "ebg-aqap-common")),
    UNKNOWN(11, "UNKNOWN", new MultiLangEnumBridge("交易未确认", "PaymentState_7", "ebg-aqap-common")),
    SUCCESS(12, "SUCCESS", new MultiLangEnumBridge("交易成功", "PaymentState_8", "ebg-aqap-common")),
    FAIL(13, "FAIL", new MultiLangEnumBridge("交易失败", "PaymentState_9", "ebg-aqap-common")),
    ERROR(-1, "ERROR", new MultiLangEnumBridge("程序出错了", "PaymentState_10", "ebg-aqap-common")),
    DETAIL_BIZ_NO_INVALIDATED(14, "DETAIL_BIZ_NO_INVALIDATED", new MultiLangEnumBridge("明细业务编号重复。", "PaymentState_11", "ebg-aqap-common"));

    private int id;
    private String enName;
    private MultiLangEnumBridge cnName;

    PaymentState(int id, String enName, MultiLangEnumBridge cnName) {
        this.id = id;
        this.enName = enName;
        this.cnName = cnName;
    }

    public int getId() {
        return id;
    }

    /**
     * getEnumByCnName calls this method, so it still backs the display-text lookup despite the
     * SdkDeprecated mark.
     */
    @SdkDeprecated
    public String getCnName() {
        return cnName.loadKDString();
    }

    public String getEnName() {
        return enName;
    }

    /**
     * getEnumById(5) returns ERROR, since 5, 6 and 8 are unassigned; ERROR is also what id -1 maps
     * to.
     */
    public static PaymentState getEnumById(int id) {
        for (PaymentState e : PaymentState.values()) {
            if (e.getId() == id) {
                return e;
            }
        }
        return ERROR;
    }

    /**
     * A null or unknown name gives ERROR rather than the exception valueOf would throw.
     */
    public static PaymentState getEnumByEnName(String name) {
        for (PaymentState e : PaymentState.values()) {
            if (e.getEnName().equalsIgnoreCase(name)) {
                return e;
            }
        }
        return ERROR;
    }

    public static PaymentState getEnumByCnName(String name) {
        for (PaymentState e : PaymentState.values()) {
            if (e.getCnName().equalsIgnoreCase(name)) {
                return e;
            }
        }
        return ERROR;
    }
}
