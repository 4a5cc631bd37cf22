/*
 * Runs the collage editor, starting from a bundle of selected photo ids or a single image path.
 * onCreate counts the photos, starts PhotoLoadTask and wires panels and dialogs in setupViews; the
 * task's onPostExecute then creates the inner EditorView and the tab bars. EditorView lays photos
 * out in grid pages or as free scrapbook items, and draws backgrounds, blur, patterns and items.
 * Tab and tool listeners set currentMode and call updatePanels, which shows the one panel for that
 * mode. The activity and EditorView share photoBitmaps, photoStates and selectedPhoto, which must
 * stay index-aligned with every page's items until saveImage renders the page to a PNG file.
 */
package com.JalnoLia.PhotoEditor.ImageBlur;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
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
import com.JalnoLia.PhotoEditor.ImageBlur.base.ImagePickerActivity;
import com.JalnoLia.PhotoEditor.ImageBlur.collage.PhotoItemView;
import com.JalnoLia.PhotoEditor.ImageBlur.collage.PhotoPage;
import com.JalnoLia.PhotoEditor.ImageBlur.collage.PhotoState;
import com.JalnoLia.PhotoEditor.ImageBlur.collage.RatioAdapter;
import com.JalnoLia.PhotoEditor.ImageBlur.collage.RotateGestureHelper;
import com.JalnoLia.PhotoEditor.ImageBlur.collage.layout.LayoutCell;
import com.JalnoLia.PhotoEditor.ImageBlur.collage.layout.LayoutFactory;
import com.JalnoLia.PhotoEditor.ImageBlur.dialog.ConfirmAdsDialog;
import com.JalnoLia.PhotoEditor.ImageBlur.dialog.ConfirmListener;
import com.JalnoLia.PhotoEditor.ImageBlur.photosquare.ItemClickSupport;
import com.JalnoLia.PhotoEditor.ImageBlur.photosquare.adapter.StickerGridAdapter;
import com.JalnoLia.PhotoEditor.ImageBlur.photosquare.color.ColorChangeListener;
import com.JalnoLia.PhotoEditor.ImageBlur.photosquare.color.LineColorPicker;
import com.JalnoLia.PhotoEditor.ImageBlur.photosquare.croper.CropperImageView;
import com.JalnoLia.PhotoEditor.ImageBlur.photosquare.model.Item;
import com.JalnoLia.PhotoEditor.ImageBlur.photosquare.sticker.StickerController;
import com.JalnoLia.PhotoEditor.ImageBlur.photosquare.sticker.StickerView;
import com.JalnoLia.PhotoEditor.ImageBlur.sticker.BitmapScaler;
import com.JalnoLia.PhotoEditor.ImageBlur.sticker.ImageUtils;
import com.JalnoLia.PhotoEditor.ImageBlur.sticker.StickerResources;
import com.JalnoLia.PhotoEditor.ImageBlur.ui.ToolbarView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.ahihi.filter.echo.libs.FilterFactory;
import com.ahihi.filter.echo.libs.GPUImageFilter;
import com.ahihi.filter.echo.libs.GPUImageView;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.moviemaker.libs.blur.FastBlur;

import androidx.core.view.GestureDetectorCompat;

import lib.common.core.AppUtils;
import lib.common.core.task.TaskResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the toolbar's back and save listener, so toolbar buttons go through onBackPressed and
 * saveCollage. It also owns every panel, dialog and seek bar that feeds EditorView.
 */
public class CollageActivity extends ImagePickerActivity implements ToolbarView.BackListener, ToolbarView.SaveListener {

    /**
     * One value per editing context, held in currentMode. The update*Panel methods make a panel
     * visible only while its own mode is current; BACKGROUND, ICON and TEXT open dialogs instead
     * of panels, and SELECT and TOOLS are set by the photo selection code.
     */
    private enum EditMode {
        LAYOUT,
        BACKGROUND,
        COLOR,
        BLUR,
        SPACE,
        ICON,
        TEXT,
        RATIO,
        TOOLS,
        SELECT
    }

    /* ################## Variables (fields, views, etc) ################## */
    private int tabHeight;

    /**
     * Nine-patch shadow put behind each scrapbook item; it is loaded only in scrapbook mode, so it
     * stays null for grid collages.
     */
    private NinePatchDrawable shadowDrawable;
    /**
     * Chooses between the two editors: false means grid layouts drawn through pageMatrix with
     * spacing, corners and masks; true means free items that can be moved, rotated and resized
     * with on-photo icons. It is set from the "is_scrap_book" extra in
     * PhotoLoadTask.doInBackground, before EditorView exists.
     */
    private boolean isScrapBook = false;
    /**
     * Both sides start as the screen size taken from AppUtils in onCreate. Pages are sized from
     * canvasWidth alone and then shaped by the ratio, while canvasHeight is used for vertical
     * centering and save bounds.
     */
    private int canvasWidth, canvasHeight;
    /**
     * Count taken from the intent extras in onCreate (ids length, or 1 when there is no id list).
     * PhotoLoadTask keeps its own count, which can be smaller after failed loads.
     */
    private int photoCount;
    /**
     * Source bitmaps, one per photo and index-aligned with the items of every page. Swap, remove
     * and reorder code moves these together with photoStates.
     */
    private Bitmap[] photoBitmaps;
    /**
     * One PhotoState per photo, created in doInBackground after loading, and kept in the same
     * order as photoBitmaps.
     */
    private PhotoState[] photoStates;
    /**
     * Index of the layout style chosen in the style list, which is also the page index passed to
     * EditorView.setPage.
     */
    private int selectedStyle = 0;
    /**
     * Pattern groups for the background dialog; an empty list makes showPatternDialog show a toast
     * instead of the dialog.
     */
    private List<Item> patterns;

    //----------------
    private LinearLayout blurPanel;
    private LinearLayout spacePanel;
    private LinearLayout colorPanel;
    private LinearLayout ratioPanel;
    private LinearLayout layoutPanel; // style container holding style selector RecyclerView

    /**
     * The page size seek bar. Blur calls with srcMode true move it to its maximum in grid mode,
     * and its listener turns progress into pageScale through applyScaleMatrix.
     */
    private SeekBar sizeSeekBar; // maximized when blur is applied inside the photos
    private ConfirmAdsDialog exitDialog;

    /**
     * Background view of the text sample row that was clicked last, so the next click can restore
     * its colour before highlighting the new row.
     */
    private ImageView selectedTextView;
    /**
     * Becomes true only after a render produced a non-empty path; it is handed to the exit dialog
     * so it can show its mode for a saved collage.
     */
    private boolean saved = false;
    /**
     * Path written by EditorView.saveImage, or "" when writing failed; the finish callback of
     * saveCollage reads it to scan the file and open the preview.
     */
    private String savedPath;

    /**
     * Labels shown by the ratio list. applyRatio maps each position to the same pair, so the two
     * must stay in the same order.
     */
    private String[] ratioLabels = {"1:1", "2:1", "1:2", "3:2", "2:3", "4:3",
            "3:4", "4:5", "5:7", "16:9", "9:16"};

    /**
     * Raw resource ids of the pattern group in the selected tab; a grid click uses its position to
     * index this array.
     */
    private int[] patternIds;
    private TabLayout toolsTabs;
    private TabLayout mainTabs;
    private RelativeLayout canvasLayout;
    private RelativeLayout stickerLayer;
    private RelativeLayout mirrorLayer;

    //text dialog view
    private MaterialDialog textDialog;
    private EditText textEditor;
    private Typeface textTypeface;
    private LinearLayout textSampleList;
    private TabLayout fontTabs;
    /**
     * Colour chosen in the text dialog, applied to the editor's text and hint so the rendered
     * sticker uses it.
     */
    private int textColor = Color.parseColor("#FFFFFF");
    /**
     * Colour values read from resources in setupViews and shared by the background colour picker
     * and the text colour picker.
     */
    private int[] colorPalette;


    /**
     * Image picked for the blur background; each blur pass copies it first, because
     * scaleBitmapDown recycles whatever it is given.
     */
    private Bitmap pickedBitmap;
    private EditorView editorView;
    private RotateGestureHelper rotateHelper;

    private StickerView selectedSticker;
    private MaterialDialog patternDialog;
    private MaterialDialog stickerDialog;

    // indicates index of selected photo in collage
    private int selectedPhoto = -1;
    /**
     * Blur level from the blur seek bar, 50 at start; it is the radius passed to FastBlur, and 0
     * or less switches to the unblurred downscaled image.
     */
    private int blurProgress = 50;
    /**
     * Last page size percentage; 0 keeps pageScale at 1 and 50 gives 0.75 through ratioToScale.
     */
    private int pageZoom = 0;
    /**
     * Name of the sticker group in the grid, used as the asset folder prefix when a sticker is
     * added.
     */
    private String stickerGroup = "";


    /* ################## Methods (Initializing, etc) ################## */
    private String[] getTextSamples() {
        // Both date samples are formatted from the same instant, so they always show the same day.
        long dateTaken = System.currentTimeMillis();
        Date dateNow = new Date(dateTaken);
        return new String[]{"#Sorry! I Love u", "#Happy",
                DateFormat.format(this.dateFormat, dateNow).toString(),
                DateFormat.format(this.longDateFormat, dateNow).toString()};
    }

    /**
     * Patterns for the short and long date samples; being instance fields, they are set before any
     * method of the activity can run.
     */
    String dateFormat = "dd/MM/yyyy", longDateFormat = "MMMM dd, yyyy";

    /* ################## Methods (listeners) ################## */
    @Override
    public void onSaveClick() {
        // Rendering and file writing happen in saveCollage's task, so the button only starts the
        // work.
        saveCollage();
    }

    @Override
    public void onBackClick() {
        // Routed through onBackPressed so the toolbar back button also shows the exit
        // confirmation.
        this.onBackPressed();
    }

