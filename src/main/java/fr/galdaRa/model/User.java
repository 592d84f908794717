/*
 * Account stored as a single ORM row keyed by the server id, and also serialized as JSON.
 * plainPassword has no DatabaseField, so the ORM skips it, but Gson still includes it in JSON
 * whenever it is set.
 */
package fr.galdaRa.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The signed-in account; plainPassword is sent on sign-up only and is not stored.
 */
@DatabaseTable(tableName = "user")
public class User implements Serializable {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Not generated: as the primary key it must be set with setId before the row is stored, or the
	 * row cannot be keyed.
	 */
	@DatabaseField(id = true)
	private Integer				id;
	@DatabaseField
	private String				email;
	@DatabaseField
	private String				password;
	@DatabaseField
	private String				username;

	/**
	 * Kept only on the in-memory object; a User reloaded from the database always has it null.
	 */
	private PlainPassword		plainPassword;

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setPlainPassword(PlainPassword plainPassword) {
		this.plainPassword = plainPassword;
	}
}
