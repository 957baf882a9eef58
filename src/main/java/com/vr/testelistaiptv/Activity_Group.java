package com.vr.testelistaiptv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Shows the entries of one group, which ActivityIPTV leaves in Util.jsonGroupTemp as a JSON array
 * of IPTV. A tap on an entry opens Activity_EscPlay for it.
 */
public class Activity_Group extends AppCompatActivity {
    List<IPTV> listaGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);

        listaGroup = new Gson().fromJson(Util.jsonGroupTemp.toString(),
                new TypeToken<List<IPTV>>() {}.getType());
        // ActivityIPTV appends to the builder, so it is emptied for the next group.
        Util.jsonGroupTemp.setLength(0);

        ListView ListviewGrupo = findViewById(R.id.ListviewGrupo);
        ListviewGrupo.setAdapter(new ListAdapterListasGrupo(this, listaGroup));
        ListviewGrupo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IPTV iptv = listaGroup.get(position);
                Intent vai = new Intent(Activity_Group.this, Activity_EscPlay.class);
                vai.putExtra("Url", iptv.getLink());
                vai.putExtra("titulo", iptv.getTitulo());
                vai.putExtra("logo", iptv.getLogo());
                vai.putExtra("group", iptv.getGroupTitle());
                startActivity(vai);
            }
        });
    }
}
