/*
 * Payment request result: ok reports success and errors holds the Errors object; ok is false when
 * the JSON omits it.
 */
package fr.galdaRa.model;

import java.io.Serializable;

public class RequestPaymentResponse implements Serializable {

	private static final long	serialVersionUID	= 1L;

	private boolean				ok;
	private Errors				errors;

	public boolean isOk() {
		return ok;
	}
	public void setOk(boolean ok) {
		this.ok = ok;
	}
	public Errors getErrors() {
		return errors;
	}
	public void setErrors(Errors errors) {
		this.errors = errors;
	}
}
