/*
 * Asks the server for the client's active ride request and compares it with the stored one.
 * checkStatusSolicitacao sends only the client id, then reduces both requests to an id/status key.
 * When the keys differ, the server's request is saved in SolicitacaoSetupObj. The caller gets an
 * ErrConnStatusEnum value in place of a response object.
 */
package br.com.beldatra.passenger.taximachine.servico;

import android.content.Context;

import br.com.beldatra.passenger.taximachine.obj.enumerator.ErrConnStatusEnum;
import br.com.beldatra.passenger.taximachine.obj.json.SolicitarTaxiObj;
import br.com.beldatra.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.beldatra.passenger.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.beldatra.passenger.taximachine.servico.core.ICallback;
import br.com.beldatra.passenger.taximachine.servico.core.ICallback2;
import br.com.beldatra.passenger.taximachine.servico.core.Servico;

import java.io.Serializable;

/**
 * The client's active ride request on the server.
 */
public class ObterCorridaAtivaClienteService extends Servico {

	public ObterCorridaAtivaClienteService(Context ctx, ICallback2 callback) {
		super(ctx, callback, "corridaAtivaCliente", SolicitarTaxiObj.class);
	}

	/**
	 * Answers DIFF_STATUS when the server's active request differs, in id or status, from the one
	 * stored in SolicitacaoSetupObj, which then keeps the server's, SAME_STATUS when it does not,
	 * and CONN_ERROR when the server could not be reached.
	 */
	public static void checkStatusSolicitacao(Context ctx, final ICallback callback) {
		// Read before the request goes out, so the comparison is against the state at call time.
		final SolicitarTaxiObj.SolicitacaoJson guardada = SolicitacaoSetupObj.carregar(ctx).getSolicitacao();
		SolicitarTaxiObj obj = new SolicitarTaxiObj();
		SolicitarTaxiObj.SolicitacaoObj sol = obj.new SolicitacaoObj();
		sol.setCliente_id(ClienteSetupObj.carregar(ctx).getClienteID());
		obj.setSolicitacao(sol);
		new ObterCorridaAtivaClienteService(ctx, new ICallback2() {
			@Override
			public void callback(String msgErro, Serializable resposta, boolean falhaConexao) {
				// Servico only passes a null answer together with a connection failure; in either
				// case the stored request is left unchanged.
				if (falhaConexao || resposta == null) {
					callback.callback(msgErro, ErrConnStatusEnum.CONN_ERROR);
				} else {
					SolicitarTaxiObj.SolicitacaoJson ativa = ((SolicitarTaxiObj) resposta).getResponse();
					boolean igual = chave(ativa).equals(chave(guardada));
					if (!igual) {
						SolicitacaoSetupObj solObj = SolicitacaoSetupObj.carregar(ctx);
						solObj.setSolicitacao(ativa);
						solObj.setClienteID(ClienteSetupObj.carregar(ctx).getClienteID());
						solObj.salvar(ctx);
					}
					callback.callback(msgErro, igual ? ErrConnStatusEnum.SAME_STATUS : ErrConnStatusEnum.DIFF_STATUS);
				}
			}
		}).enviar(obj);
	}

	/**
	 * Comparison key: a request with id 42 and status "A" gives "42/A", and a missing status gives
	 * "42/". No request gives "", so two missing requests count as the same.
	 */
	private static String chave(SolicitarTaxiObj.SolicitacaoJson sol) {
		return sol == null ? "" : sol.getId() + "/" + (sol.getStatusSolicitacao() == null ? "" : sol.getStatusSolicitacao().getStatus());
	}
}
