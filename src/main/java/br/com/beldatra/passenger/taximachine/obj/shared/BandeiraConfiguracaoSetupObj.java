/*
 * Holds one fleet option flag with a getter only; the flag stays false unless it is filled when
 * the object is read from its serialized form.
 */
package br.com.beldatra.passenger.taximachine.obj.shared;

import java.io.Serializable;

/**
 * Options the fleet offers to its passengers.
 */
public class BandeiraConfiguracaoSetupObj implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean exibe_trasporta_cadeirantes;

	public boolean getExibe_trasporta_cadeirantes() {
		return exibe_trasporta_cadeirantes;
	}
}
