/*
 * Robolectric tests for address handling. The first test builds Google-style geocoder answers with
 * a helper and feeds them to the destination address loader, then checks the parsed state, street,
 * address, postal code, position and city. The second checks the static tables that map postal
 * codes and state names to state abbreviations, and abbreviations to ids. The last fills the
 * departure address by hand, then checks its two text formats, its LatLng and the city id resolved
 * after Apoio.servidor() runs.
 */
package br.com.beldatra.passenger.taximachine.obj.telas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import br.com.beldatra.passenger.taximachine.Apoio;
import br.com.beldatra.passenger.taximachine.util.EnderecoUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EnderecoObjTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/** A geocoder answer; each component is "type=long/short". */
	private static JSONObject resposta(String formatado, String... componentes) throws Exception {
		// Each component "type=long/short" is split at '=' and then '/'. So
		// "administrative_area_level_1=Pernambuco/PE" gives types ["administrative_area_level_1"],
		// long_name "Pernambuco" and short_name "PE". "São Paulo/" and "route=Rua X" both leave
		// short_name empty. Values are pasted into the JSON text unescaped, so they must hold no
		// quotes, and a component without '=' throws.
		StringBuilder c = new StringBuilder();
		for (String comp : componentes) {
			String[] tn = comp.split("=");
			String[] nomes = tn[1].split("/");
			c.append(c.length() > 0 ? "," : "").append("{\"types\":[\"").append(tn[0]).append("\"],\"long_name\":\"").append(nomes[0])
					.append("\",\"short_name\":\"").append(nomes.length > 1 ? nomes[1] : "").append("\"}");
		}
		// Every answer has status OK, exactly one result and the fixed location -8.05, -34.9.
		return new JSONObject("{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"" + formatado + "\",\"address_components\":[" + c
				+ "],\"geometry\":{\"location\":{\"lat\":-8.05,\"lng\":-34.9}}}]}");
	}

	private static EnderecoObj carregar(JSONObject json) {
		return CalcEnderecoObj.getInstanceDestino().carregarJsonFromGeocode(json, true, RuntimeEnvironment.getApplication());
	}

	@Test
	public void geocodeUfPorSiglaNomeOuCepCortaCepEPrefixoDF() throws Exception {
		EnderecoObj e = carregar(resposta("Rua X, 10 - Centro, Recife - PE, 50000-000, Brasil", "street_number=10", "route=Rua X",
				"neighborhood=Centro", "locality=Recife", "administrative_area_level_1=Pernambuco/PE", "postal_code=50000-000"));
		assertEquals("PE", e.getUf());
		assertEquals("Rua X", e.getLogradouro());
		// The address keeps the formatted text only up to the state, dropping ", 50000-000,
		// Brasil", while the postal code loses its hyphen.
		assertEquals("Rua X, 10 - Centro, Recife - PE", e.getEndereco());
		assertEquals("50000000", e.getCep());
		assertEquals(-8.05, e.getLat(), 0);
		assertEquals("Recife", e.getNome_cidade_Partida());

		// Here the state has no short name, so SP must come from the long name. In the next line
		// there is no state component at all, and the postal code 90000-000 alone gives RS.
		assertEquals("SP", carregar(resposta("Av Y, 1, Brasil", "administrative_area_level_1=São Paulo/", "postal_code=01310-100")).getUf());
		assertEquals("RS", carregar(resposta("Av Y, 1, Brasil", "postal_code=90000-000")).getUf());

		e = carregar(resposta("Eixo M, 1 - Zona, Brasília - DF, 70070-350, Brasil", "route=Eixo M", "sublocality_level_5=Esplanada",
				"administrative_area_level_1=Distrito Federal/DF"));
		// For a DF answer the sublocality_level_5 value goes before the route, and the full
		// address carries the same prefix.
		assertEquals("Esplanada - Eixo M", e.getLogradouro());
		assertEquals("Esplanada - Eixo M, 1 - Zona, Brasília - DF", e.getEndereco());
	}

	@Test
	public void tabelasDeUf() {
		assertEquals("PE", EnderecoUtil.getUFByCEP("50050-000"));
		assertEquals("DF", EnderecoUtil.getUFByCEP("73000000"));
		assertEquals("GO", EnderecoUtil.getUFByCEP("72800000"));
		assertEquals("AM", EnderecoUtil.getUFByCEP("69400000"));
		assertNull(EnderecoUtil.getUFByCEP("00999999"));
		assertEquals("MS", EnderecoUtil.getUFFromAdministrativeArea("mato grosso do sul"));
		assertNull(EnderecoUtil.getUFFromAdministrativeArea("Lisboa"));
		// The abbreviation is matched without regard to case, as "df" giving "53" shows.
		assertEquals("26", EnderecoUtil.getIdFromUF("PE"));
		assertEquals("53", EnderecoUtil.getIdFromUF("df"));
	}

	@Test
	public void montarRecuperarPosicaoECidade() throws Exception {
		EnderecoObj e = CalcEnderecoObj.getInstanceSaida();
		e.apagar();
		e.setLogradouro("Rua A");
		e.setNumero("10");
		e.setBairro("Centro");
		e.setCidade("Recife");
		e.setUf("PE");
		e.setNome_Uf_Partida("PE");
		// The two formats use different separators for the same fields. This one puts a hyphen
		// before the district and a comma before the state; montarEndereco does the reverse.
		assertEquals("Rua A, 10 - Centro, Recife, PE", e.recuperarMelhorEnderecoParaVisualizar());
		e.montarEndereco();
		assertEquals("Rua A, 10, Centro, Recife - PE", e.getEndereco());
		// With no coordinates set after apagar, getLatLng gives null; once lat and lng are set it
		// gives a LatLng.
		assertNull(e.getLatLng());
		e.setLat(-8.0);
		e.setLng(-34.0);
		assertEquals(-8.0, e.getLatLng().latitude, 0);

		// Apoio.servidor() runs before setCidadeId, which then resolves Olinda with the state PE
		// set above to the id 2609600.
		Apoio.servidor();
		e.setCidade("Olinda");
		e.setCidadeId(ctx);
		assertEquals(2609600, (int) e.getCidadeID());
	}
}
