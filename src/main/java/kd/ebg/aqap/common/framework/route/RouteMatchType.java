/*
 * Defines the string tests a route can use to decide whether a value matches: equality, prefix,
 * suffix or substring. Each constant carries a code name, a localized label and a predicate.
 * getMatchType resolves stored or user-entered text to a constant, and match delegates to that
 * constant's predicate.
 */
package kd.ebg.aqap.common.framework.route;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.utils.string.StrUtil;

public enum RouteMatchType {

    /**
     * Every predicate first requires both strings to be non-blank, so a blank pattern or target
     * never matches. The first argument is the pattern and the second is the text tested:
     * START_WITH gives true for "62" against "6222" but false for "6222" against "62".
     */
    EQUALS("equals", new MultiLangEnumBridge("\u76f8\u7b49", "RouteMatchType_0", "ebg-aqap-common"), (matchValue, toMatchedStr) ->
            StrUtil.isNotBlank(matchValue) && StrUtil.isNotBlank(toMatchedStr) && matchValue.equals(toMatchedStr)),
    START_WITH("startWith", new MultiLangEnumBridge("\u524d\u7f00", "RouteMatchType_1", "ebg-aqap-common"), (matchValue, toMatchedStr) ->
            StrUtil.isNotBlank(matchValue) && StrUtil.isNotBlank(toMatchedStr) && toMatchedStr.startsWith(matchValue)),
    END_WITH("endWith", new MultiLangEnumBridge("\u540e\u7f00", "RouteMatchType_2", "ebg-aqap-common"), (matchValue, toMatchedStr) ->
            StrUtil.isNotBlank(matchValue) && StrUtil.isNotBlank(toMatchedStr) && toMatchedStr.endsWith(matchValue)),
    CONTAINS("contains", new MultiLangEnumBridge("\u5305\u542b", "RouteMatchType_3", "ebg-aqap-common"), (matchValue, toMatchedStr) ->
            StrUtil.isNotBlank(matchValue) && StrUtil.isNotBlank(toMatchedStr) && toMatchedStr.contains(matchValue));

    private RouteMatch match;
    private String matchTypeName;
    private MultiLangEnumBridge matchTypeNameCN;

    RouteMatchType(String matchTypeName, MultiLangEnumBridge matchTypeNameCN, RouteMatch match) {
        this.matchTypeNameCN = matchTypeNameCN;
        this.matchTypeName = matchTypeName;
        this.match = match;
    }

    public boolean match(String matchValue, String toMatchedStr) {
        return this.match.match(matchValue, toMatchedStr);
    }

    public String getMatchTypeName() {
        return matchTypeName;
    }

    public String getMatchTypeNameCN() {
        return matchTypeNameCN.loadKDString();
    }

    /**
     * Resolution is case-insensitive and accepts the code name, the localized label or the
     * constant name, so "startwith" and "START_WITH" both give START_WITH. The first constant in
     * declaration order that matches wins.
     */
    public static RouteMatchType getMatchType(String matchTypeName) {
        for (RouteMatchType type : RouteMatchType.values()) {
            if (type.matchTypeName.equalsIgnoreCase(matchTypeName)
                    || type.matchTypeNameCN.loadKDString().equalsIgnoreCase(matchTypeName) || type.name().equalsIgnoreCase(matchTypeName)) {

                return type;
            }
        }

        // A null or unrecognized name ends up here, since equalsIgnoreCase returns false for null.
        // The caller gets a NullPointerException whose localized message includes the rejected
        // text.
        throw new NullPointerException(
                String.format(
                        ResManager.loadKDString("\u4e0d\u652f\u6301\u7684\u8def\u7531\u5339\u914d\u7c7b\u578b \uff1a %s\u3002",
                                "RouteMatchType_5", "ebg-aqap-common", new Object[0]),
                        matchTypeName));
    }

    /**
     * This package-private functional interface lets each constant supply its comparison as a
     * lambda.
     */
    @FunctionalInterface
    interface RouteMatch {
        boolean match(String matchValue, String toMatchedStr);
    }
}
