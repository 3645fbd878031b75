/*
 * Payment method screen: five check boxes start from the values that
 * FormaPagamentoSetupObj.carregar returns. One shared listener writes each later tick or untick
 * straight into that same object.
 */
package br.com.beldatra.passenger.taximachine.passageiro;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import br.com.beldatra.passenger.taximachine.R;
import br.com.beldatra.passenger.taximachine.obj.shared.FormaPagamentoSetupObj;

/**
 * Payment methods of the request, kept on the shared FormaPagamentoSetupObj.
 */
public class FormaPagamentoActivity extends Activity {

	private FormaPagamentoSetupObj pagamentoObj;

	private final CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton botao, boolean marcado) {
			int id = botao.getId();
			// Any box other than the first four ids is taken as the voucher box; only the five
			// boxes passed to marcar get this listener.
			if (id == R.id.chkDinheiro)
				pagamentoObj.setDinheiro(marcado);
			else if (id == R.id.chkCredito)
				pagamentoObj.setCredito(marcado);
			else if (id == R.id.chkDebito)
				pagamentoObj.setDebito(marcado);
			else if (id == R.id.chkETicket)
				pagamentoObj.seteTicket(marcado);
			else
				pagamentoObj.setVoucher(marcado);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forma_pagamento);
		pagamentoObj = FormaPagamentoSetupObj.carregar(this);
		marcar(R.id.chkDinheiro, pagamentoObj.getDinheiro());
		marcar(R.id.chkCredito, pagamentoObj.getCredito());
		marcar(R.id.chkDebito, pagamentoObj.getDebito());
		marcar(R.id.chkETicket, pagamentoObj.geteTicket());
		marcar(R.id.chkVoucher, pagamentoObj.getVoucher());
	}

	private void marcar(int id, boolean marcado) {
		CheckBox chk = (CheckBox) findViewById(id);
		// The state is set before the listener is attached, so filling the boxes from the stored
		// values writes nothing back.
		chk.setChecked(marcado);
		chk.setOnCheckedChangeListener(listener);
	}
}
