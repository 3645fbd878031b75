/*
 * Sends a UF to the server; the answer fills response with that UF's cities, in the city form of
 * the saved-address list.
 */
package br.com.beldatra.passenger.taximachine.obj.json;

/**
 * The cities of a UF.
 */
public class CidadeObj extends DefaultObj {

	private static final long serialVersionUID = 1L;
	private String uf;
	private ListaEnderecosObj.CidadeJson[] response;

	public CidadeObj(String uf) {
		this.uf = uf;
	}

	public ListaEnderecosObj.CidadeJson[] getResponse() {
		return response;
	}
}
