/*
 * Serves as both an ORM row and a JSON object. dbId is generated by the database on insert and
 * excluded from JSON by GsonFilter, while every other field goes to both. Place and the tag list
 * are stored with Java serialization, so Place must stay Serializable, and changing that class can
 * make stored rows unreadable.
 */
package fr.galdaRa.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.galdaRa.helper.utils.GsonFilter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The "info" part of POST medias/; place and tags are stored as serialized blobs.
 */
@DatabaseTable(tableName = "upload_infos")
public class UploadInfos implements Serializable {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Integer rather than int, so the id stays null until the insert assigns it.
	 */
	@DatabaseField(generatedId = true)
	@GsonFilter.Exclude
	private Integer				dbId;
	@DatabaseField
	private String				type;
	@DatabaseField
	private String				title;
	@DatabaseField
	private String				description;
	@DatabaseField
	private String				creator;
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private Place				place;
	/**
	 * Declared as ArrayList rather than List because a SERIALIZABLE column needs a Serializable
	 * field type.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<String>	tags;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public Place getPlace() {
		return place;
	}
	public void setPlace(Place place) {
		this.place = place;
	}
	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}
}
