/*
 * Shows the disclaimer string resource above a banner ad in ad_container, with a header back
 * button that runs the activity's standard back navigation.
 */
package com.prinovex.remediesforheadache.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinovex.remediesforheadache.R;
import com.prinovex.remediesforheadache.ads.AdsUtils;

public class DisclaimerActivity extends Activity {
	ImageView btnBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_disclaimer);
    	RelativeLayout ad_unit = (RelativeLayout) findViewById(R.id.ad_container);
        // The banner is loaded with the application context into this layout's ad_container.
        AdsUtils.loadStartAppBannerAds(getApplicationContext(),ad_unit);
    	TextView TxtDisc = (TextView)findViewById(R.id.TxtDisc);
    	TxtDisc.setText(getResources().getString(R.string.disclaimer));
    	btnBack = (ImageView)findViewById(R.id.btnBack);
    	btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 onBackPressed();
				
			}
		});
	}
}
