/*
 * Pairs a MediaContent with a MediaInfo as one serializable media entry; toString prints both
 * parts through their own toString output.
 */
package fr.galdaRa.model;

import java.io.Serializable;

public class Media implements Serializable {

	private static final long	serialVersionUID	= 2811138734909985058L;

	private MediaContent			content;
	private MediaInfo				info;

	public MediaContent getContent() {
		return content;
	}
	public void setContent(MediaContent content) {
		this.content = content;
	}
	public MediaInfo getInfo() {
		return info;
	}
	public void setInfo(MediaInfo info) {
		this.info = info;
	}
	@Override
	public String toString() {
		return "Media [content=" + content + ", info=" + info + "]";
	}
}
