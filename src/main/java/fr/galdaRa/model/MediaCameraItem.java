/*
 * Describes one captured item by its file path and two flags: whether it is a video and whether it
 * is a user photo.
 */
package fr.galdaRa.model;

import java.io.Serializable;

public class MediaCameraItem implements Serializable {
	
	private static final long	serialVersionUID	= 7387522313872052412L;

	private String				path;
	
	private boolean				isVideo;
	
	private boolean				isUserPhoto;

	/**
	 * Leaves path null and both flags false; the setters fill them in afterwards.
	 */
	public MediaCameraItem() {
	}

	public MediaCameraItem(String path, boolean isVideo, boolean isUserPhoto) {
		this.path = path;
		this.isVideo = isVideo;
		this.isUserPhoto = isUserPhoto;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isVideo() {
		return isVideo;
	}

	public void setVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}

	public boolean isUserPhoto() {
		return isUserPhoto;
	}

	public void setUserPhoto(boolean isUserPhoto) {
		this.isUserPhoto = isUserPhoto;
	}
}
