/*
 * Builds list rows that show only an entry's group title beside an icon, reading entries by
 * position from the list given to the constructor. The icon step matches ListAdapterListasGrupo:
 * Picasso would load a non-blank logo address with ic_logo on error, and a blank one sets ic_logo
 * directly.
 */
package com.vr.testelistaiptv;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ListAdapterListasSalvas extends ArrayAdapter<IPTV> {

    private Activity context;
    private List<IPTV> listaIPTV;

    public ListAdapterListasSalvas(Activity context, List<IPTV> listaIPTV) {
        super(context, R.layout.list_listas_salvas, listaIPTV);
        this.context = context;
        this.listaIPTV = listaIPTV;
    }

    @NonNull
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater layoutInflater = context.getLayoutInflater();
        // Each call inflates a fresh row with no parent, so the view argument is never reused and
        // the row's root layout parameters are not resolved against the list.
        View viewPegaGrupo = layoutInflater.inflate(R.layout.list_listas_salvas, null, true);

        TextView txtGrupo = viewPegaGrupo.findViewById(R.id.txtGrupo);
        ImageView imagem    = viewPegaGrupo.findViewById(R.id.imageVListaSalvas);

        // O logo da lista não é usado; sempre mostra o ícone padrão
        String logo = "";
        // Rows are labelled by group only, so entries that share a group show identical text.
        txtGrupo.setText(listaIPTV.get(position).getGroupTitle());


        if (logo.trim().length() > 0) {
            try {
                Picasso.get().load(logo).error(R.drawable.ic_logo).into(imagem, new Callback() {
                    @Override
                    public void onSuccess() {
                        Log.d("TAG","onSuccess");
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.d("TAG","Error");
                    }
                });
            } catch (Exception ignored) {

            }
        } else {
            imagem.setImageResource(R.drawable.ic_logo);
        }

        return viewPegaGrupo;
    }
}
