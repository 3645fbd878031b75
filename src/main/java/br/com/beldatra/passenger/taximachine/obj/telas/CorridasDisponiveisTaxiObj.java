/*
 * Holds one shared array of CorridasDisponiveisObj.CorridaJson entries behind getInstance, which
 * creates the holder on its first call. Callers replace the array with setCorridasJson and clear
 * it with apagar, which sets it to null, so code reading getCorridasJson must handle null.
 */
package br.com.beldatra.passenger.taximachine.obj.telas;

import br.com.beldatra.passenger.taximachine.obj.json.CorridasDisponiveisObj;

import java.io.Serializable;

public class CorridasDisponiveisTaxiObj implements Serializable{

	private static final long serialVersionUID = -7504958629926300161L;
	private static CorridasDisponiveisTaxiObj instance;
	private CorridasDisponiveisObj.CorridaJson[] corridasJson;


	public void apagar(){
		this.setCorridasJson(null);
	}

	public static CorridasDisponiveisTaxiObj getInstance() {
		if(instance == null){
			instance = new CorridasDisponiveisTaxiObj();
		}
		return instance;
	}

	public CorridasDisponiveisObj.CorridaJson[] getCorridasJson() {
		return corridasJson;
	}

	public void setCorridasJson(CorridasDisponiveisObj.CorridaJson[] corridasJson) {
		this.corridasJson = corridasJson;
	}

}
