/*
 * Shows a splash screen while loading the list of promoted ads, then opens MainActivity. With a
 * network connection, LoadAdsTask downloads the ad JSON in the background, stores its raw text in
 * preferences and parses it. Without a connection, or when the download yields nothing usable,
 * loadCachedAds parses the last stored text instead. Both paths hand any list found to
 * MyApplication and end in openMain, unless the activity is already finishing when the download
 * ends.
 */
package com.JalnoLia.PhotoEditor.ImageBlur;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.JalnoLia.PhotoEditor.ImageBlur.base.BaseActivity;
import com.JalnoLia.PhotoEditor.ImageBlur.base.MyApplication;
import com.moviemaker.mylibs.progressview.GeometricProgressView;

import lib.common.core.AppUtils;
import lib.common.core.PrefsHelper;
import lib.common.core.ads.AdItem;
import lib.common.core.ads.AdJsonParser;
import lib.common.core.ads.JsonFetcher;
import lib.common.core.utils.Logger;
import lib.common.core.utils.NetworkUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();
    private PrefsHelper prefs;
    /**
     * The preferences key under which LoadAdsTask caches the raw ad JSON and loadCachedAds reads
     * it back.
     */
    private String prefsKey = "data_AdsApp";
    private ArrayList<AdItem> ads = new ArrayList<>();
    private MyApplication app;

    /**
     * Returns null when the text is not valid JSON, so callers may receive null rather than an
     * empty list.
     */
    private ArrayList<AdItem> parseAds(String json) {
        ArrayList<AdItem> result = null;
        try {
            result = AdJsonParser.parse(new JSONObject(json));
        } catch (JSONException e) {
            Logger.log(TAG, "JSONException jsonObjectToObjectAds");
        }
        return result;
    }

    private void loadCachedAds() {
        String cached = this.prefs.getString(this.prefsKey, "");
        // An empty cache skips parsing and leaves the application's list untouched; openMain runs
        // in every case.
        if (cached.length() != 0) {
            this.ads = this.parseAds(cached);
            this.app.setItems(this.ads);
        }

        this.openMain();
    }

    private void openMain() {
        // Posting through runOnUiThread lets this be called from any thread, because the
        // no-argument Handler binds to the current thread's looper, here the main one;
        // MainActivity starts 1000 ms later and this activity finishes.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        SplashActivity.this.startActivity(intent);
                        SplashActivity.this.finish();
                    }
                }, 1000L);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.init(this);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);
        this.app = (MyApplication)this.getApplicationContext();
        Logger.enabled = false;
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }

        this.setTranslucentStatus(true);
        GeometricProgressView progressView = (GeometricProgressView)this.findViewById(R.id.progressView1);
        progressView.setColor(ContextCompat.getColor(this, R.color.colorAccent));
        progressView.setNumberOfAngles(3);
        ImageView imgLogo = (ImageView)this.findViewById(R.id.imgLogo);
        int logoWidth = AppUtils.screenWidth / 2;
        imgLogo.getLayoutParams().width = logoWidth;
        // randomInt(1, 2) chooses between the triangle and kite shapes on each launch.
        progressView.setType(AppUtils.randomInt(1, 2) == 1 ? GeometricProgressView.ShapeType.TRIANGLE : GeometricProgressView.ShapeType.KITE);
        this.prefs = new PrefsHelper(this);
        if (NetworkUtils.isConnected(this)) {
            new LoadAdsTask(this).execute(AppUtils.adsDataUrl);
        } else {
            this.loadCachedAds();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class LoadAdsTask extends AsyncTask<String, Void, ArrayList<AdItem>> {
        /**
         * onPostExecute reads the activity's finishing state through this reference.
         */
        private final WeakReference<Activity> activityRef;
        Throwable error;

        private LoadAdsTask(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Any fetch failure is logged and turned into null.
         */
        private JSONObject fetchJson(String url) {
            try {
                return JsonFetcher.fetch(url);
            } catch (Exception e) {
                Logger.log(TAG, e.getMessage() + "");
                return null;
            }
        }

        @Override
        protected ArrayList<AdItem> doInBackground(String... urls) {
            try {
                // On success the raw JSON is written to preferences before parsing, so a later
                // offline start can reuse it. The method returns the shared ads field, which keeps
                // its earlier value, at first an empty list, when the fetch gives null.
                JSONObject json = this.fetchJson(urls[0]);
                if (json != null) {
                    prefs.putString(prefsKey, json.toString());
                    ads = AdJsonParser.parse(json);
                } else {
                    Logger.log(TAG, "doInBackground :jsonObject = null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ads;
        }

        @Override
        protected void onPostExecute(ArrayList<AdItem> result) {
            super.onPostExecute(result);
            // Nothing happens once the activity is finishing.
            if (!this.activityRef.get().isFinishing()) {
                if (this.error != null && this.error instanceof IOException) {
                    Logger.log(TAG, "Lỗi Timeout");
                } else if (this.error != null) {
                    Logger.log(TAG, "Lỗi Null erroe");
                } else {
                    // Only a non-null, non-empty result goes straight to MainActivity; a null or
                    // empty result falls through to loadCachedAds below.
                    ads = result;
                    if (result != null) {
                        if (ads.size() != 0) {
                            app.setItems(ads);
                            openMain();
                            return;
                        }

                        Logger.log(TAG, "Lỗi không có ads");
                    } else {
                        Logger.log(TAG, "Lỗi result = null");
                    }
                }

                // Both error branches and the null or empty cases end here, so the cached list is
                // tried before leaving.
                loadCachedAds();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
