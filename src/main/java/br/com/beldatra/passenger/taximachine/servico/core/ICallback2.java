package br.com.beldatra.passenger.taximachine.servico.core;

import java.io.Serializable;

/**
 * Like ICallback; falhaConexao is true when the server could not be reached.
 */
public interface ICallback2 {

	void callback(String msgErro, Serializable resposta, boolean falhaConexao);
}
