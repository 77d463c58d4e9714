/*
 * Displays one remedy's page. It reads the name and 1-based position passed by the list screen,
 * then loads assets/htmlscreens/screen<Pos>.html as UTF-8 text into a JavaScript-enabled WebView.
 * The screen carries a banner ad, loads an interstitial up front and shows it when leaving.
 */
package com.prinovex.remediesforheadache.activity;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinovex.remediesforheadache.R;
import com.prinovex.remediesforheadache.ads.AdsUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class RemediesDeatilscreentActivity extends Activity {
	private ImageView btnBack, btnShare;
	private DisplayMetrics Dm;
	private int w;
	private int h;
	private int fl_height, fl_width;
	TextView txtCategoryname;
	String categoryName = "";
	String Pos = "0";
	WebView htmlWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_remediesdetail_screen);
		AdsUtils.loadStartAppInterstitialAds(RemediesDeatilscreentActivity.this);
        RelativeLayout ad_unit = (RelativeLayout) findViewById(R.id.ad_container);
        AdsUtils.loadStartAppBannerAds(getApplicationContext(), ad_unit);
		Dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(Dm);
		h = Dm.heightPixels;
		w = Dm.widthPixels;
		fl_height = 702;
		fl_width = 698;
		// Same 720x1280 reference scaling as the list screen; the values are only logged.
		fl_height = h * 702 / 1280;
		fl_width = w * 698 / 720;
		Log.i(">>>asd>>",
				"w  " + fl_width + "h  " + fl_height);
		categoryName = getIntent().getStringExtra("CategoryName");
		// Pos arrives as a string such as "3"; if the extra is absent it is null, so the path
		// becomes htmlscreens/screennull.html, which fails to open and leaves the WebView empty.
		Pos = getIntent().getStringExtra("Pos");
		findByID();
	}

	private void ShowAds() {
		AdsUtils.showStartAppInterstitial(RemediesDeatilscreentActivity.this);
	}

	public static Bitmap loadBitmapFromView(View screen) {
		// The view must already have been drawn, since the bitmap is created from its drawing
		// cache; the cache is disabled again before returning.
		screen.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(screen.getDrawingCache());
		screen.setDrawingCacheEnabled(false);
		return bitmap;
	}

	private void findByID() {
		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnShare = (ImageView) findViewById(R.id.btnShare);
		btnBack.setOnClickListener(onclickbtnback);

		txtCategoryname = (TextView) findViewById(R.id.txtCategoryname);
		Typeface tf = Typeface.createFromAsset(getAssets(), "Montserratb.ttf");
		txtCategoryname.setTypeface(tf);
		htmlWebView = (WebView) findViewById(R.id.webView);
		WebSettings settings = htmlWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDisplayZoomControls(true);
		// For example, Pos "5" gives htmlscreens/screen5.html inside the app's assets.
		String htmlFileName = "htmlscreens/screen" + Pos + ".html";
		AssetManager assetManager = getBaseContext().getAssets();
		try {
			InputStream input = assetManager.open(htmlFileName, AssetManager.ACCESS_BUFFER);
			String text = StreamToString(input);
			// StreamToString does not close the stream, so it is closed here once the whole text
			// has been read.
			input.close();
			// The page is passed in as a string rather than loaded by URL, and with a null base
			// URL its relative links do not resolve to the asset folder.
			htmlWebView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns "" for a null stream; otherwise it decodes UTF-8 in chunks of up to 1024 chars, e.g.
	 * 2500 chars take reads of 1024, 1024 and 452 before -1 ends the loop.
	 */
	public static String StreamToString(InputStream stream) throws IOException {
		if (stream == null)
			return "";

		Writer writer = new StringWriter();
		char[] buffer = new char[1024];
		Reader reader = new BufferedReader(new InputStreamReader(stream,
				"UTF-8"));
		int length;
		while ((length = reader.read(buffer)) != -1) {
			writer.write(buffer, 0, length);
		}
		return writer.toString();
	}

	View.OnClickListener onclickbtnback = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	@Override
	public void onBackPressed() {
		// super finishes this activity first, and then the interstitial is requested over whatever
		// screen lies beneath.
		super.onBackPressed();
		ShowAds();
	}

	boolean isOdd(int number) {
		return (number & 1) != 0;
	}

	public static final String INTENT_FILTER_CAPTURE = "com.eveninglabs.scrollcapture.kimchi";
	public static final String RESULT = "result";
	public static final String RESULT_OK = "ok";
	public static final String RESULT_ERROR = "error";
	public static final String RESULT_MEMORY_ERROR = "memory_error";
	private Bitmap croppedImage;
}
