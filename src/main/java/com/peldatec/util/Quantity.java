package com.peldatec.util;

/**
 * A quantity of an item.
 * 
 */
public class Quantity {

	/**
	 * The amount is held as a double, so new Quantity(3) is formatted as "3.0", not "3".
	 */
	private double amount;

	public Quantity(double amount) {
		this.amount = amount;
	}

	public double doubleValue() {
		return amount;
	}
}
