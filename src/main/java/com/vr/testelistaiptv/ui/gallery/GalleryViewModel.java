/*
 * Holds one text value for a screen in a MutableLiveData, set to a fixed string in the constructor
 * and handed out only as LiveData.
 */
package com.vr.testelistaiptv.ui.gallery;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class GalleryViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public GalleryViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is gallery fragment");
    }

    /**
     * The mutable holder is returned under its LiveData type, so callers can observe it but not
     * call setValue through this reference.
     */
    public LiveData<String> getText() {
        return mText;
    }
}
