package br.com.beldatra.passenger.taximachine.passageiro;

import android.app.Activity;

/**
 * Address refinement screen; the code only opens it.
 */
public class RefinarEnderecoActivity extends Activity {
}
