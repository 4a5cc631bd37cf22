/*
 * Runs a photo editor on a square preview. The image path comes from the launching intent; the
 * image is decoded, scaled down and shown in a crop view over a blurred copy of itself. Two
 * bitmaps carry the state: currentBitmap is what the crop view shows, and the rotate, flip and
 * filter steps replace it. originalBitmap is the source of every blur and reset of the background
 * layer. A bottom tab menu picks a tool, and showToolPanel hides or raises the matching panel
 * (filter, effect, blur, pattern, color, sticker, text, fit tools); stickers and rendered text
 * become StickerViews stacked on a container. Saving draws the whole preview container into a PNG,
 * then shows an interstitial and opens the preview screen.
 */
package com.JalnoLia.PhotoEditor.ImageBlur;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.JalnoLia.PhotoEditor.ImageBlur.adapter.StickerAdapter;
import com.JalnoLia.PhotoEditor.ImageBlur.base.BaseActivity;
import com.JalnoLia.PhotoEditor.ImageBlur.base.MyApplication;
import com.JalnoLia.PhotoEditor.ImageBlur.dialog.ConfirmAdsDialog;
import com.JalnoLia.PhotoEditor.ImageBlur.dialog.ConfirmListener;
import com.JalnoLia.PhotoEditor.ImageBlur.photosquare.CropperView;
import com.JalnoLia.PhotoEditor.ImageBlur.photosquare.ItemClickSupport;
import com.JalnoLia.PhotoEditor.ImageBlur.photosquare.adapter.FilterAdapter;
import com.JalnoLia.PhotoEditor.ImageBlur.photosquare.adapter.StickerGridAdapter;
import com.JalnoLia.PhotoEditor.ImageBlur.photosquare.color.ColorChangeListener;
import com.JalnoLia.PhotoEditor.ImageBlur.photosquare.color.LineColorPicker;
import com.JalnoLia.PhotoEditor.ImageBlur.photosquare.croper.CropperImageView;
import com.JalnoLia.PhotoEditor.ImageBlur.photosquare.model.Item;
import com.JalnoLia.PhotoEditor.ImageBlur.photosquare.sticker.StickerController;
import com.JalnoLia.PhotoEditor.ImageBlur.photosquare.sticker.StickerView;
import com.JalnoLia.PhotoEditor.ImageBlur.sticker.ImageUtils;
import com.JalnoLia.PhotoEditor.ImageBlur.sticker.StickerResources;
import com.JalnoLia.PhotoEditor.ImageBlur.ui.ToolbarView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.moviemaker.libs.blur.FastBlur;

import lib.common.core.AppUtils;
import lib.common.core.task.TaskResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the listener for the blur slider and for the toolbar's back and save buttons, so those
 * callbacks are methods of the activity itself rather than anonymous classes.
 */
