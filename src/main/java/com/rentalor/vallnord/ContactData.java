package com.rentalor.vallnord;

/*
 * Class for contact data
 */
public class ContactData {
	/**
	 * Fields start null. COAdapterView checks firstname and lastname for null before building the
	 * title.
	 */
	public String firstname=null;
	public String lastname=null;
	public String phone=null;
}
