/*
 * Shows a scrolling list of headache remedies and opens a detail screen for the tapped row. The
 * list is built by pairing each file in the CategoryThumb asset folder with the entry at the same
 * index in a fixed name array. At creation, ad setup compares a stored date with today. On a new
 * day it fetches ad configuration from the server behind a progress dialog, and the response
 * handler caches it and initialises the StartApp SDK. On the same day it reparses the cached
 * response without any network call.
 */
package com.prinovex.remediesforheadache.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinovex.remediesforheadache.R;
import com.prinovex.remediesforheadache.adapter.CategoryListAdapter;
import com.prinovex.remediesforheadache.adapter.RecyclerViewItemClickListener;
import com.prinovex.remediesforheadache.ads.AdsConstant;
import com.prinovex.remediesforheadache.ads.AdsUtils;
import com.prinovex.remediesforheadache.ads.PrefUtils;
import com.prinovex.remediesforheadache.apprater.AppRater;
import com.prinovex.remediesforheadache.apprater.Constant;
import com.prinovex.remediesforheadache.model.StickerCategoryModule;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CategoryListActivity extends Activity implements RecyclerViewItemClickListener,
        PopupMenu.OnMenuItemClickListener {
    /**
     * Set in onCreate to the most recent instance, so other code can reach the live screen
     * statically until a newer one replaces it.
     */
    public static CategoryListActivity activity;
    public static int r;
    public static int color;
    private DisplayMetrics Dm;
    private int w;
    private int h;
    private int fl_height, fl_width;
    private ImageView btnBack, btnMenu;
    private RecyclerView recyclerviewSample;
    private RecyclerView ColorRecyclerView;
    /**
     * Static and shared: findByID clears and refills it, the adapter displays it, and onItemClick
     * reads a row from it by adapter position.
     */
    public static List<StickerCategoryModule> CategoryList = new ArrayList<>();
    private CategoryListAdapter categorysadapter;
    TextView textS;
    private ProgressDialog pd;
    private Context context = this;
    /**
     * Counts detail screens opened since the last interstitial; it lives on the instance, so a
     * recreated activity starts again from 0.
     */
    int AdsCount = 0;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_categorylist_screen);
        activity = this;
        Dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(Dm);
        h = Dm.heightPixels;
        w = Dm.widthPixels;
        fl_height = 702;
        fl_width = 698;
        // Scales a 698x702 box from a 720x1280 reference screen, e.g. 1080x1920 gives 1080*698/720
        // = 1047 wide and 1920*702/1280 = 1053 high; the results are only written to the log.
        fl_height = h * 702 / 1280;
        fl_width = w * 698 / 720;
        Log.i(">>>asd>>",
                "w  " + fl_width + "h  " + fl_height);
        // Runs after setContentView so the header views, the list and ad_container already exist
        // when they are looked up.
        findByID();
        initializeStartUpAds();
    }

    private void initializeStartUpAds() {
        // Both dates are plain strings in "dd MM yyyy" form; the stored default "-1" never
        // matches, so a first launch always takes the fetch branch.
        String sCurrentDate = PrefUtils.getCurrentDate("dd MM yyyy");
        String sDate = PrefUtils.getPref(getApplicationContext(), "sCURRENT_DATE", "-1");
        if (!sDate.equals(sCurrentDate)) {
            // On a new day with no network neither branch initialises the SDK, so no ads load on
            // this screen.
            if (AdsUtils.isNetworkAvailable(CategoryListActivity.this)) {
                getAdsData();
            }
        } else {
            // Parses the response cached by ResponseAdsDataHandler into AdsUtils' static fields,
            // which must happen before StartApp_ad_id is read below.
            AdsUtils.addAdsData(PrefUtils.getPref(getApplicationContext(), "sADS_RESPONSE", ""));
            String appId = AdsUtils.StartApp_ad_id;
            // TextUtils.isEmpty is true for null as well as "", so either case falls back to the
            // default app id.
            if (TextUtils.isEmpty(AdsUtils.StartApp_ad_id)) {
                appId = AdsConstant.DEFAULT_START_APP_ID;
            }
            // Order matters: the SDK is initialised first, then splash and automatic interstitials
            // are turned off, and only then are interstitial and banner ads loaded.
            StartAppSDK.init(context, appId);
            StartAppAd.disableSplash();
            StartAppAd.disableAutoInterstitial();
            StartAppSDK.setTestAdsEnabled(false);
            AdsUtils.loadStartAppInterstitialAds(CategoryListActivity.this);
            RelativeLayout ad_unit = (RelativeLayout) findViewById(R.id.ad_container);
            AdsUtils.loadStartAppBannerAds(getApplicationContext(), ad_unit);
        }
    }

    private void getAdsData() {
        try {
            if (AdsUtils.isNetworkAvailable(this.context)) {
                // pd doubles as a guard: when a dialog is already held, this call only dismisses
                // it and sends nothing; a request is sent only when pd is null.
                if (pd != null) {
                    pd.dismiss();
                    pd = null;
                } else {
                    pd = new ProgressDialog(context);
                    pd.setCancelable(false);
                    pd.setCanceledOnTouchOutside(false);
                    pd.setMessage("please wait!!");
                    pd.show();
                    pd.setProgress(0);
                    // A zero delay still posts the request to a later pass of the main message
                    // loop, after the dialog has been shown.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            AsyncHttpClient client = new AsyncHttpClient();
                            // The client waits up to 60 * 1000 = 60000 ms before the request
                            // fails.
                            client.setTimeout(60 * 1000);
                            try {
                                // Building a URL checks the syntax of adsURL; a malformed value is
                                // only printed and no request is sent.
                                URL url = new URL(AdsUtils.adsURL);
                                String androidId = AdsUtils.getDeviceId(context);
                                RequestParams params = new RequestParams();
                                params.put("device_id", androidId);
                                params.put("token", "YOUR_API_TOKEN");
                                params.put("application_name", "Home remedies for headache");
                                // The outcome arrives in ResponseAdsDataHandler, which caches the
                                // response, resets the counters and starts the ads.
                                client.post(url.toString(), params, new ResponseAdsDataHandler());

                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 0);
                }
            } else {
                Toast.makeText(context,
                        "No Internet Connection!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ShowAds() {
        AdsUtils.showStartAppInterstitial(CategoryListActivity.this);
    }

    /**
     * Wires the header buttons, applies the bundled font to the title, builds CategoryList from
     * the assets, and attaches the adapter with this activity as its click listener.
     */
    private void findByID() {
        btnMenu = (ImageView) findViewById(R.id.btnMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup(view);
            }
        });
        btnBack = (ImageView) findViewById(R.id.btnBack);
        textS = (TextView) findViewById(R.id.text);
        btnBack.setOnClickListener(onclickbtnback);
        ColorRecyclerView = (RecyclerView) findViewById(R.id.ColorRecyclerView);
        ColorRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        Typeface tf = Typeface.createFromAsset(getAssets(), "Montserratb.ttf");
        textS.setTypeface(tf);
        AssetManager assetManager = getAssets();
        // the list is static and survives activity recreation
        CategoryList.clear();
        try {
            // The file at index i is given the name CategoryName[i], so the folder may hold no
            // more files than the array has names, and the listing order decides which name goes
            // with which thumbnail.
            String[] thumb = assetManager.list("CategoryThumb");
            if (thumb != null) {
                for (int i = 0; i < thumb.length; i++) {
                    String fileName = thumb[i];
                    StickerCategoryModule category = new StickerCategoryModule(CategoryName[i], fileName);
                    CategoryList.add(category);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        categorysadapter = null;
        // A new adapter wraps the same static list; only the clicks it reports, through
        // setonRecycleViewItemClickListnerFiles, reach onItemClick.
        categorysadapter = new CategoryListAdapter(this, CategoryList);
        categorysadapter.setonRecycleViewItemClickListnerFiles(this);
        ColorRecyclerView.setAdapter(categorysadapter);
    }


    /**
     * Sends the header back button through onBackPressed, so it gets the same exit and rate
     * dialogs as the hardware key.
     */
    View.OnClickListener onclickbtnback = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Index i names thumbnail i, and through the 1-based "Pos" extra it also selects detail page
     * screen(i+1).
     */
    String[] CategoryName = {"Peppermint Oil", "Lavender Oil", "Basil Oil", "Eucalyptus Essential Oil", "Rosemary Essential Oil", "Lemon Citrus Oil",
            "Geranium Oil", "Helichrysum Essential Oil", "Roman Chamomile Essential Oil",
            "Flaxseed Oil", "Rosemary Tea With Thyme Or Sage", "Basil-Honey Tea", "Chamomile Tea", "Feverfew Tea", "Green Tea",
            "Ginger Root Tea", "Apple Cider Vinegar", "Ginger", "Almonds", "Salt", "Cayenne Pepper", "Lemon", "Betel Leaves",
            "Coffee", "Feverfew", "Detox Bath", "Foot Soak", "Breathing Exercises", "Hot Or Cold Therapy", "Buckwheat",
            "Baked Potato", "Watermelon", "Whole Grain Toast", "Yogurt", "Sesame Seeds", "Spinach", "Bananas", "Mushrooms",
            "Cucumber", "Pineapples", "Apples", "Cloves", "Honey", "Yoga", "Meditation", "Acupressure", "Acupuncture",
            "Stretching And Moving", "Stay Hydrated", "Close your eyes and rest", "Scalp Massage", "Dim the Lights",
            "Butterbur For Migraines", "Take a nap", "Cherries", "A cup of tea", "Willow bark", "Modify diet", "Grape Juice", "Breathing exercises",
            "Mint juice", "Limit Alcohol", "Carrot", "Black Cohosh"};

    /**
     * Inflates R.menu.main into a popup anchored on the menu button; its item taps are handled by
     * onMenuItemClick.
     */
    public void showPopup(View anchorView) {

        PopupMenu popup = new PopupMenu(CategoryListActivity.this, anchorView);
        MenuInflater inflater = popup.getMenuInflater();
        popup.setOnMenuItemClickListener(this);
        inflater.inflate(R.menu.main, popup.getMenu());
        popup.show();
    }

    @Override
    public void onItemClick(int postion, View v, String item, boolean isSelected) {
        switch (v.getId()) {
            case R.id.LinClicke:
                Intent intent = new Intent(CategoryListActivity.this, RemediesDeatilscreentActivity.class);
                intent.putExtra("CategoryName", "" + CategoryList.get(postion).getCat_category());
                intent.putExtra("Pos", "" + (postion + 1));
                startActivity(intent);
                AdsCount = (AdsCount + 1);
                // Uses an equality check, so with a click count of "3" the interstitial appears on
                // the 3rd, 6th, 9th open and so on, because the counter returns to 0 each time.
                if (AdsCount == Integer.parseInt(AdsUtils.StartApp_click_count)) {
                    ShowAds();
                    AdsCount = 0;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (Constant.rater) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        finish();
                        // After finish(), System.exit ends the whole process rather than just this
                        // activity.
                        System.exit(0);
                    }
                }

            };
            AlertDialog.Builder builder1 = new AlertDialog.Builder(CategoryListActivity.this);
            builder1.setMessage("Are you sure, You want to exit?")
                    .setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
            // The flag is cleared as soon as the dialog is shown, whatever the answer, so the next
            // back press goes to AppRater's rate dialog instead.
            Constant.rater = false;
        } else
            AppRater.showRateAlertDialog(CategoryListActivity.this, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.ShareApp:

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The shared text ends with a store listing link built from this app's package
                // name.
                String shareBodyText = "Try this awesome application " + getResources().getString(R.string.app_name) + " .click the link to download now+ http://play.google.com/store/apps/details?id=" + getPackageName();
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
                startActivity(Intent.createChooser(sharingIntent, "Share using"));
                break;
            case R.id.MoreApps:
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.Disclaimer:
                Intent intentDisclamer = new Intent(CategoryListActivity.this, DisclaimerActivity.class);
                startActivity(intentDisclamer);
                break;
            case R.id.action_rate:
                // The market: scheme needs an installed store app; if nothing can open it, the
                // failure is only logged.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Log.e(CategoryListActivity.class.getSimpleName(), "Market Intent not found");
                }
                break;
            case R.id.action_invite:
                try {
                    String url = getString(R.string.app_name);
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, url);
                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Download" + url + "- https://play.google.com/store/apps/details?id=" + appPackageName);
                    startActivity(Intent.createChooser(sendIntent, "Share Application"));
                } catch (Exception e) {
                }
                break;
        }
        return false;
    }

    /**
     * Tests the lowest bit, which also works for negatives: -3 & 1 is 1, so -3 counts as odd.
     */
    boolean isOdd(int number) {
        return (number & 1) != 0;
    }

    /**
     * onSuccess caches the configuration and starts the ads, onFinish dismisses the dialog after
     * either outcome, and onFailure also reports the error with a toast.
     */
    protected class ResponseAdsDataHandler extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            // For a null or empty body nothing is cached and no date is saved, so the next launch
            // fetches again; the dialog is still closed by onFinish.
            if (response != null) {
                try {
                    if (response.length() > 0) {
                        Log.e("api response", "Dst File details:" + response);
                        // This cached copy is what initializeStartUpAds reparses on later launches
                        // during the same day.
                        PrefUtils.setPref(context, "sADS_RESPONSE", response);
                        AdsUtils.addAdsData(response);
                        String sCurrentDate = PrefUtils.getCurrentDate("dd MM yyyy");
                        // Both daily click counters go back to "0" whenever a new day's
                        // configuration arrives.
                        PrefUtils.setPref(context, "sTODAYS_CLICK", "0");
                        PrefUtils.setPref(context, "sBANNER_TODAYS_CLICK", "0");
                        // Saving today's date is what makes the next launch the same day take the
                        // cached branch.
                        PrefUtils.setPref(context, "sCURRENT_DATE", sCurrentDate);
                        String appId = AdsUtils.StartApp_ad_id;
                        if (TextUtils.isEmpty(AdsUtils.StartApp_ad_id)) {
                            appId = AdsConstant.DEFAULT_START_APP_ID;
                        }
                        StartAppSDK.init(context, appId);
                        StartAppAd.disableSplash();
                        StartAppAd.disableAutoInterstitial();
                        StartAppSDK.setTestAdsEnabled(false);
                        AdsUtils.loadStartAppInterstitialAds(CategoryListActivity.this);
                        RelativeLayout ad_unit = (RelativeLayout) findViewById(R.id.ad_container);
                        AdsUtils.loadStartAppBannerAds(getApplicationContext(), ad_unit);
                        if (pd != null) {
                            pd.dismiss();
                            // Clearing pd lets a later getAdsData call create a dialog and send a
                            // request again.
                            pd = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (pd != null) {
                        pd.dismiss();
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            if (pd != null) {
                pd.dismiss();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            pd.dismiss();
            Log.e("api failure", "");
            Toast.makeText(context, "Something went wrong! Please try again later!", Toast.LENGTH_SHORT).show();
        }

    }

}
