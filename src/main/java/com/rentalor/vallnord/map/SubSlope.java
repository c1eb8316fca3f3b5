package com.rentalor.vallnord.map;

import java.util.ArrayList;
import java.util.List;

/**
 * A part of a slope: its colour (ARGB), whether it is open, and its points.
 */
public class SubSlope {
	private int color;
	private boolean open;
	private List<GPSPoint> listGps = new ArrayList<GPSPoint>();

	public SubSlope(int color, boolean open) {
		this.color = color;
		this.open = open;
	}

	public int getColor() {
		return color;
	}

	public boolean isOpen() {
		return open;
	}

	public List<GPSPoint> getListGps() {
		return listGps;
	}
}
