/*
 * Device configuration loaded through Util. It nests the push registration, whose id is never
 * assigned in this class.
 */
package br.com.beldatra.passenger.taximachine.obj.shared;

import android.content.Context;

import br.com.beldatra.passenger.taximachine.util.Util;

import java.io.Serializable;

/**
 * The device's configuration: its registration with the push server, empty while push messaging
 * is not available.
 */
public class ConfiguracaoObj implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Created with the object, so getRegistroServidor is non-null for a newly built instance.
	 */
	private RegistroServidor registroServidor = new RegistroServidor();

	public static ConfiguracaoObj carregar(Context ctx) {
		return Util.carregarPreferencia(ctx, ConfiguracaoObj.class);
	}

	public RegistroServidor getRegistroServidor() {
		return registroServidor;
	}

	public static class RegistroServidor implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Starts as an empty string rather than null and has no setter here.
		 */
		private String registrationID = "";

		public String getRegistrationID() {
			return registrationID;
		}
	}
}
