package br.com.beldatra.passenger.taximachine.servico.core;

/**
 * Like ICallback; onIncompletePost is called instead when the request went out but no answer came
 * back.
 */
public interface ICallbackIncompletePost extends ICallback {

	void onIncompletePost(Throwable error);
}
