/*
 * Mirrors the server's saved-address answer. It holds a list of addresses, and each address nests
 * its city and that city's UF, so the JSON shape is the object graph. The list starts empty rather
 * than null.
 */
package br.com.beldatra.passenger.taximachine.obj.json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The client's saved addresses, in the form the server answers them.
 */
public class ListaEnderecosObj implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<EnderecoJson> enderecos = new ArrayList<EnderecoJson>();

	public List<EnderecoJson> getEnderecos() {
		return enderecos;
	}

	public static class EnderecoJson implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id, apelido, endereco, complemento, bairro, cep;
		/**
		 * Coordinates are boxed, so an address without a position reads as null rather than zero.
		 */
		private Double lat, lng;
		private CidadeJson cidade;

		public String getId() {
			return id;
		}

		public String getApelido() {
			return apelido;
		}

		public String getEndereco() {
			return endereco;
		}

		public String getComplemento() {
			return complemento;
		}

		public String getBairro() {
			return bairro;
		}

		public String getCep() {
			return cep;
		}

		public Double getLat() {
			return lat;
		}

		public Double getLng() {
			return lng;
		}

		public CidadeJson getCidade() {
			return cidade;
		}
	}

	/**
	 * City entry, also used as the element type of the city-list answer in CidadeObj.
	 */
	public static class CidadeJson implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id, nome_cidade;
		private UfJson uf;

		public String getId() {
			return id;
		}

		public String getNome_cidade() {
			return nome_cidade;
		}

		public UfJson getUf() {
			return uf;
		}
	}

	/**
	 * UF of a city, identified by an id and an abbreviation.
	 */
	public static class UfJson implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id, sigla;

		public String getId() {
			return id;
		}

		public String getSigla() {
			return sigla;
		}
	}
}
