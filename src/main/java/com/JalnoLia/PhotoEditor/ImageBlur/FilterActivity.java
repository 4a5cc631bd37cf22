/*
 * Lets the user pick a filter from a strip of preview icons, applies it to the bitmap shared
 * through the application object, and stores the rendered result back there. onCreate takes the
 * screen width as the target image size. setupViews then sizes the strip, wires the toolbar,
 * scales the shared bitmap into the GPU image view and inflates one tappable item per icon.
 * Tapping an item moves the highlight and asks FilterFactory for the filter at that item's index.
 * Save captures the view into the application and finishes with RESULT_OK, while Back finishes
 * without setting a result.
 */
package com.JalnoLia.PhotoEditor.ImageBlur;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.JalnoLia.PhotoEditor.ImageBlur.base.BaseActivity;
import com.JalnoLia.PhotoEditor.ImageBlur.base.MyApplication;
import com.JalnoLia.PhotoEditor.ImageBlur.ui.ToolbarView;
import com.ahihi.filter.echo.libs.FilterFactory;
import com.ahihi.filter.echo.libs.GPUImageFilter;
import com.ahihi.filter.echo.libs.GPUImageView;
import com.google.android.gms.ads.AdSize;

import lib.common.core.AppUtils;

public class FilterActivity extends BaseActivity implements ToolbarView.BackListener, ToolbarView.SaveListener {
	/**
	 * The highlighted filter item. It starts as the first ("NONE") item and is used to restore the
	 * old item's background when another item is tapped.
	 */
	private View selectedItemView;
	private GPUImageView imageFilter;
	private Bitmap sourceBitmap;
	private MyApplication app;
	/**
	 * Target length of the image's longer side. It must be set in onCreate before setupViews calls
	 * loadScaledImage, because the scaled width or height is derived from it.
	 */
	private int maxSize = 0;
	private LinearLayout llListFilter;
	private RelativeLayout rlImgFilter, layoutFilter;


