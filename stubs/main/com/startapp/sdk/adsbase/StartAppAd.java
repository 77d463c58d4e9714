// Stand-in for the StartApp SDK, an ad service on no registry here: an interstitial that loads at
// once and shows as a plain dialog saying "Ad".
package com.startapp.sdk.adsbase;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class StartAppAd extends Ad {
    private final Context context;
    private boolean ready;

    public StartAppAd(Context context) {
        this.context = context;
    }

    public static void disableSplash() {
        // the stand-in shows no splash
    }

    public static void disableAutoInterstitial() {
        // the stand-in shows interstitials only through showAd
    }

    public void loadAd(AdEventListener listener) {
        ready = true;
        listener.onReceiveAd(this);
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(final AdDisplayListener listener) {
        if (!ready) {
            listener.adNotDisplayed(this);
            return;
        }
        ready = false;
        final Dialog dialog = new Dialog(context);
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setOnClickListener(v -> listener.adClicked(this));
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.adHidden(this));
        dialog.show();
        listener.adDisplayed(this);
    }
}
