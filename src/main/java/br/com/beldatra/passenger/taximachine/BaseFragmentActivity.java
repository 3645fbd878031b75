package br.com.beldatra.passenger.taximachine;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that hold fragments, such as the map.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
