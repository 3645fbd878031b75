/*
 * One object serves as both the login request and its answer. login and senha are set before
 * sending, and afterwards response holds the client's data. That data includes the fleet settings,
 * the voucher rules and a nested funcionario record. The user id, the success flag and the error
 * text come from DefaultObj.
 */
package br.com.beldatra.passenger.taximachine.obj.json;

import java.io.Serializable;

/**
 * Login, activation token and password recovery: request and answer.
 */
public class LoginObj extends DefaultObj {

	private static final long serialVersionUID = 1L;
	private String login;
	private String senha;
	private LoginJson response;

	public void setLogin(String login) {
		this.login = login;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public LoginJson getResponse() {
		return response;
	}

	public static class LoginJson implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * tipo_bandeira carries the vehicle type as text; TipoBandeiraEnum lists the texts known
		 * for it.
		 */
		private String id, nome_razao, email, telefone, legenda_observacao, tipo_bandeira, mensagem;
		/**
		 * These primitive flags hold false by default, so a flag that is never filled reads as
		 * false.
		 */
		private boolean observacao_obrigatoria_app, permite_selecao_taxista_app, numero_voucher_obrigatorio,
				exibe_serie_voucher, serie_voucher_obrigatoria, exigir_ativacao_cliente, apenas_eticket;
		/**
		 * Fleet of the client; of its fields only agregadora has a getter.
		 */
		private BandeiraJson bandeira;
		/**
		 * Fleets listed for voucher payment, kept as an array that is null when never filled.
		 */
		private BandeiraJson[] bandeirasVoucher;
		/**
		 * Nested record with its own id and status and its ticket and voucher acceptance flags.
		 */
		private FuncionarioJson funcionario;

		public String getId() {
			return id;
		}

		public String getNome_razao() {
			return nome_razao;
		}

		public String getEmail() {
			return email;
		}

		public String getTelefone() {
			return telefone;
		}

		public String getLegenda_observacao() {
			return legenda_observacao;
		}

		public String getTipo_bandeira() {
			return tipo_bandeira;
		}

		public String getMensagem() {
			return mensagem;
		}

		public boolean getObservacao_obrigatoria_app() {
			return observacao_obrigatoria_app;
		}

		public boolean getPermite_selecao_taxista_app() {
			return permite_selecao_taxista_app;
		}

		public boolean getNumero_voucher_obrigatorio() {
			return numero_voucher_obrigatorio;
		}

		public boolean getExibe_serie_voucher() {
			return exibe_serie_voucher;
		}

		public boolean getSerie_voucher_obrigatoria() {
			return serie_voucher_obrigatoria;
		}

		public boolean getExigir_ativacao_cliente() {
			return exigir_ativacao_cliente;
		}

		public boolean getApenas_eticket() {
			return apenas_eticket;
		}

		public BandeiraJson getBandeira() {
			return bandeira;
		}

		public BandeiraJson[] getBandeirasVoucher() {
			return bandeirasVoucher;
		}

		public FuncionarioJson getFuncionario() {
			return funcionario;
		}
	}

	/**
	 * Fleet entry; agregadora is read out as a string, while ClienteSetupObj keeps the matching
	 * setting as a boolean.
	 */
	public static class BandeiraJson implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id, nome, agregadora;

		public String getAgregadora() {
			return agregadora;
		}
	}

	public static class FuncionarioJson implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id, status;
		private boolean aceitaTicket, aceitaVoucher;

		public String getId() {
			return id;
		}

		public String getStatus() {
			return status;
		}

		public boolean getAceitaTicket() {
			return aceitaTicket;
		}

		public boolean getAceitaVoucher() {
			return aceitaVoucher;
		}
	}
}
