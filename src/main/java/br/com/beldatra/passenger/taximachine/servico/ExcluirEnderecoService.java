/*
 * Deletes a saved address on the server through the "excluirEndereco" path.
 */
package br.com.beldatra.passenger.taximachine.servico;

import android.content.Context;

import br.com.beldatra.passenger.taximachine.obj.json.DefaultObj;
import br.com.beldatra.passenger.taximachine.obj.json.ExcluirEnderecoObj;
import br.com.beldatra.passenger.taximachine.servico.core.ICallback;
import br.com.beldatra.passenger.taximachine.servico.core.Servico;
import br.com.beldatra.passenger.taximachine.util.EnderecoUtil;

/**
 * Deletes a saved address of the client; a deleted one leaves the client's list.
 */
public class ExcluirEnderecoService extends Servico {

	public ExcluirEnderecoService(Context ctx, ICallback callback) {
		super(ctx, callback, "excluirEndereco", ExcluirEnderecoObj.class);
	}

	/**
	 * Runs on success, on the background thread and before the callback. It removes every local
	 * entry whose id is the one in the sent object; the answer's content is not used.
	 */
	@Override
	protected void tratarSucesso(Context ctx, DefaultObj enviado, DefaultObj resposta) {
		EnderecoUtil.removerMeuEndereco(ctx, ((ExcluirEnderecoObj) enviado).getId());
	}
}
