/*
 * Marks a mob that reacts to an EMP in its own way (the analyzer and Waila name the reaction).
 */
package com.sc.emp;

/** a mob with its own reaction to an EMP. */
public interface IEmpReactiveSC {
}
