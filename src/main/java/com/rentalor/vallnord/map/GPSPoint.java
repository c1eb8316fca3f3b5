/*
 * Pairs a latitude and longitude with an X and Y location in public, freely set fields.
 */
package com.rentalor.vallnord.map;

public class GPSPoint {

	public GPSPoint()
	{
		
	}

	public GPSPoint(double lat, double longt, double locX, double locY)
	{
		latitude = lat;
		longitude = longt;
		locationX = locX;
		locationY = locY;
	}

	public double latitude;
	public double longitude;
	public double locationX;
	public double locationY;
	
}
