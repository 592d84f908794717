/*
 * Serializable bean holding two Tag lists, subcategories and tag categories, both null until set;
 * Tags wraps one instance under its tags field.
 */
package fr.galdaRa.model;

import java.io.Serializable;
import java.util.List;

public class AllTags implements Serializable {

	private static final long			serialVersionUID	= 1163500733846455498L;

	private List<Tag>			subcategories;
	private List<Tag>			tag_category;

	public List<Tag> getSubcategories() {
		return subcategories;
	}
	public void setSubcategories(List<Tag> subcategories) {
		this.subcategories = subcategories;
	}
	public List<Tag> getTag_category() {
		return tag_category;
	}
	public void setTag_category(List<Tag> tag_category) {
		this.tag_category = tag_category;
	}

}
