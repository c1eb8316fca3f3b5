/*
 * Holds a slope's id, name and its sub-slopes in feed order; iterating a Slope walks that same
 * list.
 */
package com.rentalor.vallnord.map;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A slope of the resort and its sub-slopes.
 */
public class Slope implements Iterable<SubSlope> {
	private String id;
	private String name;
	private List<SubSlope> listSubSlope = new ArrayList<SubSlope>();

	public Slope(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the live list, which the feed parser appends to.
	 */
	public List<SubSlope> getListSubSlope() {
		return listSubSlope;
	}

	public Iterator<SubSlope> iterator() {
		return listSubSlope.iterator();
	}
}
