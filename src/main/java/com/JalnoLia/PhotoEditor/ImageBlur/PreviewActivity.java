/*
 * Shows a saved image with share buttons and an optional promotion icon. onCreate reads the image
 * path from the intent, sizes the preview container to half the screen width, and wires the
 * toolbar and three share buttons to this activity. loadAdBanner then picks an entry from the
 * application's ad list to display.
 */
package com.JalnoLia.PhotoEditor.ImageBlur;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.JalnoLia.PhotoEditor.ImageBlur.base.BaseActivity;
import com.JalnoLia.PhotoEditor.ImageBlur.base.MyApplication;
import com.JalnoLia.PhotoEditor.ImageBlur.ui.ToolbarView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdSize;

import lib.common.core.AppUtils;
import lib.common.core.ads.AdItem;

import java.util.ArrayList;

public class PreviewActivity extends BaseActivity implements View.OnClickListener, ToolbarView.SaveListener {
    private String imagePath;
    private AdItem adToOpen;

    private void loadAdBanner() {
        this.addBannerAd(R.id.admobBanner, AdSize.BANNER);
        ImageView imgAds = (ImageView)this.findViewById(R.id.imgAds);
        ArrayList<AdItem> items = ((MyApplication)this.getApplicationContext()).getItems();
        if (items.size() > 0) {
            // Walks the list from the end, so the last enabled entry whose package differs from
            // this app wins; with entries [A, B, C] where C is this app, B is chosen if it is
            // enabled.
            for(int i = items.size() - 1; i >= 0; --i) {
                AdItem item = items.get(i);
                if (!item.getPackageName().equals(this.getPackageName()) && item.isEnabled()) {
                    this.adToOpen = item;
                    break;
                }
            }
        }

        View includeMain = this.findViewById(R.id.includeMain);
        if (this.adToOpen != null) {
            String imageUrl = AppUtils.iconBaseUrl + this.adToOpen.getIcon();
            // The icon URL is the shared base plus the entry's icon name; DiskCacheStrategy.ALL
            // keeps both the downloaded data and the decoded image in Glide's disk cache.
            Glide.with(this).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgAds);
            imgAds.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    openMarketPage(adToOpen.getPackageName());
                }
            });
        } else {
            // With no eligible entry, both the icon and its surrounding include are hidden.
            imgAds.setVisibility(View.GONE);
            includeMain.setVisibility(View.GONE);
        }

    }

    @Override
    public void onSaveClick() {
        // The toolbar's save button just leaves this screen, since onBackPressed finishes the
        // activity.
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.btnShareFace:
                // Each share button does nothing while imagePath is null, which happens when no
                // path extra was passed.
                if (this.imagePath != null) {
                    String appName = this.getString(R.string.app_name);
                    String storeLink = AppUtils.storeLinkPrefix + this.getPackageName();
                    this.shareImageToApp(this.imagePath, appName, storeLink, AppConstants.FACEBOOK_PACKAGE);
                }
                break;
            case R.id.btnShareInsta:
                if (this.imagePath != null) {
                    String appName = this.getString(R.string.app_name);
                    String storeLink = AppUtils.storeLinkPrefix + this.getPackageName();
                    this.shareImageToApp(this.imagePath, appName, storeLink, AppConstants.INSTAGRAM_PACKAGE);
                }
                break;
            case R.id.btnShareMore:
                if (this.imagePath != null) {
                    String appName = this.getString(R.string.app_name);
                    String storeLink = AppUtils.storeLinkPrefix + this.getPackageName();
                    this.shareImage(this.imagePath, appName, storeLink);
                }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AppUtils.init runs before super.onCreate and before AppUtils.screenWidth is read below.
        AppUtils.init(this);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_preview);
        ToolbarView toolbar = this.findViewById(R.id.mMainToolbar);
        toolbar.setSaveListener(this);
        toolbar.setTitle(this.getString(R.string.preview_activity));
        toolbar.setTextSave(this.getString(R.string.strSave));
        toolbar.setTextBack(this.getString(R.string.icon_back_md));
        toolbar.showSaveButton();
        RelativeLayout playerLayout = (RelativeLayout)this.findViewById(R.id.rlPlayerVideo);
        // Makes a square of half the screen width; on a 1080-pixel-wide screen the container
        // becomes 540 by 540.
        int size = AppUtils.screenWidth / 2;
        playerLayout.getLayoutParams().height = size;
        playerLayout.getLayoutParams().width = size;
        ImageView imagePreview = (ImageView)this.findViewById(R.id.imagePreview);
        TextView tvPath = (TextView)this.findViewById(R.id.tvPath);
        Intent intent = this.getIntent();

        if (intent != null) {
            this.imagePath = intent.getStringExtra(AppConstants.EXTRA_PATH);
            Glide.with(this).load(this.imagePath).into(imagePreview);
            // Shows the description followed by the save folder and a trailing slash, such as
            // "/BlurImageBackground/".
            tvPath.setText(this.getString(R.string.video_save_des) + AppConstants.SAVE_FOLDER + "/");
        }

        this.findViewById(R.id.btnShareFace).setOnClickListener(this);
        this.findViewById(R.id.btnShareInsta).setOnClickListener(this);
        this.findViewById(R.id.btnShareMore).setOnClickListener(this);
        this.checkRatePrompt(2);
        this.loadAdBanner();
    }
}