public class PhotoSquareActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener,
        ToolbarView.BackListener, ToolbarView.SaveListener {
    /**
     * Application object used as a hand-off point: currentBitmap is stored with setBitmap before
     * FilterActivity starts and read back with getBitmap when it returns, and the decoded image is
     * also stored with setResultBitmap.
     */
    private MyApplication app;

    /**
     * Last released blur-slider value, passed as the second argument of FastBlur.blur. The
     * default is 50.
     */
    private int blurProgress = 50;
    private ConfirmAdsDialog exitDialog;
    /**
     * Row in the sample-text list that is currently highlighted; null until the first sample is
     * tapped.
     */
    private View selectedTextView;
    private String logTag = PhotoSquareActivity.class.getSimpleName();
    private AppBarLayout patternAppBar;
    private AppBarLayout patternItemAppBar;
    private CropperView cropView;
    private LinearLayout blurPanel;

    private TextView blurLabel;
    private ImageView blurImage;
    /**
     * Target file of the most recent save, built in saveImage and passed to the media scan and to
     * PreviewActivity.
     */
    private String savePath;
    /**
     * Becomes true once a save task has finished; the back dialog uses it to decide between
     * finishing and saving first.
     */
    private boolean saved = false;
    private EditText editText;
    private Typeface typeface;
    private AppBarLayout effectAppBar;
    private ImageView effectImage;

    /**
     * Pixel height left for the bottom controls once the square preview and the two fixed bars are
     * taken off the screen height; most panel, tab and thumbnail sizes are half or a third of it.
     */
    private int itemSize = 0;
    private StickerView selectedSticker;
    private RelativeLayout stickerContainer;
    private LinearLayout stickerPanel;
    private int[] colors;
    private LinearLayout colorPanel;
    /**
     * Bitmap shown in the crop view; rotate, flip and the filter result replace this reference,
     * and it is what FilterActivity receives.
     */
    private Bitmap currentBitmap;
    /**
     * Blur source for the background layer; it is never drawn directly, only copied through
     * getCurrentCopy before each scale and blur, so it stays unchanged between slider moves.
     */
    private Bitmap originalBitmap;
    private RelativeLayout textPanel;

    private String inputPath;
    private RelativeLayout previewContainer;
    private AppBarLayout toolsAppBar;
    /**
     * Resource ids of the first effect group, handed to FilterAdapter when the effect strip is
     * built.
     */
    private List<Integer> effectList = new ArrayList<>();
    private LinearLayout stickerAppBar;
    /**
     * Index of the sticker group whose items the sticker grid shows; a grid tap uses it to find
     * the asset folder name.
     */
    private int selectedStickerTab = 0;

    /**
     * Back always goes through the confirm dialog, whatever the saved state.
     */
    @Override
    public void onBackPressed() {
        // No discards the edits and closes. Save closes at once if the image was already saved,
        // and otherwise starts saveImage, which ends on the preview screen rather than finishing
        // this activity.
        ConfirmListener listener = new ConfirmListener() {
            @Override
            public void onNo() {
                finish();
            }

            @Override
            public void onSave() {
                if (saved) {
                    finish();
                } else {
                    saveImage();
                }
            }
        };

        // The dialog receives the saved flag so it can show its exit variant when there is nothing
        // left to save.
        exitDialog.setExitMode(saved);
        exitDialog.setListener(listener);
        exitDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AppUtils is initialised before anything else because the screen width and height it
        // exposes are read below and throughout setupViews.
        AppUtils.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_photo);
        app = (MyApplication) getApplicationContext();
        ToolbarView mainToolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
        mainToolbar.setSaveListener(this);
        mainToolbar.setBackListener(this);
        mainToolbar.setTitle(getString(R.string.edit_activity_name));
        mainToolbar.setTextSave(getString(R.string.strSave));
        mainToolbar.setTextBack(getString(R.string.icon_back_md));
        mainToolbar.showSaveButton();
        // height left below the square preview and the fixed bars
        itemSize = AppUtils.screenHeight - (dpToPixels(50.0F) + dpToPixels(60.0F) + AppUtils.screenWidth);
        // Builds every panel and starts loading the photo; must come after itemSize is known.
        setupViews();
    }

    /**
     * Hides both the sticker group strip and the sticker grid together; a grid tap and any tool
     * change call this.
     */
    private void hideStickerPanels() {
        stickerAppBar.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
    }

    /**
     * Builds the sticker picker: a horizontal strip of group icons and a five-column grid holding
     * the items of the chosen group. The grid starts on group 0, and its adapter is swapped when a
     * group icon is tapped.
     */
    private void setupStickerPanel() {
        stickerContainer = (RelativeLayout) findViewById(R.id.rlMainSticker);
        stickerPanel = (LinearLayout) findViewById(R.id.viewSticker);
        final List<Item> stickerGroups = StickerResources.getStickerGroups();
        // One tab icon per sticker group, in the same order as stickerGroups, so a strip position
        // is also an index into that list.
        int[] tabImages = new int[stickerGroups.size()];
        for (int i = 0; i < stickerGroups.size(); i++) {
            tabImages[i] = stickerGroups.get(i).getIcon();
        }
        stickerAppBar = (LinearLayout) findViewById(R.id.appBarSticker);
        RecyclerView tabsList = (RecyclerView) findViewById(R.id.recycler_sticker);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        final StickerAdapter stickerAdapter = new StickerAdapter(this, tabImages, itemSize / 2);
        tabsList.setLayoutManager(layoutManager);
        tabsList.setItemAnimator(new DefaultItemAnimator());
        tabsList.setAdapter(stickerAdapter);

        int spacing = 1;
        GridView grid = (GridView) findViewById(R.id.gridSticker);
        int numColumns = 5;
        // Six gaps of one spacing unit are taken from the width for five columns: the four between
        // columns plus the two edges. With 1080 pixels and 3 pixels per unit, (1080 - 18) / 5
        // gives 212 after integer division.
        int gridWidth = (AppUtils.screenWidth - 6 * dpToPixels(spacing)) / numColumns;
        grid.setNumColumns(numColumns);
        grid.setColumnWidth(gridWidth);
        final StickerGridAdapter stickerGridAdapter = new StickerGridAdapter(this, stickerGroups.get(0).getItems(), gridWidth);
        grid.setAdapter(stickerGridAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The group comes from selectedStickerTab, not from the grid, so the grid position
                // is read within whichever group was last chosen in the strip.
                Item item = stickerGroups.get(selectedStickerTab);
                addStickerFromAsset(item.getName(), position);
                // One tap adds one sticker and closes the picker.
                hideStickerPanels();
            }
        });


        ItemClickSupport
                .addTo(tabsList)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        // Remembers the group for later grid taps, then refills the same grid
                        // adapter instead of creating a new one.
                        selectedStickerTab = position;
                        stickerGridAdapter.setItems(stickerGroups.get(selectedStickerTab).getItems());
                        stickerGridAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Closes the text panel and hides the soft keyboard that showTextPanel opened, using the edit
     * field's window token.
     */
    private void hideTextPanel() {
        this.textPanel.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Builds the text tool: a row of sample phrases, a row of font buttons, a color picker line, a
     * size slider and the cancel, finish, font and color buttons. It reads colors and itemSize, so
     * setupViews must have filled colors first, and colors needs at least one entry here.
     */
    private void setupTextPanel() {
        textPanel = (RelativeLayout) findViewById(R.id.viewText);
        ViewGroup.LayoutParams params = textPanel.getLayoutParams();
        // The text panel takes two thirds of the screen width in height.
        params.height = AppUtils.screenWidth * 2 / 3;

        editText = (EditText) findViewById(R.id.edtMain);
        // Default typeface for the samples and for the edit field until a font button is tapped.
        typeface = Typeface.createFromAsset(getAssets(), "font/UNI.TTF");
        LinearLayout lastRecent = (LinearLayout) findViewById(R.id.llListText);
        // getTextSamples builds a fresh array on every call, so the date and time entries shown on
        // each row are those of panel creation.
        for (int i = 0; i < getTextSamples().length; i++) {
            final View itemView = View.inflate(this, R.layout.item_text, null);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.imgBg);
            params = imageView.getLayoutParams();
            params.height = itemSize / 3;
            TextView tv = (TextView) itemView.findViewById(R.id.txtNumber);

            params = tv.getLayoutParams();
            params.height = itemSize / 3;
            tv.setText(getTextSamples()[i]);
            final int index = i;
            tv.setTypeface(typeface);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the first tap there is no previous row, so the tapped row stands in as
                    // the previous one and gets the dark color before being highlighted again. A
                    // tap on the row already highlighted returns early and leaves the field
                    // unchanged.
                    if (selectedTextView == null) {
                        selectedTextView = itemView;
                    } else {
                        if (selectedTextView == itemView) {
                            return;
                        }
                    }
                    selectedTextView.findViewById(R.id.imgBg).setBackgroundColor(ContextCompat.getColor(PhotoSquareActivity.this, R.color.colorPrimaryDark));
                    selectedTextView = itemView;
                    selectedTextView.findViewById(R.id.imgBg).setBackgroundColor(ContextCompat.getColor(PhotoSquareActivity.this, R.color.colorPrimary));
                    // The array is built again here, so a date or time sample inserts the time of
                    // the tap, not the time shown on the row label.
                    editText.setText(getTextSamples()[index]);
                    // The cursor is moved to the end 100 ms later, once the new text has been set
                    // on the field.
                    editText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            editText.setSelection(editText.getText().length());
                        }
                    }, 100);
                }
            });
            lastRecent.addView(itemView);
        }

        final LinearLayout fonts = (LinearLayout) findViewById(R.id.llListFont);
        params = fonts.getLayoutParams();
        params.height = itemSize / 3;


        // Each name in the font array is loaded from the font asset folder and gets its own
        // button, labelled with the same string but drawn in its own typeface.
        String[] files = getResources().getStringArray(R.array.fonts_items);
        for (int i = 0; i < files.length; i++) {
            View view = View.inflate(this, R.layout.row_typeface, null);
            final Typeface fontTypeface = Typeface.createFromAsset(getAssets(), "font/" + files[i]);
            TextView txtName = (TextView) view.findViewById(R.id.txt_name);
            txtName.setTypeface(fontTypeface);
            params = txtName.getLayoutParams();
            params.height = itemSize / 3;
            params.width = itemSize / 3;
            txtName.setText(getResources().getString(R.string.strFont));
            txtName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.setTypeface(fontTypeface);
                    // Kept in the field so the chosen font outlives the click; the edit field
                    // itself is changed on the line above.
                    typeface = fontTypeface;
                }
            });
            fonts.addView(view);
        }

        final LineColorPicker textColorPicker = (LineColorPicker) findViewById(R.id.lineColorPickText);
        params = textColorPicker.getLayoutParams();
        params.height = itemSize / 3;
        // Both the text and its hint take the chosen color, so the preview matches even while the
        // field is empty.
        textColorPicker.setColors(colors);
        textColorPicker.setSelectedColor(colors[0]);
        textColorPicker.setOnColorChangedListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                editText.setTextColor(color);
                editText.setHintTextColor(color);
            }
        });

        SeekBar sliderDensity = (SeekBar) findViewById(R.id.sliderAlphaText);
        sliderDensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The slider value is used directly as a pixel text size, so a progress of 40
                // gives 40 px text.
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Set after the listener is attached, so the slider starts at the field's current size in
        // pixels, within the slider's own bounds.
        sliderDensity.setProgress((int) editText.getTextSize());

        findViewById(R.id.imgSetCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTextPanel();
            }
        });

        findViewById(R.id.imgSetFinish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputTxt = editText.getText().toString();
                // Empty text adds nothing; the panel closes in both cases.
                if (inputTxt.length() != 0) {
                    // Background, cursor and selection state are cleared before drawing so only
                    // the glyphs end up in the sticker bitmap; the cursor is turned back on after
                    // the draw.
                    editText.setBackgroundColor(ContextCompat.getColor(PhotoSquareActivity.this, R.color.colorTranparent));
                    editText.setCursorVisible(false);
                    editText.setSelectAllOnFocus(false);
                    editText.setError(null);
                    editText.setSelected(false);
                    editText.clearComposingText();
                    // render the edited text into a bitmap and add it as a sticker
                    Bitmap bitmap = Bitmap.createBitmap(editText.getWidth(), editText.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // Laying the field out at the origin makes draw place it inside the new
                    // bitmap's bounds.
                    editText.layout(0, 0, editText.getWidth(), editText.getHeight());
                    editText.draw(canvas);
                    addStickerView(bitmap);
                    editText.setCursorVisible(true);
                }

                hideTextPanel();
            }
        });

        findViewById(R.id.imgSetFont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the font row and raises its scroll container above the other rows of the
                // panel.
                fonts.setVisibility(View.VISIBLE);
                findViewById(R.id.hzFont).bringToFront();
            }
        });

        findViewById(R.id.imgSetColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the color line and raises it above the other rows of the panel.
                textColorPicker.setVisibility(View.VISIBLE);
                textColorPicker.bringToFront();
            }
        });
    }

    /**
     * Builds the bottom tool menu and then every tool panel. The tab order must match ToolTab,
     * because a tab position is turned into a ToolTab by index: eight menu items for eight
     * constants.
     */
    private void setupMainMenu() {
        // Fills effectList before setupEffectPanel below builds its adapter from that list;
        // reloadEffects also builds the effect strip once on its own.
        reloadEffects();
        TabLayout tabsMenu = (TabLayout) findViewById(R.id.tabsToolsMenu);
        tabsMenu.setTabTextColors(ContextCompat.getColor(this, R.color.textColorMain), ContextCompat.getColor(this, R.color.textColorMain));
        List<ToolItem> mainMenuItems = new ToolItem().mainMenuItems();
        for (ToolItem item : mainMenuItems) {
            TabLayout.Tab tab = tabsMenu.newTab();
            tab.setText(item.getLabel());
            tab.setIcon(item.getIconRes());
            tabsMenu.addTab(tab);
        }


        // Selects the last tab, TOOLS, before the listener is attached, so this start selection
        // opens no panel; the first tab added was already selected automatically.
        tabsMenu.getTabAt(ToolTab.values().length - 1).select();
        // The tab bar takes half of itemSize, the same height as the bottom menu container set in
        // setupViews.
        tabsMenu.getLayoutParams().height = itemSize / 2;
        tabsMenu.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // A repeat tap on sticker, text or filter opens that tool again, since
                // onTabSelected does not fire for a tab that is already selected; other tabs
                // ignore a repeat tap.
                ToolTab selectedTab = ToolTab.values()[tab.getPosition()];
                if (selectedTab == ToolTab.STICKER) {
                    showStickerPanel();
                }

                if (selectedTab == ToolTab.TEXT) {
                    showTextPanel();
                }

                if (selectedTab == ToolTab.FILTER) {
                    openFilterActivity();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showToolPanel(tab.getPosition());
            }
        });
        // The remaining panels are built only after the menu exists; their order does not depend
        // on the menu.
        setupToolTabs();
        setupPatternPanel();
        setupColorPanel();
        setupStickerPanel();
        setupTextPanel();
        setupEffectPanel();
    }

    /**
     * Hides both pattern bars together: the group tabs and the pattern strip.
     */
    private void hidePatternPanels() {
        patternAppBar.setVisibility(View.GONE);
        patternItemAppBar.setVisibility(View.GONE);
    }

    /**
     * Sets up the preview, blur slider, crop view, banner ad and exit dialog, starts decoding the
     * photo, then builds all menus. colors is read first because the color panel and the text
     * panel index into it.
     */
    private void setupViews() {
        colors = getResources().getIntArray(R.array.color_items);
        previewContainer = (RelativeLayout) findViewById(R.id.rlPlayerVideo);
        // Preview height equals screen width, which makes the editing area square; saveImage later
        // draws exactly this container.
        previewContainer.getLayoutParams().height = AppUtils.screenWidth;
        RelativeLayout viewMenuBot = (RelativeLayout) findViewById(R.id.viewMenuBot);
        viewMenuBot.getLayoutParams().height = itemSize / 2;
        toolsAppBar = (AppBarLayout) findViewById(R.id.appBarTools);
        blurPanel = (LinearLayout) findViewById(R.id.llBlur);
        SeekBar blurSeek = (SeekBar) findViewById(R.id.seekbarBlur);
        blurSeek.setOnSeekBarChangeListener(this);
        blurLabel = (TextView) findViewById(R.id.tvBlur);
        blurImage = (ImageView) findViewById(R.id.image_blur);
        cropView = (CropperView) findViewById(R.id.image_crop);
        // Called before any bitmap is set, so the crop view starts in fit-inside mode.
        cropView.fitImage();
        cropView.getmImageView().setGestureCallback(new CropperImageView.GestureCallback() {
            @Override
            public void onGestureStart() {
                // The crop grid is hidden while the image is being dragged or scaled and shown
                // again at the end.
                cropView.getmGridView().setShowGrid(false);
            }

            @Override
            public void onGestureEnd() {
                // Ending a gesture on the photo also takes any sticker out of edit mode, so its
                // handles disappear.
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
                cropView.getmGridView().setShowGrid(true);
            }

        });
        addBannerAd(R.id.admobBanner, AdSize.BANNER, new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });

        exitDialog = new ConfirmAdsDialog(this);
        inputPath = getIntent().getStringExtra(AppConstants.EXTRA_PATH);

        // Without a path nothing is decoded, both bitmaps stay null and the blur, fit and filter
        // tools have no image to work on.
        if (inputPath != null) {
            showProgressDialog(getString(R.string.strTitleTextDialog));
            runTask(new TaskResultListener() {
                @Override
                public void onSuccess() {
                    // Decoding and scaling happen in onSuccess; the views are only updated in
                    // onFinish, which also closes the progress dialog whether or not decoding
                    // worked.
                    currentBitmap = ImageUtils.decodeFile(inputPath, null);
                    if (currentBitmap != null) {
                        // The image is scaled down by a factor of 2 before anything else;
                        // originalBitmap is then derived from that scaled bitmap, not from the
                        // file.
                        currentBitmap = ImageUtils.scaleDown(currentBitmap, 2);
                        originalBitmap = ImageUtils.createBlurSource(currentBitmap);
                        app.setResultBitmap(currentBitmap);

                    }
                }

                @Override
                public void onFinish(boolean cancelled) {
                    if (currentBitmap != null) {
                        cropView.setImageBitmap(currentBitmap);
                        // The first background is blurred at the default strength of 50 from a
                        // copy scaled down by 10, while later blurs scale the copy by only 2.
                        blurImage.setImageBitmap(FastBlur.blur(ImageUtils.scaleDown(getCurrentCopy(), 10), blurProgress, true));
                    }

                    dismissProgressDialog();
                }
            });
        }
        setupMainMenu();
        loadInterstitialAd();
    }

    /**
     * Raises the blur slider panel; it is not hidden again by showToolPanel.
     */
    private void showBlurPanel() {
        blurPanel.setVisibility(View.VISIBLE);
        blurPanel.bringToFront();
    }

    /**
     * Decodes a file into an ARGB_8888 bitmap; BitmapFactory returns null if the file cannot be
     * decoded.
     */
    private Bitmap loadBitmapFromPath(String path) {
        File photo = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(photo.getAbsolutePath(), options);
    }

    /**
     * Builds the pattern tool: fixed tabs with one icon per pattern group and a horizontal strip
     * of that group's patterns. Picking a pattern replaces the blurred background layer.
     */
    private void setupPatternPanel() {
        patternAppBar = (AppBarLayout) findViewById(R.id.appBarPattern);
        patternItemAppBar = (AppBarLayout) findViewById(R.id.appBarPatternItem);
        patternItemAppBar.getLayoutParams().height = itemSize / 2;
        final List<Item> patternGroups = StickerResources.getIconGroups();

        RecyclerView tabsList = (RecyclerView) patternItemAppBar.findViewById(R.id.recycler_pattern);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Starts with group 0's items; selecting a tab swaps the adapter's items in place.
        final StickerAdapter patternAdapter = new StickerAdapter(this, patternGroups.get(0).getItems(), itemSize / 2);
        tabsList.setLayoutManager(layoutManager);
        tabsList.setItemAnimator(new DefaultItemAnimator());
        tabsList.setAdapter(patternAdapter);


        final TabLayout tabsPattern = (TabLayout) findViewById(R.id.tabsPattern);
        tabsPattern.setMinimumHeight(itemSize / 2);
        tabsPattern.setTabMode(TabLayout.MODE_FIXED);


        // Each tab gets a custom view holding a centered icon a third of itemSize on each side.
        for (int i = 0; i < patternGroups.size(); i++) {
            TabLayout.Tab tab = tabsPattern.newTab();
            RelativeLayout relativeLayout = new RelativeLayout(this);
            ImageView iv = new ImageView(this);
            relativeLayout.addView(iv);
            tab.setCustomView(relativeLayout);

            iv.setImageResource(patternGroups.get(i).getIcon());
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(itemSize / 3, itemSize / 3);
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            iv.setLayoutParams(relativeParams);
            tabsPattern.addTab(tab);
        }

        tabsPattern.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                patternAdapter.setItems(patternGroups.get(tab.getPosition()).getItems());
                patternAdapter.notifyDataSetChanged();
            }
        });

        ItemClickSupport.addTo(tabsList)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        // Clears any tint from the color tool so the pattern shows in its own
                        // colors.
                        PhotoSquareActivity.this.blurImage.setColorFilter(0);
                        // The group is read from the tab bar at tap time, so the position indexes
                        // into the items of the visible group.
                        Item patternGroup = patternGroups.get(tabsPattern.getSelectedTabPosition());
                        int pattern = patternGroup.getItems()[position];
                        // The raw resource is copied to a temp file first because
                        // loadBitmapFromPath reads from a file path.
                        String path = copyRawResourceToTemp(pattern);
                        Bitmap bitmap = loadBitmapFromPath(path);
                        Bitmap result = ImageUtils.createPatternBitmap(bitmap);
                        PhotoSquareActivity.this.blurImage.setImageBitmap(result);

                    }
                });
    }

    /**
     * Replaces effectList with the items of the first effect group and builds the effect strip
     * from it.
     */
    private void reloadEffects() {
        effectList.clear();

        effectList = StickerResources.toIntegerList(StickerResources.getEffectGroups().get(0).getItems());
        setupEffectPanel();
    }

    /**
     * Builds the horizontal effect strip. FilterAdapter receives the current effectList and the
     * input path, so effectList must be filled before this runs.
     */
    private void setupEffectPanel() {
        effectAppBar = (AppBarLayout) findViewById(R.id.appBarEffect);
        effectImage = (ImageView) findViewById(R.id.image_effect);
        RecyclerView tabsList = (RecyclerView) findViewById(R.id.recycler_filter_video);
        tabsList.getLayoutParams().height = itemSize / 2;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        Log.e(logTag, "Tong so effect = " + effectList.size());
        FilterAdapter patternAdapter = new FilterAdapter(this, effectList, itemSize / 2, inputPath);
        tabsList.setLayoutManager(layoutManager);
        tabsList.setItemAnimator(new DefaultItemAnimator());
        tabsList.setAdapter(patternAdapter);
    }

    /**
     * Builds the background color picker; it starts on the second color, so colors needs at least
     * two entries.
     */
    private void setupColorPanel() {
        colorPanel = (LinearLayout) findViewById(R.id.viewColorPick);
        LineColorPicker colorPicker = (LineColorPicker) findViewById(R.id.lineColorPick);
        colorPicker.setColors(colors);
        colorPicker.setSelectedColor(colors[1]);

        colorPicker.setOnColorChangedListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                Log.d(logTag, "Selected color " + Integer.toHexString(color));
                // Picking a color tints the background layer; the blur slider and the pattern
                // picker clear this tint again.
                blurImage.setColorFilter(color);
            }
        });
    }

    /**
     * Builds the sample texts each time it is called: four fixed phrases followed by ten
     * renderings of the current time with Android date format patterns, fourteen strings in all.
     */
    private String[] getTextSamples() {
        long time = System.currentTimeMillis();
        String[] strings = {
                "#PixelBrookStudio",
                "#Quickeditor",
                "Merry Christmas",
                "Happy New Year",
                DateFormat.format("HH:mm", new Date(time)).toString(),
                DateFormat.format("hh:mm a", new Date(time)).toString(),
                DateFormat.format("HH:mm:ss", new Date(time)).toString(),
                DateFormat.format("dd/MM/yyyy", new Date(time)).toString(),
                DateFormat.format("MM/dd/yyyy", new Date(time)).toString(),
                DateFormat.format("MMM dd, yyyy", new Date(time)).toString(),
                DateFormat.format("MMMM dd, yyyy", new Date(time)).toString(),
                DateFormat.format("dd MMMM yyyy", new Date(time)).toString(),
                DateFormat.format("EEE", new Date(time)).toString(),
                DateFormat.format("EEEE", new Date(time)).toString(),
        };
        return strings;
    }

    /**
     * Raises the effect strip above the other bottom panels; showToolPanel does not hide it.
     */
    private void showEffectPanel() {
        effectAppBar.setVisibility(View.VISIBLE);
        effectAppBar.bringToFront();
    }

    /**
     * Raises the background color picker; showToolPanel does not hide it.
     */
    private void showColorPanel() {
        colorPanel.setVisibility(View.VISIBLE);
        colorPanel.bringToFront();
    }

    /**
     * Shows both pattern bars but raises only the group tabs.
     */
    private void showPatternPanel() {
        patternAppBar.setVisibility(View.VISIBLE);
        patternItemAppBar.setVisibility(View.VISIBLE);
        patternAppBar.bringToFront();
    }

    /**
     * Shows both the group strip and the grid but raises only the strip.
     */
    private void showStickerPanel() {
        stickerAppBar.setVisibility(View.VISIBLE);
        stickerPanel.setVisibility(View.VISIBLE);
        stickerAppBar.bringToFront();
    }

    /**
     * Opens the text panel and, 100 ms later, focuses the field, moves the cursor to the end and
     * asks for the soft keyboard.
     */
    private void showTextPanel() {
        textPanel.setVisibility(View.VISIBLE);
        textPanel.bringToFront();
        final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                editText.setSelection(editText.getText().length());
                inputManager.showSoftInput(editText, 0);
            }
        }, 100);
    }

    /**
     * Builds the fit-mode tab bar; its six items must stay in the order of FitMode, since
     * applyFitMode turns a tab position into a FitMode by index.
     */
    private void setupToolTabs() {
        TabLayout tabsTools = (TabLayout) findViewById(R.id.tabsTools);
        tabsTools.setTabTextColors(ContextCompat.getColor(this, R.color.textColorMain), ContextCompat.getColor(this, R.color.textColorMain));
        List<ToolItem> mainMenuItems = new ToolItem().fitModeItems();
        for (ToolItem item : mainMenuItems) {
            TabLayout.Tab tab = tabsTools.newTab();
            tab.setIcon(item.getIconRes());
            tabsTools.addTab(tab);
        }

        tabsTools.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Rotate and flip must work on every tap, so a repeat tap runs the same action as
                // a first selection.
                applyFitMode(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                applyFitMode(tab.getPosition());
            }
        });
    }

    @Override
    public void onSaveClick() {
        saveImage();
    }

    /**
     * Bottom menu tools in tab order. The int argument is ignored; ordinal() is the value that
     * matches a tab position.
     */
    public enum ToolTab {
        FILTER(0),
        EFFECT(1),
        BLUR(2),
        PATTERN(3),
        COLOR(4),
        STICKER(5),
        TEXT(6),
        TOOLS(7);

        ToolTab(int i) {

        }
    }

    /**
     * Only one sticker is in edit mode at a time: the previous one is turned off before the new
     * one is turned on. The argument must not be null.
     */
    private void setSelectedSticker(StickerView stickerView) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = stickerView;
        selectedSticker.setInEdit(true);
    }

    /**
     * Raises the fit-mode tab bar; showToolPanel does not hide it.
     */
    private void showToolsPanel() {
        toolsAppBar.setVisibility(View.VISIBLE);
        toolsAppBar.bringToFront();
    }

    /**
     * A null name clears the effect overlay by showing a transparent color; any other name is
     * loaded with ImageUtils.loadBitmap and shown over the photo.
     */
    public void showEffectPreview(String name) {
        if (name == null) {
            effectImage.setImageResource(android.R.color.transparent);
        } else {

            Bitmap effectBitmap = ImageUtils.loadBitmap(name);
            effectImage.setImageBitmap(effectBitmap);
        }
    }

    /**
     * Adds a text bitmap as a sticker. It is created with its second constructor argument set to
     * false, unlike asset stickers, fills the sticker container and is selected at once.
     */
    private void addStickerView(Bitmap bitmap) {
        StickerView stickerView = new StickerView(this, false);
        stickerView.setBitmap(bitmap);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        stickerContainer.addView(stickerView, layoutParams);
        final StickerController stickerController = new StickerController(stickerView, bitmap);
        setSelectedSticker(stickerView);
        stickerView.setOperationListener(new StickerView.StickerListener() {
            @Override
            public void onDelete() {
                // Delete removes the view from the container.
                stickerContainer.removeView(stickerController.stickerView);
            }

            @Override
            public void onTop(StickerView view) {
                // Removing the view and adding it again puts it last among the container's
                // children, so it is drawn above the other stickers.
                stickerContainer.removeView(stickerController.stickerView);
                stickerContainer.addView(view, layoutParams);
            }

            @Override
            public void onSelected(StickerView view) {
                // Selecting another sticker turns off edit mode on the old one first, the same
                // rule setSelectedSticker keeps.
                selectedSticker.setInEdit(false);
                selectedSticker = view;
                selectedSticker.setInEdit(true);
            }
        });
    }

    /**
     * Fit and transform actions in fit-mode tab order. The int argument is ignored and the ordinal
     * is what matches a tab position.
     */
    public enum FitMode {
        FILL(0),
        INSIDE(1),
        LEFT(2),
        RIGHT(3),
        HORIZONTAL(4),
        VERTICAL(5);

        FitMode(int i) {

        }
    }

    /**
     * Each tool change first clears sticker edit mode and hides the pattern, sticker and text
     * panels. The effect, blur, color and tools panels stay as they are, and the chosen one is
     * raised with bringToFront.
     */
    private void showToolPanel(int position) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        hidePatternPanels();
        hideStickerPanels();
        textPanel.setVisibility(View.GONE);
        // The position must be below eight or ToolTab.values() throws; the menu built in
        // setupMainMenu has exactly eight tabs.
        ToolTab selectedTab = ToolTab.values()[position];
        switch (selectedTab) {
            case FILTER:
                openFilterActivity();
                break;
            case EFFECT:
                showEffectPanel();
                break;
            case BLUR:
                showBlurPanel();
                break;
            case PATTERN:
                showPatternPanel();
                break;
            case COLOR:
                showColorPanel();
                break;
            case STICKER:
                showStickerPanel();
                break;
            case TEXT:
                showTextPanel();
                break;
            case TOOLS:
                showToolsPanel();
                break;
            default:
                break;
        }
    }

    /**
     * Runs the fit action for a fit-mode tab; the position must be below six, matching
     * fitModeItems.
     */
    private void applyFitMode(int position) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        FitMode fitMode = FitMode.values()[position];
        switch (fitMode) {
            case FILL:
                fitFill();
                break;
            case INSIDE:
                fitInside();
                break;
            case LEFT:
                rotateLeft();
                break;
            case RIGHT:
                rotateRight();
                break;
            case HORIZONTAL:
                flipHorizontal();
                break;
            case VERTICAL:
                flipVertical();
                break;
        }
    }

    /**
     * Scales the image in the crop view to fill the square; no bitmap changes.
     */
    private void fitFill() {
        cropView.fillImage();
    }

    /**
     * Scales the image to fit inside the square; no bitmap changes.
     */
    private void fitInside() {
        cropView.fitImage();
    }

    /**
     * Replaces currentBitmap with a copy rotated 90 degrees counter-clockwise. originalBitmap is
     * not touched, so the blurred background keeps its orientation.
     */
    private void rotateLeft() {
        if (currentBitmap != null) {
            currentBitmap = ImageUtils.rotate(currentBitmap, -90.0F);
            cropView.setImageBitmap(currentBitmap);
        }
    }

    /**
     * Same as rotateLeft with the opposite angle.
     */
    private void rotateRight() {
        if (currentBitmap != null) {
            currentBitmap = ImageUtils.rotate(currentBitmap, 90.0F);
            cropView.setImageBitmap(currentBitmap);
        }
    }

    /**
     * Mirrors currentBitmap left to right; the background layer is unchanged.
     */
    private void flipHorizontal() {
        if (currentBitmap != null) {
            currentBitmap = ImageUtils.flipHorizontal(currentBitmap);
            cropView.setImageBitmap(currentBitmap);
        }
    }

    /**
     * Mirrors currentBitmap top to bottom; the background layer is unchanged.
     */
    private void flipVertical() {
        if (currentBitmap != null) {
            currentBitmap = ImageUtils.flipVertical(currentBitmap);
            cropView.setImageBitmap(currentBitmap);
        }
    }

    /**
     * Hands currentBitmap to FilterActivity through the application object and waits for a result
     * under request code 245.
     */
    private void openFilterActivity() {
        Intent intent = new Intent(this, FilterActivity.class);
        app.setBitmap(currentBitmap);
        startActivityForResult(intent, 245);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 245 is handled. The filtered bitmap is read back from
        // the application object, it becomes the new currentBitmap, and cropToSquare of it becomes
        // the new blur source.
        if (resultCode == RESULT_OK && requestCode == 245) {
            currentBitmap = app.getBitmap();
            originalBitmap = cropToSquare(currentBitmap);
            cropView.setImageBitmap(currentBitmap);
            // The background is rebuilt at the current slider strength from a copy of the new blur
            // source scaled down by 2.
            blurImage.setImageBitmap(FastBlur.blur(ImageUtils.scaleDown(getCurrentCopy(), 2), blurProgress, true));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Label and icon pair for a tab. An instance made with the no-arg constructor serves only to
     * build the two fixed menu lists.
     */
    private class ToolItem {

        ToolItem(String label, int iconRes) {
            this.label = label;
            this.iconRes = iconRes;

        }

        ToolItem() {

        }

        String label = "";
        /**
         * Defaults for an item built without values: an empty label and an icon id of -1.
         */
        int iconRes = -1;

        public int getIconRes() {
            return iconRes;
        }

        public String getLabel() {
            return label;
        }

        /**
         * The eight main tools; the order must stay the same as ToolTab.
         */
        ArrayList<ToolItem> mainMenuItems() {
            ArrayList<ToolItem> result = new ArrayList<>();
            result.add(new ToolItem("FILTER", R.drawable.ic_filter_auto));
            result.add(new ToolItem("EFFECT", R.drawable.ic_effect_square));
            result.add(new ToolItem("BLUR", R.drawable.ic_invert_colors));
            result.add(new ToolItem("PATTERN", R.drawable.ic_texture));
            result.add(new ToolItem("COLOR", R.drawable.ic_palette));
            result.add(new ToolItem("STICKER", R.drawable.ic_insert_emoticon));
            result.add(new ToolItem("TEXT", R.drawable.ic_format_color));
            result.add(new ToolItem("TOOLS", R.drawable.ic_tune));
            return result;
        }

        /**
         * The six fit actions; the order must stay the same as FitMode. Only the icons are used
         * for these tabs.
         */
        ArrayList<ToolItem> fitModeItems() {
            ArrayList<ToolItem> result = new ArrayList<>();
            result.add(new ToolItem("Fill", R.mipmap.ic_fullscreen_white));
            result.add(new ToolItem("Inside", R.mipmap.ic_fullscreen_exit_white));
            result.add(new ToolItem("Left", R.mipmap.ic_rotate_left_white));
            result.add(new ToolItem("Right", R.mipmap.ic_rotate_right_white));
            result.add(new ToolItem("Horizontal", R.mipmap.ic_flip_h_white));
            result.add(new ToolItem("Vertical", R.mipmap.ic_flip_v_white));
            return result;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button opens the same exit dialog as the back key.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies an asset from the ecoticon folder into temp.png in the app's data directory and
     * returns that path. Each call overwrites the same file, so the path holds only the most
     * recent copy.
     */
    private String copyAssetToTemp(String asset) {
        String path = "";
        try {
            InputStream input = getAssets().open("ecoticon/" + asset);
            // The path is set only after the asset opens, so a failed open returns an empty
            // string.
            path = "/data/data/" + this.getPackageName() + "/temp.png";
            OutputStream output = new FileOutputStream(path);
            byte[] buffer = new byte[1024];
            int size;
            while ((size = input.read(buffer)) != -1) {
                output.write(buffer, 0, size);
            }
            input.close();
            output.flush();
            output.close();
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        return path;
    }

    /**
     * Same copy as copyAssetToTemp, but from a raw resource id, writing the same temp.png file.
     */
    private String copyRawResourceToTemp(int id) {
        Resources resources = this.getResources();
        String path = "";
        try {
            InputStream input = resources.openRawResource(id);
            path = "/data/data/" + this.getPackageName() + "/temp.png";
            OutputStream output = new FileOutputStream(path);
            byte[] buffer = new byte[1024];
            int size;
            while ((size = input.read(buffer)) != -1) {
                output.write(buffer, 0, size);
            }
            input.close();
            output.flush();
            output.close();
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        return path;
    }

    /**
     * Blurs a copy of originalBitmap, scaled down by 2, at the strength stored in blurProgress.
     * The argument only decides whether the result is shown: with 0, the background is left as it
     * was.
     */
    public void applyBlur(int level) {

        Bitmap temp = ImageUtils.scaleDown(getCurrentCopy(), 2);
        if (temp != null) {
            final Bitmap blur = FastBlur.blur(temp, blurProgress, true);
            if (blur != null && !blur.isRecycled() && level != 0) {
                blurImage.setImageBitmap(blur);
            }
        }
    }

    /**
     * Adds an asset sticker. Grid position 0 in a group reads the asset named after the group's
     * name with 1 appended, position 1 adds 2, and so on. The image is resized against the screen
     * width, added over the whole container and selected at once.
     */
    public void addStickerFromAsset(String folder, int position) {
        StickerView stickerView = new StickerView(this);
        // The asset is copied to a file because loadBitmapFromPath only reads from a path.
        String path = copyAssetToTemp(folder + (position + 1));
        Bitmap bitmap = loadBitmapFromPath(path);
        Bitmap resize = ImageUtils.resize(bitmap, AppUtils.screenWidth);
        stickerView.setBitmap(resize);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        stickerContainer.addView(stickerView, layoutParams);
        final StickerController stickerController = new StickerController(stickerView, resize);
        setSelectedSticker(stickerView);
        stickerView.setOperationListener(new StickerView.StickerListener() {
            @Override
            public void onDelete() {
                // Delete removes the view from the container.
                stickerContainer.removeView(stickerController.stickerView);
            }

            @Override
            public void onTop(StickerView view) {
                // Removing and adding the view again puts it last among the container's children,
                // so it is drawn on top.
                stickerContainer.removeView(stickerController.stickerView);
                stickerContainer.addView(view, layoutParams);
            }

            @Override
            public void onSelected(StickerView view) {
                // Takes the old sticker out of edit mode before switching, so only one sticker
                // shows handles.
                selectedSticker.setInEdit(false);
                selectedSticker = view;
                selectedSticker.setInEdit(true);
            }
        });

    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Blur work runs only when the finger lifts, not on every progress change. Before an image
     * exists nothing happens except storing the value.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        blurProgress = seekBar.getProgress();
        if (originalBitmap != null) {
            // Clears any color-tool tint before the layer is redrawn.
            blurImage.setColorFilter(0);
            // A value of 0 shows the unblurred, scaled-down copy; any higher value blurs at that
            // strength.
            if (blurProgress <= 0) {
                resetBlurImage();
            } else {
                applyBlur(blurProgress);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label follows every move of the slider, while the blur itself waits for the finger
        // to lift.
        blurLabel.setText("Blur: " + progress + "%");
    }


    /**
     * Returns a new mutable copy of originalBitmap with the same config, or null before an image
     * is loaded, so each blur or reset starts from the unchanged source.
     */
    protected Bitmap getCurrentCopy() {
        Bitmap bitmap = originalBitmap;
        return bitmap == null ? null : bitmap.copy(bitmap.getConfig(), true);
    }

    /**
     * Shows the unblurred source, scaled down by 2, on the background layer.
     */
    public void resetBlurImage() {
        Bitmap originCopy = ImageUtils.scaleDown(getCurrentCopy(), 2);
        if (originCopy != null) {
            blurImage.setImageBitmap(originCopy);
        }
    }

    private void saveImage() {
        // The folder constant is used twice: once as the directory under external storage and once
        // as the file name prefix before the time in milliseconds.
        savePath = Environment.getExternalStorageDirectory()
                + AppConstants.SAVE_FOLDER + "/"
                + AppConstants.SAVE_FOLDER + System.currentTimeMillis() + ".png";
        showProgressDialog(getString(R.string.str_save_image));

        // Sticker edit mode is turned off first so selection handles are not drawn into the saved
        // image.
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }

        // draw the whole preview area into the saved image, on the main thread; only the file is
        // written in the background
        final Bitmap bitmap = Bitmap.createBitmap(previewContainer.getWidth(), previewContainer.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        previewContainer.draw(canvas);
        runTask(new TaskResultListener() {
            @Override
            public void onSuccess() {
                ImageUtils.saveBitmap(savePath, bitmap);
            }

            @Override
            public void onFinish(boolean cancelled) {
                // saved is set, and the media scan runs, once the task finishes, whether or not it
                // was cancelled.
                saved = true;
                scanMediaFile(savePath);
                // The progress dialog stays up until the interstitial is dismissed; only then does
                // the preview screen open with the saved path.
                showInterstitial(new AdClosedCallback() {
                    @Override
                    public void onDismissed() {
                        dismissProgressDialog();
                        Intent intent = new Intent(PhotoSquareActivity.this, PreviewActivity.class);
                        intent.putExtra(AppConstants.EXTRA_PATH, savePath);
                        startActivity(intent);
                    }
                });

            }
        });
    }
}
