/*
 * Lets a passenger confirm a pickup address and ride options and send a taxi request, then moves
 * to MainPassageiroActivity once the server accepts it. The pickup address lives in the shared
 * EnderecoObj singleton: onResume copies it into the street label and number field, and validar
 * writes the typed number back, geocoding again when the number changed. Each service callback
 * arrives off the UI thread and is posted through handler before it touches views or state. The
 * progress dialog field pd doubles as a busy flag, so only one address validation runs at a time.
 * Checkbox state is kept as a Boolean tag on each image and read back when the request is built.
 */
package br.com.beldatra.passenger.taximachine.passageiro;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.beldatra.passenger.taximachine.FooterControllerActivity;
import br.com.beldatra.passenger.taximachine.R;
import br.com.beldatra.passenger.taximachine.obj.enumerator.ErrConnStatusEnum;
import br.com.beldatra.passenger.taximachine.obj.enumerator.StatusMainButtonEnum;
import br.com.beldatra.passenger.taximachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.beldatra.passenger.taximachine.obj.json.ExcluirEnderecoObj;
import br.com.beldatra.passenger.taximachine.obj.json.IdiomaObj;
import br.com.beldatra.passenger.taximachine.obj.json.SolicitarTaxiObj;
import br.com.beldatra.passenger.taximachine.obj.json.TratarEnderecoObj;
import br.com.beldatra.passenger.taximachine.obj.shared.BandeiraConfiguracaoSetupObj;
import br.com.beldatra.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.beldatra.passenger.taximachine.obj.shared.ConfiguracaoObj;
import br.com.beldatra.passenger.taximachine.obj.shared.EnderecoSolicitacaoSetupObj;
import br.com.beldatra.passenger.taximachine.obj.shared.FormaPagamentoSetupObj;
import br.com.beldatra.passenger.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.beldatra.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.beldatra.passenger.taximachine.servico.CidadeService;
import br.com.beldatra.passenger.taximachine.servico.ExcluirEnderecoService;
import br.com.beldatra.passenger.taximachine.servico.IdiomaService;
import br.com.beldatra.passenger.taximachine.servico.ObterCorridaAtivaClienteService;
import br.com.beldatra.passenger.taximachine.servico.SolicitarTaxiService;
import br.com.beldatra.passenger.taximachine.servico.TratarEnderecoService;
import br.com.beldatra.passenger.taximachine.servico.core.ICallback;
import br.com.beldatra.passenger.taximachine.servico.core.ICallback2;
import br.com.beldatra.passenger.taximachine.servico.core.ICallbackIncompletePost;
import br.com.beldatra.passenger.taximachine.util.EnderecoUtil;
import br.com.beldatra.passenger.taximachine.util.IdiomaUtil;
import br.com.beldatra.passenger.taximachine.util.Util;

import java.io.Serializable;

