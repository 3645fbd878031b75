/*
 * Passenger login screen: on each resume it reloads the saved client setup, wires the buttons,
 * pre-fills the login and password fields and, when activation is not required and both values are
 * stored, presses the login button itself. A login passes through validar and then
 * LoginPassageiroService. The service callback is re-posted through handler, copies the server
 * response into ClienteSetupObj, saves it and opens MainPassageiroActivity. An activation error
 * message opens a dialog whose yes button sends the same field values to TokenAtivacaoService.
 * When loginCPF is set, the login field takes a CPF and the sign-up and forgot-password buttons
 * are hidden.
 */
package br.com.beldatra.passenger.taximachine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.beldatra.passenger.taximachine.obj.enumerator.TipoBandeiraEnum;
import br.com.beldatra.passenger.taximachine.obj.json.LoginObj;
import br.com.beldatra.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.beldatra.passenger.taximachine.obj.shared.ConfiguracaoObj;
import br.com.beldatra.passenger.taximachine.passageiro.DadosPessoaisActivity;
import br.com.beldatra.passenger.taximachine.passageiro.EsqueceuSenhaActivity;
import br.com.beldatra.passenger.taximachine.passageiro.MainPassageiroActivity;
import br.com.beldatra.passenger.taximachine.servico.EsqueciSenhaService;
import br.com.beldatra.passenger.taximachine.servico.LoginPassageiroService;
import br.com.beldatra.passenger.taximachine.servico.TokenAtivacaoService;
import br.com.beldatra.passenger.taximachine.servico.core.ICallback;
import br.com.beldatra.passenger.taximachine.servico.core.ICallback2;
import br.com.beldatra.passenger.taximachine.util.BandeiraUtil;
import br.com.beldatra.passenger.taximachine.util.IdentifierUtil;
import br.com.beldatra.passenger.taximachine.util.Util;

import java.io.Serializable;

public class LoginActivity extends Activity  {

	/**
	 * Controller servico
	 */
	private LoginPassageiroService serviceLogin;
	
	/**
	 * Checked for null in onPause before its progress indicator is hidden.
	 */
	private EsqueciSenhaService serviceEsqueciSenha;
	
	/**
	 * Created anew each time the activation dialog's yes button requests a token.
	 */
	private TokenAtivacaoService tokenAtivacao;
	
    /**
     * Created in onCreate; both service callbacks post their handling through it so view and
     * preference updates run on the thread that created it.
     */
    private Handler handler;
    
    private Button btnCadastro;
    private Button btnLogin;
    private Button btnEsqueceuSenha;
    
    /**
     * Overlay shown on the first launch recorded in ClienteSetupObj; a tap on it or on the sign-up
     * button hides it.
     */
    private View layFirstTime;
    private EditText edtTelefone;
    private EditText edtSenha;
    
    /**
     * Read once in onCreate; selects CPF login mode, which changes the field hint and label, hides
     * sign-up and password recovery, and makes validarLogin check the CPF.
     */
    private Boolean loginCPF = false;
    
    /**
     * Compared, ignoring case, against the trimmed server error message to tell an account
     * awaiting activation from other login failures.
     */
    private static final String ERROR_ATIVACAO = "email - CLIENTE_AGUARDANDO_ATIVACAO";
  
