/*
 * Marks the settlement's guards, the wardens: hitting or killing one is a violation against its
 * own settlement, and they answer the alerts of GuardAlertSC.
 */
package com.sc.settle;

/** A settlement guard. */
public interface ISettlementGuardSC {
}
