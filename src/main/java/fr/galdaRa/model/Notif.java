/*
 * Wraps either a Message or an Upload. Each constructor sets only one of the two and leaves the
 * other null.
 */
package fr.galdaRa.model;

import java.io.Serializable;

public class Notif implements Serializable {

	private static final long	serialVersionUID	= 7456936772499692676L;

	private Message				msg;
	private Upload				media;

	public Notif(Message msg) {
		this.msg = msg;
	}

	public Notif(Upload media) {
		this.media = media;
	}

	public Message getMsg() {
		return msg;
	}

	public void setMsg(Message msg) {
		this.msg = msg;
	}

	public Upload getMedia() {
		return media;
	}

	public void setMedia(Upload media) {
		this.media = media;
	}
}
