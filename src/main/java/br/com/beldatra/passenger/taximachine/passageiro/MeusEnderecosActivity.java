/*
 * Lists the client's saved addresses as plain text rows. Tapping one clears the shared
 * EnderecoObj, fills it from that saved address and finishes with RESULT_OK.
 */
package br.com.beldatra.passenger.taximachine.passageiro;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.beldatra.passenger.taximachine.obj.json.ListaEnderecosObj;
import br.com.beldatra.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.beldatra.passenger.taximachine.util.EnderecoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The client's saved addresses; picking one puts it in the shared address and returns RESULT_OK.
 */
public class MeusEnderecosActivity extends ListActivity {

	/**
	 * Same order as the list rows, so a tapped position indexes this list directly.
	 */
	private List<ListaEnderecosObj.EnderecoJson> enderecos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enderecos = EnderecoUtil.getMeusEnderecos(this).getEnderecos();
		List<String> textos = new ArrayList<String>();
		for (ListaEnderecosObj.EnderecoJson e : enderecos)
			textos.add(e.getEndereco());
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, textos));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ListaEnderecosObj.EnderecoJson e = enderecos.get(position);
		EnderecoObj endereco = EnderecoObj.getInstance();
		endereco.apagar();
		endereco.setEndereco(e.getEndereco());
		// The street is the text before the first comma, and the number is the second piece up to
		// " - ". For example, "Rua A, 123 - Centro" gives "Rua A" and "123".
		String[] partes = e.getEndereco().split(",");
		endereco.setLogradouro(partes[0]);
		// With no comma, setNumero is not called.
		if (partes.length > 1)
			endereco.setNumero(partes[1].split(" - ")[0].trim());
		endereco.setComplemento(e.getComplemento());
		endereco.setBairro(e.getBairro());
		endereco.setCep(e.getCep());
		endereco.setApelido(e.getApelido());
		endereco.setLat(e.getLat());
		endereco.setLng(e.getLng());
		endereco.setCidade(e.getCidade().getNome_cidade());
		// The city id arrives as text; Integer.valueOf throws NumberFormatException if it is not a
		// whole number.
		endereco.setCidadeID(Integer.valueOf(e.getCidade().getId()));
		endereco.setUf(e.getCidade().getUf().getSigla());
		// The departure city and UF are copied from the values set just above.
		endereco.setNome_cidade_Partida(endereco.getCidade());
		endereco.setNome_Uf_Partida(endereco.getUf());
		endereco.setFromGPS(false);
		setResult(RESULT_OK);
		finish();
	}
}
