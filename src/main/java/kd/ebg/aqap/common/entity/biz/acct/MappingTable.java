/*
 * A parent account with its child (proxy) accounts, as stored one row per child by
 * MappingAcctRepository.
 */
package kd.ebg.aqap.common.entity.biz.acct;

import java.util.List;

import lombok.Data;

@Data
public class MappingTable {
    private String parentAcct;
    private List<TableStruct> childAccts;

    /**
     * One child account; reserve holds the proxy's pay account.
     */
    @Data
    public static class TableStruct {
        private String id;
        private String accNo;
        private String currency;
        private String swiftCode;
        private String reserve;
    }
}
