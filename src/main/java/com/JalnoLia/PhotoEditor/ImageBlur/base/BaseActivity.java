/*
 * Base activity that the app's screens extend for shared helpers: unit conversion, square
 * cropping, banner and interstitial ads, sharing, dialogs, the storage permission and the rating
 * prompt. Main-thread work goes through one Handler, and runTask and the progress-dialog helpers
 * post TaskCallbacks that it runs in order. runTask posts a TaskStarter, which swaps in a new
 * BlurTask and executes a TaskWorker that reports back to the caller's TaskResultListener. The
 * interstitial must be created by loadInterstitialAd before showInterstitial, and it reloads after
 * each close. Granting storage (request code 222) starts loading media files on a background
 * thread, and the rating prompt's state persists in PrefsHelper under "isShowRate".
 */
package com.JalnoLia.PhotoEditor.ImageBlur.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.JalnoLia.PhotoEditor.ImageBlur.AppConstants;
import com.JalnoLia.PhotoEditor.ImageBlur.R;
import com.JalnoLia.PhotoEditor.ImageBlur.sticker.MediaFileUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import lib.common.core.AppUtils;
import lib.common.core.task.BlurTask;
import lib.common.core.task.TaskCallback;
import lib.common.core.task.TaskResultListener;
import lib.common.core.PrefsHelper;

import java.io.File;

/**
 * prefs and task are set in onCreate, so subclasses must call super.onCreate before using them,
 * the rate prompt or the task helpers.
 */
