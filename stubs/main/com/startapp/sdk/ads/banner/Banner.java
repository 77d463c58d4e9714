// Stand-in for the StartApp SDK, an ad service on no registry here: a plain view saying "Ad" that
// is received once it is attached to a window.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class Banner extends TextView {
    private final BannerListener listener;

    public Banner(Context context, BannerListener listener) {
        super(context);
        this.listener = listener;
        setText("Ad");
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.YELLOW);
        setOnClickListener(v -> listener.onClick(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onReceiveAd(this);
    }
}
