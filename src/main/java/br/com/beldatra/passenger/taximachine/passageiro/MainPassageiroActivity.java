package br.com.beldatra.passenger.taximachine.passageiro;

import android.content.Intent;

import br.com.beldatra.passenger.taximachine.FooterControllerActivity;
import br.com.beldatra.passenger.taximachine.R;
import br.com.beldatra.passenger.taximachine.mapa.ICallbackAddress;
import br.com.beldatra.passenger.taximachine.obj.enumerator.StatusMainButtonEnum;
import br.com.beldatra.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.beldatra.passenger.taximachine.util.Util;

/**
 * Main screen: the map with the main button, which opens the taxi request.
 */
public class MainPassageiroActivity extends FooterControllerActivity {

	@Override
	protected void setContentView() {
		setContentView(R.layout.main_passageiro);
	}

	@Override
	protected void inicializarView() {
		super.inicializarView();
		setMainButton(StatusMainButtonEnum.CHAMAR);
	}

	/**
	 * Until an address with text comes back after each resume, each refresh loads the device's
	 * address into the shared address.
	 */
	@Override
	protected void refreshLocalizacao(boolean newLocation) {
		if (!firstRefreshLocationDone) {
			EnderecoObj.getInstance().carregarFromGPS(this, new ICallbackAddress() {
				@Override
				public void callback(EnderecoObj endereco) {
					if (endereco != null && !Util.ehVazio(endereco.getEndereco()))
						firstRefreshLocationDone = true;
				}
			});
		}
	}

	@Override
	protected void doMainButtonPressed() {
		startActivity(new Intent(this, ChamarTaxiActivity.class));
	}
}
