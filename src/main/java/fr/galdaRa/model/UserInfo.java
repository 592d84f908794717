/*
 * Profile row keyed by the server id. Fields are named exactly like the JSON keys, snake_case
 * included, so the Gson names and the default column names both match what the server sends. The
 * getters and setters only read and write the fields, without any conversion.
 */
package fr.galdaRa.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.galdaRa.helper.utils.GsonFilter;

import java.io.Serializable;

/**
 * The account details as GET users/ sends them; photoPath is a local file, never sent as JSON.
 */
@DatabaseTable(tableName = "user_info")
public class UserInfo implements Serializable {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Not generated: the id has to come from the server before the row can be stored.
	 */
	@DatabaseField(id = true)
	private Integer				id;
	@DatabaseField
	private String				username;
	@DatabaseField
	private String				avatar;
	@DatabaseField
	private String				first_name;
	@DatabaseField
	private String				last_name;
	@DatabaseField
	private String				paypal_acc;
	@DatabaseField
	private String				telephone;
	@DatabaseField
	private String				route;
	@DatabaseField
	private String				postal_code;
	@DatabaseField
	private String				locality;
	/**
	 * Primitive booleans are false when the JSON omits them, and their getters use the get prefix
	 * rather than is.
	 */
	@DatabaseField
	private boolean				nl_partenaire;
	@DatabaseField
	private boolean				nl_service;

	/**
	 * Has no DatabaseField and is excluded from JSON, so a path set here is lost whenever the
	 * object is reloaded from the database or parsed again from JSON.
	 */
	@GsonFilter.Exclude
	private String				photoPath;

	public Integer getId() {
		return id;
	}
	public String getUsername() {
		return username;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getFirst_name() {
		return first_name;
	}
	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}
	public String getLast_name() {
		return last_name;
	}
	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}
	public String getPaypal_acc() {
		return paypal_acc;
	}
	public void setPaypal_acc(String paypal_acc) {
		this.paypal_acc = paypal_acc;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getRoute() {
		return route;
	}
	public void setRoute(String route) {
		this.route = route;
	}
	public String getPostal_code() {
		return postal_code;
	}
	public void setPostal_code(String postal_code) {
		this.postal_code = postal_code;
	}
	public String getLocality() {
		return locality;
	}
	public void setLocality(String locality) {
		this.locality = locality;
	}
	public boolean getNl_partenaire() {
		return nl_partenaire;
	}
	public void setNl_partenaire(boolean nl_partenaire) {
		this.nl_partenaire = nl_partenaire;
	}
	public boolean getNl_service() {
		return nl_service;
	}
	public void setNl_service(boolean nl_service) {
		this.nl_service = nl_service;
	}
	public String getPhotoPath() {
		return photoPath;
	}
	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
}
