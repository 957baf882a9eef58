/*
 * Inflates the send screen and mirrors the view model's text into its TextView, updating it each
 * time the LiveData changes.
 */
package com.vr.testelistaiptv.ui.send;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.vr.testelistaiptv.R;

/**
 * Shows the text of its view model.
 */
public class SendFragment extends Fragment {

    private SendViewModel sendViewModel;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ViewModelProviders scopes the model to this fragment, so a recreated view reuses the
        // same instance and its current text.
        sendViewModel = ViewModelProviders.of(this).get(SendViewModel.class);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_send, container, false);
        final TextView textView = root.findViewById(R.id.text_send);
        sendViewModel.getText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                textView.setText(s);
            }
        });
        return root;
    }
}
