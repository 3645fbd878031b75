/*
 * Address helpers: static lookups between Brazilian state names, UF codes, IBGE codes and CEP
 * ranges, and forward geocoding on a background thread. Also a per-UF city cache filled through
 * CidadeService, and the locally stored list of the client's addresses. The city cache is shared
 * across threads under its own lock. Changes to the saved addresses are serialized by
 * synchronizing on the class.
 */
package br.com.beldatra.passenger.taximachine.util;

import android.content.Context;

import br.com.beldatra.passenger.taximachine.R;
import br.com.beldatra.passenger.taximachine.gps.GPSDataObj;
import br.com.beldatra.passenger.taximachine.obj.json.CidadeObj;
import br.com.beldatra.passenger.taximachine.obj.json.GeocodeObj;
import br.com.beldatra.passenger.taximachine.obj.json.ListaEnderecosObj;
import br.com.beldatra.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.beldatra.passenger.taximachine.servico.CidadeService;
import br.com.beldatra.passenger.taximachine.servico.core.ICallback;
import br.com.beldatra.passenger.taximachine.servico.core.Servico;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class EnderecoUtil {

	/** UF, state name and IBGE code. */
	private static final String[][] UFS = { { "RO", "Rondônia", "11" }, { "AC", "Acre", "12" }, { "AM", "Amazonas", "13" },
			{ "RR", "Roraima", "14" }, { "PA", "Pará", "15" }, { "AP", "Amapá", "16" }, { "TO", "Tocantins", "17" },
			{ "MA", "Maranhão", "21" }, { "PI", "Piauí", "22" }, { "CE", "Ceará", "23" }, { "RN", "Rio Grande do Norte", "24" },
			{ "PB", "Paraíba", "25" }, { "PE", "Pernambuco", "26" }, { "AL", "Alagoas", "27" }, { "SE", "Sergipe", "28" },
			{ "BA", "Bahia", "29" }, { "MG", "Minas Gerais", "31" }, { "ES", "Espírito Santo", "32" }, { "RJ", "Rio de Janeiro", "33" },
			{ "SP", "São Paulo", "35" }, { "PR", "Paraná", "41" }, { "SC", "Santa Catarina", "42" }, { "RS", "Rio Grande do Sul", "43" },
			{ "MS", "Mato Grosso do Sul", "50" }, { "MT", "Mato Grosso", "51" }, { "GO", "Goiás", "52" }, { "DF", "Distrito Federal", "53" } };

	/** First five CEP digits where each UF's range starts, in order. */
	private static final String[][] FAIXAS_CEP = { { "01000", "SP" }, { "20000", "RJ" }, { "29000", "ES" }, { "30000", "MG" },
			{ "40000", "BA" }, { "49000", "SE" }, { "50000", "PE" }, { "57000", "AL" }, { "58000", "PB" }, { "59000", "RN" },
			{ "60000", "CE" }, { "64000", "PI" }, { "65000", "MA" }, { "66000", "PA" }, { "68900", "AP" }, { "69000", "AM" },
			{ "69300", "RR" }, { "69400", "AM" }, { "69900", "AC" }, { "70000", "DF" }, { "72800", "GO" }, { "73000", "DF" },
			{ "73700", "GO" }, { "76800", "RO" }, { "77000", "TO" }, { "78000", "MT" }, { "79000", "MS" }, { "80000", "PR" },
			{ "88000", "SC" }, { "90000", "RS" } };

	/**
	 * The key is the UF string exactly as passed, so "sp" and "SP" are cached separately.
	 */
	private static final Map<String, ListaEnderecosObj.CidadeJson[]> cidades = new HashMap<String, ListaEnderecosObj.CidadeJson[]>();

	/**
	 * Matches the full state name, trimmed and ignoring case, so "são paulo" gives "SP". Accents
	 * must match, and no match gives null.
	 */
	public static String getUFFromAdministrativeArea(String nome) {
		for (String[] uf : UFS)
			if (uf[1].equalsIgnoreCase(Util.getSafeString(nome).trim()))
				return uf[0];
		return null;
	}

	/**
	 * Keeps the last range whose start is not above the first five digits, which needs FAIXAS_CEP
	 * in ascending order; digit strings of equal length compare like numbers. For example,
	 * "69350-000" becomes "69350000", and its prefix "69350" passes "69300" but not "69400",
	 * giving "RR". Anything other than eight digits, or a prefix below "01000", gives null.
	 */
	public static String getUFByCEP(String cep) {
		String uf = null;
		cep = Util.extractOnlyNumbers(cep);
		if (cep != null && cep.length() == 8)
			for (String[] faixa : FAIXAS_CEP)
				if (cep.substring(0, 5).compareTo(faixa[0]) >= 0)
					uf = faixa[1];
		return uf;
	}

	public static String getIdFromUF(String sigla) {
		for (String[] uf : UFS)
			if (uf[0].equalsIgnoreCase(sigla))
				return uf[2];
		return null;
	}

	/**
	 * Forward geocoding of the address text: a GPSDataObj, or null when it is not found.
	 */
	public static void buscarCoordenadasFromEndereco(final Context ctx, final String endereco, final ICallback callback) {
		// The request runs on its own thread, and the callback is called from that thread with no
		// error message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				GPSDataObj gps = null;
				try {
					GeocodeObj goj = new GeocodeObj();
					goj.getAddress(new JSONObject(Servico.get(ctx.getString(R.string.url_geocoder) + "?address="
							+ URLEncoder.encode(endereco, "UTF-8"))), 9);
					// Any failure, or a status other than "OK", leaves gps null; the GPSDataObj
					// constructor takes longitude first.
					if ("OK".equals(goj.getStatus()))
						gps = new GPSDataObj(Double.valueOf(goj.getGeometry().getLocation().getLng()),
								Double.valueOf(goj.getGeometry().getLocation().getLat()));
				} catch (Exception e) {
				}
				callback.callback(null, gps);
			}
		}).start();
	}

	/**
	 * Loads the UF's cities (CidadeService), keeps them for getCidadeIDFromTextos, then calls the
	 * callback.
	 */
	public static CidadeService setCidadesFromUF(Context ctx, final String uf, final ICallback callback) {
		CidadeService s = new CidadeService(ctx, new ICallback() {
			@Override
			public void callback(String msgErro, Serializable resposta) {
				// Only a successful answer is cached, but the callback is called either way.
				if (resposta != null && ((CidadeObj) resposta).isSuccess())
					synchronized (cidades) {
						cidades.put(uf, ((CidadeObj) resposta).getResponse());
					}
				callback.callback(msgErro, resposta);
			}
		});
		s.enviar(new CidadeObj(uf));
		// Returned so the caller can hide its progress dialog.
		return s;
	}

	/**
	 * The id of the city in the UF's list, loading the list first if needed; null when the city is
	 * not in it.
	 */
	public static String getCidadeIDFromTextos(Context ctx, String cidade, String uf) {
		ListaEnderecosObj.CidadeJson[] lista;
		synchronized (cidades) {
			lista = cidades.get(uf);
		}
		if (lista == null) {
			// Blocks the calling thread until the load's callback runs or 60 seconds pass. A
			// timeout or interrupt just rereads the cache, which may still be empty.
			final CountDownLatch carregou = new CountDownLatch(1);
			setCidadesFromUF(ctx, uf, new ICallback() {
				@Override
				public void callback(String msgErro, Serializable resposta) {
					carregou.countDown();
				}
			});
			try {
				carregou.await(60, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			synchronized (cidades) {
				lista = cidades.get(uf);
			}
		}
		// City names match trimmed and ignoring case.
		if (lista != null)
			for (ListaEnderecosObj.CidadeJson c : lista)
				if (c.getNome_cidade().equalsIgnoreCase(Util.getSafeString(cidade).trim()))
					return c.getId();
		return null;
	}

	public static ListaEnderecosObj getMeusEnderecos(Context ctx) {
		return Util.carregarPreferencia(ctx, ListaEnderecosObj.class);
	}

	/**
	 * Both list changes are static synchronized, so one read-modify-write of the stored list never
	 * interleaves with the other.
	 */
	public static synchronized void adicionarMeuEndereco(Context ctx, ListaEnderecosObj.EnderecoJson endereco) {
		ListaEnderecosObj lista = getMeusEnderecos(ctx);
		lista.getEnderecos().add(endereco);
		Util.salvarPreferencia(ctx, lista);
	}

	public static synchronized void removerMeuEndereco(Context ctx, String id) {
		ListaEnderecosObj lista = getMeusEnderecos(ctx);
		// Walks backwards so that removing an entry does not shift the ones still to check; every
		// entry with the id is removed.
		for (int i = lista.getEnderecos().size() - 1; i >= 0; i--)
			if (lista.getEnderecos().get(i).getId().equals(id))
				lista.getEnderecos().remove(i);
		Util.salvarPreferencia(ctx, lista);
	}

	/**
	 * The id of the first saved address that the address matches, else an empty string.
	 */
	public static String isMeuEndereco(Context ctx, EnderecoObj endereco) {
		// Returns on the first match, in stored order.
		for (ListaEnderecosObj.EnderecoJson e : getMeusEnderecos(ctx).getEnderecos())
			if (endereco.match(e))
				return e.getId();
		return "";
	}
}
