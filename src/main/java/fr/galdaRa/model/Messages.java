/*
 * Deserialized wrapper around a list of Message objects, with no setter.
 */
package fr.galdaRa.model;

import java.io.Serializable;
import java.util.List;

public class Messages implements Serializable {

	private static final long	serialVersionUID	= 1L;

	private List<Message>		messages;

	public List<Message> getMessages() {
		return messages;
	}
}
