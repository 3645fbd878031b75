/*
 * Application type passed to the messaging module; the passenger value is its only constant.
 */
package br.com.beldatra.passenger.taximachine.obj.enumerator;

public enum AppTypeEnum {
	APP_PASSAGEIRO
}