public class ChamarTaxiActivity extends FooterControllerActivity {
    private TextView txtEndereco;
    private EditText edtNumero;
    private TextView txtNumPass;
    private EditText edtObs;
    private TextView txtFormaPagamento;
    private TextView txtHeader;
    private SolicitarTaxiService service;
    private ExcluirEnderecoService excluirMeuEnderecoService;
    private TratarEnderecoService tratarMeuEnderecoService;
    private CidadeService cidadeService;
    private SolicitacaoSetupObj solObj;
    private ClienteSetupObj clienteObj;
    private FormaPagamentoSetupObj pagamentoObj;
    private EnderecoObj enderecoOrigem;
    private Button btnBackHeader;
    private TextView txtIdioma;
    private View layIdioma;
    private View layNumPass;
    private View layTranspCadeirante;
    private View laySaida;
    private View layFormaPagamento;
    private View layFavoritar;
    private View layFicarMinhaDisposicao;
    private View layPortaMalasGrande;
    private Handler handler;
    private ConfiguracaoObj configObj;
    private ImageView imgFavoritar, imgTransCadeirante, imgMinhaDisposicao, imgPortaMalasGrande;
    /**
     * Set by numeroTextWatcher on every change to the number field and cleared on resume and
     * before a revalidation. The exit-point and favorite handlers use it to decide whether validar
     * must run first.
     */
    private boolean numeroAlterado = false;
    /**
     * On each edit, rechecks whether the typed number matches a saved address of the user, without
     * committing that number to the shared address.
     */
    private TextWatcher numeroTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            numeroAlterado = true;
            atualizarImagemFavorito(s.toString().trim());
        }
    };

    private void atualizarImagemFavorito() {
        atualizarImagemFavorito(enderecoOrigem.getNumero());
    }

    private void atualizarImagemFavorito(String numero) {
        // The number is set on the shared address only for the isMeuEndereco lookup and is
        // restored afterwards, because validar compares the stored number with the field to decide
        // whether to geocode.
        String numeroBuffer = enderecoOrigem.getNumero();
        enderecoOrigem.setNumero(numero);
        String idMeuEndereco = EnderecoUtil.isMeuEndereco(this, enderecoOrigem);
        // The tag is primed with the inverse of the wanted state, since Util.atualizarCheckbox is
        // used in this class as a toggle (the favorite click flips it and then reads it). An empty
        // id primes TRUE, which ends unchecked.
        imgFavoritar.setTag(Util.ehVazio(idMeuEndereco));
        Util.atualizarCheckbox(imgFavoritar);
        enderecoOrigem.setNumero(numeroBuffer);
    }

    private BandeiraConfiguracaoSetupObj bandeiraConfigObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main thread, so every Runnable that the service callbacks post to it runs
        // on the UI thread.
        handler = new Handler();
        configObj = ConfiguracaoObj.carregar(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void setContentView() {
        // An optional string extra selects a specific driver; it is sent as taxista_id and stays
        // null when the extra is absent.
        if (getIntent().getStringExtra(Intent.EXTRA_INITIAL_INTENTS) != null) {
            taxistaEspecificado = getIntent().getStringExtra(Intent.EXTRA_INITIAL_INTENTS);
        } else {
            taxistaEspecificado = null;
        }
        setContentView(R.layout.chamartaxi);
        // Moto taxis have no trunk, so the large trunk option is hidden.
        if (Util.isMotoTaxi(this)) {
            findViewById(R.id.layPortaMalasGrande).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every running service hides its progress indicator, so that no dialog outlives the
        // paused screen.
        if (tratarMeuEnderecoService != null) {
            tratarMeuEnderecoService.hideProgress();
        }
        if (excluirMeuEnderecoService != null) {
            excluirMeuEnderecoService.hideProgress();
        }
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
            // Clearing pd releases validar's busy guard, and it also turns a still-pending
            // timeoutRunnable into a no-op.
            pd = null;
        }
        if (cidadeService != null) {
            cidadeService.hideProgress();
        }
        if (service != null) {
            service.hideProgress();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        numeroAlterado = false;
        // A ride already in progress blocks a new request: the warning closes the screen once it
        // is acknowledged.
        if (StatusSolicitacaoEnum.isSolicitacaoAtiva(this)) {
            Util.showMessageAviso(this, R.string.solicitacaoAtiva, new ICallback() {
                @Override
                public void callback(String msgErro, Serializable resposta) {
                    ChamarTaxiActivity.this.finish();
                }
            });
        } else {
            // The payment row is redrawn on every resume, after the payment screen may have been
            // visited.
            changeTxtPayment();
            enderecoOrigem.setNovo(false);
            // Without a pickup address there is nothing to request, so the screen closes right
            // away.
            if (Util.ehVazio(enderecoOrigem.getEndereco())) {
                txtEndereco.setText("");
                edtNumero.setText("");
                finish();
            } else {
                atualizarImagemFavorito();
                txtEndereco.setText(enderecoOrigem.getLogradouro());
                edtNumero.setText(enderecoOrigem.getNumero());
                // A city id of 0 with a known UF means the city was never resolved. The UF's city
                // list is loaded, then the id is looked up by city name on the UI thread; a failed
                // lookup or parse leaves 0.
                if (enderecoOrigem.getCidadeID() == 0 && !Util.ehVazio(enderecoOrigem.getUf())) {
                    cidadeService = EnderecoUtil.setCidadesFromUF(this, enderecoOrigem.getUf(), new ICallback() {
                        @Override
                        public void callback(String msgErro, Serializable resposta) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        enderecoOrigem.setCidadeID(Integer.parseInt(EnderecoUtil.getCidadeIDFromTextos(ChamarTaxiActivity.this, enderecoOrigem.getCidade(), enderecoOrigem.getUf())));
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void inicializarView() {
        super.inicializarView();
        enderecoOrigem = EnderecoObj.getInstance();
        clienteObj = ClienteSetupObj.carregar(this);
        // Loaded here and reused by changeTxtPayment and chamarTaxi. The request reads its payment
        // flags from this object.
        pagamentoObj = FormaPagamentoSetupObj.carregar(this);
        // Payment choices are wiped on each setup. Clients limited to eTicket are then forced to
        // eTicket with cash off, and below they get no way to open the payment screen.
        pagamentoObj.apagar(this);
        if (this.clienteObj.getApenasEticket()) {
            pagamentoObj.setDinheiro(false);
            pagamentoObj.seteTicket(true);
        }
        // Holds the stored ride request; the success callback below overwrites and saves it.
        solObj = SolicitacaoSetupObj.carregar(this);
        service = new SolicitarTaxiService(ChamarTaxiActivity.this, new ICallbackIncompletePost() {
            @Override
            public void onIncompletePost(Throwable error) {
                // When the post did not complete, the server is asked for the client's ride status
                // before anything is retried. DIFF_STATUS means the ride state differs, so the app
                // returns to the main screen with EXTRA_INTENT set and the activities above it
                // cleared; any other answer resends the request.
                ObterCorridaAtivaClienteService.checkStatusSolicitacao(ChamarTaxiActivity.this, new ICallback() {
                    @Override
                    public void callback(String msgErro, Serializable resposta) {
                        try {
                            if (resposta == ErrConnStatusEnum.DIFF_STATUS) {
                                Intent it = new Intent(ChamarTaxiActivity.this, MainPassageiroActivity.class);
                                it.putExtra(Intent.EXTRA_INTENT, Boolean.TRUE);
                                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(it);
                                finish();
                            } else {
                                chamarTaxi();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }

            @Override
            public void callback(String msgErro, Serializable resposta) {
                handler.post(new Runnable() {
                    public void run() {
                        if (resposta != null) {
                            SolicitarTaxiObj solTaxi = (SolicitarTaxiObj) resposta;
                            // The previous stored request and its address are wiped before success
                            // is checked, so a rejected response also leaves them cleared.
                            solObj.apagar(ChamarTaxiActivity.this);
                            solObj.getEndereco().apagar(ChamarTaxiActivity.this);
                            if (solTaxi.isSuccess()) {
                                // The stored data is saved in this order: the server's request,
                                // client id, send time and pickup address. The payment choice is
                                // saved as well, so the main screen can rebuild the ride.
                                solObj.setSolicitacao(solTaxi.getResponse());
                                Util.log("STATUS CORRIDA CHAMADA = " + solTaxi.getResponse().getStatusSolicitacao().getStatus());
                                solObj.setClienteID(clienteObj.getClienteID());
                                solObj.setTimestampSolicitacao(System.currentTimeMillis());
                                solObj.setEndereco(preencherEndereco());
                                solObj.salvar(ChamarTaxiActivity.this);
                                pagamentoObj.salvar(ChamarTaxiActivity.this);
                                enderecoOrigem.setNovo(true);
                                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                // All of the app's notifications are cancelled once a new ride
                                // starts.
                                mNotificationManager.cancelAll();
                                Intent it = new Intent(ChamarTaxiActivity.this, MainPassageiroActivity.class);
                                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(it);
                            } else {
                                // A failed response shows a warning only when the server sent a
                                // non-empty message.
                                if (!Util.ehVazio(msgErro)) {
                                    Util.showMessageAviso(ChamarTaxiActivity.this, msgErro);
                                }
                            }
                        } else {
                            if (!Util.ehVazio(msgErro)) {
                                Util.showMessageAviso(ChamarTaxiActivity.this, msgErro);
                            }
                        }
                    }

                    // Builds the saved pickup address from the shared EnderecoObj, but takes the
                    // street and number from the screen. For example, "Rua A" with number "120"
                    // gives "Rua A, 120", and an empty number gives just "Rua A".
                    private EnderecoSolicitacaoSetupObj preencherEndereco() {
                        EnderecoSolicitacaoSetupObj endrObj = EnderecoSolicitacaoSetupObj.carregar(ChamarTaxiActivity.this);
                        endrObj.setBairro(enderecoOrigem.getBairro());
                        endrObj.setCep(enderecoOrigem.getCep());
                        if (!Util.ehVazio(edtNumero.getText().toString().trim())) {
                            endrObj.setEndereco(txtEndereco.getText().toString() + ", " + edtNumero.getText().toString().trim());
                        } else {
                            endrObj.setEndereco(txtEndereco.getText().toString());
                        }
                        endrObj.setComplemento(enderecoOrigem.getComplemento());
                        endrObj.setCidade(enderecoOrigem.getCidade());
                        endrObj.setCidadeID(enderecoOrigem.getCidadeID());
                        endrObj.setLat(enderecoOrigem.getLat());
                        endrObj.setLng(enderecoOrigem.getLng());
                        endrObj.setApelido(enderecoOrigem.getApelido());
                        return endrObj;
                    }
                });
            }
        });
        btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
        btnBackHeader.setText(R.string.cancelar);
        btnBackHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as cancel: the screen closes with a slide-out animation and sends nothing.
                finish();
                overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_slide_exit_left);
            }
        });
        txtHeader = (TextView) findViewById(R.id.txtHeader);
        // The header reflects the vehicle type: moto, executive car, or the default taxi title.
        if (Util.isMotoTaxi(this)) {
            txtHeader.setText(R.string.moto_chamartaxi);
        } else if (Util.isTaxiExecutivo(this)) {
            txtHeader.setText(R.string.carro_chamartaxi);
        } else {
            txtHeader.setText(R.string.chamartaxi);
        }
        setMainButton(StatusMainButtonEnum.CONFIRMAR);
        txtEndereco = (TextView) findViewById(R.id.txtEndereco);
        txtNumPass = (TextView) findViewById(R.id.txtNumPassageiros);
        // Starts at one passenger. mostrarNumPassageiros and chamarTaxi both parse this text as an
        // int.
        txtNumPass.setText("1");
        txtIdioma = (TextView) findViewById(R.id.txtIdiomaExtra);
        // A fresh load that shadows the field. It supplies the notes hint and the eTicket-only
        // check below.
        ClienteSetupObj clienteObj = ClienteSetupObj.carregar(this);
        edtObs = (EditText) findViewById(R.id.edtObservacao);
        edtObs.setHint(clienteObj.getLegendaObservacao());
        edtNumero = (EditText) findViewById(R.id.edtNumero);
        edtNumero.addTextChangedListener(numeroTextWatcher);
        layFormaPagamento = findViewById(R.id.layFormaPagamento);
        // eTicket-only clients get no click handler, so the payment row stays read-only for them.
        if (!clienteObj.getApenasEticket()) {
            layFormaPagamento.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent pagamentoActivity = new Intent(ChamarTaxiActivity.this, FormaPagamentoActivity.class);
                    startActivity(pagamentoActivity);
                }
            });
        }
        laySaida = findViewById(R.id.laySaida);
        laySaida.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (numeroAlterado) { // mudou número então revalida o endereço antes de abrir a localização
                    numeroAlterado = false;
                    // After a changed number is geocoded successfully, the address is unmarked as
                    // new and the location screen opens. If validation fails, the callback never
                    // runs and the screen does not open.
                    validar(new ICallback() {
                        @Override
                        public void callback(String msgErro, Serializable resposta) {
                            enderecoOrigem.setNovo(false);
                            chamarTelaLocalizacao();
                        }
                    });
                } else {
                    chamarTelaLocalizacao();
                }
            }
        });
        layNumPass = findViewById(R.id.layNumPassageiros);
        layNumPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarNumPassageiros();
            }
        });
        layIdioma = findViewById(R.id.layIdiomaExtra);
        layIdioma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The language list is cached in the IdiomaUtil singleton. On the first tap it is
                // fetched through IdiomaService, stored, and shown on the UI thread; a response
                // that is not an IdiomaObj shows nothing.
                if (IdiomaUtil.getInstance().getData() != null) {
                    mostrarIdioma();
                } else {
                    IdiomaService s = new IdiomaService(ChamarTaxiActivity.this, new ICallback() {
                        @Override
                        public void callback(String msgErro, Serializable resposta) {
                            if ((resposta != null) && (resposta instanceof IdiomaObj)) {
                                IdiomaObj idioma = (IdiomaObj) resposta;
                                IdiomaUtil.getInstance().setData(idioma);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mostrarIdioma();
                                    }
                                });
                            }
                        }
                    });
                    s.enviar(new IdiomaObj());
                }
            }
        });
        // Each of these images keeps its checked state as a Boolean tag, which chamarTaxi reads
        // with Boolean.TRUE.equals, so a missing tag counts as unchecked.
        imgFavoritar = (ImageView) findViewById(R.id.imgCheckedFavoritar);
        imgTransCadeirante = (ImageView) findViewById(R.id.imgCheckedTranspCadeirante);
        imgPortaMalasGrande = (ImageView) findViewById(R.id.imgCheckedPortaMalasGrande);
        imgMinhaDisposicao = (ImageView) findViewById(R.id.imgCheckedFicarMinhaDisposicao);
        layPortaMalasGrande = findViewById(R.id.layPortaMalasGrande);
        layPortaMalasGrande.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.atualizarCheckbox(imgPortaMalasGrande);
            }
        });
        layFicarMinhaDisposicao = findViewById(R.id.layMinhaDisposicao);
        layFicarMinhaDisposicao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.atualizarCheckbox(imgMinhaDisposicao);
            }
        });
        layFavoritar = findViewById(R.id.layFavoritar);
        // The checkbox is flipped first for an instant response. The new state then picks between
        // saving the address (revalidated first if the number changed) and deleting it; the
        // failure callbacks flip it back.
        layFavoritar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Atualiza interface
                Util.atualizarCheckbox(imgFavoritar);
                // Processa alteração
                if (Boolean.TRUE.equals(imgFavoritar.getTag())) {
                    if (numeroAlterado) {
                        numeroAlterado = false;
                        validar(new ICallback() {
                            @Override
                            public void callback(String msgErro, Serializable resposta) {
                                enderecoOrigem.setNovo(false);
                                favoritarEndereco();
                            }
                        });
                    } else {
                        favoritarEndereco();
                    }
                } else {
                    excluirEndereco();
                }
            }
        });
        layTranspCadeirante = findViewById(R.id.layTranspCadeirante);
        layTranspCadeirante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.atualizarCheckbox(imgTransCadeirante);
            }
        });
        txtFormaPagamento = (TextView) findViewById(R.id.txtFormaPagamento);
        changeTxtPayment();
    }

    /**
     * Opens the current-location screen with EXTRA_INTENT set to true and a slide-in animation.
     */
    private void chamarTelaLocalizacao() {
        Intent it = new Intent(this, LocalizacaoAtualActivity.class);
        it.putExtra(Intent.EXTRA_INTENT, true);
        startActivity(it);
        overridePendingTransition(R.anim.anim_slide_right, R.anim.anim_no_slide);
    }

    protected void checkConfig() {
        if (bandeiraConfigObj.getExibe_trasporta_cadeirantes()) {
            layTranspCadeirante.setVisibility(View.VISIBLE);
        } else {
            layTranspCadeirante.setVisibility(View.GONE);
        }
    }

    protected void mostrarIdioma() {
        // No item is preselected (-1). A choice stores the display text on txtIdioma and the
        // matching language id in its tag, and chamarTaxi sends that id.
        final String[] idiomas = IdiomaUtil.getInstance().getTextoIdiomas();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.idiomaExtra)
                .setCancelable(true)
                .setSingleChoiceItems(idiomas, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        txtIdioma.setText(idiomas[which]);
                        txtIdioma.setTag(IdiomaUtil.getInstance().getIdFromIndex(which));
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    protected void mostrarNumPassageiros() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The current count selects its row: "3" preselects index 2, and picking index 0 writes
        // "1" back to txtNumPass.
        builder.setTitle(R.string.numpassageiros)
                .setCancelable(true)
                .setSingleChoiceItems(R.array.numero_passageiro, Integer.parseInt(txtNumPass.getText().toString()) - 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        txtNumPass.setText(String.valueOf((which + 1)));
                        dialog.dismiss();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void doMainButtonPressed() {
        // The request is sent only through validar's callback. If the address is invalid, a
        // validation is already running, or geocoding fails, nothing is sent.
        validar(new ICallback() {
            @Override
            public void callback(String msgErro, Serializable resposta) {
                chamarTaxi();
            }
        });
    }

    /**
     * Prefixes the version name with "A": a versionName of "3.2" becomes "A3.2". If the package
     * lookup fails, the result is the empty string.
     */
    private String getAppVersion() {
        String version = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = "A" + pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * Builds the whole request from the screen state and the loaded setup objects and hands it to
     * service. The answer arrives in the service callback set up in inicializarView.
     */
    private void chamarTaxi() {
        SolicitarTaxiObj obj = new SolicitarTaxiObj();
        ConfiguracaoObj conf = ConfiguracaoObj.carregar(this);
        obj.setUser_id(conf.getRegistroServidor().getRegistrationID());
        obj.setVersao(getAppVersion().trim());
        // The inner request class needs an outer instance, so a throwaway SolicitarTaxiObj is
        // created for it. This local also shadows the stored solObj field.
        SolicitarTaxiObj.SolicitacaoObj solObj = (new SolicitarTaxiObj()).new SolicitacaoObj();
        solObj.setCliente_id(clienteObj.getClienteID());
        solObj.setNome_passageiro(clienteObj.getNome());
        solObj.setTelefone_passageiro(clienteObj.getTelefone());
        // Assumes txtNumPass always holds a number, which holds because only "1" and the dialog's
        // index+1 are ever written to it.
        solObj.setPassageiros(Integer.parseInt(txtNumPass.getText().toString()));
        solObj.setObservacao(edtObs.getText().toString().trim());
        solObj.setMotorista_mulher(false);
        solObj.setAceita_animais(false);
        solObj.setAceita_encomendas(false);
        solObj.setPorta_malas_grande(Boolean.TRUE.equals(imgPortaMalasGrande.getTag()));
        solObj.setVeiculo_a_disposicao(Boolean.TRUE.equals(imgMinhaDisposicao.getTag()));
        // A card is advertised only when cash is off. Credit with cash gives false, and credit
        // without cash gives true; debit follows the same rule.
        solObj.setAceita_cartao_credito(pagamentoObj.getCredito() && !pagamentoObj.getDinheiro());
        solObj.setAceita_cartao_debito(pagamentoObj.getDebito() && !pagamentoObj.getDinheiro());
        solObj.setAdaptado_cadeirante(Boolean.TRUE.equals(imgTransCadeirante.getTag()));
        solObj.setIdioma_id((txtIdioma.getTag() == null ? null : txtIdioma.getTag().toString()));
        // The departure string follows the same "street, number" rule as preencherEndereco, with
        // the number omitted when empty.
        if (Util.ehVazio(edtNumero.getText().toString().trim())) {
            solObj.setEndereco_partida(txtEndereco.getText().toString().trim());
        } else {
            solObj.setEndereco_partida(txtEndereco.getText().toString().trim() + ", " + edtNumero.getText().toString().trim());
        }
        solObj.setComplemento_partida(enderecoOrigem.getComplemento());
        // When no neighbourhood is known, the city name is sent in its place.
        solObj.setBairro_partida(Util.ehVazio(enderecoOrigem.getBairro()) ? enderecoOrigem.getCidade() : enderecoOrigem.getBairro());
        solObj.setCidade_partida_id(enderecoOrigem.getCidadeID());
        solObj.setNome_cidade_partida(enderecoOrigem.getNome_cidade_Partida());
        solObj.setNome_uf_partida(enderecoOrigem.getNome_Uf_Partida());
        solObj.setLat_partida(enderecoOrigem.getLat());
        solObj.setLng_partida(enderecoOrigem.getLng());
        solObj.setCep_partida(enderecoOrigem.getCep());
        solObj.setTaxista_id(taxistaEspecificado);
        // campos de ticket e voucher
        solObj.setPedido_via_ticket(pagamentoObj.geteTicket());
        solObj.setPedido_via_voucher(pagamentoObj.getVoucher());
        solObj.setBandeira_voucher_pedido_id(pagamentoObj.getBandeira_voucher_id());
        solObj.setSerie_voucher_pedido(pagamentoObj.getSerie());
        solObj.setNumero_voucher_pedido(pagamentoObj.getNumero());
        obj.setSolicitacao(solObj);
        service.enviar(obj);
    }

    /**
     * Unlike the favorite-icon check, this keeps the typed number on the shared address. It then
     * resolves the saved address id and sends the delete with the registration id and client id. A
     * null or unsuccessful response flips the checkbox back and shows a warning if there is a
     * message.
     */
    private void excluirEndereco() {
        enderecoOrigem.setNumero(edtNumero.getText().toString().trim());
        String idMeuEndereco = EnderecoUtil.isMeuEndereco(this, enderecoOrigem);
        excluirMeuEnderecoService = new ExcluirEnderecoService(ChamarTaxiActivity.this, new ICallback() {
            @Override
            public void callback(String msgErro, Serializable resposta) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean ok = false;
                        if (resposta != null) {
                            ExcluirEnderecoObj obj = (ExcluirEnderecoObj) resposta;
                            ok = obj.isSuccess();
                        }
                        if (!ok) {
                            Util.atualizarCheckbox(imgFavoritar);
                            if (!Util.ehVazio(msgErro)) {
                                Util.showMessageAviso(ChamarTaxiActivity.this, msgErro);
                            }
                        }
                    }
                });
            }
        });
        ExcluirEnderecoObj obj = new ExcluirEnderecoObj(configObj.getRegistroServidor().getRegistrationID(), clienteObj.getClienteID(), idMeuEndereco);
        excluirMeuEnderecoService.enviar(obj);
    }

    private void favoritarEndereco() {
        // Created outside the worker thread because both the thread and the posted send below fill
        // and use it.
        final TratarEnderecoObj.MeuEnderecoObj meuEndr = (new TratarEnderecoObj()).new MeuEnderecoObj();
        // On failure the checkbox is flipped back. A connection error shows the fixed no-internet
        // message; otherwise a non-empty server message is shown.
        tratarMeuEnderecoService = new TratarEnderecoService(ChamarTaxiActivity.this, new ICallback2() {
            @Override
            public void callback(String msgErro, Serializable resposta, boolean connError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean ok = false;
                        if (resposta != null) {
                            TratarEnderecoObj obj = (TratarEnderecoObj) resposta;
                            ok = obj.isSuccess();
                        }
                        if (!ok) {
                            Util.atualizarCheckbox(imgFavoritar);
                            if (connError) {
                                Util.showMessageAviso(ChamarTaxiActivity.this, getResources().getString(R.string.internetNOK));
                            } else {
                                if (!Util.ehVazio(msgErro)) {
                                    Util.showMessageAviso(ChamarTaxiActivity.this, msgErro);
                                }
                            }
                        }
                    }
                });
            }
        });
        // The request is assembled on a worker thread. The send is posted back through handler,
        // and it happens only if a nonzero city id was resolved; otherwise the checkbox is flipped
        // back and the "unavailable" warning is shown.
        enderecoOrigem.setNumero(edtNumero.getText().toString().trim());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final TratarEnderecoObj obj = new TratarEnderecoObj();
                obj.setUser_id(configObj.getRegistroServidor().getRegistrationID());
                // Null nickname and id make this a new saved-address entry rather than an update.
                meuEndr.setApelido(null);
                meuEndr.setId(null);
                meuEndr.setBairro(enderecoOrigem.getBairro());
                meuEndr.setCep(enderecoOrigem.getCep());
                meuEndr.setCliente_id(clienteObj.getClienteID());
                meuEndr.setComplemento(enderecoOrigem.getComplemento());
                meuEndr.setEndereco(Util.addressCompressor(enderecoOrigem.getEndereco(), 60));
                meuEndr.setLat(enderecoOrigem.getLat());
                meuEndr.setLng(enderecoOrigem.getLng());
                final TratarEnderecoObj.Cidade cidade = (new TratarEnderecoObj()).new Cidade();
                cidade.setNome_cidade(enderecoOrigem.getCidade());
                // If the city id or UF id lookup throws, the exception is swallowed. Whatever was
                // set before it stays, and the city id check below decides whether to send.
                try {
                    // An existing city id is used as is. Otherwise it is resolved from the city
                    // name and UF and written back to the shared address, so the check on the main
                    // thread sees the result.
                    if ((enderecoOrigem.getCidadeID() != null) && (enderecoOrigem.getCidadeID() != 0)) {
                        cidade.setId(String.valueOf(enderecoOrigem.getCidadeID()));
                    } else {
                        cidade.setId(EnderecoUtil.getCidadeIDFromTextos(ChamarTaxiActivity.this, enderecoOrigem.getCidade(), enderecoOrigem.getUf()));
                        enderecoOrigem.setCidadeID(Integer.parseInt(cidade.getId()));
                    }
                    cidade.setUf_id(Integer.parseInt(EnderecoUtil.getIdFromUF(enderecoOrigem.getUf())));
                } catch (Exception e) {
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ((enderecoOrigem.getCidadeID() != null) && (enderecoOrigem.getCidadeID() != 0)) {
                            meuEndr.setCidade(cidade);
                            obj.setEndereco(meuEndr);
                            tratarMeuEnderecoService.enviar(obj);
                        } else {
                            Util.atualizarCheckbox(imgFavoritar);
                            Util.showMessageAviso(ChamarTaxiActivity.this, R.string.indisponivel);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Besides showing the dialog, a non-null pd marks a geocoding validation in progress and makes
     * validar return false.
     */
    private ProgressDialog pd = null;
    /**
     * Set in setContentView from the intent and sent as the requested driver id.
     */
    private String taxistaEspecificado;

    /**
     * Shows the indeterminate "checking address" dialog and sets pd, which arms validar's busy
     * guard.
     */
    private void mostrarProgressDialog() {
        String titulo = getResources().getString(R.string.tituloEnviando);
        String mensagem = getResources().getString(R.string.verificandoEndereco);
        pd = new ProgressDialog(this);
        pd.setTitle(titulo);
        pd.setMessage(mensagem);
        pd.setCancelable(true);
        pd.setIndeterminate(true);
        pd.show();
    }

    /**
     * Fires 60 seconds after a geocoding validation starts. It acts only if pd is still set, then
     * closes the dialog and warns that validation failed.
     */
    private Runnable timeoutRunnable = new Runnable() {
        public void run() {
            if (pd != null) {
                pd.dismiss();
                pd = null;
                Util.showMessageAviso(ChamarTaxiActivity.this, R.string.erroValidacaoEndereco);
            }
        }
    };

    /**
     * Returns true when validation finished or started and false when it was refused. A true
     * result does not mean the address is valid, because the geocoding path reports only through
     * the callback.
     */
    private boolean validar(final ICallback callback) {
        boolean result = false;
        if (pd == null) {
            // Without a city name or street label the address cannot be used, so the user is
            // warned and the callback is not called.
            if (Util.ehVazio(enderecoOrigem.getNome_cidade_Partida()) || Util.ehVazio(txtEndereco.getText().toString())) {
                Util.showMessageAviso(this, R.string.enderecoInvalido);
            } else if (!Util.invalidPosition(enderecoOrigem.getLng(), enderecoOrigem.getLat()) && (Util.getSafeString(enderecoOrigem.getNumero()).equals(edtNumero.getText().toString().trim()) || Util.ehVazio(edtNumero.getText().toString()))) {
                enderecoOrigem.setNovo(true);
                enderecoOrigem.setNumero(edtNumero.getText().toString().trim());
                callback.callback(null, null);
                result = true;
            } else {
                String oldNumero = enderecoOrigem.getNumero();
                enderecoOrigem.setNumero(edtNumero.getText().toString().trim());
                // A changed number clears the complement: going from "120" to "122" empties it,
                // while re-entering "120" keeps it.
                if (!enderecoOrigem.getNumero().equals(oldNumero)) {
                    enderecoOrigem.setComplemento("");
                }
                // The new number is written before montarEndereco and the coordinate lookup, both
                // of which work on the shared address object.
                enderecoOrigem.montarEndereco();
                mostrarProgressDialog();
                // The timeout is posted before the lookup starts, and the result callback removes
                // it, so only a lookup slower than 60000 ms triggers the warning.
                handler.postDelayed(timeoutRunnable, 60000);
                enderecoOrigem.carregarCoordenadasFromEndereco(this, new ICallback() {
                    @Override
                    public void callback(String msgErro, Serializable resposta) {
                        final Boolean ok = (Boolean) resposta;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.removeCallbacks(timeoutRunnable);
                                if (pd != null) {
                                    pd.dismiss();
                                    pd = null;
                                }
                                if (ok) {
                                    enderecoOrigem.setNovo(true);
                                    callback.callback(null, null);
                                } else {
                                    // Clearing the stored number means the next validar with a
                                    // non-empty field takes the geocoding path again.
                                    enderecoOrigem.setNumero("");
                                    Util.showMessageAviso(ChamarTaxiActivity.this, R.string.enderecoInvalido);
                                }
                            }
                        });
                    }
                });
                // True here means only that the lookup was started; the caller's callback runs
                // later and only on success.
                result = true;
            }
        }
        return result;
    }

    /**
     * Joins the abbreviated labels of the selected payment methods. Cash plus credit gives
     * "dinheiroAbrev,creditoAbrev" text with a count of 2; debit alone gives a count of 1.
     */
    private void changeTxtPayment() {
        int count = 0;
        String payment = "";
        if (pagamentoObj.getDinheiro()) {
            payment = getResources().getString(R.string.dinheiroAbrev);
            count++;
        }
        if (pagamentoObj.getCredito()) {
            if (count > 0) payment += ",";
            payment += getResources().getString(R.string.creditoAbrev);
            count++;
        }
        if (pagamentoObj.getDebito()) {
            if (count > 0) payment += ",";
            payment += getResources().getString(R.string.debitoAbrev);
            count++;
        }
        // The vehicle-at-disposal row starts hidden and is shown again only for eTicket or voucher
        // payment.
        layFicarMinhaDisposicao.setVisibility(View.GONE);
        // With exactly one method the text becomes that method's full label, checked in the order
        // credit, debit, cash, and the disposal checkbox is primed TRUE and passed through the
        // toggle.
        if (count == 1) {
            imgMinhaDisposicao.setTag(Boolean.TRUE);
            Util.atualizarCheckbox(imgMinhaDisposicao);
            if (pagamentoObj.getCredito()) {
                payment = getResources().getString(R.string.aceitaCartaoCredito);
            } else if (pagamentoObj.getDebito()) {
                payment = getResources().getString(R.string.aceitaCartaoDebito);
            } else {
                payment = getResources().getString(R.string.aceitaDinheiro);
            }
        } else {
            // With zero or several methods, eTicket takes the label before voucher, so several
            // methods plus eTicket read as the ticket label.
            if (pagamentoObj.geteTicket() || pagamentoObj.getVoucher()) {
                layFicarMinhaDisposicao.setVisibility(View.VISIBLE);
                if (pagamentoObj.geteTicket()) {
                    payment = getResources().getString(R.string.ticket);
                } else if (pagamentoObj.getVoucher()) {
                    payment = getResources().getString(R.string.voucher);
                }
            } else {
                // With neither ticket nor voucher, the comma list stays as the text (empty when no
                // method is set), and the disposal checkbox is primed as in the single-method
                // case.
                imgMinhaDisposicao.setTag(Boolean.TRUE);
                Util.atualizarCheckbox(imgMinhaDisposicao);
            }
        }
        txtFormaPagamento.setText(payment);
    }
}
