/*
 * Holds the JSON type for an available ride, which has no field other than its serial version.
 */
package br.com.beldatra.passenger.taximachine.obj.json;

import java.io.Serializable;

/**
 * Rides available to the taxi.
 */
public class CorridasDisponiveisObj {

	public static class CorridaJson implements Serializable {
		private static final long serialVersionUID = 1L;
	}
}
