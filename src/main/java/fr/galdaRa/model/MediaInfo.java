/*
 * Read-only title and description, filled only by deserialization since there are no setters.
 */
package fr.galdaRa.model;

import java.io.Serializable;

public class MediaInfo implements Serializable {

	private static final long	serialVersionUID	= 1L;

	private String				title;
	private String				description;

	public String getTitle() {
		return title;
	}
	public String getDescription() {
		return description;
	}
}
