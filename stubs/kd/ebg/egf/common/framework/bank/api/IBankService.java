// Stand-in for the bank-gateway framework (kd.ebg.egf): marker interface of a bank plug-in class.
package kd.ebg.egf.common.framework.bank.api;

public interface IBankService {
}
