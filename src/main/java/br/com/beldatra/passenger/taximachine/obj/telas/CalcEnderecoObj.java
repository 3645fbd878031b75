/*
 * Keeps two shared EnderecoObj instances, one returned by getInstanceSaida and one by
 * getInstanceDestino. Each is created on its first call with novo false, and the private
 * constructor leaves these getters as the only way to obtain one.
 */
package br.com.beldatra.passenger.taximachine.obj.telas;

public class CalcEnderecoObj extends EnderecoObj{

	private static final long serialVersionUID = -548565624872759807L;
	private static CalcEnderecoObj instanceSaida;
	private static CalcEnderecoObj instanceDestino;

	private CalcEnderecoObj() {
		super();
	}

	public static CalcEnderecoObj getInstanceSaida(){
		if(instanceSaida==null){
			instanceSaida = new CalcEnderecoObj();
			instanceSaida.setNovo(false);
		}
		return instanceSaida;
	}

	public static CalcEnderecoObj getInstanceDestino(){
		if(instanceDestino==null){
			instanceDestino = new CalcEnderecoObj();
			instanceDestino.setNovo(false);
		}
		return instanceDestino;
	}
}
