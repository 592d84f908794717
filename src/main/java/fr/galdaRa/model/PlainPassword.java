/*
 * Two write-only password strings, first and second, serialized as an object nested in User.
 */
package fr.galdaRa.model;

import java.io.Serializable;

public class PlainPassword implements Serializable {

	private static final long	serialVersionUID	= 1L;

	private String				first;
	private String				second;

	public void setFirst(String first) {
		this.first = first;
	}
	public void setSecond(String second) {
		this.second = second;
	}
}
