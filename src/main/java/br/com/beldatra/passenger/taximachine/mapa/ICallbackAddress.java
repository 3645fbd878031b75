/*
 * Callback that is handed one resolved address once it is available.
 */
package br.com.beldatra.passenger.taximachine.mapa;

import br.com.beldatra.passenger.taximachine.obj.telas.EnderecoObj;

public interface ICallbackAddress {

	void callback(EnderecoObj endereco);
}
