/*
 * Connects MainActivity's annotated fields and click methods to its views. The constructor fills
 * the toolbar, drawer and navigation fields, then attaches a debouncing click listener to each of
 * the six buttons and keeps every button so unbind can detach it. unbind nulls the activity
 * fields, removes the listeners and drops all references. It may run only once, because target is
 * cleared on the first call.
 */
package com.JalnoLia.PhotoEditor.ImageBlur;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.JalnoLia.PhotoEditor.ImageBlur.ui.ToolbarView;
import com.google.android.material.navigation.NavigationView;

public class MainActivity_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind, which is how a second unbind is detected.
	 */
	private MainActivity target;

	private View viewSquare;

	private View viewCollage;

	private View viewAlbum;

	private View viewBestApp;

	private View viewSnap;

	private View viewScrapBook;

	public MainActivity_ViewBinding(final MainActivity target, View source) {
		this.target = target;

		View view;
		// findRequiredViewAsType throws if the id is absent or the view has another type. The
		// quoted description names the field in that error.
		target.mToolbarView = Utils.findRequiredViewAsType(source, R.id.mMainToolbar, "field 'mToolbarView'", ToolbarView.class);
		target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
		target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
		view = Utils.findRequiredView(source, R.id.btnSquare, "method 'onClickSquare'");
		viewSquare = view;
		// DebouncingOnClickListener ignores a click that arrives before the previous one has been
		// handled, so a quick double tap does not start two activities.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickSquare();
			}
		});
		view = Utils.findRequiredView(source, R.id.btnCollage, "method 'onClickCollage'");
		viewCollage = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickCollage();
			}
		});
		view = Utils.findRequiredView(source, R.id.btnAlbumMain, "method 'onClickAlbum'");
		viewAlbum = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickAlbum();
			}
		});
		view = Utils.findRequiredView(source, R.id.btnBestApp, "method 'onClickBestApp'");
		viewBestApp = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickBestApp();
			}
		});
		view = Utils.findRequiredView(source, R.id.btnSnap, "method 'onClickSnap'");
		viewSnap = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickSnap();
			}
		});
		view = Utils.findRequiredView(source, R.id.btnScrapBook, "method 'onClickScrapBook'");
		viewScrapBook = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickScrapBook();
			}
		});
	}

	@Override
	public void unbind() {
		MainActivity target = this.target;
		// A second call throws, because target was cleared by the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mToolbarView = null;
		target.drawer = null;
		target.navigationView = null;

		// Removing each listener lets the button stop referencing the activity through the
		// anonymous listener.
		viewSquare.setOnClickListener(null);
		viewSquare = null;
		viewCollage.setOnClickListener(null);
		viewCollage = null;
		viewAlbum.setOnClickListener(null);
		viewAlbum = null;
		viewBestApp.setOnClickListener(null);
		viewBestApp = null;
		viewSnap.setOnClickListener(null);
		viewSnap = null;
		viewScrapBook.setOnClickListener(null);
		viewScrapBook = null;
	}

}
