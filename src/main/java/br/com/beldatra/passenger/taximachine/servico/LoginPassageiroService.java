/*
 * Posts to the "login" path and reads a LoginObj; the ICallback2 callback also tells the caller
 * whether the server was unreachable.
 */
package br.com.beldatra.passenger.taximachine.servico;

import android.content.Context;

import br.com.beldatra.passenger.taximachine.obj.json.LoginObj;
import br.com.beldatra.passenger.taximachine.servico.core.ICallback2;
import br.com.beldatra.passenger.taximachine.servico.core.Servico;

public class LoginPassageiroService extends Servico {

	public LoginPassageiroService(Context ctx, ICallback2 callback) {
		super(ctx, callback, "login", LoginObj.class);
	}
}
