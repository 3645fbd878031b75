/*
 * Base screen for map activities: it takes the GoogleMap from the map fragment, wires the bottom
 * tab bar and main button to overridable hooks, and forwards location updates to
 * refreshLocalizacao on the main thread. Subclasses supply the layout by overriding
 * setContentView(), which onCreate calls before any view lookup; without a map the activity
 * finishes. onResume restarts location retrieval and either warns that GPS is off or refreshes
 * once. The first global layout pass derives tab bar paddings from measured view sizes.
 */
package br.com.beldatra.passenger.taximachine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import br.com.beldatra.passenger.taximachine.gps.GPSDataObj;
import br.com.beldatra.passenger.taximachine.gps.ICallbackLocalization;
import br.com.beldatra.passenger.taximachine.obj.GCM.MessageController;
import br.com.beldatra.passenger.taximachine.obj.enumerator.AppTypeEnum;
import br.com.beldatra.passenger.taximachine.obj.enumerator.StatusMainButtonEnum;
import br.com.beldatra.passenger.taximachine.util.CheckApp;
import br.com.beldatra.passenger.taximachine.util.LocationGooglePlayRetriever;
import br.com.beldatra.passenger.taximachine.util.Util;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;

public class MapControllerActivity extends BaseFragmentActivity implements ViewTreeObserver.OnGlobalLayoutListener,
                                                                            ICallbackLocalization {
    
	/**
	 * Classe controladora do mapa
	 */
	private GoogleMap mapController;
	
	private SupportMapFragment mapViewFragment;
	
	/**
	 * Set in inicializarMapa; the gesture helpers need it to be non-null.
	 */
	private UiSettings ui;
	
	/**
	 * Botões do tabbar inferior
	 */
	protected ImageView imgTabbar; 

	/**
	 * Botões do tabbar inferior
	 */
	protected ImageView imgConfig, imgHistorico, 
						imgFavoritos, imgCalculadora; 

	/**
	 * Obrigatório para desenhar MainButton
	 */
	protected ImageView imgMainButton; 
	
	/**
	 * Texto do botao principal
	 */
	private TextView txtMainButton;

	/**
	 * Status do Botão principal
	 */
	protected StatusMainButtonEnum statusMainButton;

	/**
	 * Img de localizacao da api
	 */
	protected ImageView imgGps;
	
	/**
	 * Toggle button de status do funcionario
	 */
	protected ToggleButton tbStatusTaxi;
	
	/**
	 * Imagem para d autorizacao do passageiro
	 */
	protected ImageView imgAutorizacao;
	
	// Controle de layout
	protected boolean hitted = false;
	
	/**
	 * Handler 
	 */
	protected Handler handler;
	
	/**
	 * 25 × 1000 = 25000 milliseconds, that is 25 seconds.
	 */
	public final static long REPEAT_WAIT_LOCATION = 25l * 1000l;
	
	/**
	 * Modulo de messageria
	 */
	protected MessageController mc;
	
	/**
	 * Stays null when onCreate found no map, in which case onResume finishes the activity.
	 */
	protected LocationGooglePlayRetriever locRet;
	
	/**
	 * Reset to false at the start of every onResume, before location retrieval restarts.
	 */
	protected boolean firstRefreshLocationDone = false;
	
	protected ViewGroup mapRelativeLayout;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The override must set a layout containing the map fragment, because setUpMapIfNeeded
        // looks it up right after.
        setContentView();
        handler = new Handler();
        setUpMapIfNeeded();
        // Without a map there is no UiSettings or location retriever to set up, so the screen
        // closes.
        if( mapController != null ) {
        	inicializarView();
        	inicializarMapa();
        } else {
        	finish();
        }
        
    }
	
	protected void inicializarMapa() {
		Util.log( "INICIALIZANDO MAPA ------------ " );
    	locRet = LocationGooglePlayRetriever.getInstance(this);
    	ui = mapController.getUiSettings();
    	enabledGesture();
	}
	
	protected void disabledGesture() {
		ui.setAllGesturesEnabled( false );
	}
	
	/**
	 * Scroll, zoom and rotate gestures are on; tilt, the zoom buttons and the my-location button
	 * are off.
	 */
	protected void enabledGesture() {
    	ui.setZoomControlsEnabled( false );
    	ui.setZoomGesturesEnabled( true );
    	ui.setTiltGesturesEnabled( false );
    	ui.setScrollGesturesEnabled( true );
    	ui.setRotateGesturesEnabled( true );
    	ui.setMyLocationButtonEnabled( false );
	}
	
	/**
	 * Each view is optional: a lookup that returns null is skipped, so subclass layouts may leave
	 * any of them out.
	 */
	protected void inicializarView() {
		
		// MainButton
		txtMainButton = (TextView)findViewById( R.id.txtMainButton );
		if( txtMainButton != null ) {
			txtMainButton.setText( "" );
		}
		
	    imgConfig = (ImageView)findViewById( R.id.imgConfig );
	    if( imgConfig != null ) {
	    	imgConfig.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			doConfigPressed();
	    		}
	    	});
	    }
	    
	    imgHistorico = (ImageView)findViewById( R.id.imgHistorico );
	    if( imgHistorico != null ) {
	    	imgHistorico.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			doHistoricoPressed();
	    		}
	    	});
	    }
	    
	    imgFavoritos = (ImageView)findViewById( R.id.imgFavoritos );
	    if( imgFavoritos != null ) {
	    	imgFavoritos.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			doFavoritosPressed();
	    		}
	    	});
	    }
	    
	    imgCalculadora = (ImageView)findViewById( R.id.imgCalculadora );
	    if( imgCalculadora != null ) {
	    	imgCalculadora.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			doCalculadoraPressed();
	    		}
	    	});
	    }
	     
	    imgMainButton = (ImageView)findViewById( R.id.imgMainBotao );
	    if( imgMainButton != null ) {
	    	imgMainButton.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			doMainButtonPressed();
	    		}
	    	});
	    }
	    
	    // Pega view do tabbar somente para pegar a dimensão
	    imgTabbar = (ImageView)findViewById( R.id.imgTabbar );
	    // Registers this activity for global layout callbacks so onGlobalLayout can size paddings
	    // once the tab bar has been measured.
	    if( imgTabbar != null )
	    	imgTabbar.getViewTreeObserver().addOnGlobalLayoutListener( this );
	    
	    imgAutorizacao = (ImageView)findViewById(R.id.imgAutorizacao);
	    if( imgAutorizacao != null ) {
	    	imgAutorizacao.setOnClickListener( new View.OnClickListener() {
	    		@Override
				public void onClick( View v ) {
	    			doAutorizacao();
	    		}
	    	});
	    }
	     
	    mapRelativeLayout = (ViewGroup) findViewById( R.id.map_relative_layout ); 
	}
	
	/**
	 * Records the status even when the main button view is absent; image and text come from the
	 * enum for this context.
	 */
	protected void setMainButton( StatusMainButtonEnum status ) {
		statusMainButton = status;
		if( imgMainButton != null ) {
			imgMainButton.setImageResource( status.getDrawable( this ) );
			txtMainButton.setText( status.getText( this ) );
		}
	}
	
	/**
	 * Empty hooks for subclasses; the click listeners set in inicializarView call them.
	 */
	protected void doConfigPressed() {
    	
	}
	
	protected void doHistoricoPressed() {
    	
	}
    
	protected void doFavoritosPressed() {
	       
	}
	
	protected void doCalculadoraPressed() {
	    
	}
	
	protected void doMainButtonPressed() {
    	
	}
	
	/**
	 * Called with false from onResume and with the retriever's flag from measurementTaken.
	 */
	protected void refreshLocalizacao( boolean newLocation ) {
		
	}
	
	/**
	 * Overridden by subclasses to set the layout; onCreate calls it before setUpMapIfNeeded.
	 */
	protected void setContentView() {
		
	}
	
	protected void doAutorizacao() {
		
	}
	
	/**
	 * Cancelable alert whose OK button also finishes the screen.
	 */
	protected void createGpsDisabledAlert() {  
   		AlertDialog.Builder builder = new AlertDialog.Builder( this );
    	builder.setMessage( R.string.gps_desligado ).setTitle(R.string.aviso).setCancelable( true ).setIcon(android.R.drawable.ic_dialog_alert);
		builder.setNegativeButton( R.string.ok, new DialogInterface.OnClickListener() {  
			public void onClick( DialogInterface dialog, int id ){  
                dialog.cancel();  
                
                // Fecha a tela
                finish();
          }  
     });  
  
     AlertDialog alert = builder.create();  
     alert.show();  
  }
	
	@Override
	public void onResume() {
		firstRefreshLocationDone = false;
		super.onResume();
		CheckApp.setRunning( true );
	    setUpMapIfNeeded();
	    // locRet is only set by inicializarMapa, so null here means onCreate found no map.
	    if( locRet == null ) {
	    	finish();
	    } else {
	    	// The message controller is obtained once per activity instance and reused on later
	    	// resumes.
	    	if( mc == null ) {
		        mc = MessageController.getInstance( this, AppTypeEnum.APP_PASSAGEIRO );
	    	}
		    locRet.startRetrieval(this, this);
		    // When GPS is active an immediate refresh with newLocation false is requested;
		    // otherwise only the alert is shown.
		    if( !locRet.checkGPSActive( false, this ) ) {
		    	createGpsDisabledAlert();
		    }
		    else {
		    	refreshLocalizacao( false );	
		    }
	    }
    }
	
	@Override
    public void onPause() {
	    super.onPause();
	    // Paired with setRunning(true) in onResume, so the flag follows whether this screen is in
	    // the foreground.
	    CheckApp.setRunning( false );
    }
	
	@Override
    public void onDestroy() {
	    super.onDestroy();
    }

	@Override
	public void measurementError( ConnectionResult error ) {
	}

	@Override
	public void measurementTaken( final GPSDataObj dataObj, final boolean newLocation ) {
		// Posting runs refreshLocalizacao on the thread that created handler in onCreate, whatever
		// thread delivers the measurement.
		handler.post( new Runnable() {
			@Override
			public void run() {
				refreshLocalizacao( newLocation );
			}
		});
	}
	
	@Override
	public void onGlobalLayout() {
	    
		// hitted limits the padding computation to the first layout pass; later passes do nothing,
		// even though the setPadding calls below request another layout.
		if ( !hitted ) {
			
			// Area da tabbar (inferior)
			int heightTabbar = imgTabbar.getHeight();
			int widthTabbar = imgTabbar.getWidth();
			
			// Dimensão das imagens dos botões
			int heightConfig = imgConfig.getHeight();
			int widthConfig = imgConfig.getWidth();
			
			// Altura da imag geral
			int heightMainBtn = imgMainButton.getHeight();
			
			// Largura do MainButton considerando 22,5% do tabbar
			int larguraMainButton = (int)(0.225f * widthTabbar);
			
			// Largura de cada espaco.
			int larguraUtilBotoes = (widthTabbar - larguraMainButton) / 2;
			
			// Altura de cada espaco nos botões.
			int alturaUtilBotoes = (int)( 0.4456522f * heightTabbar );
			
			// Centraliza o main button em relação a uma img de 140px de imagem.
			int padSuperiorMainButton = (int)( 0.47826087f * heightTabbar - heightMainBtn / 140f * 56f );
			// Example: tab bar 1000 wide and 184 high, main button 140 high: main button width
			// 225, each side 387, usable height (int)(0.4456522 × 184) = 82, top pad (int)(88.0 −
			// 56) = 32; a tall button makes this negative, so it is clamped to zero.
			if( padSuperiorMainButton < 0 ) {
				padSuperiorMainButton = 0;
			}
			
			// Padding lateral para os botoes
			int padLateralBotoes = ( larguraUtilBotoes - (2*widthConfig) ) / 3 ;
			
			// Padding inferior para os botoes
			int padInferiorBotoes = ( alturaUtilBotoes - heightConfig ) / 2 ;
			
			// Config and Historico get left padding, Favoritos and Calculadora right padding, and
			// all four share the same bottom padding.
			imgConfig.setPadding( padLateralBotoes, 0, 0, padInferiorBotoes );
			imgHistorico.setPadding( padLateralBotoes, 0, 0, padInferiorBotoes );
			imgFavoritos.setPadding( 0, 0, padLateralBotoes, padInferiorBotoes );
			imgCalculadora.setPadding( 0, 0, padLateralBotoes, padInferiorBotoes );
			
			// Padding do botão principal
			imgMainButton.setPadding( 0, padSuperiorMainButton, 0, 0 );
			
			if( mapRelativeLayout != null ) {
				// Bottom padding is the tab bar height less 60% of the main button height, e.g.
				// 184 − (int)(140 × 0.6) = 184 − 84 = 100 px.
				mapRelativeLayout.setPadding( 0, 0, 0, imgTabbar.getHeight() - (int) (imgMainButton.getHeight() * 0.6F) );
			}
			
			hitted = true;
			
		}
	}
	
    /**
     * Only looks up the fragment while no map is held, so the call from onResume does nothing once
     * a map exists; onCreate treats a null map as failure.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mapController == null) {
        	
        	mapViewFragment = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map));
        	
            // Try to obtain the map from the SupportMapFragment.
            mapController = mapViewFragment.getMap(); 
        }
    }
    
    /**
     * Gives subclasses the map; it is non-null whenever onCreate went on to set up the views.
     */
    protected GoogleMap getGoogleMapController() {
    	return mapController;
    }
    
}
