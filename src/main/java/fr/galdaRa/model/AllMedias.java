/*
 * JSON wrapper around a list of Media; isempty treats a missing list the same as an empty one.
 */
package fr.galdaRa.model;

import java.io.Serializable;
import java.util.List;

public class AllMedias implements Serializable {

	private static final long	serialVersionUID	= 1L;

	private List<Media>			medias;

	public List<Media> getMedias() {
		return medias;
	}

	/**
	 * True when the list is missing or holds no media.
	 */
	public boolean isempty() {
		return medias == null || medias.isEmpty();
	}
}