	/**
	 * Scales the shared bitmap so its longer side equals maxSize, keeping aspect ratio with
	 * integer division. For example, 4000x3000 with maxSize 1080 gives 1080x810. If the bitmap is
	 * null, nothing is loaded and the view keeps its layout size.
	 */
	private void loadScaledImage() {
		sourceBitmap = app.getBitmap();
		if (sourceBitmap != null) {
			int w;
			int h;
			if (sourceBitmap.getWidth() >= sourceBitmap.getHeight()) {
				w = maxSize;
				h = sourceBitmap.getHeight() * maxSize / sourceBitmap.getWidth();
			} else {
				w = sourceBitmap.getWidth() * maxSize / sourceBitmap.getHeight();
				h = maxSize;
			}
			
			sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, w, h, true);

			// The existing params object is edited in place. Because this runs inside onCreate,
			// the new size is in place before the view's first layout.
			ViewGroup.LayoutParams params = imageFilter.getLayoutParams();
			params.width = w;
			params.height = h;
			
			imageFilter.setImage(sourceBitmap);
		}
	}

	/**
	 * An icon's index in this array is the position passed to FilterFactory.getFilter, and entry 0
	 * is the item labelled "NONE", so reordering entries changes which filter each icon applies.
	 */
	private int[] iconFilter = new int[] {R.mipmap.style_filter1, R.mipmap.style_filter2, R.mipmap.style_filter3
			, R.mipmap.style_filter4, R.mipmap.style_filter5, R.mipmap.style_filter6, R.mipmap.style_filter7
			, R.mipmap.style_filter8, R.mipmap.style_filter9, R.mipmap.style_filter10, R.mipmap.style_filter11
			, R.mipmap.style_filter12, R.mipmap.style_filter13, R.mipmap.style_filter14, R.mipmap.style_filter15
			, R.mipmap.style_filter16, R.mipmap.style_filter17, R.mipmap.style_filter18};

	@Override
	public void onSaveClick() {
		saveAndFinish();
	}

	private void saveAndFinish() {
		try {
			// If capture throws, the error is only logged and the shared bitmap keeps its earlier
			// value, yet the activity still reports RESULT_OK below.
			Bitmap outputImage = imageFilter.capture();
			app.setBitmap(outputImage);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The intent carries no data, since the image is handed over through the application
		// object.
		setResult(RESULT_OK, new Intent());
		finish();
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// AppUtils.init is called before any of the AppUtils screen-size fields are read below.
		AppUtils.init(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		app = (MyApplication) getApplicationContext();
		maxSize = AppUtils.screenWidth;
		setupViews();
	}

	private int itemSize = 0;
	private void setupViews() {
		// Example: on a 1080x1920 screen, (960 - 540) / 2 = 210, so the strip height and each item
		// side become 210 + 105 = 315 pixels.
		itemSize = (AppUtils.screenHeight/2 - AppUtils.screenWidth/2)/2;

		layoutFilter = (RelativeLayout) findViewById(R.id.layoutFilter);
		layoutFilter.getLayoutParams().height = itemSize + itemSize / 2;

		llListFilter = (LinearLayout) findViewById(R.id.llListFilter);
		rlImgFilter = (RelativeLayout) findViewById(R.id.rlImgFilter);
		imageFilter = (GPUImageView)rlImgFilter.findViewById(R.id.imageFilter);

		ToolbarView mToolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
		mToolbar.setBackListener(this);
		mToolbar.setSaveListener(this);
		mToolbar.setTitle(getString(R.string.filter_activity_name));
		mToolbar.setTextSave(getString(R.string.strSave));
		mToolbar.setTextBack(getString(R.string.icon_back_md));
		mToolbar.showSaveButton();

		// This needs imageFilter, found above, and maxSize, set in onCreate.
		loadScaledImage();
		addBannerAd(R.id.admobBanner, AdSize.SMART_BANNER);
		// This must run after itemSize is computed, since every item's size derives from it.
		populateFilterList();
	}

	private void applyFilter(int position) {
		try {
			// Throwable is caught, so any error from building or setting a filter is logged
			// instead of closing the activity. A null filter leaves the current one in place.
			GPUImageFilter filter = FilterFactory.getFilter(FilterActivity.this, position);
			if (filter != null) {
				imageFilter.setFilter(filter);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	private void populateFilterList() {
		for (int i = 0; i < iconFilter.length; i++) {
			final View item = View.inflate(this, R.layout.item_style, null);
			
			ImageView imgBg = (ImageView)item.findViewById(R.id.imgBg);
			ViewGroup.LayoutParams layoutParams = imgBg.getLayoutParams();
			layoutParams.width = itemSize + itemSize/2;
			layoutParams.height = itemSize + itemSize/2;

			ImageView imgStyle = (ImageView)item.findViewById(R.id.imgStyle);
			imgStyle.setImageResource(iconFilter[i]);
			ViewGroup.LayoutParams styleParams = imgStyle.getLayoutParams();
			styleParams.width = itemSize + itemSize/2;
			styleParams.height = itemSize + itemSize/2;

			TextView numberView = (TextView)item.findViewById(R.id.txtNumber);
			ViewGroup.LayoutParams numberParams = numberView.getLayoutParams();
			numberParams.width = itemSize + itemSize/2;
			numberParams.height = itemSize + itemSize/2;

			numberView.setTextColor(getResources().getColor(R.color.colorAccent));
			// Only the first item gets the "NONE" label and starts with the accent background. The
			// other items keep the number text from the item layout.
			if (i == 0) {
				numberView.setText("NONE");
				selectedItemView = item;
				item.findViewById(R.id.imgBg).setBackgroundColor(getResources().getColor(R.color.colorAccent));
			}

			final int currentIndex = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the item that is already selected returns early, so its filter is
					// not rebuilt. With no selection, the tapped item is recoloured primary and
					// then accent, so it ends up highlighted.
					if (selectedItemView == null) {
						selectedItemView = item;
					} else if (selectedItemView == item) {
						return;
					}

					selectedItemView.findViewById(R.id.imgBg).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
					selectedItemView = item;
					selectedItemView.findViewById(R.id.imgBg).setBackgroundColor(getResources().getColor(R.color.colorAccent));
					// currentIndex is a per-iteration copy of i, so each listener applies its own
					// item's position.
					applyFilter(currentIndex);
				}
			});
			
			llListFilter.addView(item);
		}
	}
}
