/*
 * Marks the settlement's civilians, the tuners: players may not hurt them inside the belt.
 */
package com.sc.settle;

/** A settlement civilian. */
public interface ISettlementNpcSC {
}
