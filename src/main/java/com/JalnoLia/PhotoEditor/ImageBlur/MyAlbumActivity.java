/*
 * Lists saved images from the album directory in a single-column grid. onCreate starts a worker
 * thread that reads the directory, builds an Album entry per file, sorts the entries by date and
 * sends message 100 or 101 to a main-thread handler. The handler either builds the RecyclerView or
 * hides it. Tapping an item shows an interstitial ad and, once it is dismissed, opens
 * PreviewActivity with that item's path.
 */
package com.JalnoLia.PhotoEditor.ImageBlur;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.PhotoEditor.ImageBlur.album.Album;
import com.JalnoLia.PhotoEditor.ImageBlur.album.AlbumAdapter;
import com.JalnoLia.PhotoEditor.ImageBlur.album.AlbumSorter;
import com.JalnoLia.PhotoEditor.ImageBlur.base.BaseActivity;
import com.JalnoLia.PhotoEditor.ImageBlur.photosquare.ItemClickSupport;
import com.JalnoLia.PhotoEditor.ImageBlur.ui.ToolbarView;
import com.JalnoLia.PhotoEditor.ImageBlur.sticker.MediaFileUtils;
import com.google.android.gms.ads.AdSize;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.common.core.AppUtils;

public class MyAlbumActivity extends BaseActivity implements ToolbarView.BackListener {

	private static final String TAG = MyAlbumActivity.class.getSimpleName();
	private RecyclerView recyclerView;
	/**
	 * Filled by the worker thread before it sends message 100, then read on the main thread by the
	 * adapter and openPreview. It stays null when the album path is not a directory.
	 */
	private List<Object> mediaList;

	/**
	 * Bound to the main looper so view changes triggered by the worker thread run on the UI
	 * thread. 100 means at least one entry was found, and 101 covers an empty list, a missing
	 * directory or any error.
	 */
	private Handler albumHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 100: {
					setupRecyclerView();
					break;
				}
				case 101: {
					recyclerView.setVisibility(View.GONE);
					break;
				}
			}
		}
	};

	private void setupRecyclerView() {
		// Example: with screen width 1080 and dpToPx(5) = 15 at density 3, each thumbnail is 1080
		// - 30 = 1050 pixels.
		int imageThumbSize = AppUtils.screenWidth - dpToPx(5) * 2;
		AlbumAdapter adapter = new AlbumAdapter(MyAlbumActivity.this, mediaList, true, imageThumbSize);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(MyAlbumActivity.this, 1);
		recyclerView.setLayoutManager(gridLayoutManager);
		// One column with 5 dp edge spacing gives every item 5 dp on the left and right, 5 dp
		// below, and 5 dp on top for the first item only.
		recyclerView.addItemDecoration(new SpacingItemDecoration(1, dpToPx(5), true));

		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(adapter);

		ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
			@Override
			public void onItemClicked(RecyclerView recyclerView, final int position, View v) {
				// The preview opens only from the dismissal callback, so it waits until the
				// interstitial closes. The final position is captured for that later call.
				showInterstitial(new AdClosedCallback() {
					@Override
					public void onDismissed() {
						openPreview(position);
					}
				});
			}
		});
	}

	private int dpToPx(int dp) {
		// Converts using the display density and rounds to the nearest pixel. For example, 5 dp at
		// density 2.75 is 13.75, which becomes 14.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
	}

	private void openPreview(int position) {
		Log.e(TAG, "path = " + mediaList.get(position));
		Intent intent = new Intent(MyAlbumActivity.this, PreviewActivity.class);
		// The cast holds because loadAlbumFiles adds only Album objects to mediaList.
		intent.putExtra(AppConstants.EXTRA_PATH, ((Album) mediaList.get(position)).getPath());
		startActivity(intent);
	}

	@Override
	public void onBackClick() {
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppUtils.init(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);

		ToolbarView mToolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
		mToolbar.setBackListener(this);
		mToolbar.setTitle(getString(R.string.album_activity));
		mToolbar.setTextSave(getString(R.string.strSave));
		mToolbar.setTextBack(getString(R.string.icon_back_md));

		mToolbar.hideSaveButton();

		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

		addBannerAd(R.id.admobBanner, AdSize.BANNER);
		loadInterstitialAd();

		loadAlbumFiles();
	}

	private void loadAlbumFiles() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File file = new File(MediaFileUtils.getAlbumPath());
					if (file.isDirectory()) {
						mediaList = new ArrayList<>();
						// File.list returns every entry, subdirectories included, and returns null
						// on an I/O error. A null result throws in the loop, lands in the outer
						// catch and sends 101.
						String[] mediaPathList = file.list();

						for (int i = 0; i < mediaPathList.length; i += 1) {
							try {
								File currentFile = new File(file, mediaPathList[i]);

								Album gridItem = new Album();
								// The id is the index in the unsorted directory listing, so after
								// sorting it no longer matches the list position.
								gridItem.setId(i);
								gridItem.setDateAdded(currentFile.lastModified());
								gridItem.setPath(currentFile.getAbsolutePath());
								gridItem.setName(currentFile.getName());

								mediaList.add(gridItem);
							} catch (Exception e) {
								Log.e(TAG, e.getMessage());
							}
						}

						// Sorting happens on the worker thread, before the handler is notified.
						AlbumSorter.sortByDate(mediaList);
						if (mediaList.size() > 0) {
							albumHandler.sendEmptyMessage(100);
						} else {
							albumHandler.sendEmptyMessage(101);
						}
					} else {
						albumHandler.sendEmptyMessage(101);
					}
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
					albumHandler.sendEmptyMessage(101);
				}
			}
		}).start();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Computes per-item spacing for a grid of spanCount columns, using integer division so that
	 * adjacent items' inner gaps add up to about one spacing.
	 */
	public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
		private boolean includeEdge;
		private int spacing;
		private int spanCount;

		public SpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
			this.spanCount = spanCount;
			this.spacing = spacing;
			this.includeEdge = includeEdge;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			int position = parent.getChildAdapterPosition(view);
			int column = position % this.spanCount;

			// Example: 3 columns, spacing 15, column 1 gives left 15 - 5 = 10 and right 30 / 3 =
			// 10. Outer columns get the full 15 on their outer edge, the first row gets a top
			// inset, and every row gets a bottom inset.
			if (this.includeEdge) {
				outRect.left = this.spacing - ((this.spacing * column) / this.spanCount);
				outRect.right = ((this.spacing * (column + 1)) / this.spanCount);
				if (position < this.spanCount) {
					outRect.top = this.spacing;
				}
				outRect.bottom = this.spacing;
				return;
			}
			// Without edges, outer sides get nothing. Example: 3 columns and spacing 15 give
			// column 0 left 0 and right 10, and column 2 left 10 and right 0. Only rows after the
			// first get a top inset.
			outRect.left = ((this.spacing * column) / this.spanCount);
			outRect.right = this.spacing - ((this.spacing * (column + 1)) / this.spanCount);
			if (position >= this.spanCount) {
				outRect.top = this.spacing;
			}
		}
	}
}
