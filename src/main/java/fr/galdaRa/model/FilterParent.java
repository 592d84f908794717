/*
 * Holds one Filter, set by the caller before the wrapper is serialized as the request body.
 */
package fr.galdaRa.model;

import java.io.Serializable;

/**
 * Body of POST medias/search/: {"filter":{...}}.
 */
public class FilterParent implements Serializable {

	private static final long	serialVersionUID	= 1L;

	private Filter				filter;

	public Filter getFilter() {
		return filter;
	}
	public void setFilter(Filter filter) {
		this.filter = filter;
	}
}
