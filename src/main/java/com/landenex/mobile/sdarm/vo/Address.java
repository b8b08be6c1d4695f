/*
 * Holds the five parts of a postal address as strings. Only setters are declared, so each field
 * stays null until it is set and nothing here reads it back.
 */
package com.landenex.mobile.sdarm.vo;

/**
 * Postal address.
 */
public class Address {
	private String street;
	private String city;
	private String state;
	private String postalCode;
	private String country;

	public void setStreet(String street) {
		this.street = street;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
