/*
 * Common client for server calls: a subclass fixes the path and the response class, and enviar
 * posts the request object as JSON from a new thread. The parsed answer goes to whichever of the
 * two callback kinds was given. On each call the order is: progress dialog, request, dialog
 * dismissed, tratarSucesso on success, then the callback; all steps after the request run on the
 * background thread. A failure before the answer is parsed becomes a connection-error reply. When
 * the body was already written and the callback supports it, the failure goes to onIncompletePost
 * instead.
 */
package br.com.beldatra.passenger.taximachine.servico.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;

import br.com.beldatra.passenger.taximachine.R;
import br.com.beldatra.passenger.taximachine.obj.json.DefaultObj;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Shared service code: sends the request object as JSON to the server, on a background thread,
 * and hands the answer, read into the service's response class, to the callback from that thread.
 */
public abstract class Servico {

	private static final Gson GSON = new Gson();
	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 30000;

	private final Context ctx;
	private final ICallback callback;
	private final ICallback2 callback2;
	private final String caminho;
	private final Class<? extends DefaultObj> classeResposta;
	private ProgressDialog progress;

	protected Servico(Context ctx, ICallback callback, String caminho, Class<? extends DefaultObj> classeResposta) {
		this(ctx, callback, null, caminho, classeResposta);
	}

	protected Servico(Context ctx, ICallback2 callback2, String caminho, Class<? extends DefaultObj> classeResposta) {
		this(ctx, null, callback2, caminho, classeResposta);
	}

	/**
	 * Only one callback is set, depending on which public constructor was used; responder prefers
	 * callback2.
	 */
	private Servico(Context ctx, ICallback callback, ICallback2 callback2, String caminho, Class<? extends DefaultObj> classeResposta) {
		this.ctx = ctx;
		this.callback = callback;
		this.callback2 = callback2;
		this.caminho = caminho;
		this.classeResposta = classeResposta;
	}

	/**
	 * Called on the background thread with a successful answer, before the callback.
	 */
	protected void tratarSucesso(Context ctx, DefaultObj enviado, DefaultObj resposta) {
	}

	/**
	 * Sends obj; a progress dialog shows on the calling screen until the answer comes.
	 */
	public void enviar(final DefaultObj obj) {
		// The dialog only shows for an Activity context on the main thread; otherwise progress
		// stays null and hideProgress does nothing.
		if (ctx instanceof Activity && Looper.myLooper() == Looper.getMainLooper()) {
			progress = ProgressDialog.show(ctx, ctx.getString(R.string.tituloEnviando), ctx.getString(R.string.aguarde), true);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				executar(obj);
			}
		}).start();
	}

	public void hideProgress() {
		// The field is cleared before dismissing, so a later call, from onPause or from the
		// worker, finds null.
		ProgressDialog p = progress;
		progress = null;
		if (p != null)
			p.dismiss();
	}

	private void executar(DefaultObj obj) {
		boolean enviado = false;
		DefaultObj resposta;
		try {
			byte[] corpo = GSON.toJson(obj).getBytes(StandardCharsets.UTF_8);
			HttpURLConnection con = abrir(ctx.getString(R.string.url_servidor) + caminho);
			con.setDoOutput(true);
			// The length is in UTF-8 bytes, not characters, so "ã" counts as two.
			con.setFixedLengthStreamingMode(corpo.length);
			con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = con.getOutputStream();
			out.write(corpo);
			out.close();
			enviado = true;
			resposta = GSON.fromJson(ler(con), classeResposta);
		} catch (Exception e) {
			hideProgress();
			// Any exception lands here, including one while reading or parsing the answer. If the
			// body was already written and the callback supports it, onIncompletePost is called.
			// Otherwise the reply carries no response and falhaConexao true.
			if (enviado && callback instanceof ICallbackIncompletePost)
				((ICallbackIncompletePost) callback).onIncompletePost(e);
			else
				responder(ctx.getString(R.string.internetNOK), null, true);
			return;
		}
		hideProgress();
		// Runs before the callback, so any local state it updates is in place when the caller
		// reacts.
		if (resposta.isSuccess())
			tratarSucesso(ctx, obj, resposta);
		responder(resposta.isSuccess() ? null : resposta.getError(), resposta, false);
	}

	private void responder(String msgErro, DefaultObj resposta, boolean falhaConexao) {
		if (callback2 != null)
			callback2.callback(msgErro, resposta, falhaConexao);
		else
			callback.callback(msgErro, resposta);
	}

	private static HttpURLConnection abrir(String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(TIMEOUT);
		con.setReadTimeout(TIMEOUT);
		return con;
	}

	private static String ler(HttpURLConnection con) throws IOException {
		InputStream in = con.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		in.close();
		return buf.toString("UTF-8");
	}

	/**
	 * GET of a URL, answered as text; for the geocoder.
	 */
	public static String get(String url) throws IOException {
		return ler(abrir(url));
	}
}