    /**
     * Reloaded from storage on every resume and filled from the login response before being saved
     * again.
     */
    private ClienteSetupObj cliObj;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        handler = new Handler();
        // Fixed for the lifetime of this instance; a changed setting only applies once the
        // activity is recreated.
        loginCPF = Util.getLoginCPF( this );
    }
    
    /**
     * Views and listeners are rebuilt on every resume rather than in onCreate, so stored
     * credentials and the first-time flag are reread, and the automatic login retried, each time
     * the screen returns to the foreground.
     */
    public void onResume() {
        super.onResume();
        
        // Inicializa atributos
        inicializarView();
    }
    
    private void inicializarView() {
        
        // Carrega parametrizacoes do cliente
        cliObj = ClienteSetupObj.carregar(this);
        
        layFirstTime = findViewById(R.id.layFirstTime);
        // The flag is cleared and saved before the overlay is shown, so the overlay appears on
        // only one resume even if the user never taps it.
        if (cliObj.getPrimeiraVez()) {
            cliObj.setPrimeiraVez(false);
            cliObj.salvar(this);
            layFirstTime.setVisibility(View.VISIBLE);
            layFirstTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layFirstTime.setVisibility(View.GONE);
                }
            });
        }
        else {
            layFirstTime.setVisibility(View.GONE);     
        }
        
        btnCadastro = (Button)findViewById(R.id.btnCadastrar);
        btnCadastro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layFirstTime.setVisibility(View.GONE);
                Intent it = new Intent(LoginActivity.this, DadosPessoaisActivity.class);
                // Passes the package name as the EXTRA_INTENT string extra to the registration
                // screen.
                it.putExtra(Intent.EXTRA_INTENT, "br.com.beldatra.passenger.taximachine");	
                startActivity(it);
            }
        });
        
        btnLogin = (Button)findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first; a failing check shows its own warning and no request is
                // sent.
                if (validar() )
                    chamarServicoLogin();
            }
        });
        
        btnEsqueceuSenha = (Button)findViewById(R.id.btnEsqueceuSenha);
        btnEsqueceuSenha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chamarServicoRecuperacaoSenha();
            }
        });
        
        edtTelefone = (EditText)findViewById(R.id.edtTelefone);
        
        // In CPF mode the same edtTelefone field is reused for the CPF, and the sign-up prompt and
        // both secondary buttons are hidden.
        if( loginCPF ) {
            edtTelefone.setHint( R.string.cpf );
            ( (TextView) findViewById( R.id.txtLabelLogin ) ).setText( R.string.cpf );
            
            ( (TextView) findViewById( R.id.naoEhCadastradoAinda ) ).setVisibility( View.GONE );
    		btnCadastro.setVisibility( View.GONE );
    		btnEsqueceuSenha.setVisibility( View.GONE );
        } 
        
        edtSenha = (EditText)findViewById(R.id.edtSenha);
        
        // The stored email holds whatever was used at the last successful login, so in CPF mode it
        // holds the CPF typed then.
        if (cliObj != null) {
        	if (!Util.ehVazio(cliObj.getEmail()))
                edtTelefone.setText(cliObj.getEmail().trim());
            if (!Util.ehVazio(cliObj.getSenha()))
                edtSenha.setText(cliObj.getSenha());
            
            // apenas fazer login automatico se a exigencia de ativacao estiver desativada
            if( !cliObj.getExigirAtivacaoCliente() && !Util.ehVazio(cliObj.getSenha()) && !Util.ehVazio(cliObj.getEmail()) ) {
            	// performClick runs the same listener as a tap, so the automatic login still goes
            	// through validar before the service is called.
            	btnLogin.performClick();
            }
        }
        
    }
    
    /**
     * Only opens EsqueceuSenhaActivity; serviceEsqueciSenha is not involved.
     */
    protected void chamarServicoRecuperacaoSenha() {
    	Intent it = new Intent(LoginActivity.this, EsqueceuSenhaActivity.class);
    	startActivity(it);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Progress indicators are hidden whenever the screen leaves the foreground, for example
        // when MainPassageiroActivity starts after a successful login.
        if (serviceEsqueciSenha != null)
            serviceEsqueciSenha.hideProgress();
        if ( serviceLogin != null )
        	serviceLogin.hideProgress();
    }
    
    /**
     * Chama servico Login do passageiro
     */
    protected void chamarServicoLogin() {
        
        // Recebedor
        serviceLogin = new LoginPassageiroService(this, new ICallback2() {
            
            @Override
            public void callback(final String msgErro, Serializable resposta, boolean falhaConexao) {
                
                // Posting moves all handling onto the thread that created handler in onCreate,
                // whatever thread delivers the callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        
                        // erro stays true unless the response is a LoginObj with isSuccess, so a
                        // null and an unsuccessful response both fall through to the message check
                        // below.
                        boolean erro = true;
                        if (resposta != null) {
                        	LoginObj obj = (LoginObj)resposta;
                        	
                        	// On success the aggregator flag is set for any agregadora value other
                        	// than the string "0", including null, since "0".equals(null) is
                        	// false.
                        	if( obj.isSuccess() ) {
                        		erro = false;
                        		
                        		// Agregadora
                        		cliObj.setBandeiraAgregradora( !"0".equals(obj.getResponse().getBandeira().getAgregadora()) );
                        		cliObj.setClienteID(obj.getResponse().getId());
                        		cliObj.setNome(obj.getResponse().getNome_razao());
                        		// In CPF mode the typed CPF is stored as the email so the next
                        		// resume pre-fills it; otherwise the email returned by the server
                        		// is kept.
                        		if( loginCPF ) {
                        			cliObj.setEmail(edtTelefone.getText().toString().trim());
                        		} else {
                        			cliObj.setEmail(obj.getResponse().getEmail());
                        		}
                        		// The password is stored exactly as typed so the next resume can
                        		// pre-fill it and log in automatically.
                        		cliObj.setSenha(edtSenha.getText().toString());
                        		// Any exception while reading the caption falls back to the
                        		// observacao string resource.
                        		try {
                        			cliObj.setLegendaObservacao(obj.getResponse().getLegenda_observacao());
                        		} catch (Exception e ) {
                        			cliObj.setLegendaObservacao( getResources().getString( R.string.observacao ) );
                        		}
                        		// Any exception while reading the flag type falls back to TAXI.
                        		try {
                        			cliObj.setTipoBandeira( obj.getResponse().getTipo_bandeira() );
                        		} catch( Exception ex ) {
                        			cliObj.setTipoBandeira( TipoBandeiraEnum.TAXI.getData() );
                        		}
                                cliObj.setTelefone( obj.getResponse().getTelefone() );
                        		cliObj.setStatus(obj.getResponse().getFuncionario().getStatus());
                                cliObj.setFuncionarioId(obj.getResponse().getFuncionario().getId());
                                cliObj.setAceita_ticket(obj.getResponse().getFuncionario().getAceitaTicket());
                                cliObj.setAceita_voucher(obj.getResponse().getFuncionario().getAceitaVoucher());
                        		cliObj.setLogado(true);
                        		cliObj.setObservacaoObrigatoria( obj.getResponse().getObservacao_obrigatoria_app() );
                        		cliObj.setSelecaoTaxista( obj.getResponse().getPermite_selecao_taxista_app() );
                        		cliObj.setVoucherObrigatorio(obj.getResponse().getNumero_voucher_obrigatorio());
                        		cliObj.setExibeSerieVoucher(obj.getResponse().getExibe_serie_voucher());
                        		cliObj.setSerieVoucherObrigatoria(obj.getResponse().getSerie_voucher_obrigatoria());
                        		// This saved value decides whether the next resume attempts an
                        		// automatic login.
                        		cliObj.setExigirAtivacaoCliente(obj.getResponse().getExigir_ativacao_cliente());
                        		cliObj.setApenasEticket(obj.getResponse().getApenas_eticket());
                        		// All fields are saved before the voucher flag list is stored and
                        		// MainPassageiroActivity is started.
                        		cliObj.salvar(LoginActivity.this);
                        		
                        		BandeiraUtil.setListaBandeiras( LoginActivity.this, obj.getResponse().getBandeirasVoucher() );
                        		
                        		Intent it = new Intent(LoginActivity.this, MainPassageiroActivity.class);
                        		startActivity(it);
                        		
                        	}
                        }
                        
                        // A failure with an empty message shows nothing. Example: msgErro " EMAIL
                        // - cliente_aguardando_ativacao " trims and matches ERROR_ATIVACAO
                        // ignoring case, so the activation dialog opens instead of a plain
                        // warning.
                        if (erro && !Util.ehVazio(msgErro)) {
                        	if( msgErro.trim().equalsIgnoreCase( ERROR_ATIVACAO ) ) {
                        		validacaoDialog();
                        	} else { 
                        		Util.showMessageAviso(LoginActivity.this, msgErro);
                        	}
                        }
                    }
                });
            }
        });
        
        // The request carries the registration ID from the stored configuration, the trimmed login
        // text and the password exactly as typed.
        ConfiguracaoObj confObj = ConfiguracaoObj.carregar(this);

        LoginObj obj = new LoginObj();
        obj.setUser_id(confObj.getRegistroServidor().getRegistrationID());
        obj.setLogin(edtTelefone.getText().toString().trim());
        obj.setSenha(edtSenha.getText().toString());

        // The outcome arrives later through the callback above.
        serviceLogin.enviar(obj);
    }
    
    /**
     * Chama servico de token de ativacao do passageiro
     */
    protected void chamarTokenAtivacao() {
        
        // Recebedor
    	tokenAtivacao = new TokenAtivacaoService(this, new ICallback() {
            
            @Override
            public void callback(final String msgErro, Serializable resposta) {
                
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        
                        // Unlike login, a failure with an empty message still shows the
                        // indisponivel warning; success shows the server's trimmed message.
                        boolean erro = true;
                        if (resposta != null) {
                        	
                        	LoginObj obj = (LoginObj)resposta;
                        	
                    		if( obj.isSuccess() ) {
                    			erro = false;
                    			Util.showMessageAviso(LoginActivity.this, obj.getResponse().getMensagem().trim() );
                    			
                    		}
                        }
                        
                        if (erro) {
                            if (!Util.ehVazio(msgErro)) {
                                Util.showMessageAviso(LoginActivity.this, msgErro);
                            } else {
                                Util.showMessageAviso(LoginActivity.this, R.string.indisponivel);
                            }
                        }
                    }
                });
            }
        });
        
        // Sends the same three values as the login request, so the fields must still hold the
        // credentials that produced the activation error.
        ConfiguracaoObj confObj = ConfiguracaoObj.carregar(this);

        LoginObj obj = new LoginObj();
        obj.setUser_id(confObj.getRegistroServidor().getRegistrationID());
        obj.setLogin(edtTelefone.getText().toString().trim());
        obj.setSenha(edtSenha.getText().toString());

        tokenAtivacao.enviar(obj);
    }
    
    /**
     * Valida dados do formulario
     * 
     * @return Booleano indicando validacao
     */
    protected boolean validar() {
        // Short-circuit: when the login check fails, its warning is shown and the password is not
        // checked, so only one warning appears.
        return validarLogin() && validarSenha();
    }
    
    /**
     * Valida formulario
     * 
     * @return Booleano indicando validacao
     */
    protected boolean validarLogin() {
        boolean result = true;
        
        // Outside CPF mode the login field is not checked at all, not even for emptiness; in CPF
        // mode the text is reduced by extractOnlyNumbers before validaCPF sees it.
        if( loginCPF ) {
	        String cpf = Util.extractOnlyNumbers( edtTelefone.getText().toString().trim() );
	        if( !IdentifierUtil.validaCPF( cpf ) ) {
	        	Util.showMessageAviso(LoginActivity.this, R.string.cpfinvalido);
	        	result = false;
	        }
        }
        
        return result;
    }
    
    /**
     * Valida formulario
     * 
     * @return Booleano indicando validacao
     */
    protected boolean validarEmail() {
        // Checks only that the login field is not empty; validar does not call it.
        boolean result = true;
        if (Util.ehVazio(edtTelefone.getText().toString())) {
            Util.showMessageAviso(LoginActivity.this, R.string.emailObrigatorios);
            result = false;
        }

        return result;
    }

    /**
     * Valida dados adicionais do formulario
     * 
     * @return Booleano indicando validacao
     */
    protected boolean validarSenha() {

        boolean result = true;
        // Only emptiness as judged by Util.ehVazio is checked; no length or format rule applies.
        if (Util.ehVazio(edtSenha.getText().toString())) {
            Util.showMessageAviso(LoginActivity.this, R.string.camposObrigatorios);
            result = false;
        }

        return result;
    }
    
    /**
     * Non-cancelable dialog: yes requests a new activation token through chamarTokenAtivacao, no
     * just closes it.
     */
    private void validacaoDialog() {    	
  	   AlertDialog.Builder builder = new AlertDialog.Builder( LoginActivity.this );
  	   builder.setMessage(getResources().getString( R.string.erroativacao ) )
  	        .setCancelable(false)
  	        .setPositiveButton( getResources().getString( R.string.sim ), new DialogInterface.OnClickListener() {
  	            public void onClick(DialogInterface dialog, int id) {
  	            
  	            	chamarTokenAtivacao();
  	            	
  	                dialog.cancel();
  	                
  	            }
  	        })
  	        .setNegativeButton( getResources().getString(R.string.nao), new DialogInterface.OnClickListener() {
  	            public void onClick(DialogInterface dialog, int id) {
  	                  dialog.cancel();
  	            }
  	        }).setTitle(R.string.aviso).setIcon(android.R.drawable.ic_dialog_email);
  	   	AlertDialog alert = builder.create();
  	   	alert.show();
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean result;
	    
	    // Back is tracked on its first down event and consumed; repeats and other keys get the
	    // default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	        event.startTracking();
	        result = true;
	    }
	    else {
	        result = super.onKeyDown(keyCode, event);
	    }
	    
        return result;
    }
    
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;
        
        // Only a tracked, uncancelled back release acts, so a back press whose down event was not
        // tracked here does not trigger goBack.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            goBack();
            result = true;
        }
        else {
            result = super.onKeyUp(keyCode, event);
        }
        
        return result;
    }
    
    /**
     * Launch the home menu to quit the application
     */
    private void goBack() {

        // Sends the user to the home screen without finishing this activity, so it stays in its
        // task.
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
