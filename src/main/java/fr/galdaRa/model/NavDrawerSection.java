/*
 * Menu group built by its constructor and addSectionItem, which appends entries in call order. The
 * id is not set by the constructor and stays 0 until setId is called. getSectionItems returns the
 * live list, so changing that list changes the section.
 */
package fr.galdaRa.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A side menu group: title and icon resources, and its entries (none: the section is an entry).
 */
public class NavDrawerSection {

	private int					id;
	private int					title;
	private int					image;
	private List<NavDrawerItem>	sectionItems	= new ArrayList<NavDrawerItem>();

	public NavDrawerSection(int title, int image) {
		this.title = title;
		this.image = image;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getTitle() {
		return title;
	}
	public int getImage() {
		return image;
	}
	public List<NavDrawerItem> getSectionItems() {
		return sectionItems;
	}
	public void addSectionItem(int id, int title) {
		sectionItems.add(new NavDrawerItem(id, title));
	}
}
