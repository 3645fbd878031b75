/*
 * Models one address as text fields, coordinates and a city ID, and fills them in several ways:
 * parsing a geocoding JSON result in carregarJsonFromGeocode, copying another address with
 * setInstance, or geocoding its own endereco text into lat and lng. getInstance hands out one
 * shared instance marked fromGPS, while CalcEnderecoObj builds its own shared instances on these
 * same fields. The filled fields then feed display text in recuperarMelhorEnderecoParaVisualizar
 * and montarEndereco, map positions in getLatLng, and comparison against saved list entries in
 * match.
 */
package br.com.beldatra.passenger.taximachine.obj.telas;

import android.content.Context;

import br.com.beldatra.passenger.taximachine.gps.GPSDataObj;
import br.com.beldatra.passenger.taximachine.mapa.ICallbackAddress;
import br.com.beldatra.passenger.taximachine.obj.json.GeocodeObj;
import br.com.beldatra.passenger.taximachine.obj.json.ListaEnderecosObj;
import br.com.beldatra.passenger.taximachine.obj.json.TratarEnderecoObj;
import br.com.beldatra.passenger.taximachine.servico.core.ICallback;
import br.com.beldatra.passenger.taximachine.util.EnderecoUtil;
import br.com.beldatra.passenger.taximachine.util.LocationGooglePlayRetriever;
import br.com.beldatra.passenger.taximachine.util.Util;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

import org.json.JSONObject;

public class EnderecoObj implements Serializable{

	private static final long serialVersionUID = -8246621030066547265L;
	protected String endereco;
	protected String numero;
	protected String complemento;
	protected String bairro;
	protected String cep;
	protected String cidade;
	protected Integer cidadeID;
	protected Double lat;
	protected Double lng;
	protected String apelido;
	protected String uf;
	protected String nome_uf_partida, nome_cidade_partida;
	/**
	 * Stays null unless set; each shown getInstance method sets it to false.
	 */
	private Boolean novo;
	private static EnderecoObj instance;
	protected String logradouro;
	/**
	 * False for new objects; getInstance sets it true and setInstance clears it again.
	 */
	protected Boolean fromGPS = false;

	protected EnderecoObj() {
		super();
	}

	/**
	 * Built on the first call with novo false and fromGPS true, then returned unchanged on every
	 * later call.
	 */
	public static EnderecoObj getInstance() {

		if(instance==null){
			instance = new EnderecoObj();
			instance.setNovo(false);
			instance.setFromGPS(true);
		}
		return instance;
	}

	/**
	 * Resets the text fields to empty strings and cidadeID, lat and lng to zero; uf, the two
	 * partida names, novo and fromGPS keep their values.
	 */
	public void apagar(){
		this.logradouro = "";
		this.apelido = "";
		this.numero = "";
		this.cidade = "";
		this.cep = "";
		this.complemento = "";
		this.bairro = "";
		this.endereco = "";
		this.cidadeID = 0;
		this.lat = this.lng = 0.0;
	}

	/**
	 * Copies the address fields from o through its getters, so cep arrives already filtered by
	 * getCep and a null cidadeID arrives as 0. The partida names and novo are not copied, and
	 * fromGPS is set to false.
	 */
	public void setInstance(EnderecoObj o){
		this.endereco = o.getEndereco();
		this.numero = o.getNumero();
		this.bairro = o.getBairro();
		this.complemento = o.getComplemento();
		this.cep = o.getCep();
		this.cidade = o.getCidade();
		this.apelido = o.getApelido();
		this.uf = o.getUf();
		this.cidadeID = o.getCidadeID();
		this.lat = o.getLat();
		this.lng = o.getLng();
		this.logradouro = o.getLogradouro();
		this.fromGPS = false;
	}

