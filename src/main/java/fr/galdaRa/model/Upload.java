/*
 * One upload kept in the local ORMLite database and handled through Gson: file path, thumbnail,
 * linked UploadInfos and progress state, which starts at DFAULT.
 */
package fr.galdaRa.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import fr.galdaRa.helper.utils.GsonFilter;

import java.io.Serializable;

public class Upload implements Serializable {

	private static final long	serialVersionUID	= -4813460967207898743L;

	@DatabaseField(generatedId = true)
	@GsonFilter.Exclude
	private Integer								dbId;

	/**
	 * foreignAutoCreate inserts the UploadInfos row first if it has no id yet; foreignAutoRefresh
	 * loads all its fields whenever an Upload is queried.
	 */
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private UploadInfos						infos;

	@DatabaseField
	private String								path;

	@DatabaseField
	private String								thumbnail;

	/**
	 * ENUM_INTEGER stores the ordinal, so reordering UploadState constants changes how stored rows
	 * read back.
	 */
	@DatabaseField(dataType = DataType.ENUM_INTEGER)
	private UploadState					state				= UploadState.DFAULT;

	public UploadInfos getInfos() {
		return infos;
	}

	public void setInfos(UploadInfos infos) {
		this.infos = infos;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public UploadState getState() {
		return state;
	}

	public void setState(UploadState state) {
		this.state = state;
	}
}
