package br.com.beldatra.passenger.taximachine.obj.enumerator;

/**
 * Answer of the active request check: the server's request differs from the stored one, is the
 * same, or the server could not be reached.
 */
public enum ErrConnStatusEnum {
	DIFF_STATUS, SAME_STATUS, CONN_ERROR
}
