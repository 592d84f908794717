/*
 * Write-only location, sent as JSON and stored serialized inside UploadInfos; the boxed Double
 * fields allow null where double could not.
 */
package fr.galdaRa.model;

import java.io.Serializable;

/**
 * Where a media was taken; coordinates stay null when only a typed label is known.
 */
public class Place implements Serializable {

	private static final long	serialVersionUID	= 1L;

	private Double				lat;
	private Double				lng;
	private String				label;

	public void setLat(Double lat) {
		this.lat = lat;
	}
	public void setLng(Double lng) {
		this.lng = lng;
	}
	public void setLabel(String label) {
		this.label = label;
	}
}
