/*
 * Runs a one-screen photo editor. An image path from the launching intent is decoded and shown in
 * a cropper over a blurred copy of itself; the image can be fitted, filled, rotated or flipped,
 * and a styled text label and stickers can be laid over it. onCreate measures the space left below
 * the square preview, then initViews wires every panel. setupFromIntent must run before
 * setupToolsMenu, because the panel setup and the listeners it fires read textLabel. Each of four
 * tool tabs closes all panels and opens one, and every tab callback first takes the active sticker
 * out of edit mode. Saving draws the preview layout into a bitmap, writes it in a task, then opens
 * PreviewActivity once the interstitial is dismissed.
 */
package com.JalnoLia.PhotoEditor.ImageBlur;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.JalnoLia.PhotoEditor.ImageBlur.dialog.ConfirmAdsDialog;
import com.JalnoLia.PhotoEditor.ImageBlur.dialog.ConfirmListener;
import com.JalnoLia.PhotoEditor.ImageBlur.photosquare.CropperView;
import com.JalnoLia.PhotoEditor.ImageBlur.photosquare.ItemClickSupport;
import com.JalnoLia.PhotoEditor.ImageBlur.photosquare.TextViewLabel;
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

import common.emoji.ui.actions.KeyboardHelper;
import io.github.rockerhieu.emojicon.EmojiconEditText;
import lib.common.core.AppUtils;
import lib.common.core.task.TaskResultListener;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the toolbar's save and back listener and as the click listener of the text label, so
 * those inputs lead into saveImage, onBackPressed and showTextPanel.
 */
public class SnapPicActivity extends BaseActivity implements View.OnClickListener, ToolbarView.BackListener, ToolbarView.SaveListener {
    /**
     * Used as the log tag in onActivityResult.
     */
    private String tag = SnapPicActivity.class.getSimpleName();
    /**
     * Starts as the UVN11 asset font set in setupTextPanel; a tap on a font row replaces it.
     */
    private Typeface currentTypeface;
    private ImageView blurImage;
    private CropperView cropperView;
    /**
     * The bitmap shown in the cropper; every rotate or flip replaces it with the transformed
     * result.
     */
    private Bitmap sourceBitmap;
    /**
     * A copy taken right after loading and never transformed here; it is the source of the blurred
     * background, so rotating or flipping leaves the background as loaded.
     */
    private Bitmap originalBitmap;
    /**
     * Radius passed to FastBlur for the background image.
     */
    private int blurRadius = 50;
    /**
     * The one sticker in edit mode; null until the first sticker is added, after which it always
     * holds the latest selected sticker.
     */
    private StickerView activeSticker;
    private RelativeLayout mainStickerLayout;
    private RelativeLayout previewLayout;
    private RelativeLayout textLayout;

    private ConfirmAdsDialog exitDialog;
    /**
     * Height left for the bottom tools, set in onCreate before initViews, since tab, icon,
     * font-row and sticker sizes are fractions of it.
     */
    private int contentHeight = 0;
    private TextViewLabel textLabel;
    private EmojiconEditText editText;
    /**
     * Set once a save task finishes; the exit dialog uses it to choose between finishing and
     * saving first.
     */
    private boolean imageSaved = false;
    private AppBarLayout gravityAppBar;
    private LinearLayout stickerAppBar;
    private LinearLayout colorPickLayout;
    private LinearLayout marginLayout;


    private LinearLayout stickerLayout;

    private int textColor = Color.WHITE;
    /**
     * Fill opacity as a percentage from the alpha slider, divided by 100 before use: 60 gives 0.6.
     */
    private float textAlpha = 60;
    /**
     * Horizontal padding from the ratio slider, reapplied whenever the gravity changes.
     */
    private int textPadding = 0;
    private String textContent = "";


    /**
     * Set to TOP_CENTER in initViews; the ratio slider switches on it, so it must be non-null
     * before that slider fires.
     */
    private GravityType textGravity;
    /**
     * Loaded from R.array.color_items; the gravity picker selects index 1 and the text picker
     * index 0, so the array needs at least two entries.
     */
    private int[] colors;
    private String savePath;
    /**
     * Index of the sticker group shown in the grid; grid clicks read it to know which group a
     * position belongs to.
     */
    private int selectedCategory = 0;
    private AppBarLayout toolsAppBar;
    /**
     * Created in setupTextPanel; hideTextPanels calls dismiss on it, so every hide path depends on
     * that setup having run.
     */
    KeyboardHelper keyboardHelper;


    /**
     * With a non-empty selection, only that range is coloured by rebuilding the text with a span.
     * With a collapsed selection (start == end), the substring is empty and the colour is applied
     * to the whole edit text, its hint and the label. A selection made backwards is taken from its
     * lower end.
     */
    private void applyTextColor(int color) {
        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        String text = editText.getText().toString();
        String selectedText = text.substring(start, end);
        if (selectedText.length() > 0) {
            Spannable spannable = new SpannableString(editText.getText());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            spannable.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editText.setText(spannable);
        } else {
            editText.setTextColor(color);
            editText.setHintTextColor(color);
            textLabel.setTextColor(color);
        }
    }

