/*
 * Robolectric tests of the taxi request screen, driven by real clicks against the test server from
 * Apoio. Each test logs in through Apoio.entrar and gives the device a GPS fix. It then waits for
 * the shared EnderecoObj singleton to hold the resolved street, and only then builds
 * ChamarTaxiActivity, so the screen opens with that address. Results are checked through the
 * requests the server records per client ID, the saved client and request setup, dialog messages
 * read through Apoio.aviso, and the next activity the screen starts. State kept in preferences and
 * in the singleton carries across steps, so tests clear the active request before opening the
 * screen again.
 */
package br.com.beldatra.passenger.taximachine;

import static br.com.beldatra.passenger.taximachine.Apoio.aviso;
import static br.com.beldatra.passenger.taximachine.Apoio.digitar;
import static br.com.beldatra.passenger.taximachine.Apoio.esperar;
import static br.com.beldatra.passenger.taximachine.Apoio.proxima;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import br.com.beldatra.passenger.taximachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.beldatra.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.beldatra.passenger.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.beldatra.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.beldatra.passenger.taximachine.passageiro.ChamarTaxiActivity;
import br.com.beldatra.passenger.taximachine.passageiro.FormaPagamentoActivity;
import br.com.beldatra.passenger.taximachine.passageiro.LocalizacaoAtualActivity;
import br.com.beldatra.passenger.taximachine.passageiro.MainPassageiroActivity;
import br.com.beldatra.passenger.taximachine.util.EnderecoUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * JUnit creates a new instance for each test method, so these fields start empty in every test.
 */
@RunWith(RobolectricTestRunner.class)
public class ChamarTaxiActivityTest {

	/**
	 * The Robolectric application, used to read the preferences that the screens save.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	private MainPassageiroActivity main;
	/**
	 * Kept so tests can pause and resume the same screen, which makes it show choices made on
	 * other screens.
	 */
	private ActivityController<ChamarTaxiActivity> controle;
	private ChamarTaxiActivity tela;

	/** Logs in and opens the main screen. */
	private void entrarNoMapa(String email) throws Exception {
		// Granted before login, so every screen opened later already holds the location
		// permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.ACCESS_FINE_LOCATION);
		Apoio.entrar(email);
		// Clears the address left by earlier steps, so a later wait on the street name succeeds
		// only after a new fix has been resolved.
		EnderecoObj.getInstance().apagar();
		main = Robolectric.buildActivity(MainPassageiroActivity.class).setup().get();
	}

