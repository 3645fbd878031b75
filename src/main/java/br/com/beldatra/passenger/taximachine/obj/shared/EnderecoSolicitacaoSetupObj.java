/*
 * Pickup address stored on its own through Util, reusing the address fields and the apagar method
 * of EnderecoObj.
 */
package br.com.beldatra.passenger.taximachine.obj.shared;

import android.content.Context;

import br.com.beldatra.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.beldatra.passenger.taximachine.util.Util;

/**
 * Pickup address of the stored request.
 */
public class EnderecoSolicitacaoSetupObj extends EnderecoObj {

	private static final long serialVersionUID = 1L;

	public EnderecoSolicitacaoSetupObj() {
		super();
	}

	public static EnderecoSolicitacaoSetupObj carregar(Context ctx) {
		return Util.carregarPreferencia(ctx, EnderecoSolicitacaoSetupObj.class);
	}

	public void apagar(Context ctx) {
		// Runs the inherited apagar on this object first, then removes the stored copy through
		// Util.
		apagar();
		Util.apagarPreferencia(ctx, EnderecoSolicitacaoSetupObj.class);
	}
}
