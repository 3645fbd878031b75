package br.com.beldatra.passenger.taximachine;

/**
 * Map screens with the footer and its main button.
 */
public class FooterControllerActivity extends MapControllerActivity {
}
