/*
 * Robolectric tests of the map screen, which shows in a balloon above the pin the address under
 * the map's centre. Before each test the client logs in, and the shared EnderecoObj is reset to
 * the point MAR, so the screen opens with no address. Tests move the map camera, then poll until
 * the balloon, the pin image or the singleton show what the server resolved. Favoriting through
 * the balloon, the saved-addresses list, the refine and back buttons, and the GPS-off warning on
 * the main screen are each covered.
 */
package br.com.beldatra.passenger.taximachine;

import static br.com.beldatra.passenger.taximachine.Apoio.aviso;
import static br.com.beldatra.passenger.taximachine.Apoio.esperar;
import static br.com.beldatra.passenger.taximachine.Apoio.proxima;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.beldatra.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.beldatra.passenger.taximachine.passageiro.LocalizacaoAtualActivity;
import br.com.beldatra.passenger.taximachine.passageiro.MainPassageiroActivity;
import br.com.beldatra.passenger.taximachine.passageiro.MeusEnderecosActivity;
import br.com.beldatra.passenger.taximachine.passageiro.RefinarEnderecoActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LocalizacaoAtualActivityTest {

	/**
	 * AURORA and BOA_VIAGEM resolve to streets on the test server, while MAR resolves to none and
	 * shows the unavailable text.
	 */
	private static final LatLng AURORA = new LatLng(-8.0584, -34.8781), BOA_VIAGEM = new LatLng(-8.1130, -34.8920), MAR = new LatLng(-8.5, -34.5);

	private ActivityController<LocalizacaoAtualActivity> controle;
	private LocalizacaoAtualActivity tela;

	@Before
	public void iniciar() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.ACCESS_FINE_LOCATION);
		Apoio.entrar("ana@exemplo.com.br");
		// The singleton is wiped and pointed at MAR, so each screen starts over a point without an
		// address.
		EnderecoObj e = EnderecoObj.getInstance();
		e.apagar();
		e.setNovo(false);
		e.setLat(MAR.latitude);
		e.setLng(MAR.longitude);
	}

	private void abrir(Intent it) {
		controle = Robolectric.buildActivity(LocalizacaoAtualActivity.class, it).setup();
		tela = controle.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void moverMapa(LatLng destino) {
		((SupportMapFragment) tela.getSupportFragmentManager().findFragmentById(R.id.map)).getMap().moveCamera(CameraUpdateFactory.newLatLng(destino));
		// Runs the main-looper work due within the next 500 ms, so tasks posted with a delay after
		// the camera move run as well.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private String balao() {
		return ((TextView) tela.findViewById(R.id.balloon_item_snippet)).getText().toString();
	}

	private int pino() {
		// Reads which drawable resource the pin image was created from, which tells whether the
		// address is favorited.
		return shadowOf(((ImageView) tela.findViewById(R.id.imgpin)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The balloon is the pin's parent view, so clicking the parent acts as a tap on the balloon.
	 */
	private void tocarBalao() {
		((View) tela.findViewById(R.id.imgpin).getParent()).performClick();
	}

	@Test
	public void balaoMostraEnderecoDoCentroDoMapa() throws Exception {
		abrir(null);
		assertEquals(tela.getString(R.string.enderecoindisponivel), balao());
		moverMapa(AURORA);
		esperar(() -> balao().equals("Rua da Aurora, 100 - Boa Vista, Recife - PE"));
		assertEquals("Recife", EnderecoObj.getInstance().getCidade());
		moverMapa(MAR);
		// Moving to MAR brings the unavailable text back, so the previous address does not stay on
		// screen.
		esperar(() -> balao().equals(tela.getString(R.string.enderecoindisponivel)));
	}

	@Test
	public void favoritarEDesfavoritarPeloBalao() throws Exception {
		abrir(null);
		moverMapa(AURORA);
		esperar(() -> balao().startsWith("Rua da Aurora"));
		// Each tap on the balloon switches the pin between the two drawables once the server has
		// answered.
		assertEquals(R.drawable.balaobotfavoritar, pino());
		tocarBalao();
		esperar(() -> pino() == R.drawable.balaobotfavoritado);
		tocarBalao();
		esperar(() -> pino() == R.drawable.balaobotfavoritar);
	}

	@Test
	public void meusEnderecosDevolveOEscolhido() throws Exception {
		abrir(null);
		moverMapa(AURORA);
		esperar(() -> balao().startsWith("Rua da Aurora"));
		tocarBalao();
		esperar(() -> pino() == R.drawable.balaobotfavoritado);
		// Moving away puts another street in the balloon before the saved address is picked.
		moverMapa(BOA_VIAGEM);
		esperar(() -> balao().startsWith("Avenida Boa Viagem"));

		tela.findViewById(R.id.imgbtnmeusenderecos).performClick();
		Intent it = proxima(tela);
		assertEquals(MeusEnderecosActivity.class.getName(), it.getComponent().getClassName());
		MeusEnderecosActivity meus = Robolectric.buildActivity(MeusEnderecosActivity.class, it).setup().get();
		// Only the one favorited address is listed.
		assertEquals(1, meus.getListView().getCount());
		shadowOf(meus.getListView()).performItemClick(0);
		// Picking it closes the list with RESULT_OK and writes its street and number into the
		// singleton.
		assertEquals(Activity.RESULT_OK, shadowOf(meus).getResultCode());
		assertEquals("Rua da Aurora", EnderecoObj.getInstance().getLogradouro());
		assertEquals("100", EnderecoObj.getInstance().getNumero());

		// The result is handed to the map screen by hand, and the screen is paused and resumed.
		// After that, the balloon and the pin show the chosen saved address.
		shadowOf(tela).receiveResult(it, Activity.RESULT_OK, null);
		controle.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Rua da Aurora, 100 - Boa Vista, Recife - PE", balao());
		assertEquals(R.drawable.balaobotfavoritado, pino());
	}

	@Test
	public void refinarVoltarESaida() throws Exception {
		abrir(null);
		assertEquals(tela.getString(R.string.localizacaoAtual), ((TextView) tela.findViewById(R.id.txtHeader)).getText().toString());
		tela.findViewById(R.id.btnRefinar).performClick();
		assertEquals(RefinarEnderecoActivity.class.getName(), proxima(tela).getComponent().getClassName());
		// Refine opens the next screen and finishes this one.
		assertTrue(tela.isFinishing());

		// With EXTRA_INTENT set to true, the header switches to the departure text.
		abrir(new Intent(RuntimeEnvironment.getApplication(), LocalizacaoAtualActivity.class).putExtra(Intent.EXTRA_INTENT, true));
		assertEquals(tela.getString(R.string.saida), ((TextView) tela.findViewById(R.id.txtHeader)).getText().toString());
		tela.findViewById(R.id.btnBackHeader).performClick();
		assertTrue(tela.isFinishing());
	}

	@Test
	public void gpsDesligadoAvisaEOkFechaATela() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is turned off before the main screen starts; the negative button of its
		// warning finishes that screen.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		MainPassageiroActivity main = Robolectric.buildActivity(MainPassageiroActivity.class).setup().get();
		assertEquals(main.getString(R.string.gps_desligado), aviso());
		Apoio.tocar(android.app.AlertDialog.BUTTON_NEGATIVE);
		assertTrue(main.isFinishing());
	}
}
