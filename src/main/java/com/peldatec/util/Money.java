package com.peldatec.util;

/**
 * An amount of money.
 * 
 */
public class Money {

	/**
	 * The amount is held as a double. It is formatted as the double's text, so 12.5 becomes
	 * "12.5".
	 */
	private double amount;

	public Money(double amount) {
		this.amount = amount;
	}

	public double doubleValue() {
		return amount;
	}
}
