/*
 * Saves an address: the caller fills a MeuEnderecoObj nested with a Cidade and sets it as the
 * request body. The answer comes back in the same address form as the saved-address list. Both
 * inner classes are non-static, so each is created from an instance of this class.
 */
package br.com.beldatra.passenger.taximachine.obj.json;

/**
 * Saves an address of the client; the answer is the saved address with its new id.
 */
public class TratarEnderecoObj extends DefaultObj {

	private static final long serialVersionUID = 1L;
	/**
	 * Request body; it stays null until setEndereco is called.
	 */
	private MeuEnderecoObj endereco;
	private ListaEnderecosObj.EnderecoJson response;

	public void setEndereco(MeuEnderecoObj endereco) {
		this.endereco = endereco;
	}

	public ListaEnderecosObj.EnderecoJson getResponse() {
		return response;
	}

	public class MeuEnderecoObj {
		private String id, apelido, bairro, cep, cliente_id, complemento, endereco;
		/**
		 * Boxed coordinates, null unless set.
		 */
		private Double lat, lng;
		private Cidade cidade;

		public void setId(String id) {
			this.id = id;
		}

		public void setApelido(String apelido) {
			this.apelido = apelido;
		}

		public void setBairro(String bairro) {
			this.bairro = bairro;
		}

		public void setCep(String cep) {
			this.cep = cep;
		}

		public void setCliente_id(String cliente_id) {
			this.cliente_id = cliente_id;
		}

		public void setComplemento(String complemento) {
			this.complemento = complemento;
		}

		public void setEndereco(String endereco) {
			this.endereco = endereco;
		}

		public void setLat(Double lat) {
			this.lat = lat;
		}

		public void setLng(Double lng) {
			this.lng = lng;
		}

		public void setCidade(Cidade cidade) {
			this.cidade = cidade;
		}
	}

	/**
	 * City sent with the address: an id and a name as strings and the UF as a number.
	 */
	public class Cidade {
		private String id, nome_cidade;
		/**
		 * uf_id is an int, unlike the string ids, so a UF that is never set is sent as 0.
		 */
		private int uf_id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setNome_cidade(String nome_cidade) {
			this.nome_cidade = nome_cidade;
		}

		public void setUf_id(int uf_id) {
			this.uf_id = uf_id;
		}
	}
}
