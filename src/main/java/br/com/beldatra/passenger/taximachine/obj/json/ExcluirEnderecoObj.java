package br.com.beldatra.passenger.taximachine.obj.json;

/**
 * Deletes a saved address of the client by its id.
 */
public class ExcluirEnderecoObj extends DefaultObj {

	private static final long serialVersionUID = 1L;
	private String cliente_id;
	private String id;

	public ExcluirEnderecoObj(String user_id, String cliente_id, String id) {
		setUser_id(user_id);
		this.cliente_id = cliente_id;
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
