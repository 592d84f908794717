/*
 * Serializable holder for a list of error strings, the type UserResponse carries as its errors.
 */
package fr.galdaRa.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Errors implements Serializable {

	private static final long	serialVersionUID	= -5478342785644870724L;

	private ArrayList<String>	errors;

	public ArrayList<String> getErrors() {
		return errors;
	}

	/**
	 * Appends each entry followed by a newline, so ["a", "b"] gives "a\nb\n"; a null list gives an
	 * empty string.
	 */
	public String getErrorString() {
		String result = "";

		if (errors != null) {
			for (final String s : errors) {
				result += s + "\n";
			}
		}
		return result;
	}

	public void setErrors(ArrayList<String> errors) {
		this.errors = errors;
	}

}
