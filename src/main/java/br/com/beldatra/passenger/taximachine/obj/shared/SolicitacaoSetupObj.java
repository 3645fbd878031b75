/*
 * Stored record of a ride request, loaded and saved whole through Util. StatusSolicitacaoEnum
 * reads its request status to decide whether a ride is still running.
 */
package br.com.beldatra.passenger.taximachine.obj.shared;

import android.content.Context;

import br.com.beldatra.passenger.taximachine.obj.json.SolicitarTaxiObj;
import br.com.beldatra.passenger.taximachine.util.Util;

import java.io.Serializable;

/**
 * The client's last accepted ride request, with its pickup address.
 */
public class SolicitacaoSetupObj implements Serializable {

	private static final long serialVersionUID = 1L;
	private SolicitarTaxiObj.SolicitacaoJson solicitacao;
	private String clienteID;
	/**
	 * Stored as a long and reset to 0 by apagar.
	 */
	private long timestampSolicitacao;
	/**
	 * Starts as an empty pickup address, so getEndereco is non-null for a newly built object;
	 * setEndereco can replace it, with null too.
	 */
	private EnderecoSolicitacaoSetupObj endereco = new EnderecoSolicitacaoSetupObj();

	public static SolicitacaoSetupObj carregar(Context ctx) {
		return Util.carregarPreferencia(ctx, SolicitacaoSetupObj.class);
	}

	public void salvar(Context ctx) {
		Util.salvarPreferencia(ctx, this);
	}

	/**
	 * Clears the request, the client id and the timestamp but leaves the pickup address object in
	 * memory, then removes the stored copy.
	 */
	public void apagar(Context ctx) {
		solicitacao = null;
		clienteID = null;
		timestampSolicitacao = 0;
		Util.apagarPreferencia(ctx, SolicitacaoSetupObj.class);
	}

	public SolicitarTaxiObj.SolicitacaoJson getSolicitacao() {
		return solicitacao;
	}

	public void setSolicitacao(SolicitarTaxiObj.SolicitacaoJson solicitacao) {
		this.solicitacao = solicitacao;
	}

	public void setClienteID(String clienteID) {
		this.clienteID = clienteID;
	}

	public void setTimestampSolicitacao(long timestampSolicitacao) {
		this.timestampSolicitacao = timestampSolicitacao;
	}

	public EnderecoSolicitacaoSetupObj getEndereco() {
		return endereco;
	}

	public void setEndereco(EnderecoSolicitacaoSetupObj endereco) {
		this.endereco = endereco;
	}
}
