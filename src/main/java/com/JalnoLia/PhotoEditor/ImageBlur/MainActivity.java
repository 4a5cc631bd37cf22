/*
 * Home screen. It hosts two drawers, routes the mode buttons to the image picker or album, and
 * sets up a banner ad, a promoted-app panel and an exit dialog. Button clicks reach the @OnClick
 * methods through MainActivity_ViewBinding, which ButterKnife.bind attaches in onCreate. Each
 * editing mode starts PickImageActivity with a mode extra once storage permission is granted.
 * Otherwise it calls checkStoragePermission and does not open the picker on that tap. onCreate
 * also runs the permission check before building the ads.
 */
package com.JalnoLia.PhotoEditor.ImageBlur;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.JalnoLia.PhotoEditor.ImageBlur.ads.AdsAdapter;
import com.JalnoLia.PhotoEditor.ImageBlur.base.BaseActivity;
import com.JalnoLia.PhotoEditor.ImageBlur.base.MyApplication;
import com.JalnoLia.PhotoEditor.ImageBlur.dialog.ConfirmAdsDialog;
import com.JalnoLia.PhotoEditor.ImageBlur.dialog.ConfirmListener;
import com.JalnoLia.PhotoEditor.ImageBlur.ui.ToolbarView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.navigation.NavigationView;

import lib.common.core.AppUtils;
import lib.common.core.ads.AdItem;

import java.util.ArrayList;
import java.util.Collections;

