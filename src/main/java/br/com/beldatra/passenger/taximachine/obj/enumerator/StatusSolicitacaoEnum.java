package br.com.beldatra.passenger.taximachine.obj.enumerator;

import android.content.Context;

import br.com.beldatra.passenger.taximachine.obj.json.SolicitarTaxiObj;
import br.com.beldatra.passenger.taximachine.obj.shared.SolicitacaoSetupObj;

/**
 * Status of a ride request, as the server names it.
 */
public enum StatusSolicitacaoEnum {
	PENDENTE("P", true), ACEITA("A", true), EM_ANDAMENTO("E", true), FINALIZADA("F", false), CANCELADA("C", false);

	private final String status;
	private final boolean ativa;

	StatusSolicitacaoEnum(String status, boolean ativa) {
		this.status = status;
		this.ativa = ativa;
	}

	/**
	 * True when the stored request has a status that is still running.
	 */
	public static boolean isSolicitacaoAtiva(Context ctx) {
		SolicitarTaxiObj.SolicitacaoJson sol = SolicitacaoSetupObj.carregar(ctx).getSolicitacao();
		if (sol != null && sol.getStatusSolicitacao() != null)
			for (StatusSolicitacaoEnum s : values())
				if (s.status.equals(sol.getStatusSolicitacao().getStatus()))
					return s.ativa;
		return false;
	}
}
