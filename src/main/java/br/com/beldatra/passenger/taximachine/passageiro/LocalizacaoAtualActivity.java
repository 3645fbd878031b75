/*
 * Shows a map on which the user picks a location. A fixed pin sits at the centre of the layout,
 * and the address under it appears in an info-window balloon. Each camera move restarts a 500 ms
 * timer, and carregarEndereco then reverse-geocodes the camera target. The flags
 * carregandoEndereco, refresh and inicializando and the ultimoGPS coordinates make sure only one
 * lookup runs at a time and that unchanged positions are not looked up again. Tapping the balloon
 * saves the address as one of the user's addresses through TratarEnderecoService, or deletes it
 * through ExcluirEnderecoService if it is already saved; the result is written into the shared
 * objEndereco.
 */
package br.com.beldatra.passenger.taximachine.passageiro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.beldatra.passenger.taximachine.MapControllerActivity;
import br.com.beldatra.passenger.taximachine.R;
import br.com.beldatra.passenger.taximachine.gps.GPSDataObj;
import br.com.beldatra.passenger.taximachine.mapa.ICallbackAddress;
import br.com.beldatra.passenger.taximachine.obj.json.ExcluirEnderecoObj;
import br.com.beldatra.passenger.taximachine.obj.json.TratarEnderecoObj;
import br.com.beldatra.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.beldatra.passenger.taximachine.obj.shared.ConfiguracaoObj;
import br.com.beldatra.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.beldatra.passenger.taximachine.servico.ExcluirEnderecoService;
import br.com.beldatra.passenger.taximachine.servico.TratarEnderecoService;
import br.com.beldatra.passenger.taximachine.servico.core.ICallback;
import br.com.beldatra.passenger.taximachine.util.CheckApp;
import br.com.beldatra.passenger.taximachine.util.EnderecoUtil;
import br.com.beldatra.passenger.taximachine.util.Util;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.Serializable;

public class LocalizacaoAtualActivity extends MapControllerActivity {

	/**
	 * Starts as the instance from EnderecoObj.getInstance() but is reassigned to the geocoder's
	 * result in the lookup callback, so it may stop being that shared object.
	 */
	protected EnderecoObj objEndereco;
	private GPSDataObj gpsUsuario;
	private String enderecoUsuario = "";
	/**
	 * Id returned by EnderecoUtil.isMeuEndereco for the shown address; empty means not saved, and
	 * both the balloon click and the balloon icon branch on that.
	 */
	private String idMeuEndereco = "";
	private ClienteSetupObj clienteObj;
	private ConfiguracaoObj configObj;
	private TratarEnderecoService tratarMeuEnderecoService;
	private ExcluirEnderecoService excluirMeuEnderecoService;
	/**
	 * True while a reverse-geocode is pending; a call made meanwhile only shows the "updating"
	 * text and sets refresh, so one more lookup runs when the pending one finishes.
	 */
	private boolean carregandoEndereco = false;

	/**
	 * Kept as a field so each camera change can cancel the pending instance before posting it
	 * again.
	 */
	private Runnable carregarEndrRunnable = new Runnable() {
		@Override
		public void run() {
			carregarEndereco();
		}
	};
	/**
	 * Coordinates of the last lookup; if the new position equals them, the geocoder is skipped.
	 */
	private GPSDataObj ultimoGPS;

	private boolean refresh = false;
	private ImageView centerView;
	private Marker marker;

	protected Button btnRefinar;
	protected ImageButton btnMeusEnderecos;

	protected TextView txtHeader;
	protected Button btnBack;
	protected Button btnContinue;
	private RelativeLayout layLocalizacao;

