/*
 * Pairs a name with an Address. It has setters only, and both fields are null until set.
 */
package com.landenex.mobile.sdarm.vo;

/**
 * Contact name and address.
 */
public class Contact {
	private String name;
	private Address address;

	public void setName(String name) {
		this.name = name;
	}

	public void setAddress(Address address) {
		this.address = address;
	}
}
