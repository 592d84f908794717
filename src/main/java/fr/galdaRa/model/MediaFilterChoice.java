/*
 * Couples a Filter with title and subtitle resource ids, so one filter option carries both its
 * criteria and its labels.
 */
package fr.galdaRa.model;

import java.io.Serializable;

public class MediaFilterChoice implements Serializable {

	
	private static final long	serialVersionUID	= -5353699148964478065L;
	
	private Filter				filter;
	
	private int					titleResId, subTitleResId;

	/**
	 * Passes -1 as titleResId, so -1 marks a choice that was built without a title.
	 */
	public MediaFilterChoice(Filter filter, int subTitleResId) {
		this(filter, -1, subTitleResId);
	}
	public MediaFilterChoice(Filter filter, int titleResId, int subTitleResId) {
		this.filter = filter;
		this.titleResId = titleResId;
		this.subTitleResId = subTitleResId;
	}
	
	
	
	public Filter getFilter() {
		return filter;
	}

	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	public int getTitleResId() {
		return titleResId;
	}

	public void setTitleResId(int titleResId) {
		this.titleResId = titleResId;
	}

	public int getSubTitleResId() {
		return subTitleResId;
	}

	public void setSubTitleResId(int subTitleResId) {
		this.subTitleResId = subTitleResId;
	}	
}
