/*
 * Read-only value filled by deserialization, with no setters; toString prints all three fields,
 * which is handy in debug logs.
 */
package fr.galdaRa.model;

import java.io.Serializable;

/**
 * type is "photo" or "video"; url is the file, thumb its preview image.
 */
public class MediaContent implements Serializable {

	private static final long	serialVersionUID	= 1L;

	private String				type;
	private String				url;
	private String				thumb;

	public String getType() {
		return type;
	}
	public String getUrl() {
		return url;
	}
	public String getThumb() {
		return thumb;
	}
	@Override
	public String toString() {
		return "MediaContent [type=" + type + ", url=" + url + ", thumb=" + thumb + "]";
	}
}
