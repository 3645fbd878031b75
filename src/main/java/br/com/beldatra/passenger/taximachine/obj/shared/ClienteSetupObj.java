/*
 * Keeps the logged-in client's profile, fleet settings and password across launches. carregar
 * reads the stored copy through Util, and salvar writes the whole object back. Changes made
 * through the setters last only if salvar follows them. Several fields, such as status,
 * funcionarioId and the ticket and voucher flags, can be written here but have no getter in this
 * class.
 */
package br.com.beldatra.passenger.taximachine.obj.shared;

import android.content.Context;

import br.com.beldatra.passenger.taximachine.util.Util;

import java.io.Serializable;

/**
 * The logged-in client's setup, as the login answer gave it, with the stored credentials.
 */
public class ClienteSetupObj implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Starts true, so a newly built object reports a first run until setPrimeiraVez(false) is
	 * saved.
	 */
	private boolean primeiraVez = true;
	private String clienteID;
	private String nome;
	private String email;
	/**
	 * Password kept in the same object and stored with everything else when salvar runs.
	 */
	private String senha;
	private String telefone;
	private String legendaObservacao;
	private String tipoBandeira;
	private String status;
	private String funcionarioId;
	/**
	 * A boolean here, while the login answer carries agregadora as a string.
	 */
	private boolean bandeiraAgregradora;
	private boolean aceita_ticket;
	private boolean aceita_voucher;
	/**
	 * Login state flag, with a setter but no getter in this class.
	 */
	private boolean logado;
	private boolean observacaoObrigatoria;
	private boolean selecaoTaxista;
	private boolean voucherObrigatorio;
	private boolean exibeSerieVoucher;
	private boolean serieVoucherObrigatoria;
	private boolean exigirAtivacaoCliente;
	private boolean apenasEticket;

	/**
	 * Passes the class to Util so it knows which type to rebuild from storage.
	 */
	public static ClienteSetupObj carregar(Context ctx) {
		return Util.carregarPreferencia(ctx, ClienteSetupObj.class);
	}

	/**
	 * Writes every field through Util, including the password; a later carregar reflects only what
	 * was saved this way.
	 */
	public void salvar(Context ctx) {
		Util.salvarPreferencia(ctx, this);
	}

	public boolean getPrimeiraVez() {
		return primeiraVez;
	}

	public void setPrimeiraVez(boolean primeiraVez) {
		this.primeiraVez = primeiraVez;
	}

	public String getClienteID() {
		return clienteID;
	}

	public void setClienteID(String clienteID) {
		this.clienteID = clienteID;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getLegendaObservacao() {
		return legendaObservacao;
	}

	public void setLegendaObservacao(String legendaObservacao) {
		this.legendaObservacao = legendaObservacao;
	}

	public String getTipoBandeira() {
		return tipoBandeira;
	}

	public void setTipoBandeira(String tipoBandeira) {
		this.tipoBandeira = tipoBandeira;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setFuncionarioId(String funcionarioId) {
		this.funcionarioId = funcionarioId;
	}

	public void setBandeiraAgregradora(boolean bandeiraAgregradora) {
		this.bandeiraAgregradora = bandeiraAgregradora;
	}

	public void setAceita_ticket(boolean aceita_ticket) {
		this.aceita_ticket = aceita_ticket;
	}

	public void setAceita_voucher(boolean aceita_voucher) {
		this.aceita_voucher = aceita_voucher;
	}

	public void setLogado(boolean logado) {
		this.logado = logado;
	}

	public void setObservacaoObrigatoria(boolean observacaoObrigatoria) {
		this.observacaoObrigatoria = observacaoObrigatoria;
	}

	public void setSelecaoTaxista(boolean selecaoTaxista) {
		this.selecaoTaxista = selecaoTaxista;
	}

	public void setVoucherObrigatorio(boolean voucherObrigatorio) {
		this.voucherObrigatorio = voucherObrigatorio;
	}

	public void setExibeSerieVoucher(boolean exibeSerieVoucher) {
		this.exibeSerieVoucher = exibeSerieVoucher;
	}

	public void setSerieVoucherObrigatoria(boolean serieVoucherObrigatoria) {
		this.serieVoucherObrigatoria = serieVoucherObrigatoria;
	}

	public boolean getExigirAtivacaoCliente() {
		return exigirAtivacaoCliente;
	}

	public void setExigirAtivacaoCliente(boolean exigirAtivacaoCliente) {
		this.exigirAtivacaoCliente = exigirAtivacaoCliente;
	}

	/**
	 * Mirrors apenas_eticket from the login answer once the caller copies it over.
	 */
	public boolean getApenasEticket() {
		return apenasEticket;
	}

	public void setApenasEticket(boolean apenasEticket) {
		this.apenasEticket = apenasEticket;
	}
}
