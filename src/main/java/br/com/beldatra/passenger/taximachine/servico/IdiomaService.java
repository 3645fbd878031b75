/*
 * Posts to the "idiomas" path and reads the answer as an IdiomaObj for the plain callback given.
 */
package br.com.beldatra.passenger.taximachine.servico;

import android.content.Context;

import br.com.beldatra.passenger.taximachine.obj.json.IdiomaObj;
import br.com.beldatra.passenger.taximachine.servico.core.ICallback;
import br.com.beldatra.passenger.taximachine.servico.core.Servico;

public class IdiomaService extends Servico {

	public IdiomaService(Context ctx, ICallback callback) {
		super(ctx, callback, "idiomas", IdiomaObj.class);
	}
}
