package com.JalnoLia.PhotoEditor.ImageBlur;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;

import com.JalnoLia.PhotoEditor.ImageBlur.ui.ToolbarView;
import com.google.android.material.navigation.NavigationView;

public class MainActivity_ViewBinding implements Unbinder {
	private MainActivity target;

	private View viewSquare;

	private View viewCollage;

	private View viewAlbum;

	private View viewBestApp;

	public MainActivity_ViewBinding(final MainActivity target, View source) {
		this.target = target;

		View view;
		// Each id here must match the annotation on MainActivity. Renaming a field or method there
		// means updating the quoted names and calls here.
		target.mToolbarView = butterknife.b.c_2.b(source, R.id.mMainToolbar, "field 'mToolbarView'", ToolbarView.class);
		target.drawer = butterknife.b.c_2.b(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
		target.navigationView = butterknife.b.c_2.b(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
		view = butterknife.b.c_2.a(source, R.id.btnSquare, "method 'onClickSquare'");
		viewSquare = view;
		view.setOnClickListener(new butterknife.b.b() {
			@Override
			public void a(View p0) {
				target.onClickSquare();
			}
		});
		view = butterknife.b.c_2.a(source, R.id.btnCollage, "method 'onClickCollage'");
		viewCollage = view;
		view.setOnClickListener(new butterknife.b.b() {
			@Override
			public void a(View p0) {
				target.onClickCollage();
			}
		});
		view = butterknife.b.c_2.a(source, R.id.btnAlbumMain, "method 'onClickAlbum'");
		viewAlbum = view;
		view.setOnClickListener(new butterknife.b.b() {
			@Override
			public void a(View p0) {
				target.onClickAlbum();
			}
		});
		view = butterknife.b.c_2.a(source, R.id.btnBestApp, "method 'onClickBestApp'");
		viewBestApp = view;
		view.setOnClickListener(new butterknife.b.b() {
			@Override
			public void a(View p0) {
				target.onClickBestApp();
			}
		});
	}

}