    /**
     * Gravity tab positions map to these constants by ordinal through values()[position], so the
     * order here must match getGravityIconIds; the int argument is not stored.
     */
    public enum GravityType {
        CENTER(0), TOP_CENTER(1), BOTTOM_CENTER(2), CENTER_LEFT(3),
        TOP_RIGHT(4), TOP_LEFT(5), CENTER_RIGHT(6), BOTTOM_LEFT(7), BOTTOM_RIGHT(8);

        GravityType(int value) {
        }
    }

    /**
     * Effect tab positions map by ordinal, so the order must match getEffectTabItems: Fill,
     * Inside, Left, Right, Horizontal, Vertical.
     */
    public enum EffectType {
        FILL(0), INSIDE(1), LEFT(2), RIGHT(3), HORIZONTAL(4), VERTICAL(5);

        EffectType(int value) {
        }
    }

    /**
     * Tool tab positions map by ordinal onto the four items of getToolTabItems, so position 0
     * opens the gravity panels, 1 the text panel, 2 stickers and 3 the tools bar.
     */
    public enum ToolTab {
        KHUNG(0), CHU(1), MATCUOI(2), CONGCU(3);

        ToolTab(int value) {
        }
    }

    /**
     * Returns a mutable copy in the original's config, or null before loading finishes, so the
     * blur step never receives originalBitmap itself.
     */
    protected Bitmap copyOriginalBitmap() {

        if (originalBitmap == null) return null;
        return originalBitmap.copy(originalBitmap.getConfig(), true);
    }

    /**
     * Also dismisses the keyboard through hideTextPanels.
     */
    private void hideAllPanels() {
        hideGravityPanels();
        hideStickerPanels();
        hideTextPanels();
    }

    private void hideTextPanels() {
        textLayout.setVisibility(View.GONE);
        keyboardHelper.dismiss();
    }

    private void hideGravityPanels() {
        gravityAppBar.setVisibility(View.GONE);
        colorPickLayout.setVisibility(View.GONE);
    }

