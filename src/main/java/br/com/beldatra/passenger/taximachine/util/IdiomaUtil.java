/*
 * Holds the server's language list in a single instance created on first use. setData must be
 * called before the text or id lookups. Array positions match between those lookups, so the index
 * of a picked text gives its id.
 */
package br.com.beldatra.passenger.taximachine.util;

import br.com.beldatra.passenger.taximachine.obj.json.IdiomaObj;

/**
 * The server's language list, fetched once.
 */
public class IdiomaUtil {

	private static IdiomaUtil instance;
	private IdiomaObj data;

	public static IdiomaUtil getInstance() {
		if (instance == null)
			instance = new IdiomaUtil();
		return instance;
	}

	public IdiomaObj getData() {
		return data;
	}

	public void setData(IdiomaObj data) {
		this.data = data;
	}

	public String[] getTextoIdiomas() {
		String[] textos = new String[data.getResponse().length];
		for (int i = 0; i < textos.length; i++)
			textos[i] = data.getResponse()[i].getIdioma();
		return textos;
	}

	public String getIdFromIndex(int index) {
		return data.getResponse()[index].getId();
	}
}
