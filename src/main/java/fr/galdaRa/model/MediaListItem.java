/*
 * Groups two Media entries into one item as a left slot and a right slot; either side stays null
 * until set.
 */
package fr.galdaRa.model;

import java.io.Serializable;

public class MediaListItem implements Serializable {

	private static final long	serialVersionUID	= -2293733594616736737L;

	private Media leftMedia;
	private Media rightMedia;
	
	public Media getLeftMedia() {
		return leftMedia;
	}
	public void setLeftMedia(Media leftMedia) {
		this.leftMedia = leftMedia;
	}
	public Media getRightMedia() {
		return rightMedia;
	}
	public void setRightMedia(Media rightMedia) {
		this.rightMedia = rightMedia;
	}
}
