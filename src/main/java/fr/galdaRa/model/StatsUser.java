/*
 * ORMLite-mapped row of the stats table holding a user's media, sale, credit and unread-message
 * counters. It is also serializable so that Synthese can carry it. Every counter is a primitive
 * int that defaults to 0. The primary key starts at 0 and has no setter.
 */
package fr.galdaRa.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "stats")
public class StatsUser implements Serializable {

	private static final long	serialVersionUID	= 429083784055115138L;

	/**
	 * With no setter, every instance built in code carries key 0 and maps to the same row of the
	 * stats table; ORMLite sets the field by reflection when it reads a row.
	 */
	@DatabaseField(id = true)
	private int								id	= 0;

	/**
	 * Each counter is its own primitive int column, so an unset value reads as 0, never null.
	 */
	@DatabaseField
	private int								nb_medias_waiting;
	@DatabaseField
	private int								nb_medias_published;
	@DatabaseField
	private int								nb_medias;
	@DatabaseField
	private int								nb_medias_refused;
	@DatabaseField
	private int								nb_medias_sold_total;
	/**
	 * The three sold counters are stored independently; nothing in this class derives one from
	 * another.
	 */
	@DatabaseField
	private int								nb_medias_sold_new;
	@DatabaseField
	private int								nb_credit;
	@DatabaseField
	private int								nb_medias_sold;
	@DatabaseField
	private int								nb_unread_message;

	public int getNb_medias_waiting() {
		return nb_medias_waiting;
	}

	public void setNb_medias_waiting(int nb_medias_waiting) {
		this.nb_medias_waiting = nb_medias_waiting;
	}

	public int getNb_medias_published() {
		return nb_medias_published;
	}

	public void setNb_medias_published(int nb_medias_published) {
		this.nb_medias_published = nb_medias_published;
	}

	public int getNb_medias() {
		return nb_medias;
	}

	public void setNb_medias(int nb_medias) {
		this.nb_medias = nb_medias;
	}

	public int getNb_medias_refused() {
		return nb_medias_refused;
	}

	public void setNb_medias_refused(int nb_medias_refused) {
		this.nb_medias_refused = nb_medias_refused;
	}

	public int getNb_medias_sold_total() {
		return nb_medias_sold_total;
	}

	public void setNb_medias_sold_total(int nb_medias_sold_total) {
		this.nb_medias_sold_total = nb_medias_sold_total;
	}

	public int getNb_medias_sold_new() {
		return nb_medias_sold_new;
	}

	public void setNb_medias_sold_new(int nb_medias_sold_new) {
		this.nb_medias_sold_new = nb_medias_sold_new;
	}

	public int getNb_credit() {
		return nb_credit;
	}

	public void setNb_credit(int nb_credit) {
		this.nb_credit = nb_credit;
	}

	public int getNb_medias_sold() {
		return nb_medias_sold;
	}

	public void setNb_medias_sold(int nb_medias_sold) {
		this.nb_medias_sold = nb_medias_sold;
	}

	public int getNb_unread_message() {
		return nb_unread_message;
	}

	public void setNb_unread_message(int nb_unread_message) {
		this.nb_unread_message = nb_unread_message;
	}

	@Override
	public String toString() {
		// Prints every counter but leaves out the id key.
		return "StatsUser [nb_medias_waiting=" + nb_medias_waiting + ", nb_medias_published=" + nb_medias_published
				+ ", nb_medias=" + nb_medias + ", nb_medias_refused=" + nb_medias_refused + ", nb_medias_sold_total="
				+ nb_medias_sold_total + ", nb_medias_sold_new=" + nb_medias_sold_new + ", nb_credit=" + nb_credit
				+ ", nb_medias_sold=" + nb_medias_sold + ", nb_unread_message=" + nb_unread_message + "]";
	}

}
