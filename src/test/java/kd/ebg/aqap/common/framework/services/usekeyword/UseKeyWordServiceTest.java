/*
 * Tests the two static purpose lookups of UseKeyWordService against real rows. Each test resets
 * the interface and keyword-mapping tables and then seeds mapping rows for customer c1 on
 * interface pay. It then asserts which bank purpose code comes back. Together the tests fix the
 * order of precedence: FIX row, then BASE keyword match, then DEFAULT row, then the caller's
 * default. They also fix the bank, interface and customer gates that return the caller's default
 * early. With no match and a blank caller default, the lookups are expected to throw
 * EBBaseException.
 */
package kd.ebg.aqap.common.framework.services.usekeyword;

import static kd.ebg.aqap.common.framework.services.usekeyword.UseKeyWordService.getUseByExplanationAndUseCN;
import static kd.ebg.aqap.common.framework.services.usekeyword.UseKeyWordService.getUseByKey;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.ebg.aqap.common.model.constant.UseMappingType;
import kd.ebg.egf.common.exception.EBBaseException;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class UseKeyWordServiceTest {

    private static final DBRoute EBG = DBRoute.of("ebg");
    private static final String BANK = "ICBC_CMP";
    /**
     * Static counter that gives each inserted mapping row its own fid. clean() does not reset it,
     * so ids keep growing across tests, and the emptied table keeps them from clashing.
     */
    private static long fid = 1;

    @BeforeEach
    void clean() {
        DB.execute(EBG, "delete from t_aqap_bank_interface");
        DB.execute(EBG, "delete from t_aqap_use_keyword_mapping");
        // Only BANK gets an interface row, and only for pay, so a call for another bank or for the
        // query interface stops at a gate.
        DB.execute(EBG, "insert into t_aqap_bank_interface (fid, finterface_name, fbank_version) values (1, 'pay', ?)", BANK);
    }

    private static void row(UseMappingType type, String useKeyword, String bankKeyword) {
        // Every row is bound to interface pay and customer c1. ftype holds the UseMappingType
        // value that chooses FIX, BASE or DEFAULT handling.
        DB.execute(EBG, "insert into t_aqap_use_keyword_mapping (fid, fbank_version, finterface_name, fcustom_id, ftype, fuse_keyword, fbank_keyword)"
                + " values (?, ?, 'pay', 'c1', ?, ?, ?)", fid++, BANK, type.getValue(), useKeyword, bankKeyword);
    }

    private static void drop(UseMappingType type) {
        DB.execute(EBG, "delete from t_aqap_use_keyword_mapping where ftype = ?", type.getValue());
    }

    @Test
    void keywordGivesBankPurpose() {
        row(UseMappingType.BASE, "工资", "SALARY");
        // The BASE keyword matches as a part of the explanation: '发放工资' contains '工资', so SALARY
        // is returned.
        assertEquals("SALARY", getUseByKey("c1", "发放工资", "pay", "DEF", BANK));
    }

    @Test
    void gatesReturnTheDefault() {
        row(UseMappingType.BASE, "工资", "SALARY");
        assertThrows(EBBaseException.class, () -> getUseByKey("c1", "", "pay", "DEF", "OTHER_BANK"));
        // unsupported bank, no interface row, no rows of that customer
        for (String[] c : new String[][]{{"c1", "pay", "OTHER_BANK"}, {"c1", "query", BANK}, {"c2", "pay", BANK}}) {
            assertEquals("DEF", getUseByKey(c[0], "工资", c[1], "DEF", c[2]));
            assertEquals("DEF", getUseByExplanationAndUseCN(c[0], "工资", "工资", c[1], "DEF", c[2]));
        }
        // Customer c2 has no rows, so the blank default is returned as is and nothing is thrown,
        // unlike the no-match case further down.
        assertEquals("", getUseByKey("c2", "工资", "pay", "", BANK));
    }

    @Test
    void keyFixBeforeBaseBeforeDefault() {
        row(UseMappingType.BASE, "工资", "SALARY");
        row(UseMappingType.BASE, "发放", "ISSUE");
        row(UseMappingType.DEFAULT, " ", "OTHER");
        row(UseMappingType.FIX, " ", "FIXED");
        // Both BASE keywords occur in '发放工资', yet the FIX row wins outright. The keyword column of
        // FIX and DEFAULT rows is a single space.
        assertEquals("FIXED", getUseByKey("c1", "发放工资", "pay", "DEF", BANK));
        drop(UseMappingType.FIX);
        // With FIX gone and both BASE keywords matching, the expected answer is SALARY.
        assertEquals("SALARY", getUseByKey("c1", "发放工资", "pay", "DEF", BANK));
        assertEquals("OTHER", getUseByKey("c1", "报销", "pay", "DEF", BANK));
        drop(UseMappingType.DEFAULT);
        assertEquals("DEF", getUseByKey("c1", "报销", "pay", "DEF", BANK));
        // No FIX row, no matching BASE keyword, no DEFAULT row and a blank caller default: the
        // lookup throws instead of returning "".
        assertThrows(EBBaseException.class, () -> getUseByKey("c1", "报销", "pay", "", BANK));
    }

    @Test
    void explanationBeforeUseCN() {
        row(UseMappingType.BASE, "工资", "SALARY");
        row(UseMappingType.BASE, "货款", "GOODS");
        row(UseMappingType.DEFAULT, " ", "OTHER");
        // The explanation is tried first, so its match '工资' beats the usecn match '货款'.
        assertEquals("SALARY", getUseByExplanationAndUseCN("c1", "工资", "货款", "pay", "DEF", BANK));
        assertEquals("GOODS", getUseByExplanationAndUseCN("c1", "x", "货款", "pay", "DEF", BANK));
        // a match equal to the default counts as none
        assertEquals("GOODS", getUseByExplanationAndUseCN("c1", "工资", "货款", "pay", "SALARY", BANK));
        assertEquals("OTHER", getUseByExplanationAndUseCN("c1", "x", "y", "pay", "DEF", BANK));
        // the DEFAULT row is consulted for usecn only
        assertEquals("DEF", getUseByExplanationAndUseCN("c1", "x", null, "pay", "DEF", BANK));
        assertThrows(EBBaseException.class, () -> getUseByExplanationAndUseCN("c1", "x", null, "pay", "", BANK));
        row(UseMappingType.FIX, " ", "FIXED");
        assertEquals("FIXED", getUseByExplanationAndUseCN("c1", "工资", "货款", "pay", "DEF", BANK));
    }
}
