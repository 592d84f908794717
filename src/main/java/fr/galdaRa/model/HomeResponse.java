/*
 * Serializable response grouping a Synthese of user statistics, the user's info and an AllMedias
 * collection; each part stays null until set.
 */
package fr.galdaRa.model;

import java.io.Serializable;

public class HomeResponse implements Serializable {

	private static final long	serialVersionUID	= -2929623963900165549L;

	/**
	 * Synthese wraps a StatsUser, so the counters sit one level further down, reached through
	 * getSynthese().getSynthese().
	 */
	private Synthese			synthese;
	private UserInfo			userInfos;

	private AllMedias			medias;

	public Synthese getSynthese() {
		return synthese;
	}
	public void setSynthese(Synthese synthese) {
		this.synthese = synthese;
	}
	public UserInfo getUserInfos() {
		return userInfos;
	}
	public void setUserInfos(UserInfo userInfos) {
		this.userInfos = userInfos;
	}
	public AllMedias getMedias() {
		return medias;
	}
	public void setMedias(AllMedias medias) {
		this.medias = medias;
	}

}
