/*
 * Gathers services shared by screens: banner and interstitial ads, a main-thread Handler that runs
 * TaskCallback objects, the storage-permission flow leading to the system image picker, a toggled
 * progress dialog, toasts and media rescans. Background work reaches the UI by wrapping it in a
 * TaskCallback and calling postMessage. runTask posts a CacheLoadCallback, which replaces task
 * with a fresh BlurTask and executes a LoadTask whose start and finish reach the caller's
 * TaskResultListener. interstitialAd is only created by loadInterstitialAd, so that must run
 * before showInterstitialAd.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.JalnoLia.PhotoEditor.ImageBlur.AppConstants;
import com.JalnoLia.PhotoEditor.ImageBlur.R;
import com.JalnoLia.PhotoEditor.ImageBlur.sticker.MediaFileUtils;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import lib.common.core.AppUtils;
import lib.common.core.helper.ActivityHelper;
import lib.common.core.task.BlurTask;
import lib.common.core.task.TaskCallback;
import lib.common.core.task.TaskResultListener;

public class ImagePickerActivity extends FragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private AdView bannerAd;

    public interface AdClosedCallback {
        void onFinished();
    }


    /**
     * Set in onCreate, and replaced by a new BlurTask each time a runTask callback runs on the
     * handler.
     */
    public BlurTask task;
    /**
     * Non-null exactly while a dialog from showProgressDialog is showing; it is touched only
     * inside posted callbacks, so only on the handler's thread.
     */
    private ProgressDialog progressDialog;

    // Runs posted callbacks on the main thread.
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message must carry a TaskCallback in obj, as postMessage sends; any other obj
            // throws ClassCastException here.
            TaskCallback callback = (TaskCallback) msg.obj;
            callback.run();
        }
    };

    public int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds up, so density 2.75 and 10 dp give 27.5 and then 28 pixels.
        return (int) Math.ceil(density * dp);
    }

    public void showBannerAd(int layoutId, String adId, AdSize adSize) {
        LinearLayout layout = findViewById(layoutId);
        // A new AdView is created on every call, and bannerAd points to the latest one, which
        // onDestroy releases.
        bannerAd = new AdView(this);
        bannerAd.setAdSize(adSize);
        bannerAd.setAdUnitId(adId);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
        // This listener only logs ad events; it changes no layout or state.
        bannerAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("", "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e("", "onAdFailedToLoad");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.e("", "onAdLeftApplication");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("", "onAdLoaded");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.e("", "onAdOpened");
            }
        });
        // When layoutId matches no view, the ad still loads but is not attached.
        if (layout != null){
            layout.addView(bannerAd);
        }


    }

    public void showInterstitialAd(AdClosedCallback callback) {
        // Replaces the listener set in loadInterstitialAd; on close it loads the next ad first,
        // then hands control back through the callback.
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
                callback.onFinished();
                super.onAdClosed();
            }
        });

        // The callback runs in both cases: at once when no ad is ready, or after the shown ad
        // closes.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            callback.onFinished();
        }
    }

    public void runTask(TaskResultListener listener) {
        // Posting defers creation of the new BlurTask to the handler's thread, so runTask may be
        // called from a worker thread.
        postMessage(new CacheLoadCallback(this, listener));
    }

    public void postMessage(TaskCallback callback) {
        // what is 0 and obj is the callback; handleMessage reads only obj.
        Message msg = handler.obtainMessage(0, callback);
        handler.sendMessage(msg);
    }

    public void pickImage(String folder) {
        // From API 23, reading storage needs a runtime grant. When the grant is missing, the
        // picker opens once the grant arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        } else {
            // Starts MediaFileUtils.loadFiles on a new thread before launching the picker; the
            // picker's result returns with request code 200.
            runInBackground();
            Intent intent = new Intent("android.intent.action.PICK");
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 200);
        }
    }

    public void showProgressDialog(final String message) {
        postMessage(new TaskCallback() {
            @Override
            public void run() {

                // Acts as a toggle: when a dialog is already up, this call dismisses it and shows
                // nothing, so a second call without dismissProgressDialog closes the first.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                } else {
                    progressDialog = new ProgressDialog(ImagePickerActivity.this);
                    // Not cancelable, so it stays until dismissProgressDialog or another
                    // showProgressDialog call.
                    progressDialog.setCancelable(false);
                    progressDialog.setTitle("Processing...");
                    progressDialog.setMessage(message);
                    progressDialog.show();
                }
            }
        });
    }

    public void showCenteredToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        // The default offsets are halved.
        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
        toast.show();
    }

    public void showMessageDialog(int msg) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(msg);
        builder.positiveText(R.string.ok);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void scanMediaFile(String path) {
        // Asks the media scanner to rescan one path with no MIME type or completion callback;
        // AlbumAdapter calls it after deleting a file.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, null);
    }

    public void runInBackground() {
        // Each call starts a separate thread and keeps no handle to it, so calls can overlap.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaFileUtils.loadFiles();

            }
        }).start();
    }

    public void dismissProgressDialog() {
        postMessage(new TaskCallback() {
            @Override
            public void run() {
                // Does nothing when no dialog is showing.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    private InterstitialAd interstitialAd;

    public void loadInterstitialAd() {
        // Each call replaces interstitialAd with a fresh instance and starts loading it.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AppConstants.AD_INTERSTITIAL_ID);
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                // Loading again on close keeps an ad ready for the next show; showInterstitialAd
                // swaps in its own listener that does the same.
                loadInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.init(this);
        super.onCreate(savedInstanceState);

        MobileAds.initialize(this, AppConstants.AD_APP_ID);

        FirebaseAnalytics.getInstance(this);

        new ActivityHelper(this);
        // Gives task a value before any runTask call replaces it.
        task = new BlurTask();
    }

    @Override
    protected void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 222 is the code used by requestStoragePermission.
        if (requestCode == 222) {
            // An interrupted request can return an empty array, which is treated as a denial; a
            // grant reruns pickImage, which now opens the picker.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImage(null);
            } else {
                showMessageDialog(R.string.request_permission_storage);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    public void requestStoragePermission() {
        // True after an earlier denial without the never-ask option; the rationale dialog then
        // explains first, and only its positive button sends the request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
            MaterialStyledDialog.Builder builder = new MaterialStyledDialog.Builder(this);
            builder.setTitle(R.string.storage);
            builder.setDescription(R.string.request_permission_storage);
            builder.setHeaderColor(R.color.colorAccent);
            builder.withIconAnimation(true);
            builder.withDialogAnimation(true);
            builder.setIcon(R.mipmap.img_home_square);
            builder.setPositiveText(R.string.ok);
            builder.setNegativeText(R.string.cancel);
            final Activity activity = this;
            MaterialDialog.SingleButtonCallback allowCallback = new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    ActivityCompat.requestPermissions(activity, new String[] {
                            "android.permission.READ_EXTERNAL_STORAGE"
                    }, 222);
                }
            };
            builder.onPositive(allowCallback);
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            // Returning keeps the direct request below from also firing while the dialog is up.
            return;
        }
        ActivityCompat.requestPermissions(this, new String[] {
                "android.permission.READ_EXTERNAL_STORAGE"
        }, 222);
    }
}
