/*
 * Maps wallet type and level codes to localized labels loaded through ResManager.loadKDString from
 * the "ebg-aqap-common" resources. Codes that are not listed map to an empty string.
 */
package kd.ebg.aqap.common.utils;

import kd.bos.dataentity.resource.ResManager;

public class MultiLangCommon {

    public static String getAccEcnyType(String item) {
        // A switch on a String throws NullPointerException when item is null. Only WT09 and WT10
        // have labels.
        switch (item) {

            case "WT09":
                return ResManager.loadKDString("对公钱包", "MultiLang_01", "ebg-aqap-common", new Object[0]);
            case "WT10":
                return ResManager.loadKDString("对公子钱包", "MultiLang_02", "ebg-aqap-common", new Object[0]);
            default:
                return "";
        }
    }

    public static String getAccEcnyLevel(String item) {
        // Recognizes the five codes WL01 to WL05; any other code yields "".
        switch (item) {

            case "WL01":
                return ResManager.loadKDString("一类钱包", "MultiLang_03", "ebg-aqap-common", new Object[0]);
            case "WL02":
                return ResManager.loadKDString("二类钱包", "MultiLang_04", "ebg-aqap-common", new Object[0]);
            case "WL03":
                return ResManager.loadKDString("三类钱包", "MultiLang_05", "ebg-aqap-common", new Object[0]);
            case "WL04":
                return ResManager.loadKDString("四类钱包", "MultiLang_06", "ebg-aqap-common", new Object[0]);
            case "WL05":
                return ResManager.loadKDString("五类钱包", "MultiLang_07", "ebg-aqap-common", new Object[0]);
            default:
                return "";
        }
    }
}
