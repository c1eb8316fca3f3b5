/*
 * Holds one friend's record as public strings; the name and phone fields default to empty, the
 * rest to null.
 */
package com.rentalor.vallnord;

/*
 * This is for friend data
 */
public class FriendData {
	public String id=null;
	public String latitude=null;
	public String longitude=null;
	public String firstname="";
	public String lastname="";
	public String phone="";
	public String iuid=null;
	public String cd=null;
	public String kind=null;
}
