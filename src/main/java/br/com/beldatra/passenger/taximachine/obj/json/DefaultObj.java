package br.com.beldatra.passenger.taximachine.obj.json;

import java.io.Serializable;

/**
 * Fields common to every request and answer of the server; the field names are the JSON keys.
 */
public class DefaultObj implements Serializable {

	private static final long serialVersionUID = 1L;
	private String user_id;
	private boolean success;
	private String error;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getError() {
		return error;
	}
}
