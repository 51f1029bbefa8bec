/*
 * Marks a mob on which an EMP does nothing (the analyzer and Waila say so).
 */
package com.sc.emp;

/** a mob an EMP does not affect. */
public interface IEmpUselessSC {
}
