package com.rentalor.vallnord.map;

/**
 * One line of an itinerary's banner: a slope's name and the colour of its part.
 */
public class SlopeMarker {
	public String name = null;
	public int color = 0;
}
