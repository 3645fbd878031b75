/*
 * Stand-in for the taxi dispatch server and the geocoder (the real ones can't be had here). It
 * listens on this machine at the app's setting and computes each answer from the request and
 * stubs/dados.json: logins, activation, password recovery, saved addresses, cities, languages,
 * ride requests, and forward and reverse geocoding in Google's Geocoding JSON format.
 * Start it alone with: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=servidor.Servidor
 */
package servidor;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class Servidor {

	public static final int PORTA = 8089;

	private final JsonObject dados;
	private final Map<String, JsonArray> enderecos = new HashMap<String, JsonArray>();
	private final Map<String, JsonArray> solicitacoes = new HashMap<String, JsonArray>();
	private int ultimoId = 1000;
	private String perder;
	private boolean perderProcessando;
	private HttpServer http;

	public Servidor(String arquivoDados) throws IOException {
		try (Reader r = Files.newBufferedReader(Paths.get(arquivoDados), StandardCharsets.UTF_8)) {
			dados = JsonParser.parseReader(r).getAsJsonObject();
		}
	}

	public static void main(String[] args) throws IOException {
		new Servidor(args.length > 0 ? args[0] : "stubs/dados.json").iniciar(PORTA);
		System.out.println("Servidor stand-in em http://localhost:" + PORTA + "/");
	}

	public void iniciar(int porta) throws IOException {
		http = HttpServer.create(new InetSocketAddress("localhost", porta), 0);
		http.createContext("/", this::atender);
		http.start();
	}

	public void parar() {
		http.stop(0);
	}

	private synchronized void atender(HttpExchange ex) throws IOException {
		String caminho = ex.getRequestURI().getPath().substring(1);
		JsonObject resposta;
		if (caminho.equals("geocode/json")) {
			resposta = geocodificar(parametros(ex.getRequestURI().getRawQuery()));
		} else {
			JsonObject pedido;
			try (Reader r = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
				pedido = JsonParser.parseReader(r).getAsJsonObject();
			}
			resposta = new JsonObject();
			if (caminho.equals(perder)) {
				perder = null;
				try {
					if (perderProcessando)
						responder(caminho, pedido);
				} catch (Recusa e) {
				}
				throw new IOException("resposta perdida");
			}
			try {
				resposta.add("response", responder(caminho, pedido));
				resposta.addProperty("success", true);
			} catch (Recusa e) {
				resposta.addProperty("success", false);
				resposta.addProperty("error", e.getMessage());
			}
		}
		byte[] corpo = new Gson().toJson(resposta).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, corpo.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(corpo);
		}
	}

	/** A request the server refuses, with the message it answers. */
	private static class Recusa extends Exception {
		Recusa(String mensagem) {
			super(mensagem);
		}
	}

	private JsonElement responder(String caminho, JsonObject pedido) throws Recusa {
		switch (caminho) {
		case "login":
			return login(texto(pedido, "login"), texto(pedido, "senha"));
		case "tokenAtivacao":
			return mensagem("Enviamos um novo e-mail de ativação para " + cliente(texto(pedido, "login")).get("email").getAsString() + ".");
		case "esqueciSenha":
			return mensagem("Enviamos as instruções para criar uma nova senha para " + cliente(texto(pedido, "login")).get("email").getAsString() + ".");
		case "tratarEndereco":
			return salvarEndereco(pedido.getAsJsonObject("endereco"));
		case "excluirEndereco":
			return excluirEndereco(texto(pedido, "cliente_id"), texto(pedido, "id"));
		case "cidades":
			JsonArray cidades = dados.getAsJsonObject("cidades").getAsJsonArray(texto(pedido, "uf"));
			return cidades == null ? new JsonArray() : cidades;
		case "idiomas":
			return dados.get("idiomas");
		case "solicitarTaxi":
			return solicitar(pedido.getAsJsonObject("solicitacao"));
		case "corridaAtivaCliente":
			JsonArray lista = solicitacoes.get(texto(pedido.getAsJsonObject("solicitacao"), "cliente_id"));
			return lista == null ? JsonNull.INSTANCE : lista.get(lista.size() - 1);
		default:
			throw new Recusa("Serviço desconhecido: " + caminho);
		}
	}

	private static String texto(JsonObject o, String campo) {
		return o == null || !o.has(campo) || o.get(campo).isJsonNull() ? "" : o.get(campo).getAsString().trim();
	}

	private static JsonObject mensagem(String texto) {
		JsonObject o = new JsonObject();
		o.addProperty("mensagem", texto);
		return o;
	}

	/** The client whose e-mail or CPF is the login. */
	private JsonObject registro(String login) throws Recusa {
		for (JsonElement e : dados.getAsJsonArray("clientes")) {
			JsonObject c = e.getAsJsonObject();
			String cpf = texto(c, "cpf");
			if (texto(c.getAsJsonObject("dados"), "email").equalsIgnoreCase(login)
					|| (!cpf.isEmpty() && cpf.equals(login.replaceAll("[^0-9]", ""))))
				return c;
		}
		throw new Recusa("Cliente não encontrado.");
	}

	private JsonObject cliente(String login) throws Recusa {
		return registro(login).getAsJsonObject("dados");
	}

	private JsonObject clientePorId(String id) throws Recusa {
		for (JsonElement e : dados.getAsJsonArray("clientes"))
			if (texto(e.getAsJsonObject().getAsJsonObject("dados"), "id").equals(id))
				return e.getAsJsonObject().getAsJsonObject("dados");
		throw new Recusa("Cliente não encontrado.");
	}

	private JsonElement login(String login, String senha) throws Recusa {
		JsonObject c;
		try {
			c = registro(login);
		} catch (Recusa e) {
			throw new Recusa("Login ou senha inválidos.");
		}
		if (!texto(c, "senha").equals(senha))
			throw new Recusa("Login ou senha inválidos.");
		if (c.get("aguardandoAtivacao").getAsBoolean())
			throw new Recusa("email - CLIENTE_AGUARDANDO_ATIVACAO");
		return c.get("dados");
	}

	private JsonElement salvarEndereco(JsonObject end) throws Recusa {
		String clienteId = texto(end, "cliente_id");
		clientePorId(clienteId);
		JsonObject cidade = end.getAsJsonObject("cidade");
		String ufId = texto(cidade, "uf_id");
		if (texto(end, "endereco").isEmpty() || !dados.getAsJsonObject("ufs").has(ufId))
			throw new Recusa("Endereço incompleto.");
		JsonObject uf = new JsonObject();
		uf.addProperty("id", ufId);
		uf.addProperty("sigla", dados.getAsJsonObject("ufs").get(ufId).getAsString());
		JsonObject salvo = end.deepCopy();
		salvo.remove("cliente_id");
		salvo.addProperty("id", String.valueOf(++ultimoId));
		salvo.getAsJsonObject("cidade").remove("uf_id");
		salvo.getAsJsonObject("cidade").add("uf", uf);
		enderecos.computeIfAbsent(clienteId, k -> new JsonArray()).add(salvo);
		return salvo;
	}

	private JsonElement excluirEndereco(String clienteId, String id) throws Recusa {
		JsonArray lista = enderecos.getOrDefault(clienteId, new JsonArray());
		for (int i = 0; i < lista.size(); i++)
			if (texto(lista.get(i).getAsJsonObject(), "id").equals(id))
				return lista.remove(i);
		throw new Recusa("Endereço não encontrado.");
	}

	private JsonElement solicitar(JsonObject sol) throws Recusa {
		String clienteId = texto(sol, "cliente_id");
		clientePorId(clienteId);
		if (texto(sol, "endereco_partida").isEmpty() || !sol.has("lat_partida") || !sol.has("lng_partida"))
			throw new Recusa("Endereço de partida incompleto.");
		JsonObject status = new JsonObject();
		status.addProperty("status", "P");
		JsonObject registro = new JsonObject();
		registro.addProperty("id", String.valueOf(++ultimoId));
		registro.add("statusSolicitacao", status);
		registro.add("solicitacao", sol);
		solicitacoes.computeIfAbsent(clienteId, k -> new JsonArray()).add(registro);
		return registro;
	}

	/**
	 * For tests of a lost answer: the next request to the path gets no answer, the connection is
	 * dropped after the request is read, and processed or not.
	 */
	public synchronized void perderProximaResposta(String caminho, boolean processar) {
		perder = caminho;
		perderProcessando = processar;
	}

	/** The ride requests recorded for a client, oldest first. */
	public synchronized JsonArray getSolicitacoes(String clienteId) {
		return solicitacoes.getOrDefault(clienteId, new JsonArray()).deepCopy();
	}

	private static Map<String, String> parametros(String query) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		for (String par : query == null ? new String[0] : query.split("&")) {
			String[] kv = par.split("=", 2);
			p.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return p;
	}

	/** Reverse (latlng): the nearest entry. Forward (address): the entry of that street, number and city. */
	private JsonObject geocodificar(Map<String, String> p) {
		JsonObject achado = null;
		if (p.containsKey("latlng")) {
			String[] ll = p.get("latlng").split(",");
			// Reverse lookups return at most one result: the closest entry within 0.05 degrees,
			// measured as a flat distance on lat and lng. Google's Geocoding API returns a list of
			// results for a point; here a point farther than that from every entry gives
			// ZERO_RESULTS.
			double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]), melhor = 0.05;
			for (JsonElement e : dados.getAsJsonArray("enderecos")) {
				JsonObject o = e.getAsJsonObject();
				double d = Math.hypot(o.get("lat").getAsDouble() - lat, o.get("lng").getAsDouble() - lng);
				if (d < melhor) {
					melhor = d;
					achado = o;
				}
			}
		} else {
			// Forward lookups need the address to start with street and number as its first two
			// comma-separated parts and to contain the city name, all compared case-insensitively,
			// and the last matching entry wins. Google's API parses free-form text and returns
			// approximate matches, so any other wording finds nothing here. Other query
			// parameters, such as the key or language, are ignored.
			String[] partes = p.getOrDefault("address", "").split(",");
			for (JsonElement e : dados.getAsJsonArray("enderecos")) {
				JsonObject o = e.getAsJsonObject();
				if (partes.length > 1 && texto(o, "rua").equalsIgnoreCase(partes[0].trim()) && texto(o, "numero").equals(partes[1].trim())
						&& p.get("address").toLowerCase().contains(texto(o, "cidade").toLowerCase()))
					achado = o;
			}
		}
		JsonObject resposta = new JsonObject();
		JsonArray resultados = new JsonArray();
		resposta.addProperty("status", achado == null ? "ZERO_RESULTS" : "OK");
		resposta.add("results", resultados);
		if (achado != null) {
			JsonObject r = new JsonObject();
			// Each result carries only formatted_address, address_components and
			// geometry.location. Google's results also include fields such as place_id, types and
			// geometry.location_type, which this stub never sends.
			r.addProperty("formatted_address", texto(achado, "rua") + ", " + texto(achado, "numero") + " - " + texto(achado, "bairro") + ", "
					+ texto(achado, "cidade") + " - " + texto(achado, "uf") + ", " + texto(achado, "cep") + ", Brasil");
			JsonArray componentes = new JsonArray();
			componentes.add(componente(texto(achado, "numero"), texto(achado, "numero"), "street_number"));
			componentes.add(componente(texto(achado, "rua"), texto(achado, "rua"), "route"));
			if (achado.has("sublocality_level_5"))
				componentes.add(componente(texto(achado, "sublocality_level_5"), texto(achado, "sublocality_level_5"), "sublocality_level_5"));
			componentes.add(componente(texto(achado, "bairro"), texto(achado, "bairro"), "neighborhood"));
			componentes.add(componente(texto(achado, "cidade"), texto(achado, "cidade"), "locality"));
			componentes.add(componente(texto(achado, "estado"), texto(achado, "uf"), "administrative_area_level_1"));
			componentes.add(componente("Brasil", "BR", "country"));
			componentes.add(componente(texto(achado, "cep"), texto(achado, "cep"), "postal_code"));
			r.add("address_components", componentes);
			JsonObject location = new JsonObject();
			location.add("lat", achado.get("lat"));
			location.add("lng", achado.get("lng"));
			JsonObject geometry = new JsonObject();
			geometry.add("location", location);
			r.add("geometry", geometry);
			resultados.add(r);
		}
		return resposta;
	}

	private static JsonObject componente(String longo, String curto, String tipo) {
		JsonObject c = new JsonObject();
		c.addProperty("long_name", longo);
		c.addProperty("short_name", curto);
		JsonArray tipos = new JsonArray();
		tipos.add(tipo);
		c.add("types", tipos);
		return c;
	}
}