public class BaseActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Called once the interstitial flow ends: either the shown ad was closed or no ad was ready.
     * Callers can continue in one place either way.
     */
    public interface AdClosedCallback {
        void onDismissed();
    }

    /**
     * Public and replaced by TaskStarter on each runTask. onCreate sets a first instance, so the
     * field is non-null before any run.
     */
    public BlurTask task;
    /**
     * Built from BaseActivity.class, so it reads "BaseActivity" for every subclass.
     */
    private String logTag = BaseActivity.class.getSimpleName();
    /**
     * Holds the last banner made by addBannerAd. A later call replaces the reference, and
     * onDestroy destroys only the one held here.
     */
    private AdView adView;
    /**
     * Null until loadInterstitialAd runs. Each close swaps in a new instance through the reload in
     * the close listener.
     */
    private InterstitialAd interstitialAd;

    /**
     * Created in onCreate and read by the rating prompt for the "isShowRate" flag.
     */
    private PrefsHelper prefs;
    /**
     * Read and written only inside callbacks posted to handler, so it changes on one thread. It is
     * null when no dialog is showing.
     */
    private ProgressDialog progressDialog;

    /**
     * Divides by densityDpi / 160, the scale against the 160 dpi baseline. Example: at 480 dpi the
     * factor is 3, so 90 px gives 30 dp.
     */
    public float pixelsToDp(float pixels, Context context) {
        return pixels / (context.getResources().getDisplayMetrics().densityDpi / 160.0f);
    }

    /**
     * Rounds up, so a fractional result never shrinks a size. Example: density 2.625 and 10 dp
     * give 26.25, returned as 27.
     */
    public int dpToPixels(float dp) {
        return (int) Math.ceil(getResources().getDisplayMetrics().density * dp);
    }

    /**
     * Uses the system display metrics and truncates toward zero. Example: 10 at density 2.625
     * gives 26.
     */
    public int scaleByDensity(Context context, int res) {
        return (int) (res * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Keeps the top-left square whose side is the shorter edge. Example: 400x300 gives the 300x300
     * region starting at (0,0), and a square input keeps its full size.
     */
    public Bitmap cropToSquare(Bitmap source) {
        int width;
        int height;
        if (source.getHeight() < source.getWidth()) {
            width = source.getHeight();
            height = source.getHeight();
        } else {
            width = source.getWidth();
            height = source.getWidth();
        }
        return Bitmap.createBitmap(source, 0, 0, width, height);
    }

    /**
     * Loading starts before the listener is attached and whether or not the layout exists. If the
     * id finds no LinearLayout, the ad is still created and loading but is never added to a view.
     * The listener only logs.
     */
    public void addBannerAd(int id, AdSize size) {
        LinearLayout adLayout = (LinearLayout) findViewById(id);
        this.adView = new AdView(this);
        this.adView.setAdSize(size);
        this.adView.setAdUnitId(AppConstants.AD_BANNER_ID);
        this.adView.loadAd(new AdRequest.Builder().build());
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e(BaseActivity.this.logTag, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e(BaseActivity.this.logTag, "onAdFailedToLoad");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.e("", "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.e(BaseActivity.this.logTag, "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e(BaseActivity.this.logTag, "onAdClosed");
            }
        });
        if (adLayout != null) {
            adLayout.addView(this.adView);
        }
    }

    /**
     * Same as the overload above, except that the caller's listener receives every ad event.
     */
    public void addBannerAd(int id, AdSize size, AdListener listener) {
        LinearLayout adLayout = (LinearLayout) findViewById(id);
        this.adView = new AdView(this);
        this.adView.setAdSize(size);
        this.adView.setAdUnitId(AppConstants.AD_BANNER_ID);
        this.adView.loadAd(new AdRequest.Builder().build());
        this.adView.setAdListener(listener);
        if (adLayout != null) {
            adLayout.addView(this.adView);
        }
    }

    /**
     * Acts only on API 21 and above. On older versions both values leave the window unchanged.
     */
    protected void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (on) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * Below API 23 the permission is granted at install, so this returns true.
     */
    public boolean hasStoragePermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each call builds a new InterstitialAd and starts loading it. Its close listener calls this
     * method again, so a fresh ad is loading for the next show.
     */
    public void loadInterstitialAd() {
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(AppConstants.AD_INTERSTITIAL_ID);
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
                BaseActivity.this.loadInterstitialAd();
            }
        });
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Requires loadInterstitialAd to have run first, since interstitialAd is dereferenced here.
     * The replacement listener keeps the reload-on-close and also runs the caller's callback.
     */
    public void showInterstitial(final AdClosedCallback listener) {
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                BaseActivity.this.loadInterstitialAd();
                listener.onDismissed();
                super.onAdClosed();
            }
        });
        // If no ad has finished loading, the callback runs right away and nothing is shown.
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        } else {
            listener.onDismissed();
        }
    }

    /**
     * Posts the start to the handler, so the BlurTask is created and executed on the main thread
     * even when this is called from elsewhere.
     */
    public void runTask(TaskResultListener task) {
        runOnMainThread(new TaskStarter(this, task));
    }

    /**
     * Any thread may call this. The message carries the callback as obj with what 0, and callbacks
     * run in the order they were posted.
     */
    public void runOnMainThread(TaskCallback cb) {
        this.handler.sendMessage(this.handler.obtainMessage(0, cb));
    }

    /**
     * The no-argument constructor binds to the looper of the thread that creates the activity,
     * which is the main thread. handleMessage casts obj, so every message sent here must carry a
     * TaskCallback.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ((TaskCallback) msg.obj).run();
        }
    };

    /**
     * Uses the market scheme. Any failure, such as no store app being installed, is swallowed and
     * nothing happens.
     */
    public void openMarketPage(String packageName) {
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
        } catch (Exception e) {
        }
    }

    /**
     * AppUtils.SHARE_TEXT is prepended to content, with no separator added here. A failure to
     * start the chooser is only logged.
     */
    public void shareText(String title, String content) {
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.SUBJECT", title);
            intent.putExtra("android.intent.extra.TEXT", AppUtils.SHARE_TEXT + content);
            startActivity(Intent.createChooser(intent, "Share using"));
        } catch (Exception e) {
            Log.e("", "shareImageAndText error = " + e.toString());
        }
    }

    /**
     * EXTRA_EMAIL gets two entries: the given address and an empty string. This method has no
     * try/catch.
     */
    public void sendEmail(String email, String subject, String emailText) {
        Intent emailIntent = new Intent("android.intent.action.SEND");
        emailIntent.putExtra("android.intent.extra.EMAIL", new String[]{email, ""});
        emailIntent.putExtra("android.intent.extra.SUBJECT", subject);
        emailIntent.putExtra("android.intent.extra.TEXT", emailText);
        emailIntent.setType("text/plain");
        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    /**
     * Targets the first activity whose package starts with the given prefix, so "com.a" also
     * matches "com.ab". If none matches, the store page for that package opens instead, where a
     * store is installed.
     */
    public void shareImageToApp(String path, String title, String text, String packageName) {
        File imageFileToShare = new File(path);
        // The extension is the text after the last dot. For example, "blur_01.png" gives "png" and
        // so "image/png". A name with no dot makes lastIndexOf return -1, so the whole name is
        // looked up.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(imageFileToShare.getName().substring(imageFileToShare.getName().lastIndexOf(".") + 1));
        boolean shared = false;
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType(mimeType);
        Uri photoURI = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(this, "com.JalnoLia.PhotoEditor.ImageBlur.provider", imageFileToShare) : Uri.fromFile(imageFileToShare);
        Log.e("Kiemtra", "photoURI = " + photoURI);
        shareIntent.putExtra("android.intent.extra.STREAM", photoURI);
        shareIntent.putExtra("android.intent.extra.SUBJECT", title);
        shareIntent.putExtra("android.intent.extra.TEXT", text);
        // Only the first match is used, and the loop stops there.
        for (ResolveInfo resInfo : getPackageManager().queryIntentActivities(shareIntent, 0)) {
            if (resInfo.activityInfo.packageName.startsWith(packageName)) {
                shareIntent.setComponent(new ComponentName(resInfo.activityInfo.applicationInfo.packageName, resInfo.activityInfo.name));
                shareIntent.addCategory("android.intent.category.LAUNCHER");
                // setFlags replaces any earlier flags, and NEW_TASK starts the target app in its
                // own task.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                shared = true;
                break;
            }
        }
        if (shared) {
            startActivity(shareIntent);
        } else {
            // Reached when no installed activity matched the prefix. An ActivityNotFoundException
            // is ignored, so with no store app nothing opens.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    /**
     * Same MIME and URI rules as shareImageToApp, but the user picks the target from a chooser.
     */
    public void shareImage(String path, String title, String text) {
        File imageFileToShare = new File(path);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(imageFileToShare.getName().substring(imageFileToShare.getName().lastIndexOf(".") + 1));
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType(mimeType);
        shareIntent.putExtra("android.intent.extra.STREAM", Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(this, "com.JalnoLia.PhotoEditor.ImageBlur.provider", imageFileToShare) : Uri.fromFile(imageFileToShare));
        shareIntent.putExtra("android.intent.extra.SUBJECT", title);
        shareIntent.putExtra("android.intent.extra.TEXT", text);
        startActivity(Intent.createChooser(shareIntent, "Share using"));
    }

    public void showToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        // Centers the toast and halves its default offsets.
        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
        toast.show();
    }

    /**
     * Passing null MIME types lets the scanner infer the type from the file extension. There is no
     * completion callback.
     */
    public void scanMediaFile(String path) {
        Context ctx = getApplicationContext();
        MediaScannerConnection.scanFile(ctx, new String[]{path}, null, null);
    }

    /**
     * Shows the rate dialog when AppUtils.checkCounter(1, counter) returns 1, and then only if
     * "isShowRate" is still false.
     */
    public void checkRatePrompt(int counter) {
        if (AppUtils.checkCounter(1, counter) == 1) {
            showRateDialogIfNeeded();
        }
    }

    /**
     * Callable from worker threads because the dismissal runs on the handler's thread. It does
     * nothing when no dialog is showing.
     */
    public void dismissProgressDialog() {
        runOnMainThread(new TaskCallback() {
            @Override
            public void run() {
                if (BaseActivity.this.progressDialog != null) {
                    BaseActivity.this.progressDialog.dismiss();
                    BaseActivity.this.progressDialog = null;
                }
            }
        });
    }

    /**
     * The dialog is not cancelable by the user, so it stays until dismissProgressDialog runs.
     */
    public void showProgressDialog(final String message) {
        runOnMainThread(new TaskCallback() {
            @Override
            public void run() {
                if (BaseActivity.this.progressDialog != null) {
                    BaseActivity.this.progressDialog.dismiss();
                    BaseActivity.this.progressDialog = null;
                    return;
                }
                BaseActivity.this.progressDialog = new ProgressDialog(BaseActivity.this);
                BaseActivity.this.progressDialog.setCancelable(false);
                BaseActivity.this.progressDialog.setTitle("Processing...");
                BaseActivity.this.progressDialog.setMessage(message);
                BaseActivity.this.progressDialog.show();
            }
        });
    }

    /**
     * Any string resource works as the message, and the OK button just closes the dialog.
     */
    public void showErrorDialog(int messageRes) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content(messageRes);
        builder.positiveText(R.string.ok);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * AppUtils.init runs before super.onCreate. The ads SDK, analytics, prefs and the initial task
     * are set up before any subclass code that follows its super call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.init(this);
        super.onCreate(savedInstanceState);
        MobileAds.initialize(this, AppConstants.AD_APP_ID);
        FirebaseAnalytics.getInstance(this);
        this.prefs = new PrefsHelper(this);
        this.task = new BlurTask();
    }

    @Override
    protected void onDestroy() {
        // adView is null when no banner was ever added.
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Runs on a plain thread with no result handed back to the UI. Repeated calls start separate
     * threads.
     */
    public void startBackgroundWork() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaFileUtils.loadFiles();
            }
        }).start();
    }

    /**
     * If the system says a rationale should be shown, the dialog comes first, and only its OK
     * button requests the permission. Cancel just closes it. Otherwise the request goes straight
     * out.
     */
    public void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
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
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // Code 222 matches the storage branch in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 222);
                }
            });
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 222);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result array whose length is not 1, including an empty one from an interrupted
        // request, counts as denied. For camera (111) only a denial is handled, and any other code
        // goes to super.
        if (requestCode == 222) {
            if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showErrorDialog(R.string.request_permission_storage);
            } else {
                startBackgroundWork();
            }
        } else if (requestCode != 111) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            showErrorDialog(R.string.request_permission_camera);
        }
    }

    /**
     * The positive button carries the "no" text and the neutral button the "rate" text. Both set
     * "isShowRate", and only the neutral one opens the store page.
     */
    public void showRateDialog() {
        MaterialStyledDialog.Builder builder = new MaterialStyledDialog.Builder(this);
        builder.setTitle(R.string.love_app);
        builder.setDescription(R.string.love_app_content);
        builder.setHeaderColor(R.color.colorTextButton);
        builder.withIconAnimation(true);
        builder.withDialogAnimation(true);
        builder.setIcon(R.drawable.ic_rate);
        builder.setPositiveText(R.string.rate_dialog_no);
        builder.setNeutralText(R.string.rate_dialog_ok);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Closing the dialog without a button leaves the flag false, so the prompt can
                // appear again.
                BaseActivity.this.prefs.putBoolean("isShowRate", true);
                dialog.dismiss();
            }
        });
        builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                BaseActivity.this.openMarketPage(BaseActivity.this.getPackageName());
                BaseActivity.this.prefs.putBoolean("isShowRate", true);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * The flag defaults to false, so the dialog shows until a button has been pressed once.
     */
    public void showRateDialogIfNeeded() {
        if (!this.prefs.getBoolean("isShowRate", false)) {
            showRateDialog();
        }
    }

    /**
     * Opens the developer page over https, so a browser can handle it without a store app.
     * Failures are swallowed.
     */
    public void openDeveloperPage() {
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=" + AppUtils.DEVELOPER_ID)));
        } catch (Exception e) {
        }
    }
}
