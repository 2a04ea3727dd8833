/*
 * A bank interface configured for purpose-keyword matching (aqap_bank_interface); callers only
 * test whether one exists.
 */
package kd.ebg.aqap.common.model.entity.userwordkey;

public class BankInterfaceEntity {
}
