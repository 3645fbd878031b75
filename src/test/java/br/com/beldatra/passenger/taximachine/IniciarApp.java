/*
 * Starts the test server and builds whatever activity the manifest declares as launcher, using its
 * launch intent. It then prints that activity's class name and a depth-first dump of its visible
 * text views with their text and hint. It asserts nothing, so it passes whenever the screen can be
 * built.
 */
package br.com.beldatra.passenger.taximachine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start of the app (README): the server stand-in, then the manifest's launcher, whose screen is printed. */
@RunWith(RobolectricTestRunner.class)
public class IniciarApp {

	@Test
	public void iniciar() throws Exception {
		Apoio.servidor();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity tela = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().get();
		System.out.println("Tela aberta: " + tela.getClass().getSimpleName());
		imprimir(tela.getWindow().getDecorView());
	}

	private static void imprimir(View v) {
		// An invisible or gone view is skipped together with all of its children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			System.out.println("  " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText() + " " + ((TextView) v).getHint());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				imprimir(((ViewGroup) v).getChildAt(i));
	}
}
