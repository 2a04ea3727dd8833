// Stand-in for the bank-gateway framework (kd.ebg.egf): one attribute row (key and value) of an object (name and id).
package kd.ebg.egf.common.model.properties;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ObjectProperties {
    private String attrKey;
    private String attrValue;
    private String objectName;
    private String objectID;
}
