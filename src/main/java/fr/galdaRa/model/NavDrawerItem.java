/*
 * Immutable menu entry; onNavigationItem switches on the id, and title is a string resource.
 */
package fr.galdaRa.model;

/**
 * A side menu entry: its id (see ConstantsNavDrawer) and its title string resource.
 */
public class NavDrawerItem {

	private int					id;
	private int					title;

	public NavDrawerItem(int id, int title) {
		this.id = id;
		this.title = title;
	}

	public int getId() {
		return id;
	}
	public int getTitle() {
		return title;
	}
}
