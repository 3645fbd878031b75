/*
 * Keeps the last fleet array passed to setListaBandeiras in a static field, replacing any earlier
 * one.
 */
package br.com.beldatra.passenger.taximachine.util;

import android.content.Context;

import br.com.beldatra.passenger.taximachine.obj.json.LoginObj;

/**
 * The voucher fleets of the logged-in client.
 */
public class BandeiraUtil {

	private static LoginObj.BandeiraJson[] listaBandeiras;

	public static void setListaBandeiras(Context ctx, LoginObj.BandeiraJson[] bandeiras) {
		listaBandeiras = bandeiras;
	}
}
