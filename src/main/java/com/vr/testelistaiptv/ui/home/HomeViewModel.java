/*
 * Holds one fixed text in LiveData for a view to observe; the constructor sets it once and nothing
 * here changes it later.
 */
package com.vr.testelistaiptv.ui.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class HomeViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public HomeViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is home fragment");
    }

    /**
     * Returned as read-only LiveData, so observers cannot set the value.
     */
    public LiveData<String> getText() {
        return mText;
    }
}
