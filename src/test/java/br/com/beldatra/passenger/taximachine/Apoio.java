package br.com.beldatra.passenger.taximachine;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import br.com.beldatra.passenger.taximachine.obj.shared.ClienteSetupObj;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import servidor.Servidor;

/** Shared test helper: the server stand-in, waiting on the main looper and reading dialogs. */
public class Apoio {

	private static Servidor servidor;

	public static Servidor servidor() throws Exception {
		if (servidor == null) {
			servidor = new Servidor("stubs/dados.json");
			servidor.iniciar(Servidor.PORTA);
		}
		return servidor;
	}

	public static void pararServidor() {
		servidor.parar();
		servidor = null;
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void esperar(BooleanSupplier condicao) throws InterruptedException {
		long fim = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condicao.getAsBoolean())
				return;
			if (System.currentTimeMillis() > fim)
				fail("condição não atendida em 10 s");
			Thread.sleep(20);
		}
	}

	/** Message of the latest alert dialog still showing, not a progress one, or null. */
	public static String aviso() {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() || d instanceof ProgressDialog ? null : shadowOf(d).getMessage().toString();
	}

	/** Taps a button of the latest alert dialog. */
	public static void tocar(int botao) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(botao).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into the activity's text field. */
	public static void digitar(Activity a, int id, String texto) {
		((EditText) a.findViewById(id)).setText(texto);
	}

	/** Logs in through the login screen as the data file's client and waits for the main screen. */
	public static void entrar(String email) throws Exception {
		servidor();
		ClienteSetupObj saiu = ClienteSetupObj.carregar(RuntimeEnvironment.getApplication());
		saiu.setSenha(null);
		saiu.salvar(RuntimeEnvironment.getApplication());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		digitar(login, R.id.edtTelefone, email);
		digitar(login, R.id.edtSenha, "segredo");
		login.findViewById(R.id.btnLogin).performClick();
		proxima(login);
	}

	/** Waits for the activity to start another one and returns its intent. */
	public static Intent proxima(Activity a) throws InterruptedException {
		Intent[] it = new Intent[1];
		esperar(() -> (it[0] = shadowOf(a).getNextStartedActivity()) != null);
		return it[0];
	}
}
