/*
 * Holds one shared byte array behind getInstance, which creates the holder on its first call.
 * setFoto stores the given array reference and apagar sets it back to null, so getFoto returns
 * null until a photo is set.
 */
package br.com.beldatra.passenger.taximachine.obj.telas;

import java.io.Serializable;

public class FotoClienteBufferObj implements Serializable{

	private static final long serialVersionUID = -8092187617487123005L;
	private static FotoClienteBufferObj instance;
	private byte[] foto;


	public void apagar(){
		this.setFoto(null);
	}

	public static FotoClienteBufferObj getInstance() {
		if(instance == null){
			instance = new FotoClienteBufferObj();
		}
		return instance;
	}

	public byte[] getFoto() {
		return foto;
	}

	public void setFoto(byte[] foto) {
		this.foto = foto;
	}

}
