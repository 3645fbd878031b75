/*
 * Server answer listing languages, each with an id and a name; response holds that list once an
 * answer has been read into this object.
 */
package br.com.beldatra.passenger.taximachine.obj.json;

import java.io.Serializable;

/**
 * The languages a driver may speak.
 */
public class IdiomaObj extends DefaultObj {

	private static final long serialVersionUID = 1L;
	private IdiomaJson[] response;

	public IdiomaJson[] getResponse() {
		return response;
	}

	public static class IdiomaJson implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id, idioma;

		public String getId() {
			return id;
		}

		public String getIdioma() {
			return idioma;
		}
	}
}
