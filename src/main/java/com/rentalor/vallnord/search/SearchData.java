/*
 * One search result: a ParamUtil type code plus its XML node attributes.
 */
package com.rentalor.vallnord.search;

import org.w3c.dom.NamedNodeMap;

public class SearchData {

	public int typeResult;
	public NamedNodeMap nnm=null;
}