public class MainActivity extends BaseActivity implements ToolbarView.BackListener, ToolbarView.MenuListener,
		NavigationView.OnNavigationItemSelectedListener {

	/**
	 * Key and values of the extra that tells PickImageActivity its mode. Collage and scrapbook
	 * both send MODE_COLLAGE and differ only in the is_scrap_book extra.
	 */
	public static String EXTRA_MODE_KEY = "isSingle";
	public static String MODE_SQUARE = "SQUARE";
	public static String MODE_SNAP = "SNAP";
	public static String MODE_COLLAGE = "COLLAGE";

	@BindView(R.id.mMainToolbar)
	ToolbarView mToolbarView;
	@BindView(R.id.drawer_layout)
	DrawerLayout drawer;
	@BindView(R.id.nav_view)
	NavigationView navigationView;

	/**
	 * The first enabled ad item whose package is not this app's. It stays null when none
	 * qualifies, and then the includeMain block is hidden.
	 */
	private AdItem promotedApp = null;

	private ConfirmAdsDialog exitDialog;

	private void setupAds() {
		// Example: with screenWidth 720, 720 * 480 / 720 = 480 is passed to pixelsToDp. The int
		// result is raised to at least 250 and used as the ad height.
		int height = (int) pixelsToDp((AppUtils.screenWidth * 480 / 720), this);
		addBannerAd(R.id.admobBanner, new AdSize(AdSize.FULL_WIDTH, Math.max(height, 250)), new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// Once a real banner loads, the my_banner placeholder is hidden. If loading never
				// succeeds, the placeholder stays visible.
				findViewById(R.id.my_banner).setVisibility(View.GONE);
			}

		});

		exitDialog = new ConfirmAdsDialog(this);
		exitDialog.setExitMode(true);
		ImageView imgAds = (ImageView) findViewById(R.id.imgAds);

		MyApplication app = (MyApplication) getApplicationContext();
		ArrayList<AdItem> itemAds = app.getItems();
		if (itemAds.size() > 0) {
			// Entries are scanned in list order, so the earliest qualifying item wins.
			for (int i = 0; i < itemAds.size(); i++) {
				AdItem ad = itemAds.get(i);
				if (!ad.getPackageName().equals(getPackageName()) && ad.isEnabled()) {
					promotedApp = ad;
					break;
				}
			}
		}

		View includeMain = findViewById(R.id.includeMain);

		if (promotedApp != null) {
			// The icon URL is AppUtils.iconBaseUrl followed by the item's icon value. Glide shows
			// a half-size thumbnail first, and DiskCacheStrategy.ALL caches both the source and
			// the transformed image.
			RequestBuilder<Drawable> content = Glide.with(this).load(AppUtils.iconBaseUrl + promotedApp.getIcon());
			content.thumbnail(0.5f);
			content.diskCacheStrategy(DiskCacheStrategy.ALL).into(imgAds);
			imgAds.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openMarketPage(promotedApp.getPackageName());
				}
			});

			// itemAds is reversed in place, so the list view shows entries in the opposite order
			// to the scan above.
			Collections.reverse(itemAds);
			AdsAdapter adapter = new AdsAdapter(this, itemAds);
			ListView listView = (ListView) findViewById(R.id.lvApps);
			listView.setAdapter(adapter);
		} else {
			// Without a promoted app, the list adapter is never set and the whole section is
			// hidden.
			includeMain.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		int id = item.getItemId();

		if (id == R.id.nav_rate) {
			openMarketPage(getPackageName());
		} else if (id == R.id.nav_share) {
			shareText(getString(R.string.app_name), getPackageName());
		} else if (id == R.id.nav_send) {
			sendEmail(AppUtils.feedbackEmail, getString(R.string.app_name), "");
		}

		// Every menu choice, handled or not, closes the start drawer and returns true to mark the
		// item as selected.
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	@Override
	public void openRightDrawer() {
		// The toolbar menu opens the END drawer, while its back button (onBackClick) opens the
		// START drawer instead of leaving the screen.
		drawer.openDrawer(GravityCompat.END);
	}

	@Override
	public void onBackClick() {
		drawer.openDrawer(GravityCompat.START);
	}

	@Override
	public void onBackPressed() {
		// The exit dialog appears only when neither the START nor the END drawer is open.
		// Otherwise back closes the open drawers.
		if ((drawer.isDrawerOpen(GravityCompat.START)) || (drawer.isDrawerOpen(GravityCompat.END))) {
			drawer.closeDrawers();
		} else {
			// Both dialog outcomes finish the activity. The listener is set again each time before
			// the dialog is shown.
			ConfirmListener listener = new ConfirmListener() {
				@Override
				public void onNo() {
					finish();
				}

				@Override
				public void onSave() {
					finish();
				}
			};
			exitDialog.setListener(listener);
			exitDialog.show();
		}
	}

	@OnClick(R.id.btnAlbumMain)
	public void onClickAlbum() {
		startActivity(new Intent(this, MyAlbumActivity.class));
	}

	@OnClick(R.id.btnBestApp)
	public void onClickBestApp() {
		openDeveloperPage();
	}

	@OnClick(R.id.btnCollage)
	public void onClickCollage() {
		// Without permission, this tap only triggers the permission check, so the user must tap
		// again after granting it.
		if (hasStoragePermission()) {
			Intent intent = new Intent(MainActivity.this, PickImageActivity.class);
			intent.putExtra(EXTRA_MODE_KEY, MODE_COLLAGE);
			// Only the collage routes set is_scrap_book. The square and snap routes leave it absent.
			intent.putExtra("is_scrap_book", false);
			startActivity(intent);
		} else {
			checkStoragePermission();
		}
	}

	@OnClick(R.id.btnSquare)
	public void onClickSquare() {
		if (hasStoragePermission()) {
			Intent intent = new Intent(MainActivity.this, PickImageActivity.class);
			intent.putExtra(EXTRA_MODE_KEY, MODE_SQUARE);
			startActivity(intent);
		} else {
			checkStoragePermission();
		}
	}

	@OnClick(R.id.btnSnap)
	public void onClickSnap() {
		if (hasStoragePermission()) {
			Intent intent = new Intent(MainActivity.this, PickImageActivity.class);
			intent.putExtra(EXTRA_MODE_KEY, MODE_SNAP);
			startActivity(intent);
		} else {
			checkStoragePermission();
		}
	}

	@OnClick(R.id.btnScrapBook)
	public void onClickScrapBook() {
		if (hasStoragePermission()) {
			Intent intent = new Intent(MainActivity.this, PickImageActivity.class);
			intent.putExtra(EXTRA_MODE_KEY, MODE_COLLAGE);
			intent.putExtra("is_scrap_book", true);
			startActivity(intent);
		} else {
			checkStoragePermission();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppUtils.init(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// bind must follow setContentView so the generated binding can find the views. The
		// annotated fields stay null until then.
		ButterKnife.bind(this);

		mToolbarView.setTitle("");
		mToolbarView.setBackListener(this);
		mToolbarView.setMenuListener(this);

		navigationView.setNavigationItemSelectedListener(this);

		checkStoragePermission();
		setupAds();
	}

	public void checkStoragePermission() {
		// Below Android M (API 23), permissions are granted at install time, so background work
		// starts directly. On M and later, a runtime check decides between requesting the
		// permission and starting the work.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				requestStoragePermission();
			} else {
				startBackgroundWork();
			}
		} else {
			startBackgroundWork();
		}
	}
}
