/*
 * Builds one list row per IPTV entry, showing its title, group and status. The title and status
 * are coloured by whether the status contains "OFF", and the entry's logo sits beside them.
 * Picasso fetches a non-blank logo address and shows the ic_logo drawable if the load fails. A
 * blank address sets ic_logo directly. Rows are read by position from the list passed to the
 * constructor.
 */
package com.vr.testelistaiptv;

import android.app.Activity;
import android.graphics.Color;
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

public class ListAdapterListasGrupo extends ArrayAdapter<IPTV> {

    private Activity context;
    private List<IPTV> listaIPTV;

    public ListAdapterListasGrupo(Activity context, List<IPTV> listaIPTV) {
        super(context, R.layout.list_listas_grupo, listaIPTV);
        this.context = context;
        this.listaIPTV = listaIPTV;
    }

    @NonNull
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater layoutInflater = context.getLayoutInflater();
        // A new row is inflated on every call and the view argument is not reused, so each row is
        // built from scratch for its position.
        View listViewItem = layoutInflater.inflate(R.layout.list_listas_grupo, null, true);

        TextView txtTitulo = listViewItem.findViewById(R.id.txtTitulo);
        TextView txtGroup = listViewItem.findViewById(R.id.txtGroup);
        TextView txtStatus = listViewItem.findViewById(R.id.txtStatus);
        ImageView imagem    = listViewItem.findViewById(R.id.imageVListaSalvas);

        String logo = listaIPTV.get(position).getLogo();

        txtTitulo.setText(listaIPTV.get(position).getTitulo());
        txtGroup.setText(listaIPTV.get(position).getGroupTitle());
        txtStatus.setText(listaIPTV.get(position).getStatus());

        // The match is case-sensitive, so a status of "off" takes the second colour pair.
        // getStatus must return non-null here, or contains throws.
        if (listaIPTV.get(position).getStatus().contains("OFF")) {
            txtStatus.setTextColor(Color.parseColor("#910707"));
            txtTitulo.setTextColor(Color.parseColor("#910707"));
        }else {
            txtStatus.setTextColor(Color.parseColor("#104508"));
            txtTitulo.setTextColor(Color.parseColor("#104508"));
        }


        // Picasso loads in the background and the callbacks only log. A failed load already puts
        // ic_logo in the image through error().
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

        return listViewItem;
    }

}
