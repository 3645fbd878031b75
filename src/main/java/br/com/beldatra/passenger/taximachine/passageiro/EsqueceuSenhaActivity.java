/*
 * Password recovery screen: the button sends the trimmed e-mail in a LoginObj through
 * EsqueciSenhaService, and a warning dialog shows either the server's message or an error text.
 * The service answers on its own background thread, so the answer goes through a Handler made on
 * the main thread before any dialog is shown.
 */
package br.com.beldatra.passenger.taximachine.passageiro;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import br.com.beldatra.passenger.taximachine.R;
import br.com.beldatra.passenger.taximachine.obj.json.LoginObj;
import br.com.beldatra.passenger.taximachine.servico.EsqueciSenhaService;
import br.com.beldatra.passenger.taximachine.servico.core.ICallback;
import br.com.beldatra.passenger.taximachine.util.Util;

import java.io.Serializable;

/**
 * Password recovery: sends the e-mail to the server and shows its answer.
 */
public class EsqueceuSenhaActivity extends Activity {

	/**
	 * The latest request, kept so that onPause can hide its progress dialog.
	 */
	private EsqueciSenhaService service;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.esqueceu_senha);
		handler = new Handler();
		findViewById(R.id.btnEnviar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enviar();
			}
		});
	}

	private void enviar() {
		String email = ((EditText) findViewById(R.id.edtEmail)).getText().toString().trim();
		// An empty e-mail only shows a warning; no request is sent.
		if (Util.ehVazio(email)) {
			Util.showMessageAviso(this, R.string.emailObrigatorios);
			return;
		}
		service = new EsqueciSenhaService(this, new ICallback() {
			@Override
			public void callback(final String msgErro, final Serializable resposta) {
				// The callback runs on the service's worker thread, so the dialog is posted to the
				// main-thread handler.
				handler.post(new Runnable() {
					@Override
					public void run() {
						LoginObj obj = (LoginObj) resposta;
						if (obj != null && obj.isSuccess())
							Util.showMessageAviso(EsqueceuSenhaActivity.this, obj.getResponse().getMensagem());
						else
							Util.showMessageAviso(EsqueceuSenhaActivity.this, Util.ehVazio(msgErro) ? getString(R.string.indisponivel) : msgErro);
					}
				});
			}
		});
		LoginObj obj = new LoginObj();
		obj.setLogin(email);
		service.enviar(obj);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (service != null)
			service.hideProgress();
	}
}
