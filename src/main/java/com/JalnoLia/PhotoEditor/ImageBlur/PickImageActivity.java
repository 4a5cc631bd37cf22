/*
 * Lets the user pick photos and either send them to the collage screen or, in snap and square
 * modes, browse folders through a side drawer. onCreate reads the mode extra and calls initViews,
 * which builds one PhotoPickerFragment, the pager, the horizontal strip of selected photos and the
 * toolbar. addSelectedPhoto and removeSelectedPhoto keep selectedPhotos, the strip adapter and the
 * empty label in step. The title count is read back from the fragment's own photo adapter. The
 * toolbar's next button either toggles the drawer or packs the selection into the collage intent.
 */
package com.JalnoLia.PhotoEditor.ImageBlur;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.JalnoLia.PhotoEditor.ImageBlur.base.BaseActivity;
import com.JalnoLia.PhotoEditor.ImageBlur.picker.adapter.FolderArrayAdapter;
import com.JalnoLia.PhotoEditor.ImageBlur.picker.adapter.FragmentListPagerAdapter;
import com.JalnoLia.PhotoEditor.ImageBlur.picker.adapter.SelectedPhotoAdapter;
import com.JalnoLia.PhotoEditor.ImageBlur.picker.adapter.SpacingItemDecoration;
import com.JalnoLia.PhotoEditor.ImageBlur.picker.type.MediaType;
import com.JalnoLia.PhotoEditor.ImageBlur.picker.fragment.PhotoPickerFragment;
import com.JalnoLia.PhotoEditor.ImageBlur.picker.model.FolderItem;
import com.JalnoLia.PhotoEditor.ImageBlur.picker.model.PhotoItem;
import com.JalnoLia.PhotoEditor.ImageBlur.ui.ToolbarView;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.HashSet;

public class PickImageActivity extends BaseActivity implements ToolbarView.BackListener, ToolbarView.SaveListener, DrawerLayout.DrawerListener {
    private PhotoPickerFragment pickerFragment;
    public DrawerLayout drawerLayout;
    private ListView lvFolder;
    public ToolbarView toolbar;
    ViewPager viewPager;
    /**
     * Filled in onCreate before initViews runs; buildFragmentList checks it only for Gallery.
     */
    private HashSet<MediaType> allowedSources = new HashSet<>();
    public String mode;
    public boolean isScrapBook;
    private SelectedPhotoAdapter selectedAdapter;
    /**
     * Handed to SelectedPhotoAdapter.setItems after each change; its order is the order the photos
     * are sent to the collage.
     */
    public ArrayList<PhotoItem> selectedPhotos = new ArrayList<>();
    TextView tvEmpty;
    Button btnClear;
    TextView tvSelectedTitle;
    RecyclerView rvSelected;
    /**
     * True in snap and square modes, where the next button toggles the folder drawer instead of
     * opening the collage.
     */
    boolean folderMode = false;
    private String imagePath = "";

    @Override
    public void onDrawerSlide(View view, float slideOffset) {
    }

    /**
     * Empties both the local list and the fragment's selection; the title is recomputed afterwards
     * from the fragment's adapter, so it reads 0 only after that adapter is cleared.
     */
    private void clearSelection() {
        this.selectedPhotos.clear();
        this.selectedAdapter.setItems(this.selectedPhotos);
        this.pickerFragment.photoAdapter.clearSelection();
        this.tvEmpty.setVisibility(View.VISIBLE);
        this.refreshSelectedTitle();
    }

