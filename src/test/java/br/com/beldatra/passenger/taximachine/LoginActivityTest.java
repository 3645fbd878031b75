package br.com.beldatra.passenger.taximachine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void sobreposicaoSoNaPrimeiraVisitaEToqueEsconde() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("br.com.beldatra.passenger.taximachine");
		@SuppressWarnings("unchecked")
		Class<LoginActivity> tela = (Class<LoginActivity>) Class.forName(launcher.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(tela, launcher).setup().get();
		View overlay = login.findViewById(R.id.layFirstTime);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		overlay.performClick();
		assertEquals(View.GONE, overlay.getVisibility());

		LoginActivity deNovo = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(View.GONE, deNovo.findViewById(R.id.layFirstTime).getVisibility());
	}
}