    private void hideStickerPanels() {

        stickerAppBar.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);


    }

    /**
     * Builds nine icon-only tabs plus the alpha, corner and padding sliders and the fill colour
     * picker. Their listeners write textLabel and marginLayout and read textGravity and colors, so
     * initViews and setupFromIntent must have set these first.
     */
    private void setupGravityPanel() {
        gravityAppBar = (AppBarLayout) findViewById(R.id.appBarGravity);
        TabLayout tabs = (TabLayout) findViewById(R.id.tabsGravity);
        tabs.setTabTextColors(ContextCompat.getColor(this, R.color.textColorMain), ContextCompat.getColor(this, R.color.textColorMain));


        int[] icons = new TabItem().getGravityIconIds();
        for (Integer icon : icons) {
            TabLayout.Tab tab = tabs.newTab();
            RelativeLayout layout = new RelativeLayout(this);
            ImageView imageView = new ImageView(this);
            layout.addView(imageView);
            tab.setCustomView(layout);
            imageView.setImageResource(icon);
            RelativeLayout.LayoutParams params;
            // Icons are square at a third of contentHeight: with contentHeight 510 each icon is
            // 170 px.
            params = new RelativeLayout.LayoutParams(contentHeight / 3, contentHeight / 3);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            imageView.setLayoutParams(params);
            tabs.addTab(tab);
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onGravityTabSelected(tab.getPosition());

            }
        });
        // Adding the first tab selects it before the listener exists, so no callback runs for it;
        // selecting position 1 here does fire onGravityTabSelected and applies TOP_CENTER at
        // start.
        tabs.getTabAt(1).select();


        SeekBar seekBarColor = (SeekBar) findViewById(R.id.seekbarAlpha);
        seekBarColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                textAlpha = i;
                // The label fill keeps its colour and only its opacity changes: progress 45 with
                // white gives withAlpha(white, 0.45).
                textLabel.setLabelColor(ImageUtils.withAlpha(textColor, textAlpha / 100));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // When the slider's progress differs from 60, this fires the listener and applies the
        // starting opacity at once.
        seekBarColor.setProgress((int) textAlpha);

        SeekBar seekbarCorner = (SeekBar) findViewById(R.id.seekbarCorner);
        seekbarCorner.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                textLabel.setCornerRadius(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Matches the radius of 10 that setupTextPanel gives the label.
        seekbarCorner.setProgress(10);

        SeekBar seekbarRatio = (SeekBar) findViewById(R.id.seekbarRatio);
        seekbarRatio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int seek, boolean b) {
                textPadding = seek;
                // Same mapping as onGravityTabSelected, but only the padding and label alignment
                // change; container gravity stays. Progress 40 with TOP_RIGHT gives a left padding
                // of 80 and no right padding.
                switch (textGravity) {
                    case CENTER:
                    case TOP_CENTER:
                    case BOTTOM_CENTER:
                        marginLayout.setPadding(textPadding, 0, textPadding, 0);
                        textLabel.setGravity(Gravity.CENTER);
                        break;
                    case CENTER_RIGHT:
                    case TOP_RIGHT:
                    case BOTTOM_RIGHT:

                        marginLayout.setPadding(textPadding * 2, 0, 0, 0);
                        textLabel.setGravity(Gravity.END);
                        break;
                    case CENTER_LEFT:
                    case TOP_LEFT:
                    case BOTTOM_LEFT:

                        marginLayout.setPadding(0, 0, textPadding * 2, 0);
                        textLabel.setGravity(Gravity.START);
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekbarRatio.setProgress(textPadding);
        // The padding can reach a third of the screen width: 360 px on a 1080 px screen.
        seekbarRatio.setMax(AppUtils.screenWidth / 3);

        colorPickLayout = (LinearLayout) findViewById(R.id.viewColorPick);

        LineColorPicker picker = (LineColorPicker) findViewById(R.id.lineColorPick);
        picker.setColors(colors);
        // The picker starts on colors[1], but the fill uses textColor, which is black from
        // initViews, until a colour is picked.
        picker.setSelectedColor(colors[1]);
        picker.setOnColorChangedListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int i) {
                // Stored so that later alpha slider moves reapply this colour.
                textColor = i;
                textLabel.setLabelColor(ImageUtils.withAlpha(i, textAlpha / 100));
            }
        });

    }


    /**
     * Leaves the label empty and hidden, and starts decoding the intent's image when a path was
     * passed. Without an intent or path no image is loaded, and the rotate and flip actions do
     * nothing.
     */
    private void setupFromIntent() {
        textContent = getString(R.string.app_name);
        textLabel = (TextViewLabel) findViewById(R.id.tvStatus);
        textLabel.setText("");
        textLabel.setVisibility(View.GONE);
        textLabel.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent == null) return;
        final String path = intent.getStringExtra(AppConstants.EXTRA_PATH);
        if (path != null) {
            showProgressDialog(getString(R.string.strTitleTextDialog));
            runTask(new TaskResultListener() {

                @Override
                public void onFinish(boolean cancelled) {
                    // If decoding failed, sourceBitmap is null and the views are left empty, but
                    // the progress dialog is still dismissed.
                    if (sourceBitmap != null) {
                        cropperView.setImageBitmap(sourceBitmap);
                        // The background is a scaled-down copy of the original blurred with
                        // blurRadius, so it shows behind the cropped image.
                        blurImage.setImageBitmap(FastBlur.blur(ImageUtils.scaleDown(copyOriginalBitmap(), 10), blurRadius, true));
                    }
                    dismissProgressDialog();
                }

                @Override
                public void onSuccess() {
                    // Runs in the task's work step; the bitmap is scaled down by 2 and copied into
                    // originalBitmap before onFinish reads both fields.
                    sourceBitmap = ImageUtils.decodeFile(path, null);
                    if (sourceBitmap != null) {
                        sourceBitmap = ImageUtils.scaleDown(sourceBitmap, 2);
                        originalBitmap = ImageUtils.copyBitmap(sourceBitmap);

                    }
                }
            });
        }
    }

    /**
     * A horizontal list shows one icon per sticker group, and a five-column grid shows the items
     * of the group picked in that list. Tapping a grid item adds that sticker and closes the
     * panel.
     */
    private void setupStickerPanel() {
        mainStickerLayout = (RelativeLayout) findViewById(R.id.rlMainSticker);
        stickerLayout = (LinearLayout) findViewById(R.id.viewSticker);
        List<Item> groups = StickerResources.getStickerGroups();
        int[] icons = new int[groups.size()];
        for (int i = 0; i < groups.size(); i++) {
            icons[i] = groups.get(i).getIcon();
        }
        stickerAppBar = (LinearLayout) findViewById(R.id.appBarSticker);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_sticker);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        final StickerAdapter adapter = new StickerAdapter(this, icons, contentHeight / 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        final GridView gridView = (GridView) findViewById(R.id.gridSticker);

        // Five columns share the screen width minus six 1 dp gaps: with 1080 px and 3 px per dp,
        // (1080 - 18) / 5 = 212 px per item.
        final int itemWidth = (AppUtils.screenWidth - 6 * dpToPixels(1.0F)) / 5;
        gridView.setNumColumns(5);
        gridView.setColumnWidth(itemWidth);
        // The grid starts on group 0, which matches the initial selectedCategory.
        final StickerGridAdapter gridStickerAdapter = new StickerGridAdapter(this, groups.get(0).getItems(), itemWidth);
        gridView.setAdapter(gridStickerAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Item group = groups.get(selectedCategory);
                // Grid position i is zero-based; addSticker adds 1 to it when it builds the asset
                // name.
                addSticker(group.getName(), i);
                hideStickerPanels();
            }
        });
        ItemClickSupport.addTo(recyclerView)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                        selectedCategory = position;
                        // Swaps the grid's items in place, so later grid clicks resolve against
                        // this group through selectedCategory.
                        gridStickerAdapter.setItems(groups.get(selectedCategory).getItems());
                        gridStickerAdapter.notifyDataSetChanged();
                    }
                });

    }


    /**
     * Sets up the text editor: the label mirrors the edit text's content, typeface and size. A row
     * of fonts loaded from assets, a colour picker, a size slider and three buttons switch between
     * fonts and colours or close the panel.
     */
    private void setupTextPanel() {


        textLabel.setCornerRadius(10);
        textLabel.setLabelColor(ImageUtils.withAlpha(textColor, textAlpha / 100));
        textLayout = (RelativeLayout) findViewById(R.id.viewText);
        // The text panel is two thirds of the screen width tall: 720 px on a 1080 px screen.
        textLayout.getLayoutParams().height = 2 * AppUtils.screenWidth / 3;
        editText = (EmojiconEditText) findViewById(R.id.edtMain);
        currentTypeface = Typeface.createFromAsset(getAssets(), "font/UVN11.TTF");
        editText.setTypeface(currentTypeface);
        editText.setText("");

        ImageView emojiButton = (ImageView) findViewById(R.id.emoji_btn);

        keyboardHelper = new KeyboardHelper(this, textLayout, editText, emojiButton);
        keyboardHelper.init();
        keyboardHelper.setKeyboardListener(new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardClose() {
                Log.e("Keyboard", "close");
            }

            @Override
            public void onKeyboardOpen() {
                Log.e("Keyboard", "open");
            }
        });

        textLabel.setTextColor(colors[0]);
        textLabel.setTypeface(currentTypeface);
        // The label starts at the edit text's pixel size, which is also the size slider's start
        // position.
        textLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getTextSize());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The label is shown only while there is text, so an empty label takes no space in
                // the preview or in a saved capture.
                textLabel.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
                // This is the only path that copies typed text into the label; onActivityResult
                // also passes through it when it sets the edit text.
                textLabel.setText(editable);

            }


        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Closes the soft keyboard when the edit text loses focus.
                if (!hasFocus)
                    hideKeyboard(view);
            }
        });

        final LinearLayout fontList = (LinearLayout) findViewById(R.id.llListFont);
        // Font rows are square cells a third of contentHeight on each side.
        fontList.getLayoutParams().height = contentHeight / 3;
        String[] namesFont = getResources().getStringArray(R.array.fonts_items);
        for (int i = 0; i < namesFont.length; i++) {
            View vh = View.inflate(this, R.layout.row_typeface, null);
            // Each name in R.array.fonts_items is loaded from the assets font folder; the row
            // shows the strFont sample in that face, and a tap applies it to the edit text and the
            // label.
            final Typeface typeface = Typeface.createFromAsset(getAssets(), "font/" + namesFont[i]);
            TextView tv = (TextView) vh.findViewById(R.id.txt_name);
            tv.setTypeface(typeface);
            tv.getLayoutParams().height = contentHeight / 3;
            tv.getLayoutParams().width = contentHeight / 3;
            tv.setText(getResources().getString(R.string.strFont));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editText.setTypeface(typeface);
                    textLabel.setTypeface(typeface);
                    currentTypeface = typeface;
                }
            });
            fontList.addView(vh);
        }
        final LineColorPicker lineColorPickText = (LineColorPicker) findViewById(R.id.lineColorPickText);
        lineColorPickText.getLayoutParams().height = contentHeight / 3;
        lineColorPickText.setColors(colors);
        lineColorPickText.setSelectedColor(colors[0]);
        lineColorPickText.setOnColorChangedListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int i) {
                // applyTextColor decides between colouring only the selection or the whole text.
                applyTextColor(i);
            }
        });

        // This slider sets the text size in pixels on both the edit text and the label. Its start
        // position is the edit text's current size.
        SeekBar textSizeSlider = (SeekBar) findViewById(R.id.sliderAlphaText);
        textSizeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, i);
                textLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        textSizeSlider.setProgress((int) editText.getTextSize());
        View imgSetFont = findViewById(R.id.imgSetFont);
        imgSetFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fonts and colours share the same space; opening one hides the other.
                fontList.setVisibility(View.VISIBLE);
                lineColorPickText.setVisibility(View.GONE);
            }
        });
        View imgSetColor = findViewById(R.id.imgSetColor);
        imgSetColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lineColorPickText.setVisibility(View.VISIBLE);
                fontList.setVisibility(View.GONE);
            }
        });
        View imgSetFinish = findViewById(R.id.imgSetFinish);
        imgSetFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the panel and dismisses the keyboard without changing the text.
                hideTextPanels();
            }
        });

    }

    /**
     * Builds the four labelled tool tabs, then calls the setup of each panel. The order of those
     * calls matters: setupTextPanel creates keyboardHelper, which every hide path uses, and the
     * gravity setup fires listeners that write textLabel.
     */
    private void setupToolsMenu() {
        TabLayout toolMenu = (TabLayout) findViewById(R.id.tabsToolsMenu);
        toolMenu.setTabTextColors(ContextCompat.getColor(this, R.color.textColor), ContextCompat.getColor(this, R.color.textColor));

        ArrayList<TabItem> items = new TabItem().getToolTabItems();
        for (TabItem item : items) {
            TabLayout.Tab tab = toolMenu.newTab();
            tab.setText(item.getLabel());
            tab.setIcon(item.getIconRes());
            toolMenu.addTab(tab);
        }
        // The last tab is selected before the listener is added, so no panel opens at start.
        toolMenu.getTabAt(items.size() - 1).select();
        toolMenu.getLayoutParams().height = contentHeight / 2;
        toolMenu.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Reselecting calls the same handler, so tapping the current tab again reopens its
            // panel after a gesture or another path has hidden it.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onToolTabSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onToolTabSelected(tab.getPosition());
            }
        });
        setupToolsTabs();
        setupGravityPanel();
        setupStickerPanel();
        setupTextPanel();
    }

    /**
     * The six icon-only effect tabs apply an action on each tap; reselecting repeats it, so
     * tapping Right twice rotates twice.
     */
    private void setupToolsTabs() {
        TabLayout tabTools = (TabLayout) findViewById(R.id.tabsTools);
        tabTools.setTabTextColors(ContextCompat.getColor(this, R.color.textColorMain), ContextCompat.getColor(this, R.color.textColorMain));

        ArrayList<TabItem> items = new TabItem().getEffectTabItems();
        for (TabItem item : items) {
            TabLayout.Tab tab = tabTools.newTab();
            tab.setIcon(item.getIconRes());
            tabTools.addTab(tab);
        }
        tabTools.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onEffectTabSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onEffectTabSelected(tab.getPosition());
            }
        });
    }

    /**
     * Sets the starting text style, makes the preview square, wires the cropper gesture and the
     * ads, then loads the image and builds the panels.
     */
    private void initViews() {

        textGravity = GravityType.TOP_CENTER;
        textColor = ContextCompat.getColor(this, R.color.black);
        colors = getResources().getIntArray(R.array.color_items);
        marginLayout = (LinearLayout) findViewById(R.id.rlMarginTextView);
        previewLayout = (RelativeLayout) findViewById(R.id.rlPlayerVideo);
        // The preview is square at the screen width, which is why onCreate takes screenWidth out
        // of the height left for tools.
        previewLayout.getLayoutParams().height = AppUtils.screenWidth;
        RelativeLayout toolPanel = (RelativeLayout) findViewById(R.id.viewMenuBot);
        toolPanel.getLayoutParams().height = contentHeight / 2;
        toolsAppBar = (AppBarLayout) findViewById(R.id.appBarTools);
        blurImage = (ImageView) findViewById(R.id.image_blur);
        cropperView = (CropperView) findViewById(R.id.image_crop);
        cropperView.getmImageView().setGestureCallback(new CropperImageView.GestureCallback() {
            @Override
            public void onGestureStart() {
            }

            // After a pan or zoom on the cropper ends, sticker editing stops and every panel
            // closes, so the image is left unobstructed.
            @Override
            public void onGestureEnd() {
                if (activeSticker != null)
                    activeSticker.setInEdit(false);
                hideAllPanels();
            }
        });

        addBannerAd(R.id.admobBanner, AdSize.BANNER, new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });

        exitDialog = new ConfirmAdsDialog(this);
        loadInterstitialAd();
        // Must precede setupToolsMenu, which reads textLabel.
        setupFromIntent();
        setupToolsMenu();
    }

    private void resetCrop() {
        // Fit and fill are done by CropperView on its current bitmap; neither changes
        // sourceBitmap.
        cropperView.fitImage();
    }

    /**
     * The null check ignores taps made before loading finishes; each rotation replaces
     * sourceBitmap and resets the cropper's image.
     */
    private void rotateLeft() {
        if (sourceBitmap != null) {
            sourceBitmap = ImageUtils.rotate(sourceBitmap, -90);
            cropperView.setImageBitmap(sourceBitmap);
        }
    }

    private void rotateRight() {
        if (sourceBitmap != null) {
            sourceBitmap = ImageUtils.rotate(sourceBitmap, 90);
            cropperView.setImageBitmap(sourceBitmap);
        }
    }

    private void fillImage() {
        cropperView.fillImage();
    }

    private void flipVertical() {
        if (sourceBitmap != null) {
            sourceBitmap = ImageUtils.flipVertical(sourceBitmap);
            cropperView.setImageBitmap(sourceBitmap);
        }
    }

    private void flipHorizontal() {
        if (sourceBitmap != null) {
            sourceBitmap = ImageUtils.flipHorizontal(sourceBitmap);
            cropperView.setImageBitmap(sourceBitmap);
        }
    }

    /**
     * Captures the preview and writes it under external storage, in the SAVE_FOLDER directory, to
     * a file named from SAVE_FOLDER, the current time in milliseconds and .png. When done it opens
     * PreviewActivity with that path.
     */
    private void saveImage() {

        savePath = Environment.getExternalStorageDirectory() + AppConstants.SAVE_FOLDER + "/" + AppConstants.SAVE_FOLDER + System.currentTimeMillis() + ".png";
        showProgressDialog(getString(R.string.str_save_image));
        // The active sticker leaves edit mode before the preview is drawn, so it is captured as it
        // looks out of edit mode.
        if (activeSticker != null)
            activeSticker.setInEdit(false);

        // The capture is whatever previewLayout draws, at its current on-screen size in ARGB_8888,
        // drawn on the main thread; only the file is written in the background.
        final Bitmap viewBitmap = Bitmap.createBitmap(previewLayout.getWidth(),
                previewLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(viewBitmap);
        previewLayout.draw(canvas);

        runTask(new TaskResultListener() {
            @Override
            public void onFinish(boolean cancelled) {
                // Marks the image saved and registers the file with the media scanner; the
                // progress dialog stays up until the interstitial is dismissed, and only then does
                // the preview screen open.
                imageSaved = true;
                scanMediaFile(savePath);
                showInterstitial(new AdClosedCallback() {
                    @Override
                    public void onDismissed() {
                        dismissProgressDialog();
                        Intent intent = new Intent(SnapPicActivity.this, PreviewActivity.class);
                        intent.putExtra(AppConstants.EXTRA_PATH, savePath);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onSuccess() {
                ImageUtils.saveBitmap(savePath, viewBitmap);
            }
        });


    }

    /**
     * Sets both the container gravity and the label's text alignment, and reapplies the padding
     * that the ratio slider uses: doubled on one side for the left and right cases, even on both
     * sides for the centred ones.
     */
    private void onGravityTabSelected(int position) {
        if (activeSticker != null)
            activeSticker.setInEdit(false);
        // Position 5, for example, gives TOP_LEFT: container at top-start, label aligned to start,
        // padding 2 × textPadding on the right.
        textGravity = GravityType.values()[position];
        switch (textGravity) {
            case CENTER:
                marginLayout.setGravity(Gravity.CENTER);
                textLabel.setGravity(Gravity.CENTER);
                marginLayout.setPadding(textPadding, 0, textPadding, 0);

                break;
            case TOP_CENTER:
                marginLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                textLabel.setGravity(Gravity.CENTER);
                marginLayout.setPadding(textPadding, 0, textPadding, 0);

                break;
            case BOTTOM_CENTER:
                marginLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                textLabel.setGravity(Gravity.CENTER);
                marginLayout.setPadding(textPadding, 0, textPadding, 0);

                break;
            case CENTER_RIGHT:
                marginLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
                textLabel.setGravity(Gravity.END);
                marginLayout.setPadding(textPadding * 2, 0, 0, 0);

                break;
            case TOP_RIGHT:
                marginLayout.setGravity(Gravity.TOP | Gravity.END);
                textLabel.setGravity(Gravity.END);
                marginLayout.setPadding(textPadding * 2, 0, 0, 0);
                break;
            case BOTTOM_RIGHT:
                marginLayout.setGravity(Gravity.BOTTOM | Gravity.END);
                textLabel.setGravity(Gravity.END);
                marginLayout.setPadding(textPadding * 2, 0, 0, 0);


                break;
            case CENTER_LEFT:
                marginLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                textLabel.setGravity(Gravity.START);
                marginLayout.setPadding(0, 0, textPadding * 2, 0);


                break;
            case TOP_LEFT:
                marginLayout.setGravity(Gravity.TOP | Gravity.START);
                textLabel.setGravity(Gravity.START);
                marginLayout.setPadding(0, 0, textPadding * 2, 0);

                break;
            case BOTTOM_LEFT:
                marginLayout.setGravity(Gravity.BOTTOM | Gravity.START);
                textLabel.setGravity(Gravity.START);
                marginLayout.setPadding(0, 0, textPadding * 2, 0);

                break;
        }
    }

    private void showGravityPanels() {
        gravityAppBar.setVisibility(View.VISIBLE);
        colorPickLayout.setVisibility(View.VISIBLE);
        // Bringing both panels to the front keeps them above the preview and the sticker layer.
        gravityAppBar.bringToFront();
        colorPickLayout.bringToFront();
    }

    private void showStickerPanels() {
        stickerAppBar.setVisibility(View.VISIBLE);
        stickerLayout.setVisibility(View.VISIBLE);
        stickerAppBar.bringToFront();
    }

    /**
     * Opens the text panel, then focuses the edit text with the cursor at the end and requests the
     * soft keyboard.
     */
    private void showTextPanel() {
        textLayout.setVisibility(View.VISIBLE);
        textLayout.bringToFront();
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The 100 ms delay lets the panel become visible before focus and the keyboard request are
        // made.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                editText.setSelection(editText.getText().length());

                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);

    }

    private void showToolsPanel() {
        toolsAppBar.setVisibility(View.VISIBLE);
        toolsAppBar.bringToFront();

    }

    /**
     * All panels close first, so only one panel is open at a time. Position 2, for example, gives
     * MATCUOI and opens the sticker panels.
     */
    private void onToolTabSelected(int position) {
        if (activeSticker != null)
            activeSticker.setInEdit(false);
        hideAllPanels();
        ToolTab tab = ToolTab.values()[position];
        switch (tab) {
            case KHUNG:
                showGravityPanels();
                break;
            case CHU:
                showTextPanel();
                break;
            case MATCUOI:
                showStickerPanels();
                break;
            case CONGCU:
                showToolsPanel();
                break;
        }
    }

    /**
     * Position 3, for example, gives RIGHT and rotates the image 90 degrees.
     */
    private void onEffectTabSelected(int position) {
        if (activeSticker != null)
            activeSticker.setInEdit(false);
        EffectType type = EffectType.values()[position];
        switch (type) {
            case INSIDE:
                resetCrop();
                break;
            case FILL:
                fillImage();
                break;
            case VERTICAL:
                flipVertical();
                break;
            case HORIZONTAL:
                flipHorizontal();
                break;
            case LEFT:
                rotateLeft();
                break;
            case RIGHT:
                rotateRight();
                break;
        }
    }

    /**
     * Copies the chosen asset to a temporary file, loads it at the screen width and adds a
     * full-size StickerView on top of the sticker layer. The new sticker becomes the active one.
     * Its listener removes the view on delete, swaps in the view handed to onTop, and moves edit
     * mode to the view reported by onSelected.
     */
    public void addSticker(String folderName, int orderNumber) {
        int width = AppUtils.screenWidth;

        final StickerView stickerView = new StickerView(SnapPicActivity.this);

        // The asset name is the group name followed by the one-based position: grid position 0
        // gives the group name with 1 appended.
        Bitmap bitmap = ImageUtils.loadBitmap(copyAssetToStorage(folderName + (orderNumber + 1)));
        bitmap = ImageUtils.resize(bitmap, width);

        stickerView.setBitmap(bitmap);

        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Each sticker fills the layout, and later stickers are added above earlier ones.
        mainStickerLayout.addView(stickerView, layoutParams);

        final StickerController controller = new StickerController(stickerView, bitmap);
        setActiveSticker(stickerView);

        stickerView.setOperationListener(new StickerView.StickerListener() {
            @Override
            public void onDelete() {
                mainStickerLayout.removeView(controller.stickerView);
            }

            @Override
            public void onTop(StickerView newView) {
                // The replacement view is added with the same shared full-size layout params.
                mainStickerLayout.removeView(controller.stickerView);
                mainStickerLayout.addView(newView, layoutParams);
            }

            @Override
            public void onSelected(StickerView stickerView) {

                // activeSticker is non-null here, because addSticker sets it before any sticker
                // can report a selection.
                activeSticker.setInEdit(false);
                activeSticker = stickerView;
                activeSticker.setInEdit(true);
            }
        });
    }

    /**
     * The previous sticker leaves edit mode before the new one enters it, so only one is ever in
     * edit mode.
     */
    private void setActiveSticker(StickerView stickerView) {
        if (activeSticker != null)
            activeSticker.setInEdit(false);

        activeSticker = stickerView;
        activeSticker.setInEdit(true);
    }

    // Copies a sticker image from assets to a temp file and returns that file's path.
    private String copyAssetToStorage(String filename) {
        String path = "";
        try {
            InputStream inputStream = getAssets().open("ecoticon/" + filename);
            // Every sticker is written to the same temp.png in the app's data directory and is
            // loaded straight after, so each call overwrites the file used by the previous one.
            String outFileName = "/data/data/" + getPackageName() + "/temp.png";
            path = outFileName;
            OutputStream outputStream = new FileOutputStream(outFileName);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            // Errors are only logged; if opening the asset fails, the returned path is still
            // empty.
            Log.e("tag", e.getMessage());
        }
        return path;
    }

    @Override
    public void onSaveClick() {

        saveImage();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Uses the passed view's window token to close the soft keyboard.
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an OK result for request 345 is handled; its EXTRA_PATH extra is used as text
        // content, not as a file path.
        if (resultCode == Activity.RESULT_OK && requestCode == 345) {

            String content = data.getStringExtra(AppConstants.EXTRA_PATH);
            Log.e(tag, "content = " + content);

            textContent = content;
            textLabel.setText(content);
            // Setting the edit text also updates the label through the text watcher.
            editText.setText(textContent);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Closes the panels and shows the exit dialog instead of leaving at once. No finishes
     * directly; Save finishes if the image was already saved, and otherwise saves, which leads to
     * the preview screen.
     */
    @Override
    public void onBackPressed() {
        hideAllPanels();
        ConfirmListener listener = new ConfirmListener() {
            @Override
            public void onNo() {
                finish();
            }

            @Override
            public void onSave() {
                if (imageSaved)
                    finish();
                else
                    saveImage();
            }
        };
        // The dialog is told whether a save has happened, so it can adjust how it presents the
        // choices.
        exitDialog.setExitMode(imageSaved);
        exitDialog.setListener(listener);
        exitDialog.show();
    }

    @Override
    public void onClick(View view) {
        // A tap on the label opens the text panel and hides the other two panels; hideAllPanels is
        // not used here because it would close the text panel it has just opened.
        if (view.getId() == R.id.tvStatus) {
            showTextPanel();
            hideGravityPanels();
            hideStickerPanels();
        }
    }

    /**
     * Label and icon pair for one tab. The no-arg instance only serves to call the list builders
     * below, so its empty label and icon -1 are never shown.
     */
    private class TabItem {
        String label = "";
        int iconRes = -1;

        TabItem() {

        }

        TabItem(String label, int iconRes) {
            this.label = label;
            this.iconRes = iconRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getLabel() {
            return label;
        }

        /**
         * The order must match GravityType, because onGravityTabSelected maps the tab position by
         * ordinal.
         */
        int[] getGravityIconIds() {
            return new int[]{
                    R.drawable.gravity1,
                    R.drawable.gravity2,
                    R.drawable.gravity3,
                    R.drawable.gravity4,
                    R.drawable.gravity5,
                    R.drawable.gravity6,
                    R.drawable.gravity7,
                    R.drawable.gravity8,
                    R.drawable.gravity9,
            };
        }

        /**
         * Four labelled tool tabs whose order matches ToolTab.
         */
        ArrayList<TabItem> getToolTabItems() {
            ArrayList<TabItem> tabItems = new ArrayList<>();
            tabItems.add(new TabItem("SNAPPIC", R.mipmap.ic_pattern_while));
            tabItems.add(new TabItem("STATUS", R.mipmap.ic_text_white));
            tabItems.add(new TabItem("STICKERS", R.mipmap.ic_emoticon_white));
            tabItems.add(new TabItem("TOOLS", R.mipmap.ic_tune_white));
            return tabItems;
        }

        /**
         * Six effect tabs whose order matches EffectType.
         */
        ArrayList<TabItem> getEffectTabItems() {
            ArrayList<TabItem> tabItems = new ArrayList<>();
            tabItems.add(new TabItem("Fill", R.mipmap.ic_fullscreen_white));
            tabItems.add(new TabItem("Inside", R.mipmap.ic_fullscreen_exit_white));
            tabItems.add(new TabItem("Left", R.mipmap.ic_rotate_left_white));
            tabItems.add(new TabItem("Right", R.mipmap.ic_rotate_right_white));
            tabItems.add(new TabItem("Horizontal", R.mipmap.ic_flip_h_white));
            tabItems.add(new TabItem("Vertical", R.mipmap.ic_flip_v_white));
            return tabItems;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AppUtils is set up before anything reads its screen sizes, including the contentHeight
        // calculation below.
        AppUtils.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snap_pic);
        ToolbarView mainToolBar = (ToolbarView) findViewById(R.id.mMainToolbar);
        mainToolBar.setSaveListener(this);
        mainToolBar.setBackListener(this);
        mainToolBar.setTitle(getString(R.string.snappic_activity));
        mainToolBar.setTextSave(getString(R.string.strSave));
        mainToolBar.setTextBack(getString(R.string.icon_back_md));
        mainToolBar.showSaveButton();
        // The toolbar (50 dp), a 60 dp strip and the square preview are taken off the screen
        // height: 1920 - (150 + 180 + 1080) = 510 px at 3 px per dp.
        contentHeight = AppUtils.screenHeight - (dpToPixels(50.0F) + dpToPixels(60.0F) + AppUtils.screenWidth);
        // Must come after contentHeight is set, because the panel sizes built in initViews depend
        // on it.
        initViews();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button goes through onBackPressed, so it also shows the exit dialog.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


}
