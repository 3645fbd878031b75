package br.com.beldatra.passenger.taximachine.passageiro;

import android.app.Activity;

/**
 * Sign-up screen; the code only opens it.
 */
public class DadosPessoaisActivity extends Activity {
}
