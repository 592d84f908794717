/*
 * Deserialized wrapper around a list of Order, read-only.
 */
package fr.galdaRa.model;

import java.io.Serializable;
import java.util.List;

public class Orders implements Serializable {

	private static final long	serialVersionUID	= 1L;

	private List<Order>			orders;

	public List<Order> getOrders() {
		return orders;
	}
}
