/*
 * Robolectric tests of the login flow against the test server from Apoio. They cover the
 * first-visit overlay, the required-field check, wrong and right passwords, automatic login from
 * saved data, accounts awaiting activation, the links to sign-up and password recovery, Back going
 * home, and CPF check digits. Successful logins are confirmed through the next started activity
 * and the client setup saved in preferences. Server replies are read as dialog messages through
 * Apoio.aviso.
 */
package br.com.beldatra.passenger.taximachine;

import static br.com.beldatra.passenger.taximachine.Apoio.aviso;
import static br.com.beldatra.passenger.taximachine.Apoio.digitar;
import static br.com.beldatra.passenger.taximachine.Apoio.esperar;
import static br.com.beldatra.passenger.taximachine.Apoio.proxima;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import br.com.beldatra.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.beldatra.passenger.taximachine.passageiro.DadosPessoaisActivity;
import br.com.beldatra.passenger.taximachine.passageiro.EsqueceuSenhaActivity;
import br.com.beldatra.passenger.taximachine.passageiro.MainPassageiroActivity;
import br.com.beldatra.passenger.taximachine.util.IdentifierUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void iniciar() throws Exception {
		// Runs before each test; Apoio keeps one running instance and reuses it.
		Apoio.servidor();
	}

	private LoginActivity abrir() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@Test
	public void sobreposicaoSoNaPrimeiraVisitaEToqueEsconde() throws Exception {
		// The launcher is taken from the manifest and cast to LoginActivity, so this test fails if
		// the launcher is another class.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("br.com.beldatra.passenger.taximachine");
		LoginActivity login = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(LoginActivity.class), launcher)
				.setup().get();
		View overlay = login.findViewById(R.id.layFirstTime);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		overlay.performClick();
		// Tapping hides the overlay, and a later login screen opens with it hidden, so the first
		// visit is remembered.
		assertEquals(View.GONE, overlay.getVisibility());
		assertEquals(View.GONE, abrir().findViewById(R.id.layFirstTime).getVisibility());
	}

	@Test
	public void loginSemSenhaSenhaErradaESucesso() throws Exception {
		LoginActivity login = abrir();
		digitar(login, R.id.edtTelefone, "ana@exemplo.com.br");
		login.findViewById(R.id.btnLogin).performClick();
		// A missing password is caught before any server call, so the warning is read without
		// waiting.
		assertEquals(login.getString(R.string.camposObrigatorios), aviso());

		digitar(login, R.id.edtSenha, "errada");
		login.findViewById(R.id.btnLogin).performClick();
		esperar(() -> "Login ou senha inválidos.".equals(aviso()));
		// A refused login starts no screen.
		assertNull(shadowOf(login).getNextStartedActivity());

		digitar(login, R.id.edtSenha, "segredo");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(MainPassageiroActivity.class.getName(), proxima(login).getComponent().getClassName());
		ClienteSetupObj cliente = ClienteSetupObj.carregar(login);
		assertEquals("101", cliente.getClienteID());
		assertEquals("Ana Souza", cliente.getNome());
		// The typed password is saved with the rest of the client setup.
		assertEquals("segredo", cliente.getSenha());
	}

	@Test
	public void loginAutomaticoSalvoQuandoNaoExigeAtivacao() throws Exception {
		Apoio.entrar("ana@exemplo.com.br");
		// After one login, a new login screen starts the main screen with no input.
		assertEquals(MainPassageiroActivity.class.getName(), proxima(abrir()).getComponent().getClassName());

		ClienteSetupObj cliente = ClienteSetupObj.carregar(RuntimeEnvironment.getApplication());
		// When the saved setup requires activation, automatic login is skipped and only the e-mail
		// field is filled in.
		cliente.setExigirAtivacaoCliente(true);
		cliente.salvar(RuntimeEnvironment.getApplication());
		LoginActivity login = abrir();
		// Sleeping and then idling gives any delayed automatic login a chance to run before the
		// test checks that none started.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("ana@exemplo.com.br", ((android.widget.EditText) login.findViewById(R.id.edtTelefone)).getText().toString());
	}

	@Test
	public void contaAguardandoAtivacaoPedeNovoToken() throws Exception {
		LoginActivity login = abrir();
		digitar(login, R.id.edtTelefone, "bruno@exemplo.com.br");
		digitar(login, R.id.edtSenha, "segredo");
		login.findViewById(R.id.btnLogin).performClick();
		// This account gets the activation error, and OK asks the server for a new activation
		// e-mail, whose reply is then shown.
		esperar(() -> login.getString(R.string.erroativacao).equals(aviso()));
		Apoio.tocar(AlertDialog.BUTTON_POSITIVE);
		esperar(() -> "Enviamos um novo e-mail de ativação para bruno@exemplo.com.br.".equals(aviso()));
	}

	@Test
	public void cadastroEsqueceuSenhaEVoltar() throws Exception {
		LoginActivity login = abrir();
		login.findViewById(R.id.btnCadastrar).performClick();
		assertEquals(DadosPessoaisActivity.class.getName(), proxima(login).getComponent().getClassName());
		login.findViewById(R.id.btnEsqueceuSenha).performClick();
		assertEquals(EsqueceuSenhaActivity.class.getName(), proxima(login).getComponent().getClassName());
		// Back is sent as a key-down and key-up pair. The screen answers by starting the home
		// screen instead of finishing.
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Intent home = proxima(login);
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(login.isFinishing());
	}

	@Test
	public void esqueceuSenhaEnviaEmailEMostraResposta() throws Exception {
		EsqueceuSenhaActivity tela = Robolectric.buildActivity(EsqueceuSenhaActivity.class).setup().get();
		digitar(tela, R.id.edtEmail, "ninguem@exemplo.com.br");
		tela.findViewById(R.id.btnEnviar).performClick();
		// An unknown e-mail gets the server's refusal text; a known one gets the confirmation
		// text.
		esperar(() -> "Cliente não encontrado.".equals(aviso()));
		digitar(tela, R.id.edtEmail, "ana@exemplo.com.br");
		tela.findViewById(R.id.btnEnviar).performClick();
		esperar(() -> "Enviamos as instruções para criar uma nova senha para ana@exemplo.com.br.".equals(aviso()));
	}

	@Test
	public void validaCPFPelosDigitosVerificadores() {
		// Changing either of the last two digits fails, as do eleven equal digits, a string of
		// only ten digits, and null.
		assertTrue(IdentifierUtil.validaCPF("52998224725"));
		assertFalse(IdentifierUtil.validaCPF("52998224724"));
		assertFalse(IdentifierUtil.validaCPF("52998224735"));
		assertFalse(IdentifierUtil.validaCPF("11111111111"));
		assertFalse(IdentifierUtil.validaCPF("5299822472"));
		assertFalse(IdentifierUtil.validaCPF(null));
	}
}
