/*
 * Posts the LoginObj carrying the typed e-mail to the "esqueciSenha" path and reads the answer as
 * a LoginObj.
 */
package br.com.beldatra.passenger.taximachine.servico;

import android.content.Context;

import br.com.beldatra.passenger.taximachine.obj.json.LoginObj;
import br.com.beldatra.passenger.taximachine.servico.core.ICallback;
import br.com.beldatra.passenger.taximachine.servico.core.Servico;

public class EsqueciSenhaService extends Servico {

	public EsqueciSenhaService(Context ctx, ICallback callback) {
		super(ctx, callback, "esqueciSenha", LoginObj.class);
	}
}
