/*
 * Pairs each main-button state with a drawable id and a string resource id; the image id comes
 * back as it is, while the text is resolved through the given Context.
 */
package br.com.beldatra.passenger.taximachine.obj.enumerator;

import android.content.Context;

import br.com.beldatra.passenger.taximachine.R;

/**
 * States of the main button, each with its image and text.
 */
public enum StatusMainButtonEnum {
	CHAMAR(R.drawable.botao_chamar, R.string.chamartaxi), CONFIRMAR(R.drawable.botao_confirmar, R.string.confirmar);

	private final int drawable;
	private final int texto;

	StatusMainButtonEnum(int drawable, int texto) {
		this.drawable = drawable;
		this.texto = texto;
	}

	/**
	 * The Context is not used here; the stored drawable id is returned unchanged.
	 */
	public int getDrawable(Context ctx) {
		return drawable;
	}

	public String getText(Context ctx) {
		return ctx.getString(texto);
	}
}
