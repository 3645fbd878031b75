/*
 * Fills itself from a Geocoding JSON answer through getAddress and keeps only the first result.
 * The getters read what that call stored, so they return null before it runs or when the answer
 * had no results. Each address component is indexed under every type it lists. The typed getters
 * return the long name, except the UF short-name getter.
 */
package br.com.beldatra.passenger.taximachine.obj.json;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The first result of a geocoder answer in Google's Geocoding JSON format: status, the address
 * components by type, the formatted address and the location.
 */
public class GeocodeObj implements Serializable {

	private static final long serialVersionUID = 1L;
	private String status;
	private String formatted_address;
	/**
	 * Maps a component type to its long name at index 0 and its short name at index 1.
	 */
	private final Map<String, String[]> componentes = new HashMap<String, String[]>();
	private final Geometry geometry = new Geometry();

	/**
	 * Reads the answer, taking at most maxComponentes address components.
	 */
	public void getAddress(JSONObject result, int maxComponentes) {
		status = result.optString("status");
		// A missing or empty results array leaves only the status set; the formatted address, the
		// location and the components stay as they were.
		JSONObject primeiro = result.optJSONArray("results") == null ? null : result.optJSONArray("results").optJSONObject(0);
		if (primeiro == null)
			return;
		// The null fallback keeps a missing key null rather than returning a default text.
		formatted_address = primeiro.optString("formatted_address", null);
		JSONObject location = primeiro.optJSONObject("geometry") == null ? null : primeiro.optJSONObject("geometry").optJSONObject("location");
		if (location != null) {
			// Coordinates are stored as text, so a numeric lat of -23.5 is kept as the string of
			// that number.
			geometry.location.lat = location.optString("lat", null);
			geometry.location.lng = location.optString("lng", null);
		}
		JSONArray lista = primeiro.optJSONArray("address_components");
		// Components past maxComponentes are skipped; with maxComponentes 0 or less, no component
		// is read at all.
		for (int i = 0; lista != null && i < lista.length() && i < maxComponentes; i++) {
			JSONObject c = lista.optJSONObject(i);
			JSONArray tipos = c.optJSONArray("types");
			// A type keeps the first component that named it: if components 0 and 1 both list
			// political, index 0 supplies the names and index 1 is ignored for that key.
			for (int t = 0; tipos != null && t < tipos.length(); t++)
				if (!componentes.containsKey(tipos.optString(t)))
					componentes.put(tipos.optString(t), new String[] { c.optString("long_name", null), c.optString("short_name", null) });
		}
	}

	/**
	 * Gives the long name stored for a type, or null when no component that was read carried that
	 * type.
	 */
	private String longo(String tipo) {
		return componentes.containsKey(tipo) ? componentes.get(tipo)[0] : null;
	}

	public String getStatus() {
		return status;
	}

	public String getFormatted_address() {
		return formatted_address;
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public String getStreet_number() {
		return longo("street_number");
	}

	public String getRoute() {
		return longo("route");
	}

	public String getEstablishment() {
		return longo("establishment");
	}

	public String getNeighborhood() {
		return longo("neighborhood");
	}

	public String getSublocality_level_5() {
		return longo("sublocality_level_5");
	}

	public String getLocality() {
		return longo("locality");
	}

	public String getAdministrative_area_level_3() {
		return longo("administrative_area_level_3");
	}

	public String getAdministrative_area_level_2() {
		return longo("administrative_area_level_2");
	}

	public String getAdministrative_area_level_1_LongName() {
		return longo("administrative_area_level_1");
	}

	public String getAdministrative_area_level_1_ShortName() {
		// Index 1 holds the short name, the short form of the UF as opposed to the long name
		// above.
		return componentes.containsKey("administrative_area_level_1") ? componentes.get("administrative_area_level_1")[1] : null;
	}

	public String getPostal_code() {
		return longo("postal_code");
	}

	public static class Geometry implements Serializable {
		private static final long serialVersionUID = 1L;
		private final Location location = new Location();

		public Location getLocation() {
			return location;
		}
	}

	public static class Location implements Serializable {
		private static final long serialVersionUID = 1L;
		private String lat, lng;

		public String getLat() {
			return lat;
		}

		public String getLng() {
			return lng;
		}
	}
}
