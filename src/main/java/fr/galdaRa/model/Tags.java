/*
 * Serializable wrapper holding one AllTags instance under the field tags.
 */
package fr.galdaRa.model;

import java.io.Serializable;

public class Tags implements Serializable {

	private static final long	serialVersionUID	= 5174652175543025837L;

	private AllTags tags;

	public AllTags getTags() {
		return tags;
	}

	public void setTags(AllTags tags) {
		this.tags = tags;
	}

}
