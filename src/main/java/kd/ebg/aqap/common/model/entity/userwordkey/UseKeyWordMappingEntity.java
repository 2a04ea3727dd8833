/*
 * One purpose-keyword mapping row (aqap_use_keyword_mapping): its UseMappingType value, the
 * business keyword and the bank's purpose text.
 */
package kd.ebg.aqap.common.model.entity.userwordkey;

import lombok.Data;

@Data
public class UseKeyWordMappingEntity {
    private int type;
    private String useKeyword;
    private String bankKeyWord;
}
