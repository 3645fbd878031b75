/*
 * Keeps the payment choice in one static instance. The first carregar loads it through Util, and
 * later calls return that same object, so a setter change is seen everywhere at once but reaches
 * storage only through salvar. apagar resets the shared instance to cash only and deletes the
 * stored copy.
 */
package br.com.beldatra.passenger.taximachine.obj.shared;

import android.content.Context;

import br.com.beldatra.passenger.taximachine.util.Util;

import java.io.Serializable;

/**
 * Payment methods chosen for the request. One instance is shared, so the request screen sees the
 * choice made on the payment screen.
 */
public class FormaPagamentoSetupObj implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Shared instance; it lives as long as the process does.
	 */
	private static FormaPagamentoSetupObj instance;
	/**
	 * Cash starts selected and every other method starts off, so a new object means cash only.
	 */
	private boolean dinheiro = true, credito, debito, eTicket, voucher;
	private String bandeira_voucher_id, serie, numero;

	public static FormaPagamentoSetupObj carregar(Context ctx) {
		// Reads storage only on the first call; if the stored copy changes later, this instance
		// does not see it until the process restarts.
		if (instance == null)
			instance = Util.carregarPreferencia(ctx, FormaPagamentoSetupObj.class);
		return instance;
	}

	public void salvar(Context ctx) {
		Util.salvarPreferencia(ctx, this);
	}

	/**
	 * Back to cash only.
	 */
	public void apagar(Context ctx) {
		dinheiro = true;
		credito = debito = eTicket = voucher = false;
		bandeira_voucher_id = serie = numero = null;
		// The shared instance is reset in place rather than dropped, so callers that already hold
		// it see cash only straight away.
		Util.apagarPreferencia(ctx, FormaPagamentoSetupObj.class);
	}

	public boolean getDinheiro() {
		return dinheiro;
	}

	public void setDinheiro(boolean dinheiro) {
		this.dinheiro = dinheiro;
	}

	public boolean getCredito() {
		return credito;
	}

	public void setCredito(boolean credito) {
		this.credito = credito;
	}

	public boolean getDebito() {
		return debito;
	}

	public void setDebito(boolean debito) {
		this.debito = debito;
	}

	public boolean geteTicket() {
		return eTicket;
	}

	public void seteTicket(boolean eTicket) {
		this.eTicket = eTicket;
	}

	public boolean getVoucher() {
		return voucher;
	}

	public void setVoucher(boolean voucher) {
		this.voucher = voucher;
	}

	public String getBandeira_voucher_id() {
		return bandeira_voucher_id;
	}

	public String getSerie() {
		return serie;
	}

	public String getNumero() {
		return numero;
	}
}
