/*
 * Posts to the "cidades" path and reads the answer as a CidadeObj; EnderecoUtil.setCidadesFromUF
 * builds this request and caches the list.
 */
package br.com.beldatra.passenger.taximachine.servico;

import android.content.Context;

import br.com.beldatra.passenger.taximachine.obj.json.CidadeObj;
import br.com.beldatra.passenger.taximachine.servico.core.ICallback;
import br.com.beldatra.passenger.taximachine.servico.core.Servico;

public class CidadeService extends Servico {

	public CidadeService(Context ctx, ICallback callback) {
		super(ctx, callback, "cidades", CidadeObj.class);
	}
}
