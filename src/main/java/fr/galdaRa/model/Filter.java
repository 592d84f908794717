/*
 * Serializable set of optional query criteria: nullable Boolean flags, a keyword, an order string
 * and a user id. Gson maps the user id to the JSON key user-id. MediaFilterChoice pairs a Filter
 * with title and subtitle resource ids.
 */
package fr.galdaRa.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Filter implements Serializable {

	private static final long	serialVersionUID	= -8070852523351461848L;

	/**
	 * Boolean wrappers rather than primitives, so each flag stays null until set and its getter
	 * can return null.
	 */
	private Boolean					last;
	private Boolean					isWaiting;
	private String				keyword;
	private Boolean				isPaid;
	private Boolean				isSold;
	private Boolean				mostview;
	private Boolean				bestseller;

	/**
	 * Gson reads and writes this field under the key user-id instead of userId.
	 */
	@SerializedName("user-id")
	private Integer userId;

	private String order;
	private Boolean isHomepage;

	/**
	 * This getter is package-private, so only classes in fr.galdaRa.model can read the user id.
	 */
	Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Boolean isLast() {
		return last;
	}

	public void setLast(Boolean last) {
		this.last = last;
	}

	public Boolean isWaiting() {
		return isWaiting;
	}

	public void setWaiting(Boolean isWaiting) {
		this.isWaiting = isWaiting;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public Boolean isPaid() {
		return isPaid;
	}

	public void setPaid(Boolean isPaid) {
		this.isPaid = isPaid;
	}

	public Boolean isSold() {
		return isSold;
	}

	public void setSold(Boolean isSold) {
		this.isSold = isSold;
	}

	@Override
	public String toString() {
		// Prints userId and five criteria; mostview, bestseller, order and isHomepage do not
		// appear.
		return "Filter [userId=" + userId + ", last=" + last + ", isWaiting=" + isWaiting + ", keyword=" + keyword
				+ ", isPaid=" + isPaid + ", isSold=" + isSold + "]";
	}

	public Boolean isMostview() {
		return mostview;
	}

	/**
	 * Takes a primitive, so this setter stores only true or false and cannot reset the flag to
	 * null; setBestseller and setIsHomepage behave the same way.
	 */
	public void setMostview(boolean mostview) {
		this.mostview = mostview;
	}

	public Boolean isBestseller() {
		return bestseller;
	}

	public void setBestseller(boolean bestseller) {
		this.bestseller = bestseller;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public Boolean isHomepage() {
		return isHomepage;
	}

	public void setIsHomepage(boolean homepage) {
		this.isHomepage = homepage;
	}
}
