/*
 * Value object for a tag: id comes only from deserialization, while value and the two flags also
 * have setters.
 */
package fr.galdaRa.model;

import java.io.Serializable;

/**
 * A tag or a tag category from the API; subCategorie and optionnal are set by the app only.
 */
public class Tag implements Serializable {

	private static final long	serialVersionUID	= 1L;

	private int					id;
	private String				value;
	/**
	 * As primitive booleans, both flags are false until their setter runs.
	 */
	private boolean				subCategorie;
	private boolean				optionnal;

	public int getId() {
		return id;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public boolean isSubCategorie() {
		return subCategorie;
	}
	public void setSubCategorie(boolean subCategorie) {
		this.subCategorie = subCategorie;
	}
	public boolean isOptionnal() {
		return optionnal;
	}
	public void setOptionnal(boolean optionnal) {
		this.optionnal = optionnal;
	}
}