    /**
     * Pinch zoom for the selected photo. The factor from ScaleGestureDetector is the change since
     * the last event, so each call scales the item a little more.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // With no selected photo the gesture is consumed but nothing changes.
            if (selectedPhoto < 0) {
                return true;
            }

            // A factor of 1.2 grows the photo 20% since the previous event; the clamp below keeps
            // one event between 0.1 and 5 times.
            editorView.scaleFactor = scaleGestureDetector.getScaleFactor();

            // Set min/max value
            editorView.scaleFactor = Math.max(0.1f, Math.min(editorView.scaleFactor, 5.0f));

            // The item is fetched fresh because selectedPhoto can change between gestures; only
            // the current page is changed.
            editorView.activeItem = editorView.pages.get(editorView.currentPage).items[selectedPhoto];
            // Scrapbook items scale with postScale, while grid items scale around the centre of
            // their cell bounds so the image stays centred in its cell.
            if (isScrapBook) {
                editorView.activeItem.postScale(editorView.scaleFactor, editorView.scaleFactor);
            } else {
                editorView.activeItem.scaleAround(editorView.scaleFactor, editorView.scaleFactor, editorView.activeItem.bounds.centerX(), editorView.activeItem.bounds.centerY());
            }
            // Redraws with the new item matrix; scaling changes only the drawing.
            editorView.invalidate();
            editorView.requestLayout();
            return true;
        }
    }

    /**
     * Turns taps into photo selection; onSingleTapConfirmed only logs, so selection happens on tap
     * up without waiting for the double-tap timeout.
     */
    public class TapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            Log.d("Gestures", "onSingleTapConfirmed: ");
            return true;
        }


        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            Log.d("Gestures", "onSingleTapUp: ");
            // dragging is set when a tap starts on a scrapbook item's delete icon; that tap is
            // left to the ACTION_UP delete code and does not change the selection.
            if (!editorView.dragging) {
                editorView.dispatchTouch(e.getX(), e.getY(), true);
            }
            return true;
        }

    }


    /**
     * Returns a copy at one third of each side, and recycles the input, so callers must pass a
     * bitmap they no longer need. A 3000x2400 image gives 1000x800, which is about one ninth of
     * the pixels to blur.
     */
    protected Bitmap scaleBitmapDown(Bitmap bitmap) {
        if(bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Filtering is on (the true argument below), so the one-third downscale is smoothed rather
        // than sampled pixel by pixel.
        matrix.postScale(0.33333334f, 0.33333334f);
        Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The source is recycled here, which is why blur code hands in copyPhotoBitmap's copy
        // instead of pickedBitmap.
        bitmap.recycle();
        return createBitmap;
    }

    /**
     * Adds a sticker from the assets of a group; position 0 loads the asset whose name ends in 1,
     * because asset names are numbered from 1.
     */
    public void addStickerFromAsset(String group, int position) {
        final StickerView stickerView = new StickerView(this);
        try {
            // The cast holds for bitmap drawables; any exception in this block is caught below and
            // logged, and no sticker is added if it is thrown before addView.
            BitmapDrawable drawable = (BitmapDrawable) AppUtils.getDrawableFromAssets(this,
                    AppConstants.ECO_ICON_FOLDER + group + (position + 1));

            //rescale bitmap
            Bitmap bitmap = BitmapScaler.scaleBitmap(drawable != null ? drawable.getBitmap() : null,
                    AppUtils.screenHeight);

            // The bitmap is first scaled so its size is bounded by the screen height, and the
            // sticker view is then given this scaled bitmap.
            stickerView.setBitmap(bitmap);
            final RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            // Each sticker fills stickerLayer and draws its bitmap inside; the layer is later
            // drawn into the saved image by saveImage.
            stickerLayer.addView(stickerView, relativeLayoutParams);

            // set controller and listener
            final StickerController stickerController = new StickerController(stickerView, bitmap);

            // The new sticker becomes the one in edit, and the previous one leaves edit mode.
            selectSticker(stickerView);
            // The listener keeps stickerLayer and selectedSticker in step with what the sticker
            // view reports.
            stickerView.setOperationListener(new StickerView.StickerListener() {
                @Override
                public void onDelete() {
                    // Removing the view is all deleting needs, since nothing else keeps a list of
                    // stickers.
                    stickerLayer.removeView(stickerController.stickerView);
                }

                @Override
                public void onTop(StickerView stickerView) {
                    // Removing and re-adding puts the view last in stickerLayer, and the last
                    // child of a layout is drawn on top.
                    stickerLayer.removeView(stickerController.stickerView);
                    stickerLayer.addView(stickerView, relativeLayoutParams);
                }

                @Override
                public void onSelected(StickerView stickerView) {
                    // Only one sticker stays in edit at a time, and deselectAll below also drops
                    // any photo selection and its tool tabs.
                    selectedSticker.setInEdit(false);
                    selectedSticker = stickerView;
                    selectedSticker.setInEdit(true);

                    // clear view
                    editorView.deselectAll();
                }
            });

        } catch (Exception ex) {
            // Load or scaling errors are only logged; the user sees no message.
            Log.d("CollageActivity", "-- error resize bitmap  in addStickerView function");
        }

    }

    /**
     * Handles the image picked for the blur background; other results are only logged before the
     * base class sees them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Request code 200 is the blur image pick; the image is loaded full size and then
            // blurred at the current blurProgress.
            if (requestCode == 200) {
                Uri uri = data.getData();
                try {
                    // On IOException pickedBitmap keeps its old value, so applyBlur may blur the
                    // previous image or show the load failure toast if none exists.
                    pickedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                } catch (IOException ex) {
                    Log.e("CollageActivity", ex.getMessage());
                }
                // applyBlur copies, downsizes, blurs and switches to BLUR_BACKGROUND when blurring
                // happened, then refreshes the panels.
                editorView.applyBlur(blurProgress, false);
            }
        } else {
            Log.e("CollageActivity", "RESULT_CANLCE");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both dialog answers close the activity; the dialog gets the saved flag so it can show its
     * mode for a collage that was already saved.
     */
    @Override
    public void onBackPressed() {
        ConfirmListener confirmListener = new ConfirmListener() {
            @Override
            public void onSave() {
                finish();
            }

            @Override
            public void onNo() {
                finish();
            }
        };

        // The saved flag must be set before show so the dialog opens in the matching mode.
        this.exitDialog.setExitMode(this.saved);
        this.exitDialog.setListener(confirmListener);
        exitDialog.show();
    }

    /**
     * Order matters: screen sizes must exist before the canvas is sized, and setupViews runs
     * synchronously here, before the load task's onPostExecute, so panels and dialogs exist when
     * that callback uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate; the canvas size fields and sticker scaling below read the
        // screen sizes it sets up.
        AppUtils.init(this);

        super.onCreate(savedInstanceState);

        // The window has no title and is full screen, so the whole screen height is available to
        // the canvas and tab bars.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_collage);
        // Height of each tab bar and panel: 50 dp in pixels, for example 150 px on a 3x screen.
        // centerCanvas also subtracts two of these from the height.
        this.tabHeight = this.dpToPx(50.0F);

        // The canvas is as large as the screen; the page inside it is placed and scaled later by
        // ratio and zoom.
        this.canvasWidth = AppUtils.screenWidth;
        this.canvasHeight = AppUtils.screenHeight;

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // get number of images
        this.photoCount = countPhotos(extras);
        // Loading runs off the main thread; EditorView is created only in onPostExecute, so code
        // that can run before that checks editorView for null.
        new PhotoLoadTask().execute(extras);
        // Runs right after execute on the main thread, so these views exist before any result of
        // the task is delivered.
        setupViews();

    }

    /**
     * Returns a mutable copy of the picked blur image, or null when nothing was picked; blur steps
     * consume the copy so the original can be blurred again.
     */
    protected Bitmap copyPhotoBitmap() {
        if (this.pickedBitmap == null) {
            return null;
        }
        // Copying with the same config keeps the pixel format; true makes the copy mutable.
        return this.pickedBitmap.copy(this.pickedBitmap.getConfig(), true);
    }

    /**
     * Saves through runTask's two callbacks: onStart renders and writes the file, onFinish checks
     * the result, scans it and opens the preview after an interstitial ad.
     */
    private void saveCollage() {
        showProgressDialog(getString(R.string.strTitleTextDialog));
        // The selected sticker leaves edit mode first so its edit frame is not part of the
        // captured sticker layer.
        if(selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        // The boolean callback renders and stores savedPath. The other callback reads savedPath to
        // scan the file and open the preview after the ad, or tells of a failed save.
        runTask(new TaskResultListener() {
            @Override
            public void onFinish(boolean cancelled) {
                // An empty path means saveImage failed to write; the user gets a toast and the
                // saved flag stays false.
                if (CollageActivity.this.savedPath.isEmpty()) {
                    CollageActivity.this.dismissProgressDialog();
                    showCenteredToast(getString(R.string.strSaveFail));
                    return;
                }
                // saved goes true before the dialog and preview so a later back press shows the
                // exit dialog in its saved mode.
                CollageActivity.this.saved = true;
                // Scanning makes the new PNG known to the media store so galleries can list it.
                CollageActivity.this.scanMediaFile(CollageActivity.this.savedPath);
                CollageActivity.this.dismissProgressDialog();
                // The preview starts only when the ad is closed, and it receives the path of the
                // file just written.
                CollageActivity.this.showInterstitialAd(new ImagePickerActivity.AdClosedCallback() {
                    @Override
                    public void onFinished() {
                        Intent previewIntent = new Intent(CollageActivity.this, PreviewActivity.class);
                        previewIntent.putExtra(AppConstants.EXTRA_PATH, CollageActivity.this.savedPath);
                        CollageActivity.this.startActivity(previewIntent);
                    }
                });
            }

            @Override
            public void onStart() {
                // Renders the current page at the size set by the canvas and ratio, and stores the
                // path, or "", for onFinish.
                CollageActivity.this.savedPath = editorView.saveImage(CollageActivity.this.canvasWidth, CollageActivity.this.canvasHeight);
            }
        });
    }

    /**
     * NO_BLUR makes onDraw and saveImage paint fillPaint, so the colour and pattern handlers call
     * this before changing it.
     */
    private void resetBlurMode() {
        this.editorView.blurMode = 0;
    }

    /**
     * delete selected photo.
     */
    private void deleteSelectedPhoto() {
        // A collage that keeps one photo cannot lose it; the count comes from page 0 because all
        // pages have the same number of items.
        if (editorView.pages.get(0).items.length == 1) {
            showCenteredToast(getString(R.string.strCanNotDel));
        } else {

            MaterialDialog.Builder mMaterialDialog = new MaterialDialog.Builder(this);
            mMaterialDialog.title(R.string.strDeleteShape);
            mMaterialDialog.titleColor(ContextCompat.getColor(this, R.color.textColorDrawerble));
            mMaterialDialog.positiveText(R.string.ok);
            mMaterialDialog.negativeText(R.string.cancel);
            // The removal runs only on OK; removePhoto rebuilds all pages for one photo fewer.
            mMaterialDialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // selectedPhoto is read when OK is pressed, so the photo selected at that
                    // moment is removed; removePhoto ignores an out-of-range index such as -1.
                    editorView.removePhoto(selectedPhoto, canvasWidth, canvasHeight);
                    dialog.dismiss();
                }
            });
            mMaterialDialog.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                }
            });
            mMaterialDialog.show();
        }
    }

    /**
     * crop selected photo
     */
    private Bitmap croppedBitmap;
    /**
     * Set each time the crop dialog opens; the OK callback reads it, so it must point at that
     * dialog's view.
     */
    private CropperImageView cropView;

    /**
     * Crops the selected photo in a dialog, starting from its source bitmap, so earlier crops and
     * filters are not compounded.
     */
    private void cropSelectedPhoto() {
        MaterialDialog.Builder mMaterialDialog = new MaterialDialog.Builder(this);
        mMaterialDialog.title(R.string.strCrop);
        mMaterialDialog.titleColor(ContextCompat.getColor(this, R.color.textColorDrawerble));
        mMaterialDialog.customView(R.layout.layout_cropview, false);
        mMaterialDialog.negativeText(R.string.cancel);
        mMaterialDialog.positiveText(R.string.ok);
        mMaterialDialog.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        // The cropped result replaces only the item on the current page; photoBitmaps still keeps
        // the uncropped source.
        mMaterialDialog.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // The result is kept in croppedBitmap, the field the filter dialog also writes to.
                croppedBitmap = cropView.getCroppedBitmap();
                // The second argument is isScrapBook, so the item gets the scrapbook flag when the
                // new bitmap is set.
                editorView.pages.get(editorView.currentPage).items[selectedPhoto].setBitmap(croppedBitmap, isScrapBook);
                editorView.invalidate();
            }
        });
        MaterialDialog dialog = mMaterialDialog.show();
        View view = dialog.getCustomView();
        if (view != null) {
            // The cropper is looked up after show, because only then does the custom view exist.
            cropView = (CropperImageView) view.findViewById(R.id.cropImageView);
            // Assumes a photo is selected; the crop tool is only offered while photo tools are
            // showing.
            cropView.setImageBitmap(photoBitmaps[selectedPhoto]);
        }
    }

    /**
     * Enters blur mode: with no blurred image yet it asks for an image first; otherwise it
     * refreshes the blur unless the background is already blurred.
     */
    private void applyBlurMode() {
        // blurBitmap stays null until an image has been picked and blurred, so the first visit to
        // the blur tab always goes to the picker.
        if (editorView.blurBitmap == null) {
            pickImage(AppConstants.SAVE_FOLDER);
        } else {
            // When the background is already blurred, nothing is recomputed and the panel is shown
            // again.
            if (editorView.blurMode != EditorView.BLUR_BACKGROUND) {
                // A level of 0 or less shows the downscaled picked image without blur.
                if (blurProgress <= 0) {
                    editorView.applyBlurFromSource(false);
                } else {
                    editorView.applyBlur(blurProgress, false);
                }
            }
            updatePanels();
        }
    }

    /**
     * The check keeps a second tap on the ICON tab from showing the sticker dialog again while it
     * is open.
     */
    private void showStickerDialog() {
        if (!stickerDialog.isShowing()) {
            stickerDialog.show();
        }
    }

    private void showPatternDialog() {
        // The pattern dialog is built once in setupPatternDialog; with no pattern groups it has no
        // grid, so a toast is shown instead.
        if (patterns.size() > 0) {
            patternDialog.show();
        } else {
            showCenteredToast("Please connect internet to load more Pattern!");
        }
    }

    /**
     * Shows the dialog built in setupTextDialog; its show listener asks the input method to show
     * the keyboard for the text field.
     */
    private void showTextDialog() {
        textDialog.show();
        textDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(CollageActivity.this.textEditor, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * Each update*Panel method follows one rule: visible and brought to the front when currentMode
     * is its own mode, invisible otherwise, so only one panel shows at a time.
     */
    private void updateRatioPanel() {
        if (currentMode == EditMode.RATIO) {
            if (ratioPanel.getVisibility() != View.VISIBLE) {
                ratioPanel.setVisibility(View.VISIBLE);
            }
            ratioPanel.bringToFront();
        } else if (ratioPanel.getVisibility() != View.INVISIBLE) {
            ratioPanel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Switches the bottom bar between the main tabs and the photo tool tabs: TOOLS shows the tool
     * tabs, any other mode shows the main tabs. It then refreshes the panels, which hides them all
     * while tools show.
     */
    private void updateToolsPanel() {
        HorizontalScrollView target;

        // show/hide appropriate tab
        if (currentMode == EditMode.TOOLS) {
            if (toolsTabs.getVisibility() != View.VISIBLE) {
                toolsTabs.setVisibility(View.VISIBLE);
            }
            if (mainTabs.getVisibility() != View.INVISIBLE) {
                mainTabs.setVisibility(View.INVISIBLE);
            }
            target = toolsTabs;
        } else {
            if (mainTabs.getVisibility() != View.VISIBLE) {
                mainTabs.setVisibility(View.VISIBLE);
            }
            if (toolsTabs.getVisibility() != View.INVISIBLE) {
                toolsTabs.setVisibility(View.INVISIBLE);
            }
            target = mainTabs;
        }

        // Bringing the visible bar forward keeps it above panels that share its space.
        target.bringToFront();
        updatePanels();
    }

    private void updateLayoutPanel() {
        if (currentMode == EditMode.LAYOUT) {
            if (layoutPanel.getVisibility() != View.VISIBLE) {
                layoutPanel.setVisibility(View.VISIBLE);
            }
            layoutPanel.bringToFront();
        } else if (layoutPanel.getVisibility() != View.INVISIBLE) {
            layoutPanel.setVisibility(View.INVISIBLE);
        }
    }

    private void updateColorPanel() {
        if (currentMode == EditMode.COLOR) {
            if (colorPanel.getVisibility() != View.VISIBLE) {
                colorPanel.setVisibility(View.VISIBLE);
            }
            colorPanel.bringToFront();
        } else if (colorPanel.getVisibility() != View.INVISIBLE) {
            colorPanel.setVisibility(View.INVISIBLE);
        }
    }

    private void updateSpacePanel() {
        if (currentMode == EditMode.SPACE) {
            if (spacePanel.getVisibility() != View.VISIBLE) {
                spacePanel.setVisibility(View.VISIBLE);
            }
            spacePanel.bringToFront();
        } else if (spacePanel.getVisibility() != View.INVISIBLE) {
            spacePanel.setVisibility(View.INVISIBLE);
        }
    }

    private void updateBlurPanel() {
        if (currentMode == EditMode.BLUR) {
            if (blurPanel.getVisibility() != View.VISIBLE) {
                blurPanel.setVisibility(View.VISIBLE);
            }
            blurPanel.bringToFront();
        } else if (blurPanel.getVisibility() != View.INVISIBLE) {
            blurPanel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Applies currentMode to every panel at once; call it after each mode change so no panel from
     * an earlier mode stays visible.
     */
    private void updatePanels() {
        updateRatioPanel();
        updateLayoutPanel();
        updateColorPanel();
        updateSpacePanel();
        updateBlurPanel();
    }

    /**
     * Returns the number of ids passed, or 1 when the extras hold no id list, which is the single
     * image path case.
     */
    private int countPhotos(Bundle extras) {
        // get number of images
        long[] selectedIds = extras.getLongArray(EXTRA_PHOTO_SELECTED);
        // A missing list counts as one photo, the case where PhotoLoadTask loads
        // "selected_image_path" instead.
        if (selectedIds == null) {
            return 1;
        }
        return selectedIds.length;
    }

    /**
     * Keeps one sticker in edit: the old one leaves edit mode before the new one enters it.
     */
    private void selectSticker(StickerView stickerView) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = stickerView;
        selectedSticker.setInEdit(true);
    }

    /**
     * Fills the layout style list with the given icons; each position is also a page index in
     * EditorView.pages.
     */
    private void setupStyleList(int[] drawableIds) {
        // setup RecycleView.Adapter
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_style);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        StickerAdapter adapter = new StickerAdapter(this, drawableIds, tabHeight);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // response for item select
        ItemClickSupport.addTo(recyclerView)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        // setPage wraps an index past the end to 0 and a negative index to the
                        // last page, then reapplies corners and spacing to the newly shown page.
                        selectedStyle = position;
                        editorView.setPage(selectedStyle);
                    }
                });

    }

    /**
     * Maps a main tab position to a mode and its action. Positions must follow the tab order in
     * setupMainTabs, which differs by mode: eight tabs for grids and six for scrapbooks.
     */
    private void onMainTabSelected(int position) {
        // Grid tab order: LAYOUT, PATTERN, COLOR, BLUR, SPACE, RATIO, ICON, TEXT.
        if(!isScrapBook) {
            switch (position) {
                case 0:
                    currentMode = EditMode.LAYOUT;
                    updatePanels();
                    break;
                case 1:
                    currentMode = EditMode.BACKGROUND;
                    showPatternDialog();
                    break;
                case 2:
                    currentMode = EditMode.COLOR;
                    updatePanels();
                    break;
                case 3:
                    currentMode = EditMode.BLUR;
                    applyBlurMode();
                    break;
                case 4:
                    currentMode = EditMode.SPACE;
                    updatePanels();
                    break;
                case 5:
                    currentMode = EditMode.RATIO;
                    updatePanels();
                    break;
                case 6:
                    currentMode = EditMode.ICON;
                    showStickerDialog();
                    break;
                case 7:
                    currentMode = EditMode.TEXT;
                    showTextDialog();
                    break;
                default:
                    break;
            }
        }else {
            // Scrapbook tab order has no LAYOUT or SPACE: PATTERN, COLOR, BLUR, RATIO, ICON, TEXT.
            switch (position) {
                case 0:
                    currentMode = EditMode.BACKGROUND;
                    showPatternDialog();
                    break;
                case 1:
                    currentMode = EditMode.COLOR;
                    updatePanels();
                    break;
                case 2:
                    currentMode = EditMode.BLUR;
                    applyBlurMode();
                    break;
                case 3:
                    currentMode = EditMode.RATIO;
                    updatePanels();
                    break;
                case 4:
                    currentMode = EditMode.ICON;
                    showStickerDialog();
                    break;
                case 5:
                    currentMode = EditMode.TEXT;
                    showTextDialog();
                    break;
                default:
                    break;
            }
        }
    }
    ////////////////////////////////////////////////////////////////////////////

    /* Editor Canvas View
     */
    class EditorView extends View {
        // blur modes
        static final int NO_BLUR = 0;
        /**
         * Blur mode values held in blurMode. NO_BLUR fills the page with fillPaint,
         * BLUR_BACKGROUND draws the blurred image behind the page, and BLUR_GRID also draws it
         * into gridLines nested rectangles.
         */
        static final int BLUR_BACKGROUND = 1;
        static final int BLUR_GRID = 2;

        /**
         * Last position of the active pointer; each ACTION_MOVE translates the selected photo by
         * the difference and stores the new point.
         */
        float lastX, lastY;
        /**
         * Top left corner of the page within the view, in pixels, set by centerCanvas from the
         * ratio and tab heights; all page drawing and item layout starts there.
         */
        int offsetX, offsetY;
        /**
         * Pattern bitmap held for the repeating shader of fillPaint.
         */
        Bitmap overlayBitmap;
        // indicates index of the selected photo when the touch started
        int pressedPhoto;
        /**
         * Centre of the selected scrapbook item, read on touch down and on each resize move for
         * the angle and distance math.
         */
        float[] matrixValues;
        /**
         * Item changed by pinch and rotate gestures, looked up again from the current page on each
         * event.
         */
        PhotoItemView activeItem;
        /**
         * Downscaled, blurred picked image; null until an image was picked, and checked for
         * recycling before each draw.
         */
        Bitmap blurBitmap;
        /**
         * Filter preview in the filter dialog; the OK button captures its filtered image.
         */
        private GPUImageView filterView;
        Bitmap stickerBitmap;
        RectF stickerRect;

        // scaling
        float minScale = 0.1f;
        /**
         * Only scrapbook mode uses the four outer rects: onDraw fills them with backgroundPaint to
         * cover anything drawn outside the page.
         */
        RectF topRect = new RectF();
        /**
         * Number of nested rectangles in BLUR_GRID mode; the space seek bar listener sets it to
         * progress + 1.
         */
        int gridLines = 4;
        /**
         * Destinations of the nested blur copies; only the first gridLines entries are set and
         * drawn.
         */
        RectF[] gridRects = {new RectF(), new RectF(), new RectF(), new RectF()};
        /**
         * Sizes that onDraw divides into gridLines + 1 steps to inset each nested rectangle; 120
         * and 4 lines give insets of 24, 48, 72 and 96 px.
         */
        float cellWidth = 120;
        float cellHeight = 120;
        /**
         * One of the three blur mode constants; decides in onDraw and saveImage whether fillPaint
         * or the blur image is the background.
         */
        int blurMode = NO_BLUR;
        RectF blurRect = new RectF();
        /**
         * Part of blurBitmap with the page's aspect ratio, centred, set by fitBlurRect; drawing
         * only this part keeps the blur image from being stretched.
         */
        Rect srcRect = new Rect();
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF bottomRect = new RectF();
        Paint redPaint = new Paint();
        /**
         * Kept so rebuildPages and setPage can reapply the same rounding after items are rebuilt
         * or the page changes.
         */
        float cornerRadius = 0;

        // current page index for display
        int currentPage = 0;
        /**
         * The page rectangle in view pixels, rebuilt in every onDraw from the offsets and ratios.
         */
        RectF canvasRect = new RectF();
        /**
         * Angle last reported by the rotation helper; each event rotates by the change since then,
         * and it resets to 0 on pointer up.
         */
        float rotation = 0;
        Matrix transform = new Matrix();
        /**
         * Scrapbook touch flags set on ACTION_DOWN: scaling when the resize icon is hit, and
         * dragging when the delete icon is hit. Both clear on up and cancel.
         */
        boolean scaling = false, dragging = false;
        RectF leftRect = new RectF();
        /**
         * Id of the pointer whose moves translate the photo; 1 stands for no active pointer after
         * up or cancel.
         */
        private int pointerId = 1;
        /**
         * Pinch factor; selection sets it to the first matrix value of the newly selected item.
         */
        float scaleFactor = 1;
        /**
         * Buffer for item matrix values, reused to avoid allocating on each selection.
         */
        float[] tmpValues = new float[9];
        /**
         * Gap setting before scaling by cell size; kept so rebuildPages and setPage can apply it
         * again.
         */
        float spacing = 0;
        /**
         * Paint for blur image copies and the sticker bitmap; it has no flags set.
         */
        Paint gridPaint = new Paint();
        /**
         * Grey paint for the whole view behind the page and, in scrapbook mode, for the margins
         * around it.
         */
        Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Page background when blurMode is NO_BLUR: solid white by default, a colour from the
         * picker, or a repeating pattern shader.
         */
        Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rightRect = new RectF();
        /**
         * One page per layout style from LayoutFactory, each holding one item per photo;
         * currentPage picks the one shown and saved.
         */
        List<PhotoPage> pages = new ArrayList<>();
        /**
         * Matrix that scales grid pages by pageScale around the page centre; onDraw uses it for
         * grid mode only.
         */
        Matrix pageMatrix = new Matrix();
        /**
         * Scale from the size seek bar: 1.0 at progress 0, 0.75 at 50; saveImage uses it as well,
         * so preview and file match.
         */
        float pageScale = 1f;
        /**
         * One score per page, the smallest getMinSize of its items; setSpacing uses it so gaps
         * grow with the size of the layout's cells.
         */
        ArrayList<Float> photoScores = new ArrayList<>();
        /**
         * Last angle from the touch to the item centre while resizing; each move rotates by the
         * change since then.
         */
        private float prevAngle = 0;

        // canvas size ratio
        float widthRatio = 1f;
        /**
         * Page size as fractions of the view width, from computeRatioScale: 16:9 gives 1 and
         * 0.5625, 9:16 gives 0.5625 and 1.
         */
        float heightRatio = 1f;
        /**
         * Touch point used as the reference distance for scrapbook resizing; it moves only when a
         * scale step is applied.
         */
        PointF lastTouch = new PointF();

        /**
         * Thumbnails for the filter list; the clicked position is the id passed to FilterFactory,
         * so this order must match the filter ids.
         */
        private int[] filterResIds = {R.mipmap.style_filter1, R.mipmap.style_filter2,
                R.mipmap.style_filter3, R.mipmap.style_filter4,
                R.mipmap.style_filter5, R.mipmap.style_filter6,
                R.mipmap.style_filter7, R.mipmap.style_filter8,
                R.mipmap.style_filter9, R.mipmap.style_filter10,
                R.mipmap.style_filter11, R.mipmap.style_filter12,
                R.mipmap.style_filter13, R.mipmap.style_filter14,
                R.mipmap.style_filter15, R.mipmap.style_filter16,
                R.mipmap.style_filter17, R.mipmap.style_filter18
               };

        /**
         * Masks that layout cells can refer to by resource id; a mask's index here is its slot in
         * the maskBitmaps cache.
         */
        int[] maskResIds = {R.drawable.ahihi_mask_butterfly,
                R.drawable.ahihi_mask_cloud, R.drawable.ahihi_mask_clover,
                R.drawable.ahihi_mask_leaf, R.drawable.ahihi_mask_left_foot,
                R.drawable.ahihi_mask_diamond, R.drawable.ahihi_mask_santa,
                R.drawable.ahihi_mask_snowman, R.drawable.ahihi_mask_paw,
                R.drawable.ahihi_mask_egg, R.drawable.ahihi_mask_twitter,
                R.drawable.ahihi_mask_circle, R.drawable.ahihi_mask_hexagon,
                R.drawable.ahihi_mask_heart};

        /**
         * Forwards two-finger rotation to the selected scrapbook item; the helper gets touches
         * only in scrapbook mode.
         */
        RotateGestureHelper.RotateListener rotateListener;
        /**
         * Lazily loaded ALPHA_8 masks, one slot per maskResIds entry, shared by every item that
         * uses the same mask.
         */
        Bitmap[] maskBitmaps;

        // current canvas width, equals to view width
        int canvasSize;

        /**
         * Quadrant rectangles of the view, set in the constructor from width and height.
         */
        RectF topLeftRect;
        RectF topRightRect;
        RectF bottomLeftRect;
        RectF bottomRightRect;

        /**
         * Tap detection for selection; the scale detector beside it handles pinch zoom for the
         * selected photo.
         */
        private GestureDetectorCompat gestureDetector;
        private ScaleGestureDetector scaleDetector;

        /**
         * width is the view width and becomes canvasSize. height is used only for the unused
         * quadrant rects; pages are built square from width.
         */
        public EditorView(Context context, int width, int height) {
            // Pages are built last in the constructor, because items are placed with offsetX and
            // offsetY, which centerCanvas has to set first.
            super(context);

            // Each rotation event turns the selected item by the change from the last reported
            // angle; with no selection the event is ignored.
            this.rotateListener = new RotateGestureHelper.RotateListener() {
                @Override
                public void onRotate(RotateGestureHelper rotateGestureHelper) {
                    // Needs a selected photo; rotate events before any selection do nothing.
                    if (selectedPhoto >= 0) {
                        // Get rotate degree
                        float angle = rotateGestureHelper.getAngle();

                        // The item is fetched from the current page on each event, so a page or
                        // selection change takes effect at once.
                        activeItem = pages.get(currentPage).items[selectedPhoto];
                        // rotation - angle is the step since the last event; going from 10 to 25
                        // degrees rotates the item by -15.
                        activeItem.rotate(rotation - angle);
                        // Storing the angle makes the next event rotate only by its own change.
                        rotation = angle;
                        invalidate();
                        requestLayout();
                    }
                }
            };
            // The mask cache has one slot per known mask, filled on first use in buildPages or
            // removePhoto.
            this.maskBitmaps = new Bitmap[maskResIds.length];
            this.borderPaint.setColor(ContextCompat.getColor(CollageActivity.this, R.color.colorAccent));
            this.borderPaint.setStyle(Paint.Style.STROKE);
            this.borderPaint.setStrokeWidth(10.0f);
            // Grid items and spacing use canvasSize for both sides, so layouts start square at the
            // view width.
            this.canvasSize = width;
            this.redPaint.setColor(Color.RED);

            // transform starts as identity.
            this.transform.reset();

            // setup points
            // top left rec
            this.topLeftRect = new RectF(0, 0, width * .5f,
                    height * .5f);

            // top right rec
            this.topRightRect = new RectF(width * .5f, height * .0f,
                    width * 1f, height * .5f);

            // bottom left rec
            this.bottomLeftRect = new RectF(0, height * .5f, width * .5f, height * 1f);

            // get Bottom right rec
            this.bottomRightRect = new RectF(width * .5f, height * .5f, width * 1f, height * 1f);
            // Each quadrant rectangle is also added to its own path.
            Path topLeftPath = new Path();
            Path topRightPath = new Path();
            Path bottomLeftPath = new Path();
            Path bottomRightPath = new Path();

            // setup paths
            topLeftPath.addRect(this.topLeftRect, Path.Direction.CCW);
            topRightPath.addRect(this.topRightRect, Path.Direction.CCW);
            bottomLeftPath.addRect(this.bottomLeftRect, Path.Direction.CCW);
            bottomRightPath.addRect(this.bottomRightRect, Path.Direction.CCW);

            // Both detectors use listener classes of the activity, so they read and write the
            // activity's selectedPhoto.
            this.gestureDetector = new GestureDetectorCompat(context, new TapListener());
            this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            // The rotation helper is owned by the activity field but reports to this view's
            // rotateListener.
            CollageActivity.this.rotateHelper = new RotateGestureHelper(this.rotateListener);

            // Sets offsetX and offsetY for the current ratio, which buildPages passes to each
            // item.
            centerCanvas();
            fillPaint.setColor(Color.WHITE);
            // Width is passed for both sides, so pages start as squares; a different ratio is
            // applied later by rebuildPages.
            this.buildPages(CollageActivity.this.photoBitmaps.length, width, width);
            this.backgroundPaint.setColor(Color.GRAY);
        }

        /*
         * Convert size percentage to rendering scale
         */
        private float ratioToScale(float ratio) {
            // Maps a size percentage to a draw scale: 0 gives 1.0, 50 gives 0.75, 100 gives 0.5,
            // so larger values shrink the page.
            return 1.0f - ratio / 200;
        }

        /**
         * Returns the slot of a mask resource in maskResIds and the cache, or -1 for an unknown
         * id, in which case the caller leaves the item without a mask bitmap.
         */
        private int indexOfMask(int resId) {
            for (int i = 0; i < maskResIds.length; ++i) {
                if (resId == maskResIds[i]) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Copies a bitmap into an ALPHA_8 bitmap, which keeps only transparency at one byte per
         * pixel instead of four, and recycles the input.
         */
        private Bitmap toAlpha8(Bitmap bitmap) {
            // A 400x400 ARGB_8888 mask takes 640000 bytes; the ALPHA_8 copy takes 160000.
            Bitmap alpha8 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ALPHA_8);
            Canvas canvas = new Canvas(alpha8);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // The decoded ARGB bitmap is recycled here, so the caller must not use it afterwards.
            bitmap.recycle();
            return alpha8;
        }

        /*
         * Render the collage into a bitmap file and return its path, or "" on failure
         */
        private String saveImage(int W, int H) {
            // Target longest side of the output for this device, passed 1500 as its base value.
            int maxSize = ImageUtils.getTargetSize(CollageActivity.this, 1500.0f);
            float width = W;
            // Page sizes come from the view width and the ratios, as in onDraw; the page is
            // widthRatio by heightRatio times the width.
            int pageW = (int) (widthRatio * width);
            int pageH = (int) (heightRatio * width);
            // Integer division, so the output is a whole multiple of the page size. maxSize 2400
            // and a 1080 page give scale 2 (2160 px); maxSize 1500 gives 1 (1080 px). A page
            // larger than maxSize is drawn unscaled.
            int scale = Math.max(1, maxSize / Math.max(pageW, pageH));
            int outW = pageW * scale;
            int outH = pageH * scale;
            // Each side falls back to the unscaled page size if it would be empty.
            if (outW <= 0) {
                outW = pageW;
            }
            if (outH <= 0) {
                outH = pageH;
            }
            // The output holds only the page, not the whole view; offsets are removed by
            // preTranslate below.
            Bitmap bitmap = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Only the current page is saved, which is the style on screen.
            PhotoPage page = pages.get(currentPage);
            Matrix matrix = new Matrix();
            matrix.reset();
            float scaleF = scale;
            // The first pass scales only by the whole-number factor, so the background fills
            // exactly pageW by pageH at output scale.
            matrix.preScale(scaleF, scaleF);
            canvas.setMatrix(matrix);
            // Solid colour or pattern is drawn only without blur, matching onDraw.
            if (blurMode == NO_BLUR) {
                canvas.drawRect(0, 0, pageW, pageH, fillPaint);
            }
            // Blur drawing needs a live blur bitmap; recycled or missing images skip both blur
            // layers.
            if (blurBitmap != null && !blurBitmap.isRecycled()) {
                if (blurMode == BLUR_BACKGROUND || blurMode == BLUR_GRID) {
                    if (blurMode == BLUR_GRID) {
                        // Grid insets are a fraction of the page: a 1080 px page with 4 lines
                        // gives 1080 / 4 / 5 = 54, so rects are inset by 54, 108, 162 and 216 px.
                        // Integer division rounds each step down.
                        float stepX = pageW / 4 / (gridLines + 1);
                        float stepY = pageH / 4 / (gridLines + 1);
                        for (int i = 0; i < gridLines; ++i) {
                            float grow = i + 1;
                            float growWidth = grow * stepX;
                            float growHeight = grow * stepY;
                            gridRects[i].set(growWidth, growHeight, pageW - growWidth, pageH - growHeight);
                        }
                    }
                    // The whole page gets the part of the blur image chosen by fitBlurRect, so the
                    // saved blur matches the preview's crop.
                    RectF dstRect = new RectF(0, 0, pageW, pageH);
                    if (blurBitmap != null && !blurBitmap.isRecycled()) {
                        canvas.drawBitmap(blurBitmap, srcRect, dstRect, gridPaint);
                    }
                    // The nested copies are drawn after the full page copy so they sit on top of
                    // it.
                    if (blurMode == BLUR_GRID) {
                        for (int i = 0; i < gridLines; ++i) {
                            if (blurBitmap != null && !blurBitmap.isRecycled()) {
                                canvas.drawBitmap(blurBitmap, srcRect, gridRects[i], gridPaint);
                            }
                        }
                    }
                }
            }
            // Pages are scaled by pageScale around the output centre, as pageMatrix scales them
            // around the page centre on screen.
            matrix.postScale(pageScale, pageScale, outW / 2, outH / 2);
            // Items are laid out in view coordinates, so removing offsetX and offsetY moves the
            // page corner to the bitmap origin.
            matrix.preTranslate(-offsetX, -offsetY);
            canvas.setMatrix(matrix);
            // Items draw into this layer, and drawInLayer gets its save count for its layer
            // drawing.
            int saveLayer = canvas.saveLayer(-W / pageScale, -H / pageScale, offsetX + width / pageScale, offsetY + H / pageScale, null, Canvas.ALL_SAVE_FLAG);
            // Items draw in array order, so later items cover earlier ones.
            for (int i = 0; i < page.items.length; ++i) {
                boolean selected = i == page.getActiveIndex();
                // Scrapbook items are drawn with their selected flag false, so the file is drawn
                // without the on-photo icons.
                if (isScrapBook) {
                    page.items[i].drawFree(canvas, outW, outH, false);
                } else {
                    page.items[i].drawInLayer(canvas, outW, outH, saveLayer, selected);
                }
            }
            // draw stickers and texts
            if (stickerLayer != null && stickerLayer.getChildCount() != 0) {
                // The sticker and text layers are captured by drawing the whole canvas layout into
                // a bitmap the size of that layout.
                Bitmap layerBitmap = Bitmap.createBitmap(canvasLayout.getWidth(),
                        canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
                canvasLayout.draw(new Canvas(layerBitmap));
                if (!layerBitmap.isRecycled()) {
                    canvas.drawBitmap(layerBitmap, 0, 0, null);
                }
            }
            // Restoring the layer combines the drawn items into the output bitmap before it is
            // compressed.
            canvas.restoreToCount(saveLayer);
            // The name includes the current time in milliseconds, so each save gets its own file.
            String path = Environment.getExternalStorageDirectory() + AppConstants.SAVE_FOLDER + "/"
                    + AppConstants.SAVE_FOLDER + System.currentTimeMillis() + ".png";
            File file = new File(path);
            try (FileOutputStream stream = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
                bitmap.recycle();
                return path;
            } catch (IOException ex) {
                Log.e("CollageActivity", ex.getMessage());
                return "";
            }
        }

        /**
         * Decodes a mask resource and converts it to ALPHA_8; callers keep the result in
         * maskBitmaps so each mask is decoded once.
         */
        private Bitmap loadMask(int resId) {
            return toAlpha8(BitmapFactory.decodeResource(getResources(), resId));
        }

        /**
         * Sets rounded corners on the current page's items only; setPage and rebuildPages call it
         * again so other pages get the same radius when shown.
         */
        private void setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            CornerPathEffect cornerPathEffect = new CornerPathEffect(cornerRadius);
            // All items share one CornerPathEffect with the new radius; a radius of 0 gives square
            // corners.
            for (int i = 0; i < pages.get(currentPage).items.length; ++i) {
                pages.get(currentPage).items[i].setCornerEffect(cornerPathEffect);
            }
            // force re-render
            postInvalidate();
        }

        /**
         * Picks the largest centred part of the blur image with the page's ratio into srcRect. For
         * a 300x400 image at 1:1: 1*300/1 = 300 < 400, so the part is 300x300 at y 50, giving (0,
         * 50, 300, 350).
         */
        private void fitBlurRect(float w, float h) {
            float fitW;
            float fitH;
            // If the full width at the page ratio fits in the height, full width is used;
            // otherwise full height and a narrower width.
            if (CollageActivity.this.ratioHeight * w / CollageActivity.this.ratioWidth < h) {
                fitH = CollageActivity.this.ratioHeight * w / CollageActivity.this.ratioWidth;
                fitW = w;
            } else {
                fitW = CollageActivity.this.ratioWidth * h / CollageActivity.this.ratioHeight;
                fitH = h;
            }

            // The cast applies before the division, so odd leftovers round down by one pixel.
            int xOffset = (int) (w - fitW) / 2;
            int yOffset = (int) (h - fitH) / 2;
            this.srcRect.set(xOffset, yOffset, (int) fitW + xOffset, (int) fitH + yOffset);
        }

        /**
         * Grid mode selects the cell whose region holds the point; scrapbook mode picks the
         * topmost item under it and moves it to the top.
         */
        private void dispatchTouch(float x, float y, boolean touched) {
            if (CollageActivity.this.isScrapBook) {
                this.selectTopmost(x, y, touched);
            } else {
                this.selectAt(x, y, touched);
            }
        }

        /**
         * Creates one page per layout style for numberPhotos photos, one item per photo, and
         * records each page's score. After the last page, grid collages get their default size and
         * spacing.
         */
        private void buildPages(int numberPhotos, int w, int h) {
            this.pages.clear();
            this.photoScores.clear();

            // The layout is requested square (w, w), whatever h is; a different ratio is applied
            // later by rebuildPages.
            LayoutFactory mLayout = LayoutFactory.create(numberPhotos, w, w, CollageActivity.this.isScrapBook);

            // The point count of the first style sizes every page's item array; all styles of one
            // factory are expected to share it.
            int pointCount = mLayout.layouts.get(0).points.size();
            int styleCount = mLayout.layouts.size();
            // process layout
            for (int p = 0; p <= styleCount; ++p) {
                // The extra pass at p == styleCount runs after all pages exist, because setSpacing
                // needs a page and its score.
                if (p >= styleCount) {
                    /*
                     * Set space between images
                     */
                    if (!CollageActivity.this.isScrapBook) {
                        // The default size percentage from resources is applied in every grid
                        // case; it is also stored in pageZoom.
                        pageZoom = getResources().getInteger(R.integer.default_ssize_value);

                        // Spacing is only set for more than one photo, because a single photo has
                        // no gaps to space.
                        if (numberPhotos != 1) {
                            setSpacing(getResources().getInteger(R.integer.default_space_value));
                            applyScaleMatrix(pageMatrix, pageZoom);
                        } else if (CollageActivity.this.photoBitmaps.length == 1) {
                            applyScaleMatrix(pageMatrix, pageZoom);
                        }
                    }
                    return;
                }

                // Only the first numberPhotos slots are filled. computePageScore reads every slot.
                PhotoItemView[] photoArray = new PhotoItemView[pointCount];
                // Item i gets photoBitmaps[i]; a photo's index is the same on every page.
                for (int i = 0; i < numberPhotos; ++i) {

                    boolean hasMask = false;
                    int maskResId = 0;

                    // A layout may mark some cells with a mask; an item whose index matches a mask
                    // cell gets that mask instead of the layout's corner polygon.
                    List<LayoutCell> cells = mLayout.layouts.get(p).masks;
                    if (cells != null && !mLayout.layouts.get(p).masks.isEmpty()) {

                        // The search does not stop at the first match, so when two cells have the
                        // same index the last one's mask is used.
                        for (int j = 0; j < cells.size(); ++j) {
                            LayoutCell cell = cells.get(j);
                            // Cell indexes refer to photo positions in the layout, not to
                            // positions in the mask list.
                            if (i == cell.index) {
                                maskResId = cell.maskResId;
                                hasMask = true;
                            }
                        }
                    }

                    // Masked items get null corners and the mask bitmap; unmasked items get the
                    // layout's corner points.
                    if (hasMask) {
                        Bitmap maskBitmap = null;
                        int maskIndex = indexOfMask(maskResId);
                        // Unknown mask ids leave maskBitmap null, so the item is built with no
                        // mask image.
                        if (maskIndex >= 0) {
                            if (maskBitmaps == null) {
                                maskBitmaps = new Bitmap[maskResIds.length];
                            }
                            // Each mask is decoded once and then shared by every item and page
                            // that uses it.
                            if (maskBitmaps[maskIndex] == null) {
                                maskBitmaps[maskIndex] = loadMask(maskResId);
                            }
                            maskBitmap = maskBitmaps[maskIndex];
                        }

                        // Items are built with the current offsets, so the page must already be
                        // centred; the false argument differs from removePhoto, which passes true.
                        photoArray[i] = new PhotoItemView(mLayout.layouts.get(p).points.get(i),
                                CollageActivity.this.photoBitmaps[i], null, offsetX, offsetY,
                                maskBitmap, CollageActivity.this.isScrapBook, i,
                                false, deleteIcon, resizeIcon, canvasSize);
                        // Scrapbook items get the shared shadow; grid items stay without one.
                        if (CollageActivity.this.isScrapBook) {
                            photoArray[i].setShadow(shadowDrawable);
                        }
                    } else {
                        // no mask
                        photoArray[i] = new PhotoItemView(mLayout.layouts.get(p).points.get(i),
                                CollageActivity.this.photoBitmaps[i], mLayout.layouts.get(p).getCorners(i),
                                offsetX, offsetY, CollageActivity.this.isScrapBook, i,
                                false, deleteIcon, resizeIcon, canvasSize);
                        if (CollageActivity.this.isScrapBook) {
                            photoArray[i].setShadow(shadowDrawable);
                        }
                    }
                }

                // add score
                photoScores.add(computePageScore(photoArray));
                // add new page
                PhotoPage page = new PhotoPage(photoArray);

                // Each page starts with the active index its layout style gives; onDraw passes the
                // selected flag to drawInLayer for that index.
                page.setActiveIndex(mLayout.layouts.get(p).getActiveIndex());

                this.pages.add(page);
            }
        }

        /**
         * Sets the page background: color -1 clears the pattern to plain white; any other value
         * tiles the given bitmap with a repeating shader.
         */
        private void setOverlay(int color, Bitmap bitmap) {
            if(fillPaint == null) {
                fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                fillPaint.setColor(Color.WHITE);
            }
            // The pattern path passes 0, so it always reaches the shader branch; -1 is the only
            // value that resets to white.
            if (color == -1) {
                fillPaint.setShader(null);
                fillPaint.setColor(Color.WHITE);
            } else {
                // The bitmap is kept in overlayBitmap and tiled in both directions, so a small
                // pattern fills any page size.
                this.overlayBitmap = bitmap;
                fillPaint.setShader(new BitmapShader(this.overlayBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            }
            postInvalidate();
        }

        /**
         * Resets the matrix to a scale of ratioToScale(progress) around the page centre. Progress
         * 50 gives 0.75, so each side of the page shrinks to three quarters while the centre stays
         * in place.
         */
        private void applyScaleMatrix(Matrix matrix, int progress) {
            // Rendering pageMatrix mode
            matrix.reset();
            // Stored as well, because onDraw and saveImage use pageScale for layer bounds and
            // output scaling.
            pageScale = ratioToScale((float) progress);

            // Centre of the page: offsetX plus half the page width. With offsetX 0, width 1080 and
            // widthRatio 1, cx is 540.
            float cx = (offsetX + offsetX + CollageActivity.this.canvasWidth * widthRatio) / 2.0f;
            float cy = (offsetY + offsetY + CollageActivity.this.canvasWidth * heightRatio) / 2.0f;

            // postScale around (cx, cy) keeps that point fixed, so the page shrinks toward its own
            // centre.
            matrix.postScale(pageScale, pageScale, cx, cy);

            invalidate();
        }

        /**
         * Sets the filter with the given id on the preview; any Throwable, errors included, is
         * caught and printed so a failing filter leaves the preview as it was.
         */
        private void applyFilter(GPUImageView gpuImageView, int filterId) {
            try {
                // A null filter leaves the current one in place.
                GPUImageFilter filter = FilterFactory.getFilter(CollageActivity.this, filterId);
                if (filter != null) {
                    gpuImageView.setFilter(filter);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        /**
         * Sizes the filter preview: landscape and square images get 80% of the screen width,
         * portrait images get height H2. On a 1080 px screen a 1200x800 image becomes 864x576.
         */
        private void setPreviewImage(GPUImageView gpuImageView, Bitmap bitmap, int H2) {
            int W2;
            // Landscape ignores the H2 parameter and derives the height from the 80% width.
            if (bitmap.getWidth() >= bitmap.getHeight()) {
                int screenWidth = AppUtils.screenWidth;
                W2 = screenWidth * 8 / 10;
                H2 = screenWidth * 8 / 10 * bitmap.getHeight() / bitmap.getWidth();
            } else {
                // Portrait keeps H2 and derives the width: an 800x1200 image with H2 1080 gives
                // 720.
                W2 = bitmap.getWidth() * H2 / bitmap.getHeight();
            }
            Bitmap compress = Bitmap.createScaledBitmap(bitmap, W2, H2, true);
            gpuImageView.getLayoutParams().width = W2;
            gpuImageView.getLayoutParams().height = H2;
            gpuImageView.setImage(compress);
        }

        /**
         * Returns the smallest getMinSize among the items, which is the smallest cell on the page.
         * setSpacing divides it by 250 to scale gaps, so tighter layouts get smaller gaps.
         */
        public float computePageScore(PhotoItemView[] items) {
            float min = items[0].getMinSize();
            for (int i = 0; i < items.length; ++i) {
                float size = items[i].getMinSize();
                if (size < min) {
                    min = size;
                }
            }
            return min;
        }


        ////////////////////////////////////////////////////////////////////////////
        /* Event Handlers
         */

        public void showFilterDialog() {
            // Lets the user pick a filter for the selected photo on a preview and, on OK, puts the
            // filtered capture on the item of the current page.
            MaterialDialog.Builder mMaterialDialog = new MaterialDialog.Builder(CollageActivity.this);
            mMaterialDialog.title(R.string.strFilter);
            mMaterialDialog.theme(Theme.LIGHT);
            mMaterialDialog.titleColor(ContextCompat.getColor(CollageActivity.this, R.color.textColorDrawerble));
            mMaterialDialog.customView(R.layout.layout_filterdialog, false);
            mMaterialDialog.negativeText(R.string.cancel);
            mMaterialDialog.positiveText(R.string.ok);
            // On OK the preview, filter applied, is captured and set on the current page's item;
            // photoBitmaps keeps the unfiltered source.
            mMaterialDialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    try {
                        // capture may throw; the exception is caught and logged and the photo
                        // stays unchanged.
                        CollageActivity.this.croppedBitmap = EditorView.this.filterView.capture();
                        // Scrapbook false is passed here in both modes, unlike the crop dialog,
                        // which passes isScrapBook.
                        EditorView.this.pages.get(EditorView.this.currentPage).items[selectedPhoto].setBitmap(croppedBitmap, false);
                        EditorView.this.invalidate();
                    } catch (Exception ex) {
                        Log.e("CollageActivity", ex.getMessage());
                    }
                }
            });
            mMaterialDialog.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                }
            });

            MaterialDialog dialog = mMaterialDialog.show();
            // The dim behind the dialog is removed so the collage stays fully visible while
            // filters are tried.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            View view = dialog.getCustomView();
            if (view != null) {
                // filterView is set each time the dialog opens; the OK callback uses it, so it
                // always points at the latest preview.
                this.filterView = (GPUImageView) view.findViewById(R.id.imageFilter);
                // The preview starts from the source bitmap, so filters do not stack on earlier
                // filtered results.
                setPreviewImage(this.filterView, photoBitmaps[selectedPhoto], canvasWidth);

                LinearLayout tabLayout = (LinearLayout) view.findViewById(R.id.tabFilter);
                tabLayout.getLayoutParams().height = tabHeight;

                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_filter);
                LinearLayoutManager layoutManager = new LinearLayoutManager(CollageActivity.this);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                // The filter list reuses the sticker adapter with filter thumbnails; tab height
                // sizes each entry.
                StickerAdapter stickerAdapter = new StickerAdapter(CollageActivity.this, this.filterResIds, tabHeight);

                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(stickerAdapter);

                // response for item select
                ItemClickSupport.addTo(recyclerView)
                        .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                            @Override
                            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                                // set filter for image
                                applyFilter(filterView, position);
                            }
                        });
            }

        }

        /**
         * Blurs a copy of the picked image: copy, shrink to one third, blur with blurProgress,
         * then fit srcRect to the page ratio. blurLevel only decides whether BLUR_BACKGROUND is
         * set; srcMode true first sets BLUR_GRID.
         */
        public void applyBlur(int blurLevel, boolean srcMode) {
            // A copy is blurred because scaleBitmapDown recycles its input, and pickedBitmap must
            // remain for later passes.
            Bitmap originalBitmap = copyPhotoBitmap();

            // calculate sample size for blur bitmap (1/3 original photo)
            Bitmap blurSample = scaleBitmapDown(originalBitmap);
            // Null means no picked image; the user gets the load failure toast and the blur state
            // does not change.
            if (blurSample == null) {
                showCenteredToast(getString(R.string.strloadFail));
                return;
            }

            // Set Blur mode
            currentMode = EditMode.BLUR;

            // apply blur effect
            blurBitmap = FastBlur.blur(blurSample, blurProgress, true);

            // update UI for blur mode
            if (srcMode) {
                // srcMode true sets BLUR_GRID; the block below then replaces it with
                // BLUR_BACKGROUND when the blur bitmap is live and blurLevel is not 0.
                blurMode = BLUR_GRID;
                if (!isScrapBook) {
                    // In grid mode the size seek bar jumps to its maximum, which triggers its
                    // listener and rescales the page through applyScaleMatrix.
                    sizeSeekBar.setProgress(sizeSeekBar.getMax());
                }
            }

            // A level of 0 keeps the existing blurMode, while any other level fits srcRect and
            // switches to BLUR_BACKGROUND.
            if (blurBitmap != null && !blurBitmap.isRecycled() && blurLevel != 0) {
                if (blurBitmap != null) {
                    fitBlurRect(blurBitmap.getWidth(), blurBitmap.getHeight());
                }
                postInvalidate();
                // Set after postInvalidate, but the redraw runs later on the main thread, so it
                // already sees the new mode.
                blurMode = BLUR_BACKGROUND;
            }
            updatePanels();
        }

        /**
         * Same steps as applyBlur without FastBlur: the downscaled picked image itself becomes the
         * background, which the blur panel uses at level 0.
         */
        public void applyBlurFromSource(boolean srcMode) {
            Bitmap originalBitmap = copyPhotoBitmap();
            // calculate sample size for blur bitmap (1/3 original photo), used without blur
            blurBitmap = scaleBitmapDown(originalBitmap);
            // Null means no picked image, so the user is told and nothing changes.
            if (blurBitmap == null) {
                showCenteredToast(getString(R.string.strloadFail));
                return;
            }

            // update UI for blur mode
            if (srcMode) {
                blurMode = BLUR_GRID;
                if (!CollageActivity.this.isScrapBook) {
                    sizeSeekBar.setProgress(sizeSeekBar.getMax());
                }
            }

            // A live bitmap always ends in BLUR_BACKGROUND here, even when srcMode first set
            // BLUR_GRID.
            if (blurBitmap != null && !blurBitmap.isRecycled()) {
                if (blurBitmap != null) {
                    fitBlurRect(blurBitmap.getWidth(), blurBitmap.getHeight());
                }
                postInvalidate();
                blurMode = BLUR_BACKGROUND;
            }
            updatePanels();
        }

        /**
         * Clears the photo selection: mode goes to SELECT, which shows the main tabs and hides
         * every panel, and the selection border is no longer drawn.
         */
        void deselectAll() {
            currentMode = EditMode.SELECT;
            updateToolsPanel();
            selectedPhoto = -1;
            postInvalidate();
        }

        /**
         * Swaps two photos on every page and in the shared arrays, so indexes stay aligned; the
         * bitmaps to swap are read from page 0.
         */
        private void swapPhotos(int fromIndex, int toIndex) {
            // Page 0 gives the bitmaps for all pages, so a crop or filter on another page is
            // replaced by page 0's bitmap for these two slots.
            Bitmap pathFrom = pages.get(0).items[fromIndex].getBitmap();
            Bitmap pathTo = pages.get(0).items[toIndex].getBitmap();

            // The second argument false is passed on every page in both modes.
            for (int i = 0; i < pages.size(); ++i) {
                pages.get(i).items[fromIndex].setBitmap(pathTo, false);
                pages.get(i).items[toIndex].setBitmap(pathFrom, false);
            }

            // update photo bitmaps, photo state
            Bitmap temp = CollageActivity.this.photoBitmaps[fromIndex];
            CollageActivity.this.photoBitmaps[fromIndex] = CollageActivity.this.photoBitmaps[toIndex];
            CollageActivity.this.photoBitmaps[toIndex] = temp;
            // Swapping the states too keeps the state of each photo with its bitmap.
            PhotoState tempState = CollageActivity.this.photoStates[fromIndex];
            CollageActivity.this.photoStates[fromIndex] = CollageActivity.this.photoStates[toIndex];
            CollageActivity.this.photoStates[toIndex] = tempState;

            deselectAll();
        }

        /**
         * Deletes one photo and rebuilds every page for one fewer: remaining bitmaps are kept in
         * order, the removed ones are recycled, and layouts come fresh from LayoutFactory. Grid
         * pages then get the current ratio; scrapbook items keep their matrices.
         */
        private void removePhoto(int removedIndex, int width, int height) {
            PhotoItemView[] oldItems = this.pages.get(0).items;
            // An index outside the items, such as -1 with nothing selected, returns before any
            // state changes.
            if (removedIndex < 0 || removedIndex >= this.pages.get(0).items.length) {
                return;
            }
            // New count; removing from 3 leaves 2 slots, so the loop below visits the 3 old
            // indexes.
            int size = pages.get(0).items.length - 1;
            Bitmap[] itemBitmaps = new Bitmap[size];
            Bitmap[] sourceBitmaps = new Bitmap[size];
            PhotoState[] states = new PhotoState[size];
            int k = 0;
            // The loop visits i from 0 to size, which is every old index; the break at size + 1
            // ends it.
            for (int i = 0; i <= size + 1; ++i) {
                if (i >= size + 1) {
                    break;
                }
                // Compacts the arrays: removing index 1 of [a, b, c] gives [a, c], with old index
                // 2 moved to 1.
                if (i != removedIndex) {
                    itemBitmaps[k] = this.pages.get(0).items[i].getBitmap();
                    sourceBitmaps[k] = CollageActivity.this.photoBitmaps[i];
                    states[k] = CollageActivity.this.photoStates[i];
                    ++k;
                }
            }
            // Both the source and the displayed bitmap of the removed photo are recycled; the
            // compacted arrays hold no reference to them.
            CollageActivity.this.photoBitmaps[removedIndex].recycle();
            this.pages.get(0).items[removedIndex].getBitmap().recycle();
            // All pages are dropped because a different photo count needs a different set of
            // layouts.
            this.pages.clear();
            this.photoScores.clear();
            // The new layouts are built square from width, like buildPages. For grids, rebuildPages
            // reapplies the current ratio below.
            LayoutFactory mLayout = LayoutFactory.create(size, width, width, CollageActivity.this.isScrapBook);
            int pointCount = mLayout.layouts.get(0).points.size();
            // photoBitmaps and photoStates are replaced here so they stay index-aligned with the
            // rebuilt items.
            CollageActivity.this.photoBitmaps = sourceBitmaps;
            CollageActivity.this.photoStates = states;
            // As in buildPages, the loop runs one extra time at p == pageSize to finish up after
            // all pages are built.
            int pageSize = mLayout.layouts.size();
            int p = 0;
            while (true) {
                if (p > pageSize) {
                    break;
                }
                // The finishing pass goes back to the first style and rebuilds the style list for
                // the new count.
                if (p == pageSize) {
                    currentPage = 0;
                    // update style array
                    selectedStyle = size - 1;
                    // styleIcons is indexed by count minus one, so 2 photos use the icons at index
                    // 1.
                    setupStyleList(LayoutFactory.styleIcons[size - 1]);
                    // Scrapbook layouts stay square; grid pages are refitted to the current ratio.
                    if (!CollageActivity.this.isScrapBook) {
                        rebuildPages(width, height);
                    }
                    deselectAll();

                    invalidate();
                    // A single photo gets no gap; if the page is at full size in grid mode, the
                    // default size is applied so the photo sits inset.
                    if (size == 1) {
                        setSpacing(0);
                        // The size default is applied only when pageScale is exactly 1, so a size
                        // the user set earlier is kept.
                        if (pageScale == 1 && !CollageActivity.this.isScrapBook) {
                            pageZoom = getResources().getInteger(R.integer.default_ssize_value);
                            applyScaleMatrix(pageMatrix, pageZoom);
                        }
                    }
                    return;
                }
                // The array is sized by the layout's point count, as in buildPages.
                PhotoItemView[] newItems = new PhotoItemView[pointCount];
                // Mask lookup matches buildPages: the last mask cell with this index wins.
                for (int j = 0; j < size; j++) {
                    List<LayoutCell> list = mLayout.layouts.get(p).masks;
                    boolean hasMask = false;
                    int maskResId = 0;
                    if (list != null && !mLayout.layouts.get(p).masks.isEmpty()) {
                        for (int i = 0; i < list.size(); i++) {
                            if (j == list.get(i).index) {
                                maskResId = list.get(i).maskResId;
                                hasMask = true;
                            }
                        }
                    }
                    if (hasMask) {
                        // mask
                        int indexOfMask = indexOfMask(maskResId);
                        Bitmap bitmap = null;
                        // Masks come from the shared cache and are loaded on first use.
                        if (indexOfMask >= 0) {
                            if (maskBitmaps == null) {
                                maskBitmaps = new Bitmap[maskResIds.length];
                            }
                            if (maskBitmaps[indexOfMask] == null) {
                                maskBitmaps[indexOfMask] = loadMask(maskResId);
                            }
                            bitmap = maskBitmaps[indexOfMask];
                        }
                        // Items here are built from itemBitmaps, the displayed bitmaps, so crops
                        // and filters from page 0 carry over to every new page.
                        newItems[j] = new PhotoItemView(mLayout.layouts.get(p).points.get(j), itemBitmaps[j], null, offsetX, offsetY, bitmap, CollageActivity.this.isScrapBook, j, true, deleteIcon, resizeIcon, canvasSize);
                        if (CollageActivity.this.isScrapBook) {
                            newItems[j].setShadow(shadowDrawable);
                        }
                    } else {
                        // no mask
                        newItems[j] = new PhotoItemView(mLayout.layouts.get(p).points.get(j), itemBitmaps[j], mLayout.layouts.get(p).getCorners(j), offsetX, offsetY, CollageActivity.this.isScrapBook, j, true, deleteIcon, resizeIcon, canvasSize);
                        if (CollageActivity.this.isScrapBook) {
                            newItems[j].setShadow(shadowDrawable);
                        }
                    }
                }
                // Scrapbook items keep their old position, rotation and scale: items before the
                // removed index copy the same index, items after copy into one lower.
                if (CollageActivity.this.isScrapBook) {
                    int length = oldItems.length;
                    for (int i = 0; i < length; i++) {
                        // With 3 old items and index 1 removed, old 0 copies to new 0 and old 2 to
                        // new 1.
                        if (i < removedIndex) {
                            newItems[i].matrix.set(oldItems[i].matrix);
                        }
                        // Old items after the removed one move down by one, matching the compacted
                        // bitmap order.
                        if (i > removedIndex) {
                            newItems[i - 1].matrix.set(oldItems[i].matrix);
                        }
                    }
                }
                // New pages take their active index from the new layout, as in buildPages.
                PhotoPage photoPage = new PhotoPage(newItems);
                photoPage.setActiveIndex(mLayout.layouts.get(p).getActiveIndex());
                this.pages.add(photoPage);
                this.photoScores.add(computePageScore(newItems));
                ++p;
            }
        }

        /**
         * Sets the gap between photos. The gap is scaled by the page's smallest cell: score 500
         * and spacing 20 give 500 / 250 * 20 = 40.
         */
        private void setSpacing(float spacing) {
            // Stored so setPage and rebuildPages can apply the same value to pages built or shown
            // later.
            this.spacing = spacing;

            // Only the current page changes; other pages get the spacing when setPage shows them.
            for (int i = 0; i < this.pages.get(currentPage).items.length; ++i) {
                this.pages.get(currentPage).items[i].setSpace(
                        photoScores.get(currentPage) / 250f * spacing,
                        canvasSize, canvasSize);
            }
            //force re-render
            postInvalidate();
        }

        private void centerCanvas() {
            // Recomputes widthRatio and heightRatio from the activity ratio, and offsets follow
            // from them.
            PointF ratios = computeRatioScale();

            // center canvas
            offsetX = (int) (CollageActivity.this.canvasWidth - (ratios.x * CollageActivity.this.canvasWidth)) / 2;
            // Two tab heights are taken from the screen height, and the page is centred in the
            // rest, below one tab height at the top.
            float tabsHeight = CollageActivity.this.tabHeight * 2;
            // With a 1080x1920 screen, tabs of 150 px and a 1:1 page, offsetY is 150 + (1920 - 300
            // - 1080) / 2 = 420.
            offsetY = (int) (CollageActivity.this.tabHeight +
                    (CollageActivity.this.canvasHeight - tabsHeight - (ratios.y * CollageActivity.this.canvasWidth)) / 2.0f);
        }

        /**
         * Selects the grid cell under a point, or completes a pending swap. Tapping the photo that
         * was selected when the touch began deselects it; so does a tap outside every region,
         * which leaves selectedPhoto unchanged.
         */
        void selectAt(float x, float y, boolean touched) {
            // The old selection is kept because a pending swap uses it as the other photo.
            int lastSelected = CollageActivity.this.selectedPhoto;

            // The loop does not stop at the first hit, so where regions overlap the highest index
            // wins.
            for (int i = 0; i < pages.get(currentPage).items.length; ++i) {
                if (pages.get(currentPage).items[i].region.contains((int) x, (int) y)) {
                    CollageActivity.this.selectedPhoto = i;
                }
            }
            // After the swap tool was chosen with more than two photos, the next tap on another
            // photo swaps it with the old selection and ends swap mode.
            if (CollageActivity.this.swapPending) {
                // swap mode is pending
                if (lastSelected != CollageActivity.this.selectedPhoto && lastSelected > -1 && CollageActivity.this.selectedPhoto > -1) {
                    // swapPhotos ends by calling deselectAll, so no photo stays selected after a
                    // swap.
                    swapPhotos(CollageActivity.this.selectedPhoto, lastSelected);
                    CollageActivity.this.swapPending = false;
                }
            } else {
                // If user selects the same photo -> deselect
                if (pressedPhoto == CollageActivity.this.selectedPhoto) {
                    // pressedPhoto is the selection at ACTION_DOWN, so a tap that does not change
                    // the selection clears it.
                    deselectAll();
                } else {
                    // A new photo selection opens the tool tabs and takes the selected sticker out
                    // of edit, so only one thing is being edited.
                    if (pages.get(0).items.length > 0) {
                        currentMode = EditMode.TOOLS;
                        updateToolsPanel();

                        if (selectedSticker != null) {
                            selectedSticker.setInEdit(false);
                        }
                    }
                }
            }

            // if photo is selected -> get its scale
            if (CollageActivity.this.selectedPhoto >= 0) {
                // The new selection's first matrix value becomes the starting scale factor.
                pages.get(currentPage).items[CollageActivity.this.selectedPhoto].getValues(tmpValues);
                scaleFactor = tmpValues[0];
            }

            postInvalidate();
        }

        /**
         * Selects the topmost scrapbook item under a point and moves it to the end of the item
         * array, so it is drawn last and on top. photoBitmaps and photoStates move with it.
         */
        void selectTopmost(float x, float y, boolean touched) {
            int count = this.pages.get(currentPage).items.length;
            int last = count - 1;

            // find selected photo
            boolean isValidClick = false;
            // The search starts at the last item, which is drawn on top, so the item the user sees
            // is the one picked.
            int i = last;
            while (i >= 0) {
                if (pages.get(currentPage).items[i].containsPoint(x, y)) {
                    selectedPhoto = i;
                    isValidClick = true;
                    break;
                }

                --i;
            }

            // In case user does not select any photo, or selects the same photo -> deselect current
            if (pressedPhoto == selectedPhoto || !isValidClick) {
                // A tap on empty space, or on the photo selected at ACTION_DOWN, deselects.
                deselectAll();
            } else {
                // Bounds check before the reorder; the loop above can only set a value in range.
                if (selectedPhoto >= 0 && selectedPhoto < count) {
                    PhotoItemView item = pages.get(currentPage).items[selectedPhoto];
                    Bitmap bitmap = photoBitmaps[selectedPhoto];
                    PhotoState state = photoStates[selectedPhoto];

                    // move the selected photo to the top
                    for (int j = 0; j < count; ++j) {
                        // Items before the selected one keep their place; from there each shifts
                        // down one and the selected item goes last. With 4 items and index 1
                        // selected, [a, b, c, d] becomes [a, c, d, b].
                        if (j < selectedPhoto)
                            continue;

                        PhotoItemView[] items = pages.get(currentPage).items;
                        // items is the page's own array, so the shift changes the page in place;
                        // the bitmap and state arrays shift in the same steps.
                        if (j < last) {
                            items[j] = pages.get(currentPage).items[j + 1];
                            photoBitmaps[j] = photoBitmaps[j + 1];
                            photoStates[j] = photoStates[j + 1];
                        } else {
                            // The saved copies of the selected item, bitmap and state fill the
                            // last slot.
                            items[j] = item;
                            photoBitmaps[j] = bitmap;
                            photoStates[j] = state;
                        }
                    }

                    // After the move the selected photo is always the last index.
                    selectedPhoto = last;
                    if (pages.get(0).items.length > 0) {
                        currentMode = EditMode.TOOLS;
                        updateToolsPanel();

                        if (selectedSticker != null) {
                            selectedSticker.setInEdit(false);
                        }
                    }
                }
            }

            // if photo is selected -> get its scale
            if (selectedPhoto >= 0) {
                pages.get(currentPage).items[selectedPhoto].getValues(tmpValues);
                scaleFactor = tmpValues[0];
            }

            postInvalidate();
        }

        /**
         * Refits every grid page to the current ratio: recentres the canvas, gets a layout of the
         * new page size, moves each item to its new cell, recomputes scores, then reapplies
         * corners, spacing and the blur crop. The item objects stay the same, so bitmaps are kept.
         */
        private void rebuildPages(int W, int H) {
            int numberPhotos = pages.get(0).items.length;

            // Sets widthRatio and heightRatio; the layout size below uses them.
            PointF ratio = computeRatioScale();

            // center canvas
            centerCanvas();

            float width = W;

            // get layout from factory
            LayoutFactory mLayout = LayoutFactory.create(numberPhotos, (int) (ratio.x * width), (int) (ratio.y * width), CollageActivity.this.isScrapBook);
            // Scores are recomputed per page, because spacing in setSpacing depends on cell
            // sizes that changed.
            photoScores.clear();
            // Scores were already cleared, so a null layout leaves the pages without scores.
            if (mLayout == null) {
                return;
            }
            // apply layout to pages
            for (int p = 0; p < pages.size(); ++p) {
                // If has only one photo.
                if (numberPhotos == 1) {
                    // One photo is updated with cell index 0 and null corners, like the many-photo
                    // branch below.
                    pages.get(p).items[0].updateLayout(mLayout.layouts.get(p).points.get(0), null,
                            offsetX, offsetY, CollageActivity.this.isScrapBook,
                            0, (int) (ratio.x * width), (int) (ratio.y * width));
                } else {
                    // Each item moves to its cell in the same style index p, so page p keeps its
                    // style with new proportions.
                    for (int i = 0; i < numberPhotos; ++i) {
                        pages.get(p).items[i].updateLayout(mLayout.layouts.get(p).points.get(i), null,
                                offsetX, offsetY, CollageActivity.this.isScrapBook,
                                i, (int) (ratio.x * width), (int) (ratio.y * width));
                    }
                }
                // Cell sizes changed, so the scores used by setSpacing are recomputed per page.
                photoScores.add(computePageScore(pages.get(p).items));
            }

            // Both setters act on the current page only, which is the one visible now.
            setCornerRadius(cornerRadius);
            this.setSpacing(spacing);

            // The page shape changed, so the blur crop is refitted to keep the background
            // unstretched.
            if (this.blurBitmap != null) {
                this.fitBlurRect(this.blurBitmap.getWidth(), this.blurBitmap.getHeight());
            }
            postInvalidate();
        }

        /**
         * Turns the ratio into page fractions of the view width, with the longer side at 1. 4:3
         * gives ratio 0.75, so width 1 and height 0.75; 3:4 gives 1.333, so width 0.75 and height
         * 1.
         */
        private PointF computeRatioScale() {
            heightRatio = 1f;
            widthRatio = 1f;
            // Height over width, so landscape ratios fall below 1 and portrait ratios above 1.
            float ratio = CollageActivity.this.ratioHeight / CollageActivity.this.ratioWidth;
            heightRatio = ratio;
            // Portrait pages are narrowed so their height is the full view width rather than
            // taller.
            if (ratio > 1f) {
                widthRatio = 1f / ratio;
                heightRatio = 1f;
            }
            return new PointF(widthRatio, heightRatio);
        }

        /**
         * Shows page index, wrapping past either end, then reapplies the corner radius and
         * spacing, which the setters keep per page only.
         */
        void setPage(int index) {
            currentPage = index;
            // An index at or past the end goes back to 0; with 5 pages, 5 shows page 0.
            if (index >= pages.size()) {
                currentPage = 0;
            }

            // A negative index goes to the last page, so -1 with 5 pages shows page 4.
            if (currentPage < 0) {
                currentPage = pages.size() - 1;
            }

            this.setCornerRadius(cornerRadius);
            this.setSpacing(spacing);
        }


        ////////////////////////////////////////////////////////////////////////////
        /* Touch Event Listener
         * Process touch events for rendering actions
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Both detectors see every event first, so taps and pinches are found before the
            // manual move handling.
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);

            // Two-finger rotation is used only in scrapbook mode; grid photos cannot rotate by
            // gesture.
            if (CollageActivity.this.isScrapBook) {
                CollageActivity.this.rotateHelper.onTouchEvent(event);
            }

            int action = event.getAction();
            // Masking removes the pointer index bits, so ACTION_POINTER_UP matches for any finger.
            int actionCode = action & MotionEvent.ACTION_MASK;
            int pointerIndex;
            float x;
            float y;
            int newPointerIndex = 0;

            switch (actionCode) {
                // Touch down records the selection before this gesture; selectAt and selectTopmost
                // compare against it to detect a tap on the selected photo.
                case MotionEvent.ACTION_DOWN:
                    pressedPhoto = CollageActivity.this.selectedPhoto;
                    x = event.getX();
                    y = event.getY();
                    lastX = x;
                    lastY = y;
                    pointerId = event.getPointerId(0);

                    // Only a selected scrapbook item can be resized or deleted by its icons, so
                    // hit tests run only then.
                    if (CollageActivity.this.isScrapBook && CollageActivity.this.selectedPhoto >= 0) {
                        lastTouch.set(x, y);
                        matrixValues = pages.get(currentPage).items[CollageActivity.this.selectedPhoto].getCenter();
                        if (matrixValues != null) {
                            // The start angle is measured from the item centre to the finger;
                            // later moves rotate by the change in this angle.
                            prevAngle = -ImageUtils.getAngle(x, y, matrixValues[0], matrixValues[1]);
                        }

                        // scaling means this touch started on the resize icon, so later moves
                        // rotate and scale.
                        scaling = pages.get(currentPage).items[CollageActivity.this.selectedPhoto].isResizeTouched(x, y);

                        // A touch on the delete icon sets dragging, which blocks moves and deletes
                        // on ACTION_UP.
                        dragging = pages.get(currentPage).items[CollageActivity.this.selectedPhoto].isDeleteTouched(x, y);
                    }
                    break;
                // Clears the active pointer and both flags; a touch that began on the delete icon
                // opens the delete confirmation.
                case MotionEvent.ACTION_UP:
                    pointerId = 1;

                    // check: delete
                    if (dragging) {
                        // deleteSelectedPhoto asks for confirmation unless only one photo remains.
                        deleteSelectedPhoto();
                    }
                    scaling = dragging = false;
                    break;
                // Cancel clears flags like up but does not delete, and then runs the pointer-up
                // handling below.
                case MotionEvent.ACTION_CANCEL:
                    pointerId = 1;
                    scaling = dragging = false;
                    // fall through
                case MotionEvent.ACTION_POINTER_UP:
                    // rotation goes back to 0, which rotateListener uses as the last angle on the
                    // next rotation.
                    rotation = 0;
                    // Index of the finger that went up, taken from the action bits.
                    pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    // If the active finger lifted, tracking moves to another finger so the drag
                    // goes on without a jump.
                    if (event.getPointerId(pointerIndex) == pointerId) {
                        // This was our active pointer going up. Choose a new active pointer and adjust accordingly.
                        newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        // lastX and lastY are reset to the new finger, so the next move starts
                        // from its position.
                        lastX = event.getX(newPointerIndex);
                        lastY = event.getY(newPointerIndex);
                        pointerId = event.getPointerId(newPointerIndex);
                    }
                    break;
                // A drag moves the selected item; nothing selected selects under the finger; a
                // scrapbook resize touch rotates and scales instead of moving.
                case MotionEvent.ACTION_MOVE:
                    // A touch that began on the delete icon ignores moves, so the photo stays put
                    // until the delete is confirmed.
                    if (dragging) {
                        return true;
                    }

                    // findPointerIndex maps the tracked id to this event's index, as pointers can
                    // change order between events.
                    newPointerIndex = event.findPointerIndex(pointerId);
                    x = event.getX(newPointerIndex);
                    y = event.getY(newPointerIndex);

                    // A drag that starts with nothing selected selects what is under the finger
                    // first, so one gesture can select and move.
                    if (CollageActivity.this.selectedPhoto < 0) {
                        dispatchTouch(x, y, false);
                    }

                    // if user touched a photo
                    if (CollageActivity.this.selectedPhoto >= 0) {
                        // Resizing turns the item by the change in angle around its centre, then
                        // scales by the change in distance from it.
                        if (CollageActivity.this.isScrapBook && scaling) {
                            matrixValues = pages.get(currentPage).items[selectedPhoto].getCenter();
                            // The angle is negated in the same way as on touch down, so both
                            // angles are measured alike.
                            float degrees = -ImageUtils.getAngle(x, y, matrixValues[0], matrixValues[1]);
                            // prevAngle - degrees is the turn since the last move, so rotation
                            // follows the finger step by step.
                            pages.get(currentPage).items[selectedPhoto].rotate(prevAngle - degrees);
                            prevAngle = degrees;

                            // dist and lastDist are distances from the centre; centre (500, 500),
                            // last touch (600, 500) and finger (700, 500) give 200 and 100, a
                            // scale of 2.
                            float dist = (float) Math.sqrt((x - matrixValues[0]) * (x - matrixValues[0]) + (y - matrixValues[1]) * (y - matrixValues[1]));
                            float lastDist = (float) Math.sqrt((lastTouch.x - matrixValues[0]) * (lastTouch.x - matrixValues[0])
                                    + (lastTouch.y - matrixValues[1]) * (lastTouch.y - matrixValues[1]));

                            // Values above 1 grow the item and below 1 shrink it.
                            float scale = dist / lastDist;

                            float currentScale = pages.get(currentPage).items[selectedPhoto].getScale();
                            // Below minScale only growing is allowed, so the item cannot be shrunk
                            // further than that.
                            if (currentScale >= minScale || (currentScale < minScale && scale > 1.0f)) {
                                pages.get(currentPage).items[selectedPhoto].postScale(scale, scale);
                                lastTouch.set(x, y);
                            }

                            invalidate();
                            return true;
                        }
                        // Moves use the change since the last event; lastX and lastY are updated
                        // after, so steps do not build up.
                        float dx = x - lastX;
                        float dy = y - lastY;
                        // translate applies the step to the item on the current page.
                        pages.get(currentPage).items[selectedPhoto].translate(dx, dy);

                        lastX = x;
                        lastY = y;
                        invalidate();
                    }
                    break;
                default:
                    break;
            }

            return true;
        }

        ////////////////////////////////////////////////////////////////////////////
        // event handler: Setters
        void setSolidBackground(int color) {
            if(fillPaint == null) {
                fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }

            // Clearing the shader is needed, or a pattern set before would keep covering the
            // colour.
            fillPaint.setShader(null);
            fillPaint.setColor(color);
            postInvalidate();
        }

        /**
         * Passes an action code to the selected item's applyAction; the tool tab handlers choose
         * the code for each tab, and nothing happens without a selection.
         */
        void setSelectedStyle(int position) {
            if (selectedPhoto >= 0) {
                pages.get(currentPage).items[selectedPhoto].applyAction(position);
                invalidate();
            }
        }


        /**
         * Draws grey behind everything, then the page: fill or blur, nested blur copies in grid
         * blur mode, items (through pageMatrix and a layer for grids), the selection border and,
         * in scrapbook mode, grey margins over anything outside the page.
         */
        @Override
        public void onDraw(Canvas canvas) {
            int width = getWidth();
            int height = getHeight();
            // The save lets scrapbook mode restore the matrix before painting its margins.
            canvas.save();

            float fWidth = width;
            // The page spans widthRatio and heightRatio of the view width from the offsets, as in
            // saveImage.
            canvasRect.set(offsetX, offsetY, offsetX + widthRatio * fWidth, offsetY + heightRatio * fWidth);

            // draw background
            canvas.drawPaint(backgroundPaint);

            // Nested rects are inset from the page edges by whole steps, rebuilt each frame so a
            // new gridLines value shows at once.
            if (blurMode == BLUR_GRID) {
                // gridLines 4 splits 120 into steps of 24.
                float stepWidth = cellWidth / (gridLines + 1);
                float stepHeight = cellHeight / (gridLines + 1);

                for (int i = 0; i < gridLines; ++i) {

                    float growWidth = (i + 1) * stepWidth;
                    float growHeight = (i + 1) * stepHeight;

                    // Each rect is inset evenly on all four sides, so the rectangles stay centred
                    // and nested.
                    gridRects[i].set(
                            offsetX + growWidth, offsetY + growHeight,
                            offsetX + widthRatio * fWidth - growWidth, offsetY + heightRatio * fWidth - growHeight);
                }
            }

            // Without blur the page background is fillPaint: colour, pattern or white.
            if (blurMode == NO_BLUR) {
                canvas.drawRect(canvasRect, fillPaint);
            }

            // Draw blur bitmap
            if (blurBitmap != null && !blurBitmap.isRecycled() && blurMode == BLUR_BACKGROUND || blurMode == BLUR_GRID) {
                // draw back blur photo
                blurRect.set(canvasRect);
                // srcRect holds only the part of the blur image with the page's ratio.
                canvas.drawBitmap(blurBitmap, srcRect, blurRect, gridPaint);

                // draw blur photo to grid
                if (blurMode == BLUR_GRID) {
                    for (int i = 0; i < gridLines; ++i) {
                        canvas.drawBitmap(blurBitmap, srcRect, gridRects[i], gridPaint);
                    }
                }
            }


            // Grid pages are drawn with pageMatrix, which shrinks them around their centre;
            // scrapbook items draw unscaled.
            if (!CollageActivity.this.isScrapBook) {
                // apply pageMatrix update
                canvas.setMatrix(pageMatrix);
            }

            int layerCount;
            // Grid items draw into a layer whose save count goes to drawInLayer; scrapbook items
            // draw straight to the canvas and get 0.
            if (!CollageActivity.this.isScrapBook) {
                // Bounds are divided by pageScale so the layer covers the view after the page
                // scale is applied.
                layerCount = canvas.saveLayer(0, 0, fWidth / pageScale, height / pageScale, null, Canvas.ALL_SAVE_FLAG);
            } else {
                layerCount = 0;
            }

            // Later items draw over earlier ones; for scrapbooks selectTopmost moves the selected
            // item last.
            for (int i = 0; i < pages.get(currentPage).items.length; ++i) {
                boolean selected = i == pages.get(currentPage).getActiveIndex();
                // Scrapbook items get the selected flag for the photo chosen by the user; grid
                // items get the page's active index.
                if (CollageActivity.this.isScrapBook)
                    pages.get(currentPage).items[i].drawFree(canvas, width, height, i == CollageActivity.this.selectedPhoto);
                else
                    pages.get(currentPage).items[i].drawInLayer(canvas, width, height, layerCount, selected);
            }

            // draw selected border
            if (!CollageActivity.this.isScrapBook && CollageActivity.this.selectedPhoto >= 0 && pages.get(0).items.length > 1) {
                // The border is drawn only with more than one photo, as there is nothing to tell
                // apart with one.
                canvas.drawRect(pages.get(currentPage).items[CollageActivity.this.selectedPhoto].bounds, borderPaint);
            }

            // draw sticker
            if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
                canvas.drawBitmap(stickerBitmap, null, stickerRect, gridPaint);
            }

            // After restore the margins are painted in view coordinates, hiding any part of a free
            // item outside the page.
            if (CollageActivity.this.isScrapBook) {
                canvas.restore();
                // Four bands cover the top, left, right and bottom outside canvasRect.
                topRect.set(0, 0, canvas.getWidth(), canvasRect.top);
                leftRect.set(0, canvasRect.top, canvasRect.left, canvasRect.bottom);
                rightRect.set(canvasRect.right, canvasRect.top, canvas.getWidth(), canvasRect.bottom);
                bottomRect.set(0, canvasRect.bottom, canvas.getWidth(), canvas.getHeight());

                canvas.drawRect(topRect, backgroundPaint);
                canvas.drawRect(leftRect, backgroundPaint);
                canvas.drawRect(rightRect, backgroundPaint);
                canvas.drawRect(bottomRect, backgroundPaint);
            }
        }
    }


    /**
     * Builds the main tab bar for the current mode. Tab order is the position contract with
     * onMainTabSelected: grids get LAYOUT, PATTERN, COLOR, BLUR and SPACE, scrapbooks get PATTERN,
     * COLOR and BLUR, and both then get RATIO, ICON and TEXT.
     */
    private void setupMainTabs() {
        // Grid mode starts in LAYOUT so the style panel shows first.
        if(!isScrapBook) {
            currentMode = EditMode.LAYOUT;
            mainTabs = (TabLayout) findViewById(R.id.tabs);
            mainTabs.getLayoutParams().height = tabHeight;

            if (mainTabs != null) {
                mainTabs.setTabTextColors(ContextCompat.getColor(this, R.color.textColorMain),
                        ContextCompat.getColor(this, R.color.textColorMain));

                // Each tab is made from the bar itself and added in order, which fixes its
                // position number.
                TabLayout.Tab tabLayout = mainTabs.newTab();
                tabLayout.setText("LAYOUT");
                tabLayout.setIcon(R.mipmap.ic_collage_grey);
                mainTabs.addTab(tabLayout);


                tabLayout = mainTabs.newTab();
                tabLayout.setText("PATTERN");
                tabLayout.setIcon(R.mipmap.ic_pattern_gray);
                mainTabs.addTab(tabLayout);

                tabLayout = mainTabs.newTab();
                tabLayout.setText("COLOR");
                tabLayout.setIcon(R.mipmap.ic_palette_grey);
                mainTabs.addTab(tabLayout);

                tabLayout = mainTabs.newTab();
                tabLayout.setText("BLUR");
                tabLayout.setIcon(R.mipmap.ic_invert_colors_grey);
                mainTabs.addTab(tabLayout);

                tabLayout = mainTabs.newTab();
                tabLayout.setText("SPACE");
                tabLayout.setIcon(R.mipmap.ic_tune_gray);
                mainTabs.addTab(tabLayout);
            }
        }else {
            // Scrapbook mode starts in RATIO, because there is no layout style list.
            currentMode = EditMode.RATIO;
            mainTabs = (TabLayout) findViewById(R.id.tabs);
            if (mainTabs != null) {
                mainTabs.setTabTextColors(ContextCompat.getColor(this, R.color.textColorMain),
                        ContextCompat.getColor(this, R.color.textColorMain));

                TabLayout.Tab tabLayout = mainTabs.newTab();
                tabLayout.setText("PATTERN");
                tabLayout.setIcon(R.mipmap.ic_pattern_gray);
                mainTabs.addTab(tabLayout);

                tabLayout = mainTabs.newTab();
                tabLayout.setText("COLOR");
                tabLayout.setIcon(R.mipmap.ic_palette_grey);
                mainTabs.addTab(tabLayout);

                tabLayout = mainTabs.newTab();
                tabLayout.setText("BLUR");
                tabLayout.setIcon(R.mipmap.ic_invert_colors_grey);
                mainTabs.addTab(tabLayout);

            }
        }

        // The shared tabs come last so their positions follow the mode-specific ones.
        if (mainTabs != null) {
            TabLayout.Tab tabLayout = mainTabs.newTab();
            tabLayout.setText("RATIO");
            tabLayout.setIcon(R.mipmap.ic_ratio_grey);
            mainTabs.addTab(tabLayout);

            tabLayout = mainTabs.newTab();
            tabLayout.setText("ICON");
            tabLayout.setIcon(R.mipmap.ic_emoticon_grey);
            mainTabs.addTab(tabLayout);

            tabLayout = mainTabs.newTab();
            tabLayout.setText("TEXT");
            tabLayout.setIcon(R.mipmap.ic_text_grey);
            mainTabs.addTab(tabLayout);
        }

        // Reselecting a tab also calls the handler, so tapping the current tab opens its dialog or
        // panel again.
        mainTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onMainTabSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onMainTabSelected(tab.getPosition());
            }
        });
    }

    /**
     * Maps tool tab positions to actions; the order must match setupToolsTabs. Grid mode has 12
     * tools, scrapbook mode 7, and the codes passed to setSelectedStyle differ from the tab
     * positions.
     */
    private void onToolSelected(int position) {

        // Grid order: Delete, Swap, Fill, Inside, Filter, Crop, Left, Right, horizontal, Vertical,
        // Zoom In, Zoom Out.
        if(!isScrapBook) {
            switch (position) {
                case 0:
                    deleteSelectedPhoto();
                    break;
                case 1:
                    // call swap function
                    if (editorView.pages.get(editorView.currentPage).items.length == 2) {
                        // With exactly two photos a swap needs no second choice, so it runs at
                        // once.
                        editorView.swapPhotos(0, 1);
                    } else {
                        showCenteredToast(getResources().getString(R.string.strSWAP));
                        // With more photos the next tap on a different cell completes the swap in
                        // selectAt.
                        swapPending = true;
                    }
                    break;
                case 2:
                    // Fill sends code 1 and Inside sends code 0 to the selected item.
                    editorView.setSelectedStyle(1);
                    break;
                case 3:
                    editorView.setSelectedStyle(0);
                    break;
                case 4:
                    editorView.showFilterDialog();
                    break;
                case 5:
                    cropSelectedPhoto();
                    break;
                case 6:
                    // Left, Right, horizontal and Vertical send codes 3, 2, 4 and 5; Zoom In and
                    // Zoom Out send 8 and 9.
                    editorView.setSelectedStyle(3);
                    break;
                case 7:
                    editorView.setSelectedStyle(2);
                    break;
                case 8:
                    editorView.setSelectedStyle(4);
                    break;
                case 9:
                    editorView.setSelectedStyle(5);
                    break;
                case 10:
                    editorView.setSelectedStyle(8);
                    break;
                case 11:
                    editorView.setSelectedStyle(9);
                    break;
            }
        }else {
            // Scrapbook order: Filter, then the same six transform tools, with the same codes as
            // in grid mode.
            switch (position) {
                case 0:
                    editorView.showFilterDialog();
                    break;
                case 1:
                    editorView.setSelectedStyle(3);
                    break;
                case 2:
                    editorView.setSelectedStyle(2);
                    break;
                case 3:
                    editorView.setSelectedStyle(4);
                    break;
                case 4:
                    editorView.setSelectedStyle(5);
                    break;
                case 5:
                    editorView.setSelectedStyle(8);
                    break;
                case 6:
                    editorView.setSelectedStyle(9);
                    break;
            }
        }
    }

    /**
     * Builds the tool tabs shown while a photo is selected; grid mode gets Delete, Swap, Fill,
     * Inside, Filter and Crop, scrapbook mode only Filter, and both then get the six transform
     * tools.
     */
    private void setupToolsTabs() {
        if(!isScrapBook) {
            toolsTabs = (TabLayout) findViewById(R.id.itemTabsTools);
            toolsTabs.getLayoutParams().height = tabHeight;

            if(toolsTabs != null) {
                toolsTabs.setTabTextColors(ContextCompat.getColor(this, R.color.textColor),
                        ContextCompat.getColor(this, R.color.textColor));

                TabLayout.Tab tabLayout = toolsTabs.newTab();
                tabLayout.setText("Delete");
                tabLayout.setIcon(R.mipmap.ic_delete_forever_white);
                toolsTabs.addTab(tabLayout);

                tabLayout = toolsTabs.newTab();
                tabLayout.setText("Swap");
                tabLayout.setIcon(R.mipmap.ic_swap_horizontal_white);
                toolsTabs.addTab(tabLayout);

                tabLayout = toolsTabs.newTab();
                tabLayout.setText("Fill");
                tabLayout.setIcon(R.mipmap.ic_fullscreen_white);
                toolsTabs.addTab(tabLayout);

                tabLayout = toolsTabs.newTab();
                tabLayout.setText("Inside");
                tabLayout.setIcon(R.mipmap.ic_fullscreen_exit_white);
                toolsTabs.addTab(tabLayout);

                tabLayout = toolsTabs.newTab();
                tabLayout.setText("Filter");
                tabLayout.setIcon(R.mipmap.ic_filter_white);
                toolsTabs.addTab(tabLayout);

                tabLayout = toolsTabs.newTab();
                tabLayout.setText("Crop");
                tabLayout.setIcon(R.mipmap.ic_crop_white);
                toolsTabs.addTab(tabLayout);
            }
        }else {
            toolsTabs = (TabLayout) findViewById(R.id.itemTabsTools);
            if(toolsTabs != null) {
                toolsTabs.setTabTextColors(ContextCompat.getColor(this, R.color.textColorMain),
                        ContextCompat.getColor(this, R.color.textColorMain));

                TabLayout.Tab tabLayout = toolsTabs.newTab();
                tabLayout.setText("Filter");
                tabLayout.setIcon(R.mipmap.ic_filter_white);
                toolsTabs.addTab(tabLayout);
            }
        }
        // Common tools are added last, which puts them at positions 6 to 11 in grid mode and 1 to
        // 6 in scrapbook mode.
        if (toolsTabs != null) {
            TabLayout.Tab tabLayout = toolsTabs.newTab();
            tabLayout.setText("Left");
            tabLayout.setIcon(R.mipmap.ic_rotate_left_white);
            toolsTabs.addTab(tabLayout);

            tabLayout = toolsTabs.newTab();
            tabLayout.setText("Right");
            tabLayout.setIcon(R.mipmap.ic_rotate_right_white);
            toolsTabs.addTab(tabLayout);

            tabLayout = toolsTabs.newTab();
            tabLayout.setText("horizontal");
            tabLayout.setIcon(R.mipmap.ic_flip_h_white);
            toolsTabs.addTab(tabLayout);

            tabLayout = toolsTabs.newTab();
            tabLayout.setText("Vertical");
            tabLayout.setIcon(R.mipmap.ic_flip_v_white);
            toolsTabs.addTab(tabLayout);

            tabLayout = toolsTabs.newTab();
            tabLayout.setText("Zoom In");
            tabLayout.setIcon(R.mipmap.ic_plus_circle_white);
            toolsTabs.addTab(tabLayout);

            tabLayout = toolsTabs.newTab();
            tabLayout.setText("Zoom Out");
            tabLayout.setIcon(R.mipmap.ic_minus_circle_white);
            toolsTabs.addTab(tabLayout);
        }

        // Reselect is handled like select, so the same tool can be used again without picking
        // another tab first.
        toolsTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onToolSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onToolSelected(tab.getPosition());
            }
        });
    }

    /**
     * Loads a pattern file, clears blur so the fill paint is drawn, and tiles the pattern over the
     * page.
     */
    private void onPatternPicked(String data) {
        File file = new File(data);
        Bitmap bitmap;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_8888 keeps full colour and alpha for the repeating shader.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        // Blur must be cleared, because fillPaint, and so the pattern, is drawn only in NO_BLUR.
        resetBlurMode();
        // The 0 value selects the shader branch of setOverlay; only -1 resets to white.
        editorView.setOverlay(0, bitmap);
        patternDialog.dismiss();

    }

    /**
     * Copies a raw resource to temp.png in the app's data folder and returns that path, so the
     * pattern can be decoded from a file. Each pick overwrites the same file.
     */
    private String saveRawResourceToFile(int rawResId) {
        Resources resources = this.getResources();
        String path = "";

        try {
            InputStream in = resources.openRawResource(rawResId);
            // The path is built from the package name, so the file stays in the app's private data
            // folder.
            path = "/data/data/" + this.getPackageName() + "/" + "temp.png";
            // try-with-resources closes both streams, even when a read or write fails.
            try (InputStream input = in; OutputStream out = new FileOutputStream(path)) {
                // Copies in 1024-byte chunks until read returns -1 at the end of the resource.
                byte[] buff = new byte[1024];

                int read = 0;

                while ((read = input.read(buff)) != -1) {
                    out.write(buff, 0, read);
                }
                out.flush();
            }
        } catch (Exception ex) {
            Log.e("tag", ex.getMessage());
        }

        return path;
    }

    ////////////////////////////////////////////////////////////////////////////
    /* Create the Text dialog
     */
    private void setupTextDialog() {
        // Builds the text dialog once: fonts, colours, size and samples all edit textEditor, and
        // OK turns its rendered text into a sticker.
        MaterialDialog.Builder mMaterialDialog = new MaterialDialog.Builder(this);
        mMaterialDialog.title(R.string.strTextDialog);
        mMaterialDialog.titleColor(ContextCompat.getColor(this, R.color.textColorDrawerble));
        mMaterialDialog.customView(R.layout.layout_text, false);
        mMaterialDialog.positiveText(R.string.ok);
        mMaterialDialog.negativeText(R.string.cancel);
        // OK renders the text into a sticker, then closes the dialog.
        mMaterialDialog.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                CollageActivity.this.commitTextSticker();
                CollageActivity.this.textDialog.dismiss();
            }
        });
        mMaterialDialog.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        // build does not show the dialog; showTextDialog shows it again each time the TEXT tab is
        // picked.
        this.textDialog = mMaterialDialog.build();
        // Default typeface for the sample rows and for text set from a sample.
        this.textTypeface = Typeface.createFromAsset(getAssets(), "font/UVNBaiSau.TTF");
        View view = this.textDialog.getCustomView();
        if (view != null) {
            this.fontTabs = (TabLayout) view.findViewById(R.id.tabsStyle);
            this.textEditor = (EditText) view.findViewById(R.id.edtMain);
            this.textSampleList = (LinearLayout) view.findViewById(R.id.llListText);

            //Color Picker
            final LineColorPicker lineColorPicker = (LineColorPicker) view.findViewById(R.id.lineColorPick);
            // The picker starts on the first palette colour, while textColor itself starts white.
            lineColorPicker.setColors(colorPalette);
            lineColorPicker.setSelectedColor(colorPalette[0]);
            lineColorPicker.setOnColorChangedListener(new ColorChangeListener() {
                @Override
                public void onColorChanged(int color) {
                    Log.d("CollageActivity", "Selected color " + Integer.toHexString(color));
                    textColor = color;
                    textEditor.setTextColor(textColor);
                    textEditor.setHintTextColor(textColor);
                }
            });

            //Seekbar
            final SeekBar seekBarTextSize = (SeekBar) view.findViewById(R.id.sbTextSize);
            // The seek bar starts at the field's current text size in pixels.
            seekBarTextSize.setProgress((int)textEditor.getTextSize());
            seekBarTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress is used as a size in pixels, so the bar and the text size use the
                    // same unit.
                    textEditor.setTextSize(TypedValue.COMPLEX_UNIT_PX,progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

        }
        // Fonts and samples need fontTabs and textSampleList, found above from the custom view.
        setupFontTabs();
        populateTextSamples();
    }

    /**
     * Renders the text field to a bitmap and adds it as a sticker; empty text adds nothing.
     */
    private void commitTextSticker() {
        if (textEditor.getText().toString().length() != 0) {
            // Transparent background, no cursor and no selection, so only the text itself is drawn
            // into the bitmap.
            textEditor.setBackgroundColor(ContextCompat.getColor(this, R.color.colorTranparent));
            textEditor.setCursorVisible(false);
            textEditor.setSelectAllOnFocus(false);
            textEditor.setError(null);
            textEditor.setSelected(false);
            textEditor.clearComposingText();
            // The bitmap takes the field's current size, so the sticker matches the field on
            // screen.
            final Bitmap textBitmap = Bitmap.createBitmap(textEditor.getWidth(), textEditor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(textBitmap);
            // Laying out at the origin makes the field draw from the bitmap's top left corner.
            textEditor.layout(0, 0, textEditor.getWidth(), textEditor.getHeight());
            textEditor.draw(canvas);

            // Text stickers are made with the second argument false, unlike stickers from assets.
            final StickerView stickerView = new StickerView(this, false);
            stickerView.setBitmap(textBitmap);
            final RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);


            // Text stickers go in the same layer as icons, so saveImage captures them together.
            stickerLayer.addView(stickerView, relativeLayoutParams);

            // set controller and listener
            final StickerController stickerController = new StickerController(stickerView, textBitmap);

            // The new text sticker becomes the one in edit, as with icon stickers.
            selectSticker(stickerView);
            stickerView.setOperationListener(new StickerView.StickerListener() {
                @Override
                public void onDelete() {
                    stickerLayer.removeView(stickerController.stickerView);
                }

                @Override
                public void onTop(StickerView stickerView) {
                    stickerLayer.removeView(stickerController.stickerView);
                    stickerLayer.addView(stickerView, relativeLayoutParams);
                }

                @Override
                public void onSelected(StickerView stickerView) {
                    selectedSticker.setInEdit(false);
                    selectedSticker = stickerView;
                    selectedSticker.setInEdit(true);

                    editorView.deselectAll();
                }
            });

            // The field's editing look is restored afterwards so the next edit shows background
            // and cursor again.
            textEditor.setBackgroundColor(ContextCompat.getColor(this, R.color.colorTranparent80));
            textEditor.setCursorVisible(true);
            textEditor.setSelectAllOnFocus(true);
        }
    }

    /**
     * Adds a clickable row for each sample text; a click puts the sample into the text field and
     * highlights the row.
     */
    private void populateTextSamples() {
        final String[] samples = getTextSamples();
        for (int i = 0; i < samples.length; i++) {
            View itemView = View.inflate(this, R.layout.item_text, null);
            final ImageView imageBg = (ImageView) itemView.findViewById(R.id.imgBg);
            // Each row's background is two thirds of a tab: 100 px when tabs are 150 px.
            imageBg.getLayoutParams().height = (this.tabHeight * 2) / 3;

            TextView txtNumber = (TextView) itemView.findViewById(R.id.txtNumber);

            final int index = i;
            txtNumber.setText(samples[i]);
            txtNumber.setTypeface(this.textTypeface);

            // A second click on the highlighted row returns early, so its text is not set again.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the first click there is no earlier row, so the clicked one is treated as
                    // the earlier row and is then highlighted.
                    if (CollageActivity.this.selectedTextView == null) {
                        CollageActivity.this.selectedTextView = imageBg;
                    } else if (CollageActivity.this.selectedTextView == imageBg) {
                        return;
                    }
                    // The earlier row goes back to the normal colour before the new one is marked.
                    CollageActivity.this.selectedTextView.findViewById(R.id.imgBg).
                            setBackgroundColor(
                                    ContextCompat.getColor(CollageActivity.this, R.color.colorPrimary));

                    CollageActivity.this.selectedTextView = imageBg;

                    CollageActivity.this.selectedTextView.findViewById(R.id.imgBg).
                            setBackgroundColor(
                                    ContextCompat.getColor(CollageActivity.this, R.color.colorPrimaryDark));

                    // The sample replaces the text and the default typeface is set again,
                    // replacing any font picked earlier.
                    CollageActivity.this.textEditor.setText(samples[index]);
                    CollageActivity.this.textEditor.setTypeface(CollageActivity.this.textTypeface);
                    // The cursor is moved to the end after 100 ms, once the new text has been laid
                    // out.
                    CollageActivity.this.textEditor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CollageActivity.this.textEditor.setSelection(CollageActivity.this.textEditor.getText().length());
                        }
                    }, 100);
                }
            });

            // Rows are added in sample order, so index matches samples[i] in the click handler.
            this.textSampleList.addView(itemView);
        }
    }

    private void setupFontTabs() {
        // Font tabs are half a tab tall.
        fontTabs.getLayoutParams().height = tabHeight / 2;
        final String[] fonts = getResources().getStringArray(R.array.fonts_items);
        if (fonts != null) {
            for (int i = 0; i < fonts.length; i++) {
                TabLayout.Tab tabLayout = this.fontTabs.newTab();
                TextView textView = (TextView) View.inflate(this, R.layout.col_typeface, null);
                // Every tab shows the same label in its own typeface, so the tab works as a font
                // preview.
                textView.setText(getResources().getString(R.string.strFont));
                String path = "font/" + fonts[i];
                Typeface typeface = Typeface.createFromAsset(getAssets(), path);

                textView.setTypeface(typeface);
                tabLayout.setCustomView(textView);
                this.fontTabs.addTab(tabLayout);
            }
        }
        this.fontTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position indexes the font list, and the picked typeface is also kept for
                // samples added later.
                if (fonts != null && fonts.length != 0) {
                    Typeface face = Typeface.createFromAsset(CollageActivity.this.getAssets(), "font/" + fonts[tab.getPosition()]);
                    CollageActivity.this.textTypeface = face;
                    CollageActivity.this.textEditor.setTypeface(face);
                }
            }
        });
    }

    /**
     * Icons drawn on scrapbook items for delete and resize; loaded only in scrapbook mode and null
     * otherwise.
     */
    private Bitmap deleteIcon = null;
    private Bitmap resizeIcon = null;

    /**
     * Set by the Swap tool with more than two photos; the next tap on a different photo swaps and
     * clears it.
     */
    private boolean swapPending = false;
    /**
     * The collage ratio as width over height, 1:1 until applyRatio changes it; computeRatioScale
     * and fitBlurRect use it.
     */
    private float ratioWidth = 1f;
    private float ratioHeight = 1f;


    /**
     * Extras key for the photo id list; doInBackground reads the same key as a literal.
     */
    private static final String EXTRA_PHOTO_SELECTED = "photo_id_list";

    /**
     * Null until setupMainTabs or onPostExecute sets the starting mode.
     */
    private EditMode currentMode;

    /**
     * Loads the photos off the main thread with a blocking progress dialog, then builds the editor
     * views on the main thread, or closes the activity when nothing loaded.
     */
    private class PhotoLoadTask extends AsyncTask<Bundle, Void, Void> {

        /**
         * Count of photos that actually loaded, which can be lower than the activity's photoCount
         * when some fail.
         */
        private int photoCount;
        private Bundle args;
        private ProgressDialog progressDialog;

        /**
         * The dialog cannot be cancelled, so the user waits until loading ends.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(CollageActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        /**
         * Runs on the main thread after setupViews, so panels, layers and dialogs already exist.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                // Dismissing can fail if the window is gone; the exception is printed and setup
                // goes on.
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // With no loaded photo there is nothing to show, so the activity closes after a toast.
            if (this.photoCount <= 0) {
                showCenteredToast(getResources().getString(R.string.strloadFail));
                finish();
            } else {
                // process bitmaps
                if (CollageActivity.this.isScrapBook) {
                    // Scrapbooks have no layout styles, so the style panel is removed from the
                    // layout.
                    CollageActivity.this.layoutPanel.setVisibility(View.GONE);

                    // get delete icon
                    CollageActivity.this.deleteIcon = BitmapFactory.decodeResource(CollageActivity.this.getResources(), R.mipmap.icon_delete);
                    // The icon bitmaps and the shadow must exist before EditorView is built,
                    // because its constructor passes them to each item.
                    CollageActivity.this.resizeIcon = BitmapFactory.decodeResource(CollageActivity.this.getResources(), R.mipmap.icon_resize);
                    CollageActivity.this.shadowDrawable = (NinePatchDrawable) ContextCompat.getDrawable(CollageActivity.this, R.mipmap.shadow8);
                }

                // add editorView
                CollageActivity.this.editorView = new EditorView(CollageActivity.this, CollageActivity.this.canvasWidth, CollageActivity.this.canvasHeight);
                // The view is added to the mirror layer, so it is drawn where canvasLayout is
                // captured during save.
                CollageActivity.this.mirrorLayer.addView(CollageActivity.this.editorView);

                ((RelativeLayout) findViewById(R.id.rlMainMainViewEdit)).bringToFront();
                ((RelativeLayout) findViewById(R.id.actionbarCustom)).bringToFront();

                // styleIcons is indexed by photo count minus one; this uses the count from the
                // intent extras.
                setupStyleList(LayoutFactory.styleIcons[CollageActivity.this.photoCount - 1]);

                ((AppBarLayout) findViewById(R.id.appBarLayout)).bringToFront();
                // Tabs are built after EditorView exists, because their handlers call into it.
                setupMainTabs();
                setupToolsTabs();


                findViewById(R.id.admobBannerEdit).bringToFront();

                // Sets the start mode again after the tab bars are built, then shows its panel.
                if(!isScrapBook) {
                    currentMode = EditMode.LAYOUT;
                } else {
                    currentMode = EditMode.RATIO;
                }

                updatePanels();
            }

        }

        /**
         * Loads the photos in the background: ids with orientations when given, otherwise one
         * image from a path. Failed loads are dropped, so photoBitmaps holds only real bitmaps,
         * then one PhotoState is made per photo.
         */
        @Override
        protected Void doInBackground(Bundle... params) {
            args = params[0];
            // Mode is read here, before the images load, because loadBitmap gets isScrapBook.
            CollageActivity.this.isScrapBook = args.getBoolean("is_scrap_book", false);

            // The orientation list is indexed with the ids, so it must have one entry per id.
            long[] ids = args.getLongArray("photo_id_list");
            int[] orientations = args.getIntArray("photo_orientation_list");
            photoCount = 0;

            // With ids the count starts at the id count and falls by each failed load.
            if (ids != null) {
                photoCount = ids.length;
                photoBitmaps = new Bitmap[photoCount];
                // The size limit is computed for at least 3 photos, so one or two photos load no
                // larger than three would.
                int requestedPhotos = photoCount >= 3 ? photoCount : 3;
                // Longest side allowed for each photo, based on the photo count and 1500.
                int maxSize = ImageUtils.getMaxPhotoSize(CollageActivity.this, requestedPhotos, 1500.0f);
                int errorCount = 0;
                for (int i = 0; i < photoCount; ++i) {
                    // get an image with customized size (biggest side) for memory-safe
                    Bitmap bitmap = ImageUtils.loadBitmap(CollageActivity.this, ids[i],
                            orientations[i], maxSize, isScrapBook);

                    // A failed load leaves a null slot and adds to errorCount; the array is
                    // compacted below.
                    if (bitmap != null) {
                        photoBitmaps[i] = bitmap;
                    } else {
                        ++errorCount;
                    }
                }

                // if could not read some photos, reduce bitmaps
                if (errorCount > 0) {
                    // Compaction keeps order: with 4 ids and the second failing, the 3 loaded
                    // bitmaps fill slots 0 to 2.
                    int successCount = photoCount - errorCount;
                    Bitmap[] temp = new Bitmap[successCount];
                    int k = 0;
                    for (int i = 0; i < photoCount; ++i) {
                        if (photoBitmaps[i] != null) {
                            temp[k++] = photoBitmaps[i];
                        }
                    }

                    photoCount = successCount;
                    photoBitmaps = temp;
                }

            } else {
                // check load single file
                String path = args.getString("selected_image_path");
                // Without ids the photo must come from "selected_image_path"; with neither,
                // photoCount stays 0 and onPostExecute closes the activity.
                if (path != null) {

                    // processing bitmap
                    photoCount = 1;
                    photoBitmaps = new Bitmap[1];
                    // A single image uses the same size limit as 3 photos.
                    int maxSize = ImageUtils.getMaxPhotoSize(CollageActivity.this, 3, 1500.0f);

                    // image resource from camera
                    photoBitmaps[0] = ImageUtils.loadBitmapFromPath(path, maxSize, isScrapBook);
                    // A failed single load sets the count to 0, which closes the activity.
                    if (photoBitmaps[0] == null) {
                        photoCount = 0;
                    }
                }
            }

            // States are made for the final count, so they line up with the compacted
            // photoBitmaps.
            CollageActivity.this.photoStates = new PhotoState[photoCount];
            for (int i = 0; i < CollageActivity.this.photoStates.length; ++i) {
                CollageActivity.this.photoStates[i] = new PhotoState();
            }

            return null;
        }
    }

    /**
     * Builds the pattern dialog: one tab per pattern group and a 4-column grid of that group's
     * patterns. A click copies the pattern to a file and sets it as the page background.
     */
    private void setupPatternDialog() {
        // With an empty group list the dialog has no grid set up, and showPatternDialog shows a
        // toast instead.
        this.patterns = StickerResources.getIconGroups();
        MaterialDialog.Builder mMaterialDialog = new MaterialDialog.Builder(this);
        mMaterialDialog.title(R.string.strTitlePatternDialog);
        mMaterialDialog.titleColor(ContextCompat.getColor(this, R.color.textColorMain));
        mMaterialDialog.customView(R.layout.layout_emoticon, false);
        mMaterialDialog.negativeText(R.string.cancel);
        mMaterialDialog.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        // build keeps the dialog for reuse; showPatternDialog shows it each time.
        this.patternDialog = mMaterialDialog.build();
        if (this.patterns.size() > 0) {
            this.patternIds = this.patterns.get(0).getItems();
            View view = this.patternDialog.getCustomView();
            if (view != null) {
                final GridView gridView = (GridView) view.findViewById(R.id.gridPageFragment);

                // Four columns with five 2 dp gaps: on a 1080 px screen at 3x density, (1080 - 30)
                // / 4 = 262 px per column.
                int itemWidth = (AppUtils.screenWidth - 5 * dpToPx(2.0f)) / 4;

                gridView.setNumColumns(4);
                gridView.setColumnWidth(itemWidth);

                final TabLayout mEmoticonTab = (TabLayout) view.findViewById(R.id.tabsEmoticon);
                mEmoticonTab.setTabMode(TabLayout.MODE_FIXED);

                mEmoticonTab.getLayoutParams().height = tabHeight;

                // The adapter starts with the first group's patterns, matching the first tab.
                final StickerGridAdapter patternAdapter = new StickerGridAdapter(this, this.patternIds, itemWidth);
                gridView.setAdapter(patternAdapter);
                for (int i = 0; i < this.patterns.size(); i++) {
                    TabLayout.Tab tab = mEmoticonTab.newTab();
                    ImageView iconView = new ImageView(this);
                    iconView.setImageResource(this.patterns.get(i).getIcon());
                    tab.setCustomView(iconView);

                    mEmoticonTab.addTab(tab);
                }
                mEmoticonTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Switching tabs swaps the grid's items and updates patternIds, so clicks
                        // index the group on screen.
                        int position = tab.getPosition();
                        patternIds = patterns.get(position).getItems();
                        patternAdapter.setItems(patternIds);
                        patternAdapter.notifyDataSetChanged();
                        gridView.setAdapter(patternAdapter);
                    }
                });

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                        // The raw resource is written to a file and decoded from there; both
                        // onPatternPicked and this line dismiss the dialog.
                        onPatternPicked(saveRawResourceToFile(patternIds[i]));
                        patternDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Builds the sticker dialog: a horizontal list of group icons and a 4-column grid of that
     * group's stickers. A grid click adds a sticker from assets.
     */
    private void setupStickerDialog() {
        MaterialDialog.Builder mMaterialDialog = new MaterialDialog.Builder(this);
        mMaterialDialog.title(R.string.strTitleEmoticonDialog);
        mMaterialDialog.titleColor(ContextCompat.getColor(this, R.color.textColorDrawerble));
        mMaterialDialog.customView(R.layout.layout_emoticon_dialog, false);
        mMaterialDialog.negativeText(R.string.cancel);
        mMaterialDialog.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        // Built once and shown by showStickerDialog, which skips the show when it is already open.
        stickerDialog = mMaterialDialog.build();
        // The first group starts as the current one, matching the grid's first items.
        stickerGroup = StickerResources.getStickerGroups().get(0).getName();
        View view = stickerDialog.getCustomView();
        if (view != null) {
            final GridView gridView = (GridView) view.findViewById(R.id.gridPageFragment);

            // Same column width as the pattern grid: four columns with five 2 dp gaps.
            int itemWidth = (AppUtils.screenWidth - 5 * dpToPx(2.0f)) / 4;

            gridView.setNumColumns(4);
            gridView.setColumnWidth(itemWidth);

            // get icon groups
            List<Item> groups = StickerResources.getStickerGroups();

            // One icon per group, in group order, so a list position is also a group index.
            int[] groupIcons = new int[groups.size()];
            for (int i = 0; i < groups.size(); i++) {
                groupIcons[i] = groups.get(i).getIcon();
            }

            ((LinearLayout) view.findViewById(R.id.appBarSticker)).getLayoutParams().height = tabHeight;

            RecyclerView mStickerRecycle = (RecyclerView) view.findViewById(R.id.recycler_sticker);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            StickerAdapter adapter = new StickerAdapter(this, groupIcons, tabHeight);
            mStickerRecycle.setLayoutManager(layoutManager);
            mStickerRecycle.setItemAnimator(new DefaultItemAnimator());
            mStickerRecycle.setAdapter(adapter);

            // The grid starts with the first group's stickers.
            final StickerGridAdapter emoticonAdapter = new StickerGridAdapter(this,
                    StickerResources.getStickerGroups().get(0).getItems(), itemWidth);
            gridView.setAdapter(emoticonAdapter);

            // response for item select
            ItemClickSupport.addTo(mStickerRecycle)
                    .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                        @Override
                        public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                            emoticonAdapter.setItems(StickerResources.getStickerGroups().get(position).getItems());
                            emoticonAdapter.notifyDataSetChanged();
                            // The group name is saved along with the items, as addStickerFromAsset
                            // builds the asset path from it.
                            stickerGroup = StickerResources.getStickerGroups().get(position).getName();
                            gridView.setAdapter(emoticonAdapter);
                        }
                    });
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                    // The grid position is passed as is; addStickerFromAsset adds 1 for the asset
                    // number.
                    addStickerFromAsset(stickerGroup, i);
                    stickerDialog.dismiss();
                }
            });
        }
    }

    /**
     * Finds and wires the panels, seek bars, ratio list, layers and dialogs, and sets up ads. It
     * runs in onCreate before PhotoLoadTask finishes, so listeners that use editorView can run
     * before it exists.
     */
    private void setupViews() {
        // The palette is loaded first, because the colour pickers and the text dialog use it.
        colorPalette = this.getResources().getIntArray(R.array.color_items);

        // setup toolbar
        ToolbarView mToolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
        mToolbar.setSaveListener(this);
        mToolbar.setBackListener(this);
        mToolbar.setTitle(getString(R.string.collage_activity));
        mToolbar.setTextSave(getString(R.string.strSave));
        mToolbar.setTextBack(getString(R.string.icon_back_md));
        mToolbar.showSaveButton();

        // The style panel is the layout holding the style list; onPostExecute hides it for
        // scrapbooks.
        this.layoutPanel = (LinearLayout) findViewById(R.id.tabsStyle);
        this.layoutPanel.getLayoutParams().height = this.tabHeight;

        this.colorPanel = (LinearLayout) findViewById(R.id.lineColorPickLL);
        // lineColorPicker
        LineColorPicker lineColorPicker = (LineColorPicker) colorPanel.findViewById(R.id.lineColorPick);
        lineColorPicker.getLayoutParams().height = tabHeight;
        lineColorPicker.setColors(colorPalette);
        // The background picker starts on the second palette colour, while the page itself starts
        // white.
        lineColorPicker.setSelectedColor(colorPalette[1]);
        // Picking a colour ends blur so fillPaint shows, then sets a solid fill in place of any
        // pattern.
        lineColorPicker.setOnColorChangedListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                Log.d("CollageActivity", "Selected color " + Integer.toHexString(color));
                CollageActivity.this.resetBlurMode();
                CollageActivity.this.editorView.setSolidBackground(color);
            }
        });

        // Space
        this.spacePanel = (LinearLayout) findViewById(R.id.llSpace);

        SeekBar padding = (SeekBar) findViewById(R.id.sb_padding);
        // Padding, corner and size bars share one listener that switches on the bar's id.
        padding.setOnSeekBarChangeListener(this.spaceSeekListener);

        SeekBar rounded = (SeekBar) findViewById(R.id.sb_round);
        rounded.setOnSeekBarChangeListener(this.spaceSeekListener);

        this.sizeSeekBar = (SeekBar) findViewById(R.id.sb_size);
        this.sizeSeekBar.setOnSeekBarChangeListener(this.spaceSeekListener);

        this.ratioPanel = (LinearLayout) findViewById(R.id.tabsRatio);
        this.ratioPanel.getLayoutParams().height = tabHeight;
        RecyclerView ratioRecyclerView = (RecyclerView) findViewById(R.id.recycler_ratio);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Ratio entries use ratioLabels, which applyRatio maps by position.
        RatioAdapter adapter = new RatioAdapter(this, ratioLabels, tabHeight);

        ratioRecyclerView.setLayoutManager(layoutManager);
        ratioRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ratioRecyclerView.setAdapter(adapter);

        // response for item select
        ItemClickSupport.addTo(ratioRecyclerView)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        // Picking a ratio rebuilds every page to that shape.
                        applyRatio(position);
                    }
                });

        this.blurPanel = (LinearLayout) findViewById(R.id.llSeekbarBlur);
        ((SeekBar) this.blurPanel.findViewById(R.id.seekbarBlur)).setOnSeekBarChangeListener(blurSeekListener);

        // The capture layout is set to the full canvas size, so the sticker layer drawn in
        // saveImage covers the whole screen.
        this.canvasLayout = (RelativeLayout) findViewById(R.id.rlMainALl);
        if (this.canvasLayout != null) {
            canvasLayout.getLayoutParams().width = this.canvasWidth;
            canvasLayout.getLayoutParams().height = this.canvasHeight;
        }

        // Stickers and text go in stickerLayer, and EditorView goes in mirrorLayer.
        this.stickerLayer = (RelativeLayout) findViewById(R.id.rlMainSticker);
        this.mirrorLayer = (RelativeLayout) findViewById(R.id.rlMainMirror);

        // The dialogs are built once here; later taps only show them.
        this.setupPatternDialog();
        this.setupTextDialog();
        this.setupStickerDialog();

        // set admob banner
        showBannerAd(R.id.admobBannerEdit, AppConstants.AD_BANNER_ID, AdSize.BANNER);

        // create exit dialog
        exitDialog = new ConfirmAdsDialog(this);

        // The interstitial ad is loaded early so saveCollage can show it after saving.
        this.loadInterstitialAd();
    }


    ////////////////////////////////////////////////////////////////////////////
    /* Seek bar listeners
     */
    private SeekBar.OnSeekBarChangeListener blurSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // Only the end of a drag is used, so the blur is computed once per drag and not on every
        // step.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The blur level is kept even when no image is picked, so the next pick uses it.
            blurProgress = seekBar.getProgress();

            // Without a picked image there is nothing to blur; the first pick comes from
            // applyBlurMode.
            if (pickedBitmap != null) {
                // At 0 the downscaled image is shown without blur; above it the image is blurred
                // with that radius.
                if (blurProgress <= 0) {
                    editorView.applyBlurFromSource(false);
                } else {
                    editorView.applyBlur(blurProgress, false);
                }
            }
        }
    };

    /**
     * Handles the padding, corner and size seek bars by view id. Each change also sets the blur
     * grid to progress + 1 rectangles and redraws.
     */
    private SeekBar.OnSeekBarChangeListener spaceSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // editorView is null until loading ends, so each case checks before use.
            switch (seekBar.getId()) {
                case R.id.sb_padding:
                    // set space between images
                    if (editorView != null) {
                        editorView.setSpacing(progress);
                    }
                    break;
                case R.id.sb_round:
                    // set rounded level
                    if (editorView != null) {
                        editorView.setCornerRadius(progress);
                    }
                    break;
                case R.id.sb_size:
                    if (editorView != null) {
                        // The size is kept in pageZoom and applied at once: 0 keeps full size and
                        // 50 gives 0.75.
                        pageZoom = progress;
                        editorView.applyScaleMatrix(editorView.pageMatrix, progress);
                    }
                    break;
                default:
                    break;
            }
            // Every seek bar in this listener sets the line count, so 0 gives one nested rectangle
            // and 3 gives four.
            editorView.gridLines = progress + 1;
            editorView.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Sets ratioWidth and ratioHeight for a ratio list position and rebuilds all pages to that
     * shape; the cases follow ratioLabels' order.
     */
    private void applyRatio(int index) {
        // For example position 9 gives 16:9: width 1 and height 0.5625 of the view width.
        switch (index) {
            case 0:
                // 1:1
                ratioWidth = 1;
                ratioHeight = 1;
                break;

            case 1:
                // 2:1
                ratioWidth = 2;
                ratioHeight = 1;
                break;

            case 2:
                // 1:2
                ratioWidth = 1;
                ratioHeight = 2;
                break;

            case 3:
                // 3:2
                ratioWidth = 3;
                ratioHeight = 2;
                break;

            case 4:
                // 2:3
                ratioWidth = 2;
                ratioHeight = 3;
                break;

            case 5:
                // 4:3
                ratioWidth = 4;
                ratioHeight = 3;
                break;

            case 6:
                // 3:4
                ratioWidth = 3;
                ratioHeight = 4;
                break;
            case 7:
                // 4:5
                ratioWidth = 4;
                ratioHeight = 5;
                break;
            case 8:
                // 5:7
                ratioWidth = 5;
                ratioHeight = 7;
                break;
            case 9:
                // 16:9
                ratioWidth = 16;
                ratioHeight = 9;
                break;
            case 10:
                // 9:16
                ratioWidth = 9;
                ratioHeight = 16;
                break;
            // Unknown positions return before rebuilding, so the layout is unchanged.
            default:
                return;
        }

        // rebuild all layouts
        editorView.rebuildPages(canvasWidth, canvasHeight);
    }

}
