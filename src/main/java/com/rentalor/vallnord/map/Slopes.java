package com.rentalor.vallnord.map;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The slopes of the resort, as the back office last gave them.
 */
public class Slopes {
	private List<Slope> slopes = new ArrayList<Slope>();

	public int getSlopesSize() {
		return slopes.size();
	}

	public Iterator<Slope> getSlopesIterator() {
		return slopes.iterator();
	}

	public List<Slope> getSlopes() {
		return slopes;
	}
}
