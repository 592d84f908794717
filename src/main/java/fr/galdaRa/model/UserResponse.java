/*
 * Serializable reply carrying user info, a user and Errors.
 */
package fr.galdaRa.model;

import java.io.Serializable;

public class UserResponse implements Serializable {

	private static final long	serialVersionUID	= -3990379355218104933L;

	private Errors						errors;

	private UserInfo					userInfos;

	private User							user;

	/**
	 * Success depends only on userInfos being non-null; errors and user are ignored, so a reply
	 * with both userInfos and errors still counts as ok.
	 */
	public boolean isOk() {
		return userInfos != null;
	}

	public Errors getErrors() {
		return errors;
	}

	public UserInfo getUserInfos() {
		return userInfos;
	}

	public void setUserInfos(UserInfo userInfos) {
		this.userInfos = userInfos;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setErrors(Errors errors) {
		this.errors = errors;
	}

}
