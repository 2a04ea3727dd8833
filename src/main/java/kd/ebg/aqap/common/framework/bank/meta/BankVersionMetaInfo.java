/*
 * The description of a bank version, built by the metadata templates or read from a
 * <version>_BankInfoExt.json file (a JSON array of these).
 */
package kd.ebg.aqap.common.framework.bank.meta;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BankVersionMetaInfo {
    private String bankShortName;
    private String bankName;
    private String bankVersionID;
    private String bankVersionName;
    private String description;
    private String keyNames;
    private int concurrentCount;
}
