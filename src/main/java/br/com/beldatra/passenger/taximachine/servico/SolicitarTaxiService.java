/*
 * Posts a ride request to the "solicitarTaxi" path. Its callback type lets Servico report a
 * failure after the body was sent through onIncompletePost.
 */
package br.com.beldatra.passenger.taximachine.servico;

import android.content.Context;

import br.com.beldatra.passenger.taximachine.obj.json.SolicitarTaxiObj;
import br.com.beldatra.passenger.taximachine.servico.core.ICallbackIncompletePost;
import br.com.beldatra.passenger.taximachine.servico.core.Servico;

public class SolicitarTaxiService extends Servico {

	public SolicitarTaxiService(Context ctx, ICallbackIncompletePost callback) {
		super(ctx, callback, "solicitarTaxi", SolicitarTaxiObj.class);
	}
}
