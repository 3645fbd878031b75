/*
 * Receives a service reply: the error text, null on success, and the parsed response.
 */
package br.com.beldatra.passenger.taximachine.servico.core;

import java.io.Serializable;

public interface ICallback {

	void callback(String msgErro, Serializable resposta);
}
