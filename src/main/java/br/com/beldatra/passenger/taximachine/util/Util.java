/*
 * Static helpers shared across the app: string checks and filters, a coordinate sanity check,
 * flags read from resources or from the saved client setup, a toggle for image check boxes,
 * OK-only warning dialogs, and storage of whole objects as JSON in one private preferences file
 * keyed by class name. The three preference methods share that file and key scheme, so an object
 * written by salvarPreferencia is read back by carregarPreferencia for the same class and removed
 * by apagarPreferencia.
 */
package br.com.beldatra.passenger.taximachine.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.ImageView;

import br.com.beldatra.passenger.taximachine.R;
import br.com.beldatra.passenger.taximachine.obj.enumerator.TipoBandeiraEnum;
import br.com.beldatra.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.beldatra.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

public class Util {

	/**
	 * Serves both as the preferences file name and as the log tag.
	 */
	private static final String PREFERENCIAS = "taximachine";
	private static final Gson GSON = new Gson();

	public static boolean ehVazio(String s) {
		// Whitespace-only strings count as empty; for example "  " trims to length 0.
		return s == null || s.trim().length() == 0;
	}

	public static String getSafeString(String s) {
		return s == null ? "" : s;
	}

	public static String extractOnlyNumbers(String s) {
		// Null stays null rather than becoming empty; "(81) 9-12" gives "81912".
		return s == null ? null : s.replaceAll("[^0-9]", "");
	}

	public static String apenasAlfanumericos(String s) {
		return s == null ? null : s.replaceAll("[^A-Za-z0-9]", "");
	}

	/**
	 * Cuts the address to at most max characters.
	 */
	public static String addressCompressor(String endereco, int max) {
		// Strings already within max come back unchanged. Longer ones are cut and then trimmed, so
		// "Rua A , 10" with max 6 gives "Rua A", which is 5 characters. max must not be negative,
		// or substring throws.
		return endereco == null || endereco.length() <= max ? endereco : endereco.substring(0, max).trim();
	}

	/**
	 * A missing position, the point (0, 0) or one outside the globe.
	 */
	public static boolean invalidPosition(Double lng, Double lat) {
		// Both null checks come first, so the auto-unboxing that follows cannot throw. The bounds
		// themselves are valid: lat 90 and lng -180 pass, but lat 90.1 fails. Only the exact pair
		// (0, 0) is rejected, so (0, 10) is valid.
		return lng == null || lat == null || (lng == 0 && lat == 0) || Math.abs(lat) > 90 || Math.abs(lng) > 180;
	}

	public static void log(String msg) {
		Log.d(PREFERENCIAS, msg);
	}

	public static boolean getLoginCPF(Context ctx) {
		return ctx.getResources().getBoolean(R.bool.login_cpf);
	}

	public static boolean isMotoTaxi(Context ctx) {
		// The client setup is loaded again on each call. Calling equals on the enum's value means
		// a null saved flag type just compares unequal instead of throwing.
		return TipoBandeiraEnum.MOTO_TAXI.getData().equals(ClienteSetupObj.carregar(ctx).getTipoBandeira());
	}

	public static boolean isTaxiExecutivo(Context ctx) {
		return TipoBandeiraEnum.EXECUTIVO.getData().equals(ClienteSetupObj.carregar(ctx).getTipoBandeira());
	}

	/**
	 * Flips the check box's Boolean tag and shows its state.
	 */
	public static void atualizarCheckbox(ImageView img) {
		// A tag that is missing or is anything other than Boolean.TRUE counts as unchecked, so the
		// first tap on an untagged image checks it.
		boolean marcado = !Boolean.TRUE.equals(img.getTag());
		img.setTag(marcado);
		img.setImageResource(marcado ? R.drawable.checkbox_marcado : R.drawable.checkbox_desmarcado);
	}

	public static void showMessageAviso(Context ctx, int msg) {
		showMessageAviso(ctx, ctx.getString(msg), null);
	}

	public static void showMessageAviso(Context ctx, String msg) {
		showMessageAviso(ctx, msg, null);
	}

	public static void showMessageAviso(Context ctx, int msg, ICallback callback) {
		showMessageAviso(ctx, ctx.getString(msg), callback);
	}

	/**
	 * Warning with an OK button; OK calls the callback, if any.
	 */
	private static void showMessageAviso(Context ctx, String msg, final ICallback callback) {
		// Without a callback the dialog can also be closed with Back. With a callback it cannot be
		// cancelled, so the callback is reached only through OK.
		new AlertDialog.Builder(ctx).setTitle(R.string.aviso).setMessage(msg).setCancelable(callback == null)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The dialog is dismissed before the callback runs, and the callback gets
						// null for both arguments.
						dialog.dismiss();
						if (callback != null)
							callback.callback(null, null);
					}
				}).show();
	}

	/**
	 * The object kept under its class name in the app's preferences, or a new one.
	 */
	public static <T> T carregarPreferencia(Context ctx, Class<T> classe) {
		// The class's full name is the key, so two different classes never share an entry.
		String json = ctx.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE).getString(classe.getName(), null);
		try {
			// When nothing is saved, classe needs an accessible no-argument constructor. A failure
			// there, like a Gson parse error, is rethrown unchecked.
			return json == null ? classe.newInstance() : GSON.fromJson(json, classe);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void salvarPreferencia(Context ctx, Object obj) {
		// commit writes synchronously. The key is the runtime class, so a subclass instance is
		// stored under the subclass name, and a load by the parent class will not find it.
		ctx.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE).edit().putString(obj.getClass().getName(), GSON.toJson(obj)).commit();
	}

	public static void apagarPreferencia(Context ctx, Class<?> classe) {
		ctx.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE).edit().remove(classe.getName()).commit();
	}
}