	public String getEndereco() {
		return endereco;
	}
	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}
	public String getBairro() {
		return bairro;
	}
	public void setBairro(String bairro) {
		this.bairro = bairro;
	}
	public String getNumero() {
		return numero;
	}
	public void setNumero(String numero) {
		this.numero = numero;
	}
	public String getComplemento() {
		return complemento;
	}
	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}
	/**
	 * The stored value is kept as given; only the returned value passes through
	 * Util.apenasAlfanumericos.
	 */
	public String getCep() {
		return Util.apenasAlfanumericos(cep);
	}
	public void setCep(String cep) {
		this.cep = cep;
	}
	public Double getLat() {
		return lat;
	}
	public void setLat(Double lat) {
		this.lat = lat;
	}
	public Double getLng() {
		return lng;
	}
	public void setLng(Double lng) {
		this.lng = lng;
	}
	/**
	 * A null ID reads as 0, which setCidadeId treats as unknown.
	 */
	public Integer getCidadeID() {
		return this.cidadeID == null ? 0 : this.cidadeID;
	}
	public void setCidadeID(Integer cidadeID) {
		this.cidadeID = cidadeID;
	}
	public String getCidade() {
		return cidade;
	}
	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getApelido() {
		return apelido;
	}

	public void setApelido(String apelido) {
		this.apelido = apelido;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public String getNome_Uf_Partida() {
		return nome_uf_partida;
	}

	public void setNome_Uf_Partida(String nome_uf) {
		this.nome_uf_partida = nome_uf;
	}

	public String getNome_cidade_Partida() {
		return nome_cidade_partida;
	}

	public void setNome_cidade_Partida(String nome_cidade_partida) {
		this.nome_cidade_partida = nome_cidade_partida;
	}

	/**
	 * Fills this object from one geocoding result and returns this in every case. With
	 * updatesCurrent the old values are cleared first; otherwise endereco and logradouro keep
	 * earlier values when the result sets neither. Nothing changes when result is null or its
	 * status is not OK, and an exception part way through is swallowed, leaving the fields set
	 * before it.
	 */
	public EnderecoObj carregarJsonFromGeocode(JSONObject result, boolean updatesCurrent, Context ctx){

		if(updatesCurrent){
			apagar();
		}

		GeocodeObj goj;
		if(result!=null){
			goj = new GeocodeObj();
			goj.getAddress(result,9);

			try{

				if(goj.getStatus().equalsIgnoreCase("OK")){
					// Empty components fall back to the next level: bairro to
					// administrative_area_level_3 and, on the next line, cidade to locality when
					// administrative_area_level_2 is empty.
					this.setBairro(Util.ehVazio(goj.getNeighborhood()) ? goj.getAdministrative_area_level_3() : goj.getNeighborhood());
					this.setCep(goj.getPostal_code());
					this.setCidade(Util.ehVazio(goj.getAdministrative_area_level_2()) ? goj.getLocality():goj.getAdministrative_area_level_2());
					this.setUf(goj.getAdministrative_area_level_1_ShortName());
					// UF comes from the level 1 short name, else from its long name mapped by
					// EnderecoUtil, else from the CEP, each step tried only when the one before
					// left it empty.
					if(Util.ehVazio(this.getUf())){
						this.setUf(EnderecoUtil.getUFFromAdministrativeArea(goj.getAdministrative_area_level_1_LongName()));
					}
					if(Util.ehVazio(this.getUf())){
						this.setUf(EnderecoUtil.getUFByCEP(this.getCep()));
					}

					this.setNumero(goj.getStreet_number());

					if(!Util.ehVazio(goj.getFormatted_address())){
						// logradouro takes the text before the first comma and endereco everything
						// before the last comma.
						String[] aux = goj.getFormatted_address().split(",");
						if(aux!=null&&aux.length>0){
							this.setLogradouro(aux[0]);
							// A formatted address with no comma is kept whole.
							int index = goj.getFormatted_address().lastIndexOf(",");
							this.setEndereco(index < 0 ? goj.getFormatted_address() : goj.getFormatted_address().substring(0, index));

							try {
								// Remove o CEP (formato 00000-000) do final do endereço
								String aux2 = aux[aux.length-2].trim();
								// Example: endereco "Rua A, 10, Recife - PE, 12345-678" has its
								// last hyphen inside the CEP; cutting 7 characters before that
								// hyphen also drops the ", ", giving "Rua A, 10, Recife - PE".
								// With fewer than two comma parts aux[aux.length-2] throws and the
								// empty catch keeps endereco as it was.
								if(aux2.length()==9 && "-".equals(aux2.substring(5, 6))){
									index = this.endereco.lastIndexOf("-");
									this.setEndereco(this.getEndereco().substring(0, index-7));
								}

							} catch (Exception e1) {

							}
						}else{
							this.setEndereco(goj.getFormatted_address());
						}
					}else if(!Util.ehVazio(goj.getEstablishment())){
						// Without a formatted address, the establishment name, or else the route,
						// becomes logradouro, and endereco gets ", " plus the street number when
						// one is present.
						this.setLogradouro(goj.getEstablishment());
						this.setEndereco(goj.getEstablishment() + (Util.ehVazio(goj.getStreet_number()) ? "" :", "+ goj.getStreet_number()));
					}else if(!Util.ehVazio(goj.getRoute())){
						this.setLogradouro(goj.getRoute());
						this.setEndereco(goj.getRoute() + (Util.ehVazio(goj.getStreet_number()) ? "" :", "+ goj.getStreet_number()));
					}

					// For DF a non-empty level 5 sublocality is prefixed with " - " to both
					// logradouro, rebuilt from the route, and the current endereco.
					if("DF".equalsIgnoreCase(this.getUf())){
						if(!Util.ehVazio(goj.getSublocality_level_5())){
							this.setLogradouro(goj.getSublocality_level_5() + " - "+ goj.getRoute());
							this.setEndereco(goj.getSublocality_level_5() + " - "+ this.getEndereco());

						}
					}

					// A value Double.valueOf cannot parse throws into the catch, so lat, lng and
					// the partida names stay unchanged for this call.
					double refLat  = Double.valueOf(goj.getGeometry().getLocation().getLat());
					double refLng = Double.valueOf(goj.getGeometry().getLocation().getLng());

					this.setLat(refLat);
					this.setLng(refLng);

					// The partida names mirror the city and UF just derived; montarEndereco reads
					// nome_uf_partida.
					this.setNome_cidade_Partida(this.getCidade());
					this.setNome_Uf_Partida(this.getUf());
				}

			}catch(Exception e){
			}
		}

		return this;
	}

	public Boolean isFromGPS() {
		return fromGPS;
	}

	public void setFromGPS(Boolean fromGPS) {
		this.fromGPS = fromGPS;
	}

	public Boolean isNovo() {
		return novo;
	}

	public void setNovo(Boolean novo) {
		this.novo = novo;
	}

	/**
	 * Geocodes the current endereco text through EnderecoUtil; only a GPSDataObj result updates
	 * lat and lng. The caller's callback gets a null error message and a Boolean ok, so a failed
	 * lookup shows only as false.
	 */
	public void carregarCoordenadasFromEndereco(Context ctx, final ICallback callback){
		EnderecoUtil.buscarCoordenadasFromEndereco(ctx, this.endereco, new ICallback() {

			@Override
			public void callback(String errorMsg, Serializable o) {
				boolean ok = false;
				if(o!=null){

					if(o instanceof GPSDataObj){
						GPSDataObj g = (GPSDataObj) o;
						EnderecoObj.this.setLat(g.getLatitude());
						EnderecoObj.this.setLng(g.getLongitude());

						ok = true;
					}

				}

				callback.callback(null, ok);
			}
		});
	}

	/**
	 * Asks the shared LocationGooglePlayRetriever for an address and passes the EnderecoObj it
	 * returns straight to callback; this object's fields are not changed here.
	 */
	public void carregarFromGPS(final Context ctx, final ICallbackAddress callback){
		LocationGooglePlayRetriever locRetriever = LocationGooglePlayRetriever.getInstance(ctx);
		locRetriever.getEndereco(ctx, new ICallbackAddress() {

			@Override
			public void callback(EnderecoObj origem) {
				callback.callback(origem);
			}
		});
	}

	/**
	 * Returns null when Util.invalidPosition rejects the pair, which it receives as lng then lat;
	 * otherwise a LatLng of lat and lng.
	 */
	public LatLng getLatLng(){
		if(Util.invalidPosition(this.lng, this.lat)){
			return null;
		}else{
			return new LatLng(this.lat, this.lng);
		}
	}

	public String toString(){
		return "Latitude:" + getLat() + "\nLongitude:" + getLng();
	}

	/**
	 * When cidadeID reads as 0, looks the ID up from the city name and UF text and stores the
	 * parsed number; a known ID is left alone. Any exception, such as a non-numeric ID from the
	 * lookup, is swallowed and cidadeID stays as before.
	 */
	public  void setCidadeId(Context ctx){

		TratarEnderecoObj tEnd = new TratarEnderecoObj();
		TratarEnderecoObj.Cidade c = tEnd.new Cidade();
		c.setNome_cidade(this.getCidade());

		try {
			if(this.getCidadeID()==null||this.getCidadeID()==0){
				c.setId(EnderecoUtil.getCidadeIDFromTextos(ctx, this.getCidade(), this.getUf()));

				setCidadeID(Integer.parseInt(c.getId()));
			}else{
				c.setId(String.valueOf(this.getCidadeID()));
			}

			c.setUf_id(Integer.parseInt(EnderecoUtil.getIdFromUF(this.getUf())));
		} catch (Exception e) {
		}

	}

	/**
	 * Prefers the stored endereco; otherwise joins logradouro with the non-empty parts, e.g. "Rua
	 * A", numero "10", bairro "Centro", cidade "Recife", uf "PE" gives "Rua A, 10 - Centro,
	 * Recife, PE". Throws when endereco and logradouro are both empty.
	 */
	public String recuperarMelhorEnderecoParaVisualizar() throws Exception{

		String end;

		if(!Util.ehVazio(this.getEndereco())){
			end = this.getEndereco();
		}else if (!Util.ehVazio(this.getLogradouro())){
			end = this.getLogradouro() + (Util.ehVazio(this.getNumero()) ? "" : ", "+ this.getNumero())
									   + (Util.ehVazio(this.getComplemento()) ? "" : ", "+ this.getComplemento())
									   + (Util.ehVazio(this.getBairro()) ? "" : " - "+ this.getBairro())
									   + (Util.ehVazio(this.getCidade()) ? "" : ", "+ this.getCidade())
									   + (Util.ehVazio(this.getUf()) ? "" : ", "+ this.getUf());
		}else{
			throw new Exception("Endereço não disponível");
		}
		return end;
	}

	/**
	 * Decides whether a saved list entry is this address, checking in order: an equal non-empty
	 * apelido; the entry's first two comma parts equal to logradouro and numero ignoring case; or
	 * the entry's endereco equal to this endereco passed through Util.addressCompressor with 60.
	 * Any exception, such as a null field in the entry, ends the check with false.
	 */
	public boolean match(ListaEnderecosObj.EnderecoJson o){
		boolean enderecosDaLista = false;
		if(o!=null){
			try {

					String aux = o.getApelido();
					if(!Util.ehVazio(aux) && aux.equals(this.getApelido())){
						enderecosDaLista = true;

					}else{

						String[] endr= o.getEndereco().split(",");
						if(endr.length>1){
							aux = endr[0].trim();
							String num = endr[1].trim();
							if(aux.equalsIgnoreCase(this.logradouro) && num.equalsIgnoreCase(this.numero)){
								return true;
							}
						}

						if(o.getEndereco().equalsIgnoreCase(Util.addressCompressor(this.endereco, 60))){
							enderecosDaLista = true;

						}else{

							aux = o.getCidade().getNome_cidade();
							if(aux.equalsIgnoreCase(this.getCidade())){
								aux = o.getCidade().getUf().getId();
								if(aux.equals(EnderecoUtil.getIdFromUF(this.getUf()))){

									boolean hasComplemento=false;
									aux = o.getComplemento();
									if(!Util.ehVazio(aux)){
										hasComplemento = true;
									}

									if(hasComplemento|| !Util.ehVazio(this.getComplemento())){
										if(!Util.ehVazio(aux)){
											aux.equalsIgnoreCase(this.getComplemento());
										}
									}
								}
							}
						}
					}

			} catch (Exception e) {
				//Ignora erro no match do endereço
			}
		}

		return enderecosDaLista;
	}

	public String getLogradouro() {
		return logradouro;
	}

	public void setLogradouro(String logradouro) {
		this.logradouro = logradouro;
	}

	/**
	 * Empty parts are skipped. Example: "Rua A", "10", "Centro", "Recife", nome_uf_partida "PE"
	 * gives "Rua A, 10, Centro, Recife - PE".
	 */
	public void montarEndereco(){
		// Uses nome_uf_partida rather than uf, so the state appears only after
		// carregarJsonFromGeocode or setNome_Uf_Partida has filled it; setInstance does not copy
		// it.
		this.setEndereco(
							this.getLogradouro()
							+ (!Util.ehVazio(this.getNumero()) ? ", " + this.getNumero(): "")
							+ (!Util.ehVazio(this.getBairro()) ? ", " + this.getBairro(): "")
							+ (!Util.ehVazio(this.getCidade()) ? ", " + this.getCidade(): "")
							+ (!Util.ehVazio(this.getNome_Uf_Partida()) ? " - " + this.getNome_Uf_Partida(): "")
				);
	}
}
