/*
 * Serializable record of one order: a numeric id plus the paid date, buyer and medias, all three
 * kept as raw strings.
 */
package fr.galdaRa.model;

import java.io.Serializable;

public class Order implements Serializable {

	private static final long	serialVersionUID	= -493886384881995530L;

	private int id;
	private String date_paid;
	private String buyer;
	/**
	 * Held as a single String rather than a list, so nothing here parses any structure inside it.
	 */
	private String medias;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDate_paid() {
		return date_paid;
	}

	public void setDate_paid(String date_paid) {
		this.date_paid = date_paid;
	}

	public String getBuyer() {
		return buyer;
	}

	public void setBuyer(String buyer) {
		this.buyer = buyer;
	}

	public String getMedias() {
		return medias;
	}

	public void setMedias(String medias) {
		this.medias = medias;
	}

	@Override
	public String toString() {
		return "Order [id=" + id + ", date_paid=" + date_paid + ", buyer=" + buyer + ", medias=" + medias + "]";
	}

}
