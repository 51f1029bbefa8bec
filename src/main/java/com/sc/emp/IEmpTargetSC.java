/*
 * A mob the EMP gun can strike: its armour is electronic when empArmoured() says so.
 */
package com.sc.emp;

/** a mob the EMP gun strikes. */
public interface IEmpTargetSC {

    /** Whether the mob wears armour that an EMP suppresses. */
    boolean empArmoured();
}
