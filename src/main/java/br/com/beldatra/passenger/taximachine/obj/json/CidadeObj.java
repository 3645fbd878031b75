package br.com.beldatra.passenger.taximachine.obj.json;

import java.io.Serializable;

/**
 * The cities of a UF.
 */
public class CidadeObj extends DefaultObj {

	private static final long serialVersionUID = 1L;
	private String uf;
	private CidadeJson[] response;

	public CidadeObj(String uf) {
		this.uf = uf;
	}

	public CidadeJson[] getResponse() {
		return response;
	}

	public static class CidadeJson implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id, nome;

		public String getId() {
			return id;
		}

		public String getNome() {
			return nome;
		}
	}
}
