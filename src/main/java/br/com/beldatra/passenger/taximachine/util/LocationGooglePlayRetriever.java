package br.com.beldatra.passenger.taximachine.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import br.com.beldatra.passenger.taximachine.R;
import br.com.beldatra.passenger.taximachine.gps.GPSDataObj;
import br.com.beldatra.passenger.taximachine.gps.ICallbackLocalization;
import br.com.beldatra.passenger.taximachine.mapa.ICallbackAddress;
import br.com.beldatra.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.beldatra.passenger.taximachine.servico.core.Servico;

import org.json.JSONObject;

/**
 * The device's position, from the framework's LocationManager, and its address from the
 * geocoder.
 */
public class LocationGooglePlayRetriever {

	private static LocationGooglePlayRetriever instance;
	private final Context app;
	private final LocationManager lm;
	private ICallbackLocalization listener;

	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (listener != null)
				listener.measurementTaken(new GPSDataObj(location.getLongitude(), location.getLatitude()), true);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private LocationGooglePlayRetriever(Context ctx) {
		app = ctx.getApplicationContext();
		lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationGooglePlayRetriever getInstance(Context ctx) {
		if (instance == null || instance.app != ctx.getApplicationContext())
			instance = new LocationGooglePlayRetriever(ctx);
		return instance;
	}

	/**
	 * Reports each fix of the GPS to the listener, which replaces the previous one.
	 */
	public void startRetrieval(Context ctx, ICallbackLocalization listener) {
		this.listener = listener;
		try {
			lm.removeUpdates(locationListener);
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		} catch (SecurityException e) {
			Util.log("Sem permissão de localização");
		}
	}

	public boolean checkGPSActive(boolean avisar, Context ctx) {
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Address of the last fix, or null when there is none.
	 */
	public void getEndereco(Context ctx, ICallbackAddress callback) {
		Location l = null;
		try {
			l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (SecurityException e) {
		}
		if (l == null)
			callback.callback(null);
		else
			getEndereco(ctx, l.getLatitude(), l.getLongitude(), callback);
	}

	/**
	 * Asks the geocoder for the point and fills the shared address with the answer (empty when it
	 * found nothing), which goes to the callback from a background thread; null when there is no
	 * answer.
	 */
	public void getEndereco(final Context ctx, final double lat, final double lng, final ICallbackAddress callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				EnderecoObj endereco = null;
				try {
					JSONObject json = new JSONObject(Servico.get(ctx.getString(R.string.url_geocoder) + "?latlng=" + lat + "," + lng));
					endereco = EnderecoObj.getInstance().carregarJsonFromGeocode(json, true, ctx);
				} catch (Exception e) {
				}
				callback.callback(endereco);
			}
		}).start();
	}
}
