/*
 * Serves both as an ORM row and as a JSON object. messageid is the primary key, so two messages
 * with the same id cannot both be stored; the badge counts these rows.
 */
package fr.galdaRa.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A notification from the server, stored under its server id messageid.
 */
@DatabaseTable(tableName = "message")
public class Message implements Serializable {

	private static final long	serialVersionUID	= 1L;

	@DatabaseField(id = true)
	private int					messageid;
	@DatabaseField
	private String				title;
	@DatabaseField
	private String				text;

	public int getMessageid() {
		return messageid;
	}
	public String getTitle() {
		return title;
	}
	public String getText() {
		return text;
	}
}