	private double latitude, longitude;
	/**
	 * True from onResume until the first balloon is shown; while true, carregarEndereco uses the
	 * stored address coordinates instead of the camera target and moves the camera there.
	 */
	private boolean inicializando;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.localizacaoatualpassageiro);
	}

	@Override
	protected void inicializarView() {
		super.inicializarView();

		configObj = ConfiguracaoObj.carregar(this);
		clienteObj = ClienteSetupObj.carregar(this);
		objEndereco = EnderecoObj.getInstance();
		// Seeds ultimoGPS with the stored coordinates, so the first lookup at that same spot
		// reuses the stored address. GPSDataObj takes longitude first, here and in
		// carregarEndereco.
		ultimoGPS = new GPSDataObj(objEndereco.getLng(), objEndereco.getLat());

		layLocalizacao = (RelativeLayout) findViewById(R.id.layLocalizacao);
		txtHeader = (TextView) findViewById(R.id.txtHeader);

		// Any serializable value under EXTRA_INTENT switches the header to the "saida" text and
		// marks the address as new.
		Object saida = getIntent().getSerializableExtra(Intent.EXTRA_INTENT);
		if (saida == null)
			txtHeader.setText(R.string.localizacaoAtual);
		else {
			objEndereco.setNovo(true);
			txtHeader.setText(R.string.saida);
		}

		btnRefinar = (Button) findViewById(R.id.btnRefinar);
		btnRefinar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				objEndereco.setNovo(true);
				objEndereco.setFromGPS(false);
				Intent it = new Intent(LocalizacaoAtualActivity.this,
						RefinarEnderecoActivity.class);
				startActivity(it);
				finish();
			}
		});

		btnMeusEnderecos = (ImageButton) findViewById(R.id.imgbtnmeusenderecos);
		btnMeusEnderecos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(LocalizacaoAtualActivity.this,
						MeusEnderecosActivity.class);
				// Request code 100 is the one onActivityResult checks.
				startActivityForResult(it, 100);
			}
		});

		btnBack = (Button) findViewById(R.id.btnBackHeader);
		btnBack.setText(R.string.voltar);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				objEndereco.setNovo(true);
				finish();
				overridePendingTransition(R.anim.anim_no_slide,
						R.anim.anim_slide_exit_left);
			}
		});
		btnContinue = (Button) findViewById(R.id.btnContinueHeader);

		ViewGroup vg = (ViewGroup) findViewById(R.id.incHeader);
		vg.bringToFront();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A pick from the saved list has already replaced the coordinates, so both objEndereco and
		// ultimoGPS are set to them. The onResume that follows then moves the camera there and
		// shows the picked text without geocoding.
		if (requestCode == 100
				&& resultCode == Activity.RESULT_OK) {
			objEndereco.setNovo(true);
			ultimoGPS.setLatitude(objEndereco.getLat());
			ultimoGPS.setLongitude(objEndereco.getLng());
		}

	}

	@Override
	protected void inicializarMapa() {
		super.inicializarMapa();

		// Example: a drag that fires camera changes at 0, 100 and 300 ms produces a single lookup
		// at 800 ms.
		getGoogleMapController().setOnCameraChangeListener(
				new GoogleMap.OnCameraChangeListener() {

					@Override
					public void onCameraChange(CameraPosition camera) {
						// Só busca o endereço depois que a câmera parar de se mover
						handler.removeCallbacks(carregarEndrRunnable);
						handler.postDelayed(carregarEndrRunnable, 500);
					}
				});
		setInfoWindowAdapter();
		getGoogleMapController().setOnMapClickListener(new GoogleMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng point) {
				// A map tap closes the info window, so it is reopened to keep the address visible.
				if (marker != null)
					marker.showInfoWindow();
			}
		});

		// The visible pin is a view centred in the layout, not a map marker, so it stays fixed
		// while the map pans; the marker placed by mostrarBalaoEndereco uses a transparent icon
		// and only anchors the balloon.
		centerView = new ImageView(this);
		RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		vp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		vp.addRule(RelativeLayout.CENTER_VERTICAL);
		centerView.setLayoutParams(vp);
		centerView.setImageResource(R.drawable.pinpontodeedicao);
		layLocalizacao.addView(centerView);

	}

	@Override
	public void onResume() {
		super.onResume();

		// Cleared so the balloon icon is recomputed, and inicializando makes this first call
		// centre the camera on the stored address.
		idMeuEndereco = "";
		inicializando = true;
		carregarEndereco();

		CheckApp.setRunning(true);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Hides the progress display of any request still running when the screen leaves the
		// foreground.
		if (tratarMeuEnderecoService != null)
			tratarMeuEnderecoService.hideProgress();
		if (excluirMeuEnderecoService != null)
			excluirMeuEnderecoService.hideProgress();

		CheckApp.setRunning(false);
	}

	/**
	 * Title of the balloon; it is protected, so subclasses can replace it.
	 */
	protected String getBalloonTitle() {
		return getString(R.string.localizacaoAtual);
	}

	private void carregarEndereco() {
		refresh = false;
		objEndereco.setFromGPS(false);

		if (!inicializando) {
			// Outside initialisation, the camera target becomes the address coordinates before
			// geocoding.
			latitude = getGoogleMapController().getCameraPosition().target.latitude;
			longitude = getGoogleMapController().getCameraPosition().target.longitude;

			objEndereco.setLat(latitude);
			objEndereco.setLng(longitude);
		}

		gpsUsuario = new GPSDataObj(objEndereco.getLng(), objEndereco.getLat());

		if (inicializando) {
			CameraUpdate cameraUpdate = CameraUpdateFactory
					.newLatLng(gpsUsuario.getLatLng());
			getGoogleMapController().moveCamera(cameraUpdate);

			// An address that is marked new and already has text (from the refine screen or the
			// saved list) is shown as it is, with no geocoding. The flag is cleared so later moves
			// do geocode.
			if (objEndereco.isNovo()
					&& !Util.ehVazio(objEndereco.getEndereco())) {
				objEndereco.setNovo(false);
				enderecoUsuario = "";
				mostrarBalaoEndereco();
				return;
			}
		}

		// A lookup is already in flight: show the "updating" text and ask for a follow-up lookup
		// instead of starting a second request.
		if (carregandoEndereco) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					enderecoUsuario = getResources().getString(
							R.string.atualizando);
					mostrarBalaoEndereco();
					refresh = true;
				}
			});
		} else {
			carregandoEndereco = true;
			handler.post(new Runnable() {

				@Override
				public void run() {
					enderecoUsuario = "";
					// Same coordinates as the last lookup, so no request is made; during
					// initialisation the balloon is shown once here and inicializando ends.
					if (gpsUsuario.getLatLng().equals(ultimoGPS.getLatLng())) {
						if (inicializando) {
							mostrarBalaoEndereco();
							inicializando = false;
						}
						carregandoEndereco = false;
					} else {
						ultimoGPS.setLatitude(gpsUsuario.getLatitude());
						ultimoGPS.setLongitude(gpsUsuario.getLongitude());

						try {
							locRet.getEndereco(LocalizacaoAtualActivity.this,
									gpsUsuario.getLatitude(),
									gpsUsuario.getLongitude(),
									new ICallbackAddress() {

										@Override
										public void callback(
												EnderecoObj endereco) {
											// On a null result, the previous address object is
											// kept but gets the new coordinates, and the balloon
											// shows the "unavailable" text.
											if (endereco != null)
												objEndereco = endereco;
											objEndereco.setLat(gpsUsuario
													.getLatitude());
											objEndereco.setLng(gpsUsuario
													.getLongitude());

											if (endereco == null
													|| Util.ehVazio(endereco.getEndereco()))
												enderecoUsuario = getString(R.string.enderecoindisponivel);
											// The marker is updated on the handler's thread. If
											// another request came in during the lookup, refresh
											// starts one more pass for the current camera
											// position.
											handler.post(new Runnable() {

												@Override
												public void run() {
													mostrarBalaoEndereco();
													carregandoEndereco = false;

													if (refresh)
														carregarEndereco();
												}
											});
										}
									});
						} catch (Exception e) {
							// Only exceptions thrown while starting the request land here; the
							// balloon is still drawn and the busy flag is released.
							enderecoUsuario = getString(R.string.enderecoindisponivel);
							mostrarBalaoEndereco();
							carregandoEndereco = false;
						}
					}
				}
			});
		}
	}

	/**
	 * An empty enderecoUsuario means the text comes from objEndereco; this also recomputes
	 * idMeuEndereco before the info window is rendered, so the favourite icon matches.
	 */
	private void mostrarBalaoEndereco() {
		if (Util.ehVazio(enderecoUsuario))
			try {
				enderecoUsuario = objEndereco.recuperarMelhorEnderecoParaVisualizar();
			} catch (Exception e) {
				enderecoUsuario = getString(R.string.enderecoindisponivel);
			}

		idMeuEndereco = EnderecoUtil.isMeuEndereco(this, objEndereco);

		MarkerOptions mo = new MarkerOptions()
				.position(
						new LatLng(gpsUsuario.getLatitude(), gpsUsuario
								.getLongitude()))
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.umpixeltransparente))
				.snippet(enderecoUsuario).title(getBalloonTitle());

		// Only one marker is kept; the old one is removed before the new one is added at
		// gpsUsuario.
		if (marker != null)
			marker.remove();
		marker = getGoogleMapController().addMarker(mo);

		marker.showInfoWindow();

		// The listener is set again on every redraw; it reads idMeuEndereco at click time.
		getGoogleMapController().setOnInfoWindowClickListener(
				infoWindowClickListener);
	}

	private GoogleMap.OnInfoWindowClickListener infoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {

		@Override
		public void onInfoWindowClick(Marker clickedMarker) {
			// Empty id means the address is not saved, so the click adds it; otherwise the click
			// deletes it.
			boolean marcarComoMeuEndereco = Util.ehVazio(idMeuEndereco);

			if (marcarComoMeuEndereco) {
				incluirMeuEndereco();
			} else {
				excluirMeuEndereco();
			}
		}

		// On success the balloon is redrawn, and mostrarBalaoEndereco asks EnderecoUtil again
		// whether the address is saved. On failure a message appears only if the service returned
		// one.
		private void excluirMeuEndereco() {
			excluirMeuEnderecoService = new ExcluirEnderecoService(
					LocalizacaoAtualActivity.this, new ICallback() {

						@Override
						public void callback(final String msgErro,
								final Serializable resposta) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									boolean ok = false;
									if (resposta != null) {
										ExcluirEnderecoObj obj = (ExcluirEnderecoObj) resposta;
										ok = obj.isSuccess();
									}

									if (ok)
										mostrarBalaoEndereco();
									else if (!Util.ehVazio(msgErro)) {
										Util.showMessageAviso(
												LocalizacaoAtualActivity.this,
												msgErro);
									}
								}
							});
						}
					});

			// The request carries the registration id, the client id and the id of the saved
			// address.
			ExcluirEnderecoObj obj = new ExcluirEnderecoObj(
					configObj.getRegistroServidor().getRegistrationID(),
					clienteObj.getClienteID(), idMeuEndereco);
			excluirMeuEnderecoService.enviar(obj);
		}

		private void incluirMeuEndereco() {
			// MeuEnderecoObj and Cidade are inner classes, so each needs an enclosing
			// TratarEnderecoObj instance.
			final TratarEnderecoObj.MeuEnderecoObj meuEndr = (new TratarEnderecoObj()).new MeuEnderecoObj();

			tratarMeuEnderecoService = new TratarEnderecoService(
					LocalizacaoAtualActivity.this, new ICallback() {

						@Override
						public void callback(final String msgErro,
								final Serializable resposta) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									boolean ok = false;
									if (resposta != null) {
										TratarEnderecoObj obj = (TratarEnderecoObj) resposta;
										ok = obj.isSuccess();
									}

									// Unlike deletion, a failure with no message still shows the
									// generic "unavailable" warning.
									if (ok)
										mostrarBalaoEndereco();
									else if (Util.ehVazio(msgErro)) {
										Util.showMessageAviso(
												LocalizacaoAtualActivity.this,
												R.string.indisponivel);
									} else {
										Util.showMessageAviso(
												LocalizacaoAtualActivity.this,
												msgErro);
									}
								}
							});
						}
					});

			// Builds the request on a background thread, then posts back to the handler to send it
			// or to show the warning.
			new Thread(new Runnable() {

				@Override
				public void run() {
					final TratarEnderecoObj obj = new TratarEnderecoObj();
					obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());

					meuEndr.setApelido(null);
					meuEndr.setId(null);
					meuEndr.setBairro(objEndereco.getBairro());
					meuEndr.setCep(objEndereco.getCep());
					meuEndr.setCliente_id(clienteObj.getClienteID());
					meuEndr.setComplemento(objEndereco.getComplemento());
					meuEndr.setEndereco(Util.addressCompressor(
							objEndereco.getEndereco(), 60));
					meuEndr.setLat(objEndereco.getLat());
					meuEndr.setLng(objEndereco.getLng());
					
					final TratarEnderecoObj.Cidade cidade = (new TratarEnderecoObj()).new Cidade();
					cidade.setNome_cidade(objEndereco.getCidade());
					// If objEndereco has no city id, one is looked up from the city and state
					// texts and stored back, so later saves skip that lookup. Any exception, for
					// example a non-numeric id in parseInt, is swallowed, and the id check below
					// then decides.
					try {
						if (objEndereco.getCidadeID() == null || objEndereco.getCidadeID() == 0) {
							cidade.setId(EnderecoUtil.getCidadeIDFromTextos(
									LocalizacaoAtualActivity.this,
									objEndereco.getCidade(), objEndereco.getUf()));
							objEndereco.setCidadeID(Integer.parseInt(cidade.getId()));
						} else
							cidade.setId(String.valueOf(objEndereco.getCidadeID()));
							
						// Sets the state id on the city, parsed from the id
						// EnderecoUtil.getIdFromUF returns.
						cidade.setUf_id(Integer.parseInt(EnderecoUtil.getIdFromUF(objEndereco.getUf())));
					} catch (Exception e) { }

					handler.post(new Runnable() {

						@Override
						public void run() {

							// Without a resolved non-zero city id, the request is not sent and the
							// "unavailable" warning is shown.
							if (objEndereco.getCidadeID() != null && objEndereco.getCidadeID() != 0) {
								meuEndr.setCidade(cidade);
								obj.setEndereco(meuEndr);

								tratarMeuEnderecoService.enviar(obj);
							} else
								Util.showMessageAviso(LocalizacaoAtualActivity.this, R.string.indisponivel);
						}
					});
				}
			}).start();
		}
	};

	/**
	 * getInfoWindow returns a complete view, so the map never calls getInfoContents for these
	 * markers.
	 */
	private void setInfoWindowAdapter() {
		getGoogleMapController().setInfoWindowAdapter(
				new GoogleMap.InfoWindowAdapter() {

					@Override
					public View getInfoWindow(Marker marker) {
						View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
								.inflate(
										R.layout.endereco_localizacao_balloon_overlay,
										null);

						TextView title = (TextView) v
								.findViewById(R.id.balloon_item_title);
						title.setText(marker.getTitle());
						TextView snippet = (TextView) v
								.findViewById(R.id.balloon_item_snippet);
						snippet.setText(marker.getSnippet());

						ImageView imgpin = (ImageView) v
								.findViewById(R.id.imgpin);

						// Filled icon when the address is saved and outline icon otherwise, taken
						// from idMeuEndereco at render time.
						boolean meuEndereco = !Util
								.ehVazio(idMeuEndereco);

						if (meuEndereco)
							imgpin.setImageResource(R.drawable.balaobotfavoritado);
						else
							imgpin.setImageResource(R.drawable.balaobotfavoritar);
						return v;
					}

					@Override
					public View getInfoContents(Marker marker) {
						return null;
					}
				});
	}
}
