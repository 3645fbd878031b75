/*
 * Saves a client address through the "tratarEndereco" path, with either callback style. On
 * success, it adds the address the server returned to the locally stored list.
 */
package br.com.beldatra.passenger.taximachine.servico;

import android.content.Context;

import br.com.beldatra.passenger.taximachine.obj.json.DefaultObj;
import br.com.beldatra.passenger.taximachine.obj.json.TratarEnderecoObj;
import br.com.beldatra.passenger.taximachine.servico.core.ICallback;
import br.com.beldatra.passenger.taximachine.servico.core.ICallback2;
import br.com.beldatra.passenger.taximachine.servico.core.Servico;
import br.com.beldatra.passenger.taximachine.util.EnderecoUtil;

/**
 * Saves an address of the client; a saved one joins the client's list.
 */
public class TratarEnderecoService extends Servico {

	public TratarEnderecoService(Context ctx, ICallback callback) {
		super(ctx, callback, "tratarEndereco", TratarEnderecoObj.class);
	}

	public TratarEnderecoService(Context ctx, ICallback2 callback) {
		super(ctx, callback, "tratarEndereco", TratarEnderecoObj.class);
	}

	/**
	 * The list gets the server's copy from the answer, not the sent object, on the background
	 * thread before the callback runs.
	 */
	@Override
	protected void tratarSucesso(Context ctx, DefaultObj enviado, DefaultObj resposta) {
		EnderecoUtil.adicionarMeuEndereco(ctx, ((TratarEnderecoObj) resposta).getResponse());
	}
}
