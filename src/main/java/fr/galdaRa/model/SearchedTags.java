/*
 * Deserialized wrapper around a list of tag strings, read-only.
 */
package fr.galdaRa.model;

import java.io.Serializable;
import java.util.List;

public class SearchedTags implements Serializable {

	private static final long	serialVersionUID	= 1L;

	private List<String>		tags;

	public List<String> getTags() {
		return tags;
	}
}
