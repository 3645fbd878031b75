/*
 * Builds a ride request to send and receives the server's answer in the same object. The caller
 * sets versao and a filled SolicitacaoObj, and after the exchange response carries the recorded
 * request's id and status. SolicitacaoObj is an inner class, so it is created from an existing
 * instance, as outer.new SolicitacaoObj(). StatusSolicitacaoEnum compares the status code in the
 * answer against its own codes to decide whether a stored request is still running.
 */
package br.com.beldatra.passenger.taximachine.obj.json;

import java.io.Serializable;

/**
 * A ride request; the answer is the recorded request with its id and status. The client's active
 * request is asked for and answered in the same form.
 */
public class SolicitarTaxiObj extends DefaultObj {

	private static final long serialVersionUID = 1L;
	/**
	 * App version text sent along with the request.
	 */
	private String versao;
	private SolicitacaoObj solicitacao;
	/**
	 * Filled only from the answer; it is null while the object is still being built for sending.
	 */
	private SolicitacaoJson response;

	public void setVersao(String versao) {
		this.versao = versao;
	}

	public void setSolicitacao(SolicitacaoObj solicitacao) {
		this.solicitacao = solicitacao;
	}

	public SolicitacaoJson getResponse() {
		return response;
	}

	/**
	 * Has setters only and does not implement Serializable, unlike the answer types. Each field is
	 * a JSON key of the request, and each instance is tied to the enclosing request object.
	 */
	public class SolicitacaoObj {
		private String cliente_id;
		private String nome_passageiro;
		private String telefone_passageiro;
		/**
		 * The passenger count is a primitive int, so it is 0 when never set.
		 */
		private int passageiros;
		private String observacao;
		/**
		 * Driver and vehicle preferences, each false unless set.
		 */
		private boolean motorista_mulher;
		private boolean aceita_animais;
		private boolean aceita_encomendas;
		private boolean porta_malas_grande;
		private boolean veiculo_a_disposicao;
		private boolean aceita_cartao_credito;
		private boolean aceita_cartao_debito;
		private boolean adaptado_cadeirante;
		/**
		 * Language wanted from the driver, given as an id like those in the IdiomaObj list.
		 */
		private String idioma_id;
		private String endereco_partida;
		private String complemento_partida;
		private String bairro_partida;
		/**
		 * Boxed, so a pickup without a known city id stays null instead of 0.
		 */
		private Integer cidade_partida_id;
		private String nome_cidade_partida;
		private String nome_uf_partida;
		/**
		 * Pickup coordinates, boxed like those of the saved addresses, so each stays null when not
		 * set.
		 */
		private Double lat_partida;
		private Double lng_partida;
		private String cep_partida;
		/**
		 * Id of a chosen driver, left null when none is set.
		 */
		private String taxista_id;
		/**
		 * Ticket and voucher payment are separate flags, both false unless set.
		 */
		private boolean pedido_via_ticket;
		private boolean pedido_via_voucher;
		/**
		 * Voucher details as text, null unless set.
		 */
		private String bandeira_voucher_pedido_id;
		private String serie_voucher_pedido;
		private String numero_voucher_pedido;

		public void setCliente_id(String cliente_id) {
			this.cliente_id = cliente_id;
		}

		public void setNome_passageiro(String nome_passageiro) {
			this.nome_passageiro = nome_passageiro;
		}

		public void setTelefone_passageiro(String telefone_passageiro) {
			this.telefone_passageiro = telefone_passageiro;
		}

		public void setPassageiros(int passageiros) {
			this.passageiros = passageiros;
		}

		public void setObservacao(String observacao) {
			this.observacao = observacao;
		}

		public void setMotorista_mulher(boolean motorista_mulher) {
			this.motorista_mulher = motorista_mulher;
		}

		public void setAceita_animais(boolean aceita_animais) {
			this.aceita_animais = aceita_animais;
		}

		public void setAceita_encomendas(boolean aceita_encomendas) {
			this.aceita_encomendas = aceita_encomendas;
		}

		public void setPorta_malas_grande(boolean porta_malas_grande) {
			this.porta_malas_grande = porta_malas_grande;
		}

		public void setVeiculo_a_disposicao(boolean veiculo_a_disposicao) {
			this.veiculo_a_disposicao = veiculo_a_disposicao;
		}

		public void setAceita_cartao_credito(boolean aceita_cartao_credito) {
			this.aceita_cartao_credito = aceita_cartao_credito;
		}

		public void setAceita_cartao_debito(boolean aceita_cartao_debito) {
			this.aceita_cartao_debito = aceita_cartao_debito;
		}

		public void setAdaptado_cadeirante(boolean adaptado_cadeirante) {
			this.adaptado_cadeirante = adaptado_cadeirante;
		}

		public void setIdioma_id(String idioma_id) {
			this.idioma_id = idioma_id;
		}

		public void setEndereco_partida(String endereco_partida) {
			this.endereco_partida = endereco_partida;
		}

		public void setComplemento_partida(String complemento_partida) {
			this.complemento_partida = complemento_partida;
		}

		public void setBairro_partida(String bairro_partida) {
			this.bairro_partida = bairro_partida;
		}

		public void setCidade_partida_id(Integer cidade_partida_id) {
			this.cidade_partida_id = cidade_partida_id;
		}

		public void setNome_cidade_partida(String nome_cidade_partida) {
			this.nome_cidade_partida = nome_cidade_partida;
		}

		public void setNome_uf_partida(String nome_uf_partida) {
			this.nome_uf_partida = nome_uf_partida;
		}

		public void setLat_partida(Double lat_partida) {
			this.lat_partida = lat_partida;
		}

		public void setLng_partida(Double lng_partida) {
			this.lng_partida = lng_partida;
		}

		public void setCep_partida(String cep_partida) {
			this.cep_partida = cep_partida;
		}

		public void setTaxista_id(String taxista_id) {
			this.taxista_id = taxista_id;
		}

		public void setPedido_via_ticket(boolean pedido_via_ticket) {
			this.pedido_via_ticket = pedido_via_ticket;
		}

		public void setPedido_via_voucher(boolean pedido_via_voucher) {
			this.pedido_via_voucher = pedido_via_voucher;
		}

		public void setBandeira_voucher_pedido_id(String bandeira_voucher_pedido_id) {
			this.bandeira_voucher_pedido_id = bandeira_voucher_pedido_id;
		}

		public void setSerie_voucher_pedido(String serie_voucher_pedido) {
			this.serie_voucher_pedido = serie_voucher_pedido;
		}

		public void setNumero_voucher_pedido(String numero_voucher_pedido) {
			this.numero_voucher_pedido = numero_voucher_pedido;
		}
	}

	/**
	 * Answer part with the request id and a nested status object; SolicitacaoSetupObj stores it
	 * and StatusSolicitacaoEnum checks it.
	 */
	public static class SolicitacaoJson implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		/**
		 * The status is nested rather than kept as a plain string, so it is read as
		 * getStatusSolicitacao().getStatus(), and either level may be null.
		 */
		private StatusJson statusSolicitacao;

		public String getId() {
			return id;
		}

		public StatusJson getStatusSolicitacao() {
			return statusSolicitacao;
		}
	}

	/**
	 * Wraps the single status code, such as "P", which StatusSolicitacaoEnum maps to its pending
	 * and still-active value.
	 */
	public static class StatusJson implements Serializable {
		private static final long serialVersionUID = 1L;
		private String status;

		public String getStatus() {
			return status;
		}
	}
}
