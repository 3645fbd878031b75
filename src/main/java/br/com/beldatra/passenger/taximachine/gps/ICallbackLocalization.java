/*
 * Callback that receives each location measurement, flagged as new or not, or a Play services
 * connection failure.
 */
package br.com.beldatra.passenger.taximachine.gps;

import com.google.android.gms.common.ConnectionResult;

public interface ICallbackLocalization {

	void measurementTaken(GPSDataObj dataObj, boolean newLocation);

	void measurementError(ConnectionResult error);
}