    private void initViews(boolean folderMode) {
        this.folderMode = folderMode;
        this.toolbar = (ToolbarView) this.findViewById(R.id.mMainToolbar);
        this.toolbar.setSaveListener(this);
        this.toolbar.setBackListener(this);
        this.toolbar.setTitle(this.getString(R.string.pick_images_activity));
        this.toolbar.setTextBack(this.getString(R.string.icon_back_md));
        this.toolbar.showNextButton();

        this.lvFolder = (ListView) this.findViewById(R.id.lvFolder);
        this.drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
        this.drawerLayout.addDrawerListener(this);
        // Outside folder mode the drawer is locked closed, so swipes cannot open it; folder mode
        // instead passes the mode to the fragment and hides the action button container.
        if (!folderMode) {
            this.pickerFragment = new PhotoPickerFragment();
            this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            pickerFragment = new PhotoPickerFragment();
            pickerFragment.setHasOptionsMenu(false);
            pickerFragment.setMode(mode);
            this.findViewById(R.id.action_btn_contianer).setVisibility(View.GONE);
            this.toolbar.setNextIcon(R.drawable.ic_folder_multiple);
        }
        // The fragment is bound to this activity before it is placed into the pager below.
        this.pickerFragment.attachActivity(this);

        this.tvEmpty = (TextView) findViewById(R.id.selected_photos_empty);
        this.tvSelectedTitle = (TextView) findViewById(R.id.tv_selected_title);
        // Starts the title at zero before any selection exists.
        this.updateSelectedTitle(0);
        this.rvSelected = (RecyclerView) findViewById(R.id.rc_selected_photos);
        this.viewPager = (ViewPager) this.findViewById(R.id.mMainViewPager);
        this.btnClear = (Button) findViewById(R.id.btn_clear);
        this.btnClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                clearSelection();
            }
        });
        // Because onCreate adds Gallery before initViews, this list holds just the picker
        // fragment, so the pager has a single page.
        ArrayList<Fragment> fragments = this.buildFragmentList();
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(this.getSupportFragmentManager(), fragments);
        this.viewPager.setAdapter(adapter);
        this.viewPager.setCurrentItem(0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.rvSelected.setLayoutManager(layoutManager);
        // Puts a gap of 5 density-scaled units between thumbnails in the strip.
        this.rvSelected.addItemDecoration(new SpacingItemDecoration(scaleByDensity(this, 5), 0));
        this.rvSelected.setHasFixedSize(true);
        this.selectedAdapter = new SelectedPhotoAdapter(this, R.mipmap.icon_delete);
        this.selectedAdapter.setItems(this.selectedPhotos);
        this.rvSelected.setAdapter(this.selectedAdapter);
        this.addBannerAd(R.id.admobBanner, AdSize.BANNER);
    }

    private ArrayList<Fragment> buildFragmentList() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        if (this.allowedSources.contains(MediaType.Gallery)) {
            fragments.add(this.pickerFragment);
        }
        return fragments;
    }

    public void closeDrawer() {
        // Closes the END drawer when either side reports open; onSaveClick opens the folder drawer
        // on END.
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START) || this.drawerLayout.isDrawerOpen(GravityCompat.END)) {
            this.drawerLayout.closeDrawer(GravityCompat.END);
        }

    }

    @Override
    public void onDrawerClosed(View view) {
        this.toolbar.setNextIcon(R.drawable.ic_folder_multiple);
    }

    @Override
    public void onDrawerOpened(View view) {
        this.toolbar.setNextIcon(R.drawable.ic_folder_multiple);
    }

    @Override
    public void onDrawerStateChanged(int state) {
    }

    /**
     * The list is changed on the caller's thread, while the strip refresh and scroll are posted to
     * the UI thread. After an add the size is at least 1, so the empty label is hidden and the
     * strip scrolls to the newest item at index size - 1.
     */
    public void addSelectedPhoto(PhotoItem photoItem) {
        this.selectedPhotos.add(photoItem);
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (selectedPhotos.size() >= 1) {
                    tvEmpty.setVisibility(View.GONE);
                }

                selectedAdapter.setItems(selectedPhotos);
                rvSelected.smoothScrollToPosition(selectedAdapter.getItemCount() - 1);
            }
        });
    }

    /**
     * Removes by index from the strip only; unlike removeSelectedPhoto it neither deselects in the
     * picker nor refreshes the title.
     */
    public void removeSelectedAt(int position) {
        this.selectedPhotos.remove(position);
        this.selectedAdapter.setItems(this.selectedPhotos);
        if (this.selectedPhotos.size() == 0) {
            this.tvEmpty.setVisibility(View.VISIBLE);
        }

    }

    public void removeSelectedPhoto(PhotoItem photo) {
        this.selectedPhotos.remove(photo);
        this.selectedAdapter.setItems(this.selectedPhotos);
        if (this.selectedPhotos.size() == 0) {
            this.tvEmpty.setVisibility(View.VISIBLE);
        }

        // Items whose id is -1 are skipped here, so only other ids are deselected in the picker's
        // adapter.
        if (photo.getId() != -1L) {
            this.pickerFragment.photoAdapter.deselect(photo);
        }

        this.refreshSelectedTitle();
    }

    public void refreshSelectedTitle() {
        // The count comes from the picker adapter's selected items rather than selectedPhotos, so
        // the two can differ after removeSelectedAt.
        this.updateSelectedTitle(this.pickerFragment.photoAdapter.getSelectedItems().isEmpty()
                ? 0 : this.pickerFragment.photoAdapter.getSelectedItems().size());
    }

    private void updateSelectedTitle(int count) {
        // Masking with 16777215 (0xFFFFFF) drops the alpha byte, so a color int 0xFF3366CC becomes
        // "#3366CC" for the font tag.
        String mainColor = String.format("#%06X", 16777215 & ContextCompat.getColor(this, R.color.textColorMain));
        String html = "<font color='" + mainColor + "'>Selected </font><b><font color='"
                + String.format("#%06X", 16777215 & ContextCompat.getColor(this, R.color.colorAccent)) + "'>" + count
                + "</font></b><font color='" + mainColor + "'> image(s)</font>";
        // From API 24 the flagged fromHtml overload is used; older versions fall back to the
        // single-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.tvSelectedTitle.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        } else {
            this.tvSelectedTitle.setText(Html.fromHtml(html));
        }

    }

    public void showFolders(ArrayList<FolderItem> folders) {
        FolderArrayAdapter adapter = new FolderArrayAdapter(this, folders);
        this.lvFolder.setAdapter(adapter);
        this.lvFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same folders list given to the adapter, so the clicked row
                // maps straight to its FolderItem.
                pickerFragment.openFolder(folders.get(position));
                closeDrawer();
            }
        });
    }

    @Override
    public void onBackClick() {
        this.onBackPressed();
    }

    /**
     * CollageActivity receives the selection as two primitive arrays plus the scrapbook flag under
     * these extra keys.
     */
    private void openCollage(long[] ids, int[] orientations, boolean scrapBook) {
        Intent intent = new Intent(this, CollageActivity.class);
        intent.putExtra("photo_id_list", ids);
        intent.putExtra("photo_orientation_list", orientations);
        intent.putExtra("is_scrap_book", scrapBook);
        this.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise it returns the pager to page 0, then leaves
        // a folder view back to the full list, and only then finishes as usual.
        if (!this.drawerLayout.isDrawerOpen(GravityCompat.START) && !this.drawerLayout.isDrawerOpen(GravityCompat.END)) {
            if (this.viewPager.getCurrentItem() != 0) {
                this.viewPager.setCurrentItem(0);
            } else if (this.pickerFragment.browseState.isInFolder() && !this.pickerFragment.isShowingAll()) {
                this.pickerFragment.showFolderPhotos(null);
                this.toolbar.setTitle(this.getString(R.string.pick_images_activity));
            } else {
                super.onBackPressed();
            }
        } else {
            this.drawerLayout.closeDrawer(GravityCompat.END);
        }

    }

    // In folder mode the next button toggles the folder drawer, otherwise it opens the collage
    @Override
    public void onSaveClick() {
        if (folderMode) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START) || drawerLayout.isDrawerOpen(GravityCompat.END)) {
                drawerLayout.closeDrawer(GravityCompat.END);
            } else {
                drawerLayout.openDrawer(GravityCompat.END);
            }
        } else {
            // Builds two parallel arrays in selection order; with three photos, ids[2] and
            // orients[2] both come from selectedPhotos.get(2).
            int size = selectedPhotos.size();
            if (size > 0) {
                long[] ids = new long[size];

                for (int i = 0; i < size; ++i) {
                    ids[i] = selectedPhotos.get(i).getId();
                }

                int[] orients = new int[size];
                for (int j = 0; j < size; ++j) {
                    orients[j] = selectedPhotos.get(j).getOrientation();
                }
                openCollage(ids, orients, isScrapBook);

            } else {
                // An empty selection shows a toast and stays on this screen.
                showToast(getString(R.string.strMinPhotoCount));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 100 with RESULT_OK continues. imagePath goes to scanMediaFile before
        // PhotoSquareActivity opens with the same path.
        if (resultCode == RESULT_OK && requestCode == 100) {
            this.scanMediaFile(this.imagePath);
            Intent intent = new Intent(this, PhotoSquareActivity.class);
            intent.putExtra(AppConstants.EXTRA_PATH, this.imagePath);
            this.startActivity(intent);
        }

        // The superclass handler runs for every result, whether or not it matched above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pick_image);
        // All three sources are registered before initViews, so buildFragmentList sees Gallery.
        this.allowedSources.add(MediaType.Gallery);
        this.allowedSources.add(MediaType.Photo);
        this.allowedSources.add(MediaType.Video);
        Intent intent = this.getIntent();
        if (intent != null) {
            this.mode = intent.getStringExtra(MainActivity.EXTRA_MODE_KEY);

            // Switch Mode with each type photo
            if (this.mode != null) {
                // MODE_SNAP and MODE_SQUARE use folder mode; any other non-null mode uses the
                // collage flow.
                if (!this.mode.equals(MainActivity.MODE_SNAP) && !this.mode.equals(MainActivity.MODE_SQUARE)) {
                    this.initViews(false);
                } else {
                    this.initViews(true);
                }
            }

            // Read after initViews and used only when the next button opens the collage.
            this.isScrapBook = intent.getBooleanExtra("is_scrap_book", false);
        }

    }
}
