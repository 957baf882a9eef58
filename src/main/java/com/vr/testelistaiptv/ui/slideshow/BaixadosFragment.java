/*
 * Lists the files in the IPTV_DONLOAD folder of external storage and opens Activity_EscPlay for
 * the tapped one. All the work runs in onCreateView on the main thread. The click handler builds
 * the path of the file to play from values and fileDir, so it depends on both staying as
 * onCreateView left them.
 */
package com.vr.testelistaiptv.ui.slideshow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.vr.testelistaiptv.Activity_EscPlay;
import com.vr.testelistaiptv.ListAdapterListasSalvas;
import com.vr.testelistaiptv.R;
import com.vr.testelistaiptv.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaixadosFragment extends Fragment {

    private SlideshowViewModel slideshowViewModel;

    ListAdapterListasSalvas listAdapter;
    ListView ListviewListasSalvas;
    List values = new ArrayList();
    String fileDir = "";
    private InterstitialAd mInterstitialAd;
    ListView listView;
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        slideshowViewModel =
                ViewModelProviders.of(this).get(SlideshowViewModel.class);
        View root = inflater.inflate(R.layout.fragment_baixados, container, false);
        listView = root.findViewById(R.id.ListviewListasBaixados);
        /// iniciando ads
        mInterstitialAd = new InterstitialAd(getActivity());
        // set the ad unit ID
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");// admob
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);
        //// fim Ads
        /// carregando banner inferior
        try {
            final String ADUNITID = "YOUR_BAIXADOS_BANNER_AD_UNIT_ID";
            AdView mAdView = new AdView(getActivity());
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(ADUNITID);
            mAdView = root.findViewById(R.id.adViewVideosBaixados);
            AdRequest mAdRequest = new AdRequest.Builder()
                    .build();
            if (Util.Adworks)
                mAdView.loadAd(mAdRequest);
        } catch (Exception err) {
            err.printStackTrace();
        }
        /// fim carregando banner inferior
        File file = new File(Environment.getExternalStorageDirectory()+"/IPTV_DONLOAD");
        // Creates the folder and any missing parents; the result is ignored.
        file.mkdirs();
        fileDir = file.getAbsolutePath();
        // A fresh list each time the view is created, so entries from an earlier view are not
        // repeated.
        values = new ArrayList();
        File currentLocation = new File(fileDir);
        // An unreadable folder only marks the activity title; the listing still runs, and a null
        // result from list() leaves the list empty.
        if (!currentLocation.canRead())
            getActivity().setTitle(getActivity().getTitle() + " (inaccessible)");

        String[] fList = currentLocation.list();
        if (fList != null)
            for (String file2 : fList) {
                // Dot-prefixed names are skipped; any other entry, subfolders included, is listed.
                if (!file2.startsWith(".")) {
                    values.add(file2);
                }
            }

        // Natural String order compares character codes, so upper case sorts first: "Zeta.mp4"
        // comes before "alfa.mp4".
        Collections.sort(values);
        // Each item's toString fills text1 of the built-in two-line layout; text2 is left
        // untouched.
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_2 , android.R.id.text1, values );
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // The interstitial is requested once per view creation and shown only if it has
                // finished loading and Util.Adworks is true.
                if (mInterstitialAd.isLoaded()) {
                    // show interstitial ad
                    if (Util.Adworks)
                        mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }

                Intent intent = new Intent(BaixadosFragment.this.getActivity(), Activity_EscPlay.class);
                // Names are trimmed first; for the entry "show.ts", Url becomes fileDir plus
                // "/show.ts" and titulo "show.ts", while logo and group go as empty strings.
                intent.putExtra("Url", fileDir + "/" + values.get(position).toString().trim());
                intent.putExtra("titulo", values.get(position).toString().trim());
                intent.putExtra("logo", "");
                intent.putExtra("group", "");
                // The player starts whether or not the interstitial was shown.
                startActivity(intent);
            }
        });

        return root;
    }
}
