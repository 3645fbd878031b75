package br.com.beldatra.passenger.taximachine.obj.enumerator;

/**
 * Vehicle type of the client's fleet, as the server names it in tipo_bandeira.
 */
public enum TipoBandeiraEnum {
	TAXI("taxi"), MOTO_TAXI("mototaxi"), EXECUTIVO("executivo");

	private final String data;

	TipoBandeiraEnum(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
