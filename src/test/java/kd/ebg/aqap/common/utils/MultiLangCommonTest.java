/*
 * Fixes the labels that the wallet code lookups return. WT09 and WT10 map to wallet types, and
 * WL01 to WL05 map to levels one to five in order. Any other code gives an empty string, and a
 * null type code throws NullPointerException.
 */
package kd.ebg.aqap.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class MultiLangCommonTest {

    @Test
    void walletLabels() {
        assertEquals("对公钱包", MultiLangCommon.getAccEcnyType("WT09"));
        assertEquals("对公子钱包", MultiLangCommon.getAccEcnyType("WT10"));
        // A level code passed to the type lookup gives an empty string, so each lookup answers
        // only its own codes.
        assertEquals("", MultiLangCommon.getAccEcnyType("WL01"));
        String[] levels = {"一类钱包", "二类钱包", "三类钱包", "四类钱包", "五类钱包"};
        for (int i = 0; i < levels.length; i++) {
            assertEquals(levels[i], MultiLangCommon.getAccEcnyLevel("WL0" + (i + 1)));
        }
        assertEquals("", MultiLangCommon.getAccEcnyLevel("WL06"));
        // Matching is case-sensitive: lower-case wl01 is not treated as WL01.
        assertEquals("", MultiLangCommon.getAccEcnyLevel("wl01"));
        assertThrows(NullPointerException.class, () -> MultiLangCommon.getAccEcnyType(null));
    }
}
