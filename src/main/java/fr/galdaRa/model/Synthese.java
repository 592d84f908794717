/*
 * Wraps a single StatsUser under the field synthese; HomeResponse holds its statistics in this
 * form.
 */
package fr.galdaRa.model;

import java.io.Serializable;

public class Synthese implements Serializable {

	private static final long serialVersionUID = 5082193216882087774L;

	private StatsUser			synthese;

	public StatsUser getSynthese() {
		return synthese;
	}

	public void setSynthese(StatsUser synthese) {
		this.synthese = synthese;
	}
}
