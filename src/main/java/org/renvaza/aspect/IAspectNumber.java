/*
 * Declares two accessors for the Integer a number representation holds.
 */
package org.renvaza.aspect;

public interface IAspectNumber {
	public Integer getNumber();
	public Integer getNumberExpertsOnly();
}