	/** A GPS fix of the device. */
	private void localizar(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// Stamped with the current time, so each simulated fix is newer than the one before it.
		l.setTime(System.currentTimeMillis());
		// Robolectric's shadow location manager hands the fix to the listeners registered for the
		// GPS provider.
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	/** Logs in, opens the main screen at Rua da Aurora, 100 and waits for its address. */
	private void entrarNaRuaDaAurora(String email) throws Exception {
		entrarNoMapa(email);
		localizar(-8.0584, -34.8781);
		// Returns only once the fix has become a street name, polling the main looper for up to 10
		// s.
		esperar(() -> "Rua da Aurora".equals(EnderecoObj.getInstance().getLogradouro()));
	}

	private void abrir(String email) throws Exception {
		entrarNaRuaDaAurora(email);
		// setup runs create, start and resume; the idle that follows runs the work the screen has
		// posted to the main looper.
		controle = Robolectric.buildActivity(ChamarTaxiActivity.class).setup();
		tela = controle.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String texto(int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	private boolean marcado(int id) {
		// Check boxes keep their state as a Boolean tag, the way Util.atualizarCheckbox sets it,
		// so a view with no tag reads as unchecked.
		return Boolean.TRUE.equals(tela.findViewById(id).getTag());
	}

	/** Sends the request, waits for the answer and returns what the server recorded. */
	private JsonObject enviar(String clienteId) throws Exception {
		// Counting before the click lets the assertion prove that a new request arrived, not an
		// older one left by an earlier step.
		int antes = Apoio.servidor().getSolicitacoes(clienteId).size();
		tela.findViewById(R.id.imgMainBotao).performClick();
		// peek leaves the started intent in place, so callers can still take it afterwards with
		// proxima.
		esperar(() -> shadowOf(tela).peekNextStartedActivity() != null);
		assertTrue(Apoio.servidor().getSolicitacoes(clienteId).size() > antes);
		JsonArray todas = Apoio.servidor().getSolicitacoes(clienteId);
		// The newest request is the last entry, and its body sits under the solicitacao key.
		return todas.get(todas.size() - 1).getAsJsonObject().getAsJsonObject("solicitacao");
	}

	@Test
	public void mainCarregaEnderecoDoGpsEBotaoAbreChamada() throws Exception {
		entrarNoMapa("ana@exemplo.com.br");
		// A placeholder street makes it visible when the next fix resolves to no street and
		// empties the field.
		EnderecoObj.getInstance().setLogradouro("?");
		localizar(-27, -45);
		esperar(() -> EnderecoObj.getInstance().getLogradouro().isEmpty());
		Thread.sleep(200);
		localizar(-8.0584, -34.8781);
		esperar(() -> "Rua da Aurora".equals(EnderecoObj.getInstance().getLogradouro()));
		assertEquals("100", EnderecoObj.getInstance().getNumero());
		main.findViewById(R.id.imgMainBotao).performClick();
		assertEquals(ChamarTaxiActivity.class.getName(), proxima(main).getComponent().getClassName());
	}

	@Test
	public void enviaNumeroIgualNumeroNovoGeocodificadoEEnderecoInvalido() throws Exception {
		abrir("ana@exemplo.com.br");
		assertEquals("Rua da Aurora", texto(R.id.txtEndereco));
		assertEquals("100", texto(R.id.edtNumero));

		// 999 brings the invalid-address warning and empties the number in the singleton, so
		// nothing is sent.
		digitar(tela, R.id.edtNumero, "999");
		tela.findViewById(R.id.imgMainBotao).performClick();
		esperar(() -> tela.getString(R.string.enderecoInvalido).equals(aviso()));
		assertEquals("", EnderecoObj.getInstance().getNumero());

		digitar(tela, R.id.edtNumero, "200");
		// The new number goes out with coordinates found for it, so the departure latitude differs
		// from the fix used for 100.
		JsonObject sol = enviar("101");
		assertEquals("Rua da Aurora, 200", sol.get("endereco_partida").getAsString());
		assertEquals(-8.0601, sol.get("lat_partida").getAsDouble(), 0);
		assertEquals(MainPassageiroActivity.class.getName(), proxima(tela).getComponent().getClassName());
		// The successful request is saved as active, which is why it is cleared before the screen
		// is used again.
		assertTrue(StatusSolicitacaoEnum.isSolicitacaoAtiva(ctx));

		SolicitacaoSetupObj.carregar(ctx).apagar(ctx);
		digitar(tela, R.id.edtNumero, "100");
		// With the departure city removed, the screen refuses at once; the warning is read without
		// waiting for the server.
		EnderecoObj.getInstance().setNome_cidade_Partida(null);
		tela.findViewById(R.id.imgMainBotao).performClick();
		assertEquals(tela.getString(R.string.enderecoInvalido), aviso());
	}

	@Test
	public void recusaDoServidorMostraMensagem() throws Exception {
		abrir("ana@exemplo.com.br");
		ClienteSetupObj c = ClienteSetupObj.carregar(ctx);
		// An unknown client ID is saved and the screen is rebuilt so it picks up that ID. The
		// server's refusal text is then shown, and no request is left active.
		c.setClienteID("999");
		c.salvar(ctx);
		controle = Robolectric.buildActivity(ChamarTaxiActivity.class).setup();
		tela = controle.get();
		tela.findViewById(R.id.imgMainBotao).performClick();
		esperar(() -> "Cliente não encontrado.".equals(aviso()));
		assertFalse(StatusSolicitacaoEnum.isSolicitacaoAtiva(ctx));
	}

	@Test
	public void solicitacaoAtivaAvisaEFecha() throws Exception {
		abrir("ana@exemplo.com.br");
		enviar("101");
		// A second screen opened while a request is active warns immediately, and OK finishes it.
		ChamarTaxiActivity outra = Robolectric.buildActivity(ChamarTaxiActivity.class).setup().get();
		assertEquals(outra.getString(R.string.solicitacaoAtiva), aviso());
		Apoio.tocar(AlertDialog.BUTTON_POSITIVE);
		assertTrue(outra.isFinishing());
	}

	@Test
	public void numeroDePassageirosEnviado() throws Exception {
		abrir("ana@exemplo.com.br");
		tela.findViewById(R.id.layNumPassageiros).performClick();
		// Item index 2 is the third choice, which is read back as 3 passengers.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("3", texto(R.id.txtNumPassageiros));
		assertEquals(3, enviar("101").get("passageiros").getAsInt());
	}

	@Test
	public void idiomaVemDoServidorUmaVezEIdEnviado() throws Exception {
		abrir("ana@exemplo.com.br");
		tela.findViewById(R.id.layIdiomaExtra).performClick();
		// Waits until the language list from the server is showing, skipping any progress dialog
		// shown in the meantime.
		esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("Inglês", texto(R.id.txtIdiomaExtra));
		// Resetting the dialog record makes the next lookup see only the dialog opened by the
		// second tap.
		ShadowAlertDialog.reset();
		tela.findViewById(R.id.layIdiomaExtra).performClick();
		// The second list is read without waiting, so it comes from the languages kept after the
		// first load. It holds three entries, and item 2 is sent as language ID 3.
		assertEquals(3, shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("3", enviar("101").get("idioma_id").getAsString());
	}

	@Test
	public void formaDePagamentoEscolhidaMudaORotulo() throws Exception {
		abrir("ana@exemplo.com.br");
		assertEquals(tela.getString(R.string.aceitaDinheiro), texto(R.id.txtFormaPagamento));
		tela.findViewById(R.id.layFormaPagamento).performClick();
		Intent it = proxima(tela);
		assertEquals(FormaPagamentoActivity.class.getName(), it.getComponent().getClassName());
		FormaPagamentoActivity pagamento = Robolectric.buildActivity(FormaPagamentoActivity.class, it).setup().get();
		pagamento.findViewById(R.id.chkCredito).performClick();
		// Pausing and resuming makes the screen pick up the choice made on the payment screen.
		// Cash plus credit gives a combined short label, and credit alone gives its own label.
		controle.pause().resume();
		assertEquals("Din.,Créd.", texto(R.id.txtFormaPagamento));
		pagamento.findViewById(R.id.chkDinheiro).performClick();
		controle.pause().resume();
		assertEquals(tela.getString(R.string.aceitaCartaoCredito), texto(R.id.txtFormaPagamento));
		pagamento.findViewById(R.id.chkCredito).performClick();
		pagamento.findViewById(R.id.chkETicket).performClick();
		pagamento.findViewById(R.id.chkVoucher).performClick();
		controle.pause().resume();
		// After the clicks on credit, e-ticket and voucher, the label is the ticket one and
		// layMinhaDisposicao shows. The request then goes out as a ticket order without credit
		// card.
		assertEquals(tela.getString(R.string.ticket), texto(R.id.txtFormaPagamento));
		assertEquals(View.VISIBLE, tela.findViewById(R.id.layMinhaDisposicao).getVisibility());
		JsonObject sol = enviar("101");
		assertTrue(sol.get("pedido_via_ticket").getAsBoolean());
		assertFalse(sol.get("aceita_cartao_credito").getAsBoolean());
	}

	@Test
	public void clienteSoETicketNaoEscolhePagamento() throws Exception {
		abrir("carla@exemplo.com.br");
		assertEquals(tela.getString(R.string.ticket), texto(R.id.txtFormaPagamento));
		// For this client the payment row has no click listener at all, so the payment choice
		// cannot be changed.
		assertFalse(tela.findViewById(R.id.layFormaPagamento).hasOnClickListeners());
	}

	@Test
	public void favoritoSalvaExcluiEVoltaSemConexao() throws Exception {
		abrir("ana@exemplo.com.br");
		assertFalse(marcado(R.id.imgCheckedFavoritar));
		tela.findViewById(R.id.layFavoritar).performClick();
		// Favoriting goes through the server, so the test waits on the saved address list rather
		// than only on the tick.
		esperar(() -> !EnderecoUtil.getMeusEnderecos(ctx).getEnderecos().isEmpty());
		assertTrue(marcado(R.id.imgCheckedFavoritar));
		tela.findViewById(R.id.layFavoritar).performClick();
		esperar(() -> EnderecoUtil.getMeusEnderecos(ctx).getEnderecos().isEmpty());
		assertFalse(marcado(R.id.imgCheckedFavoritar));

		// Stopping the server also clears Apoio's reference, so a later call starts a new one.
		// Here the toggle fails, the connection warning shows, and the tick stays off.
		Apoio.pararServidor();
		tela.findViewById(R.id.layFavoritar).performClick();
		esperar(() -> tela.getString(R.string.internetNOK).equals(aviso()));
		assertFalse(marcado(R.id.imgCheckedFavoritar));
	}

	@Test
	public void opcoesVaoNoPedidoEPortaMalasSomeNaMoto() throws Exception {
		abrir("ana@exemplo.com.br");
		tela.findViewById(R.id.layTranspCadeirante).performClick();
		tela.findViewById(R.id.layPortaMalasGrande).performClick();
		JsonObject sol = enviar("101");
		assertTrue(sol.get("adaptado_cadeirante").getAsBoolean());
		assertTrue(sol.get("porta_malas_grande").getAsBoolean());
		assertFalse(sol.get("veiculo_a_disposicao").getAsBoolean());

		// The active request is cleared so the next client's screen opens normally instead of
		// warning.
		SolicitacaoSetupObj.carregar(ctx).apagar(ctx);
		abrir("carla@exemplo.com.br");
		// For this client, layPortaMalasGrande is hidden.
		assertEquals(View.GONE, tela.findViewById(R.id.layPortaMalasGrande).getVisibility());
	}

	@Test
	public void saidaAbreLocalizacaoDepoisDeValidarNumero() throws Exception {
		abrir("ana@exemplo.com.br");
		digitar(tela, R.id.edtNumero, "200");
		// Opening the departure screen first checks the typed number, so the singleton already
		// holds the coordinates for 200.
		tela.findViewById(R.id.laySaida).performClick();
		Intent it = proxima(tela);
		assertEquals(LocalizacaoAtualActivity.class.getName(), it.getComponent().getClassName());
		// EXTRA_INTENT set to true opens the location screen with the departure header.
		assertTrue(it.getBooleanExtra(Intent.EXTRA_INTENT, false));
		assertEquals(-8.0601, EnderecoObj.getInstance().getLat(), 0);
	}

	@Test
	public void respostaPerdidaConsultaCorridaAtiva() throws Exception {
		abrir("ana@exemplo.com.br");
		// The server drops its answer to the next solicitarTaxi call. Even without the answer, the
		// screen moves to the main screen with EXTRA_INTENT set, and a new request screen then
		// finds a request active.
		Apoio.servidor().perderProximaResposta("solicitarTaxi", true);
		tela.findViewById(R.id.imgMainBotao).performClick();
		Intent it = proxima(tela);
		assertEquals(MainPassageiroActivity.class.getName(), it.getComponent().getClassName());
		assertTrue(it.getBooleanExtra(Intent.EXTRA_INTENT, false));
		ChamarTaxiActivity outra = Robolectric.buildActivity(ChamarTaxiActivity.class).setup().get();
		assertEquals(outra.getString(R.string.solicitacaoAtiva), aviso());

		SolicitacaoSetupObj.carregar(ctx).apagar(ctx);
		abrir("davi@exemplo.com.br");
		Apoio.servidor().perderProximaResposta("solicitarTaxi", false);
		enviar("104");
		// With the other argument, exactly one request is recorded for client 104, so the lost
		// answer does not lead to a second send.
		assertEquals(1, Apoio.servidor().getSolicitacoes("104").size());
	}

	@Test
	public void cidadeDesconhecidaResolvidaPelaListaDaUf() throws Exception {
		abrir("ana@exemplo.com.br");
		// The city ID is filled in after the screen opens, so the test waits for it before
		// sending.
		esperar(() -> EnderecoObj.getInstance().getCidadeID() == 2611606);
		assertEquals(2611606, enviar("101").get("cidade_partida_id").getAsInt());
	}

	@Test
	public void cabecalhoPorTipoDeVeiculoECancelar() throws Exception {
		abrir("ana@exemplo.com.br");
		// Each client's vehicle type selects a different header text, and the back button finishes
		// the screen.
		assertEquals(tela.getString(R.string.chamartaxi), texto(R.id.txtHeader));
		abrir("carla@exemplo.com.br");
		assertEquals(tela.getString(R.string.moto_chamartaxi), texto(R.id.txtHeader));
		abrir("davi@exemplo.com.br");
		assertEquals(tela.getString(R.string.carro_chamartaxi), texto(R.id.txtHeader));
		tela.findViewById(R.id.btnBackHeader).performClick();
		assertTrue(tela.isFinishing());
	}
}
