package org.renvaza.aspect;

/**
 * Holds an Integer; being immutable, it is its own copy.
 */
public class NumberAspect implements IAspectNumber {
	private Integer mNumber;

	public NumberAspect(Integer aNumber) {
		mNumber = aNumber;
	}

	public Integer getNumber() {
		return mNumber;
	}

	public Integer getNumberExpertsOnly() {
		return mNumber;
	}
}
