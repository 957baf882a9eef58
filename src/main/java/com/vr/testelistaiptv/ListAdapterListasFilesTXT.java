/*
 * Shows a list of FileClass items, one row per item with the title, the status and a fixed
 * text-file icon. A status that mentions the localized not-tested text is tinted.
 */
package com.vr.testelistaiptv;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ListAdapterListasFilesTXT extends ArrayAdapter<FileClass> {
    private Activity context;
    private List<FileClass> listaFile;


    public ListAdapterListasFilesTXT(Activity context, List<FileClass> listaFile) {
        super(context,R.layout.list_listas_files_txt,listaFile);
        this.context = context;
        this.listaFile = listaFile;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater= context.getLayoutInflater();
        // A new row is inflated on every call and convertView is never reused, so each row starts
        // from the layout's default colors.
        View listviewitem = inflater.inflate(R.layout.list_listas_files_txt, null,true);

        TextView txtTitulo = listviewitem.findViewById(R.id.txtTitulo);
       TextView txtStatus = listviewitem.findViewById(R.id.txtStatus);
        ImageView imageVTXT = listviewitem.findViewById(R.id.imageVTXT);

        txtTitulo.setText(listaFile.get(position).getTituloFile());
        txtStatus.setText(listaFile.get(position).getStatus());
        // Both sides are lowercased, so the not-tested resource text matches in any letter case as
        // a substring. A null status makes toLowerCase throw.
        if (listaFile.get(position).getStatus().toLowerCase().contains(getContext().getResources().getText(R.string.naotestado).toString().toLowerCase())){
            txtStatus.setTextColor(Color.parseColor("#c28b02"));
        }
        imageVTXT.setImageResource(R.drawable.ic_txt);

        return  listviewitem;
    }

}
