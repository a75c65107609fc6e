/*
 * Lets the user place a photo into the shaped slots of a chosen cake frame, decorate it with
 * stickers, text images and freehand colour drawing, then save it and move to a sharing screen.
 * onCreate waits for the first layout of the CakeFaceView, sets the frame bitmap from the
 * "frameindex" extra, and then either opens the gallery (when "IS_CAKE_PHOTO" is true) or sets the
 * frame's overlay. A picked photo is decoded in the background into baseBitmap. FrameLoadTask then
 * rebuilds the shared FramePaths.paths list and adds one BitmapDecoration per path. Stickers and
 * text come back through onActivityResult as image paths, and saveImage renders the view and hands
 * it to ImageSaveTask, which reports back through onImageSaved.
 */
package com.km.photooncake.decorator.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dexati.adclient.AdHelper;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.km.shapes.FrameRenderer;
import com.km.shapes.ImageUtils;
import com.km.shapes.FramePaths;
import com.km.drawonphotolib.ColorPopup;
import com.km.drawonphotolib.settings.DrawingSettings;
import com.km.drawonphotolib.brushes.DrawableObject;
import com.km.drawonphotolib.brushstyles.DrawTapListener;
import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.photooncake.R;
import com.km.photooncake.decorator.frames.FrameResources;
import com.km.photooncake.decorator.callback.ImageSaveCallback;
import com.km.photooncake.decorator.item.BitmapDecoration;
import com.km.photooncake.decorator.item.ShapeDecoration;
import com.km.photooncake.decorator.imaging.BitmapLoader;
import com.km.photooncake.decorator.imaging.ColorPickerHelper;
import com.km.photooncake.decorator.imaging.LoadingHelper;
import com.km.photooncake.decorator.imaging.ImageSaveTask;
import com.km.photooncake.decorator.view.CakeFaceView;
import com.km.textartlib.TextArtExtras;
import com.km.textartlib.TextArtLibActivity;
import com.km.textartlib.TextArtLibTextArtView;

import java.io.File;
import java.util.ArrayList;

public class CakeFaceActivity extends Activity implements View.OnClickListener, DrawTapListener, ImageSaveCallback, CakeFaceView.TapListener {

    /**
     * The canvas that holds every decoration; most methods here add items to it, switch its
     * freehand mode or invalidate it so it redraws.
     */
    private CakeFaceView drawView;

    private ProgressDialog savingDialog;
    /**
     * Display size in pixels, refreshed on first layout; half of each side is the decode bound for
     * the picked photo.
     */
    private Point screenSize;
    public ColorPopup colorPopup;
    /**
     * Settings copied from the last selected drawing object and passed to each new ColorPopup;
     * stays null until onObjectSelected runs with an item.
     */
    private DrawingSettings drawingSettings;
    private View colorView;
    private View topBar;
    private RelativeLayout drawContainer;
    private RelativeLayout colorContainer;
    /**
     * Read from the "IS_CAKE_PHOTO" extra; when true the gallery opens on start and saving
     * requires a placed photo.
     */
    private boolean isCakePhoto;
    /**
     * Created in FrameLoadTask.onPreExecute only when null and set back to null after dismiss, so
     * at most one helper is held at a time.
     */
    private LoadingHelper loadingDialogHelper;
    private FrameRenderer frameRenderer;
    private DrawableObject selectedObject;
    private int objectLeft;
    private int objectTop;
    private int objectScale;
    private int objectAngle;
    private int objectAlpha;

    FloatingActionsMenu actionsMenu;
    FloatingActionButton filtersButton, stickerButton, textButton;
    /**
     * These finals have constant initializers, which is what lets onActivityResult use them as
     * case labels.
     */
    private final int textRequestCode = 1100, galleryRequestCode =1200, stickerRequestCode = 1300;
    private Bitmap overlayBitmap;
    /**
     * Photo decoded from the gallery pick; every frame slot gets its own BitmapDecoration built
     * from this same bitmap.
     */
    private Bitmap baseBitmap;
    /**
     * Path from the "original_image_path" extra, stored on each slot decoration through
     * setImagePath.
     */
    private String originalImagePath;
    /**
     * Position of the chosen frame, read from the "frameindex" extra; it indexes
     * FrameResources.frames and FrameResources.overlays.
     */
    private int frameIndex = 0;
    /**
     * Holds a drawable id from FrameResources.frames after first layout, but loadFrame overwrites
     * it with a frame position, which FrameLoadTask then uses as an index into
     * FrameResources.shapes and FrameResources.frames.
     */
    private int frameResId;

    @SuppressLint("NewApi")
    @Deprecated
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        try {
            display.getSize(point);
        } catch (NoSuchMethodError noSuchMethodError) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    /**
     * Finds the canvas and toolbar views, measures the screen and wires the floating buttons;
     * onCreate calls it after setContentView, which these lookups need.
     */
    private void initViews() {
        drawView = (CakeFaceView) findViewById(R.id.drawView);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        screenSize = getDisplaySize(display);
        // Starts in item mode, with freehand drawing off.
        drawView.setFreeHandDrawMode(false);
        drawView.setOnTapListener(this);
        actionsMenu = (FloatingActionsMenu) findViewById(R.id.right_labels);
        topBar = findViewById(R.id.layouttopBarFreeHand);
        drawContainer = (RelativeLayout) findViewById(R.id.colorRelative);
        textButton = (FloatingActionButton) findViewById(R.id.text);
        textButton.setIcon(R.drawable.ic_text);
        textButton.setStrokeVisible(false);
        stickerButton = (FloatingActionButton) findViewById(R.id.button3);
        stickerButton.setIcon(R.drawable.ic_lovesticker);
        stickerButton.setStrokeVisible(false);
        // Freehand mode is switched off before leaving, and the picked stickers come back to
        // onActivityResult under stickerRequestCode.
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawView.setFreeHandDrawMode(false);
                Intent stickerIntent = new Intent(CakeFaceActivity.this, StickerCategoryActivity.class);
                stickerIntent.putExtra("back_button", R.drawable.ic_arrow_back_black_24dp);
                stickerIntent.putExtra("done_button", R.drawable.ic_check_black_24dp);
                stickerIntent.putExtra("top_bar", R.drawable.topbar);
                startActivityForResult(stickerIntent, stickerRequestCode);
            }
        });
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CakeFaceActivity.this, TextArtLibActivity.class);
                intent.putExtra(TextArtExtras.IS_EDIT, false);
                // The new text view goes into the static field TextArtLibActivity.textArtView
                // rather than into the intent; the rendered text returns as an image path under
                // textRequestCode.
                TextArtLibTextArtView textArtView = new TextArtLibTextArtView(CakeFaceActivity.this);
                TextArtLibActivity.textArtView = textArtView;
                textArtView.setInitialFontName("fonts/AlexBrush-Regular.ttf");
                intent.putExtra(TextArtExtras.SHOW_FONT_STORE, false);
                intent.putExtra(TextArtExtras.BACK_BUTTON, R.drawable.ic_arrow_back_black_24dp);
                intent.putExtra(TextArtExtras.DONE_BUTTON, R.drawable.selector_done_text);
                intent.putExtra(TextArtExtras.TOP_BAR, R.drawable.topbar);
                intent.putExtra(TextArtExtras.COLOR_BAR, R.drawable.topbar);
                intent.putExtra(TextArtExtras.FONT_BAR, R.drawable.topbar);
                intent.putExtra(TextArtExtras.SHOW_STICKERS, false);
                intent.putExtra(TextArtExtras.BACKGROUND_COLOR, 0);
                intent.putExtra(TextArtExtras.SEEKBAR_THUMB, R.drawable.thumb);
                intent.putExtra(TextArtExtras.SEEKBAR_BG, R.drawable.bg_seekbar);
                intent.putExtra(TextArtExtras.FONT_SIZE_BG, R.drawable.bg_fontsize);
                intent.putExtra(TextArtExtras.TEXT_INPUT_BG, R.drawable.textinputfield);
                intent.putExtra(TextArtExtras.CHECKED_ICON, R.drawable.ic_checked);
                intent.putExtra(TextArtExtras.TEXT_COLOR, Color.parseColor("#FFFFFF"));
                intent.putExtra(TextArtExtras.HIGHLIGHT_COLOR, Color.parseColor("#3498DB"));
                startActivityForResult(intent, textRequestCode);
            }
        });
        filtersButton = (FloatingActionButton) findViewById(R.id.filters);
        filtersButton.setIcon(R.drawable.ic_filters);
        filtersButton.setStrokeVisible(false);
        // This button switches to freehand drawing: it hides the floating menu, shows the drawing
        // top bar and opens the colour palette. onBackPressed and the done button reverse these
        // steps.
        filtersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionsMenu.setVisibility(View.GONE);
                topBar.setVisibility(View.VISIBLE);
                drawView.setFreeHandDrawMode(true);
                showColorPicker();
            }
        });

    }

    /**
     * <p>Loads the frame shapes and places the chosen photo into them on a background thread</p>
     */

    private class FrameLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Clears the shared path list before new paths are loaded, so slots from an earlier frame
         * are not reused.
         */
        @Override
        protected void onPreExecute() {
            FramePaths.paths.clear();
            if (loadingDialogHelper == null) {
                loadingDialogHelper = new LoadingHelper(CakeFaceActivity.this);
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Turns the shape drawable id into its full resource name, then back into an
            // identifier through getIdentifier for this package.
            String frameName = getResources().getResourceName(FrameResources.shapes[frameResId]);
            int frameId = getResources().getIdentifier(frameName, "drawable", getPackageName());


            // ImageUtils.loadPaths is given the shape id here. reloadFrames then builds one slot
            // for each entry of FramePaths.paths, so the count is taken only after this call and
            // scaleToView have run.
            ImageUtils.loadPaths(CakeFaceActivity.this, frameId);
            // Uses the measured view size; loadFrame is only reached from the gallery result,
            // which comes after the first layout pass.
            frameRenderer.scaleToView(drawView.getWidth(), drawView.getHeight());
            reloadFrames(getFrameCount(FrameResources.frames[frameResId]));
            return null;


        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Dismissed and cleared, so the next FrameLoadTask builds a new helper.
            if (loadingDialogHelper != null) {
                loadingDialogHelper.dismiss();
                loadingDialogHelper = null;
            }
            super.onPostExecute(aVoid);
            // Redraws on the UI thread once all slot decorations are in the view.
            drawView.invalidate();

        }

    }

    /**
     * Decodes an image file and adds it as a ShapeDecoration; a file that fails to decode adds
     * nothing. It is centred horizontally, with its top at a third of the view height less a third
     * of the image height. For a 900x1200 view and a 300x300 image, left = 450 - 150 = 300 and top
     * = 400 - 100 = 300.
     */
    private void addStickerFromFile(String stickerPath) {
        Bitmap stickerBitmap = BitmapFactory.decodeFile(stickerPath);
        if (stickerBitmap != null) {
            ShapeDecoration shapeDecoration = new ShapeDecoration(stickerBitmap, getResources());
            drawView.addItem(shapeDecoration);
            int left = drawView.getWidth() / 2 - stickerBitmap.getWidth() / 2;
            int top = drawView.getHeight() / 3 - stickerBitmap.getHeight() / 3;
            int[] point = {left, top};
            // placeItem positions the item just added, so it must follow addItem.
            drawView.placeItem(this, true, point);
            drawView.invalidate();
        }
    }

    /**
     * Clears the view's drawing and items, then adds one slot for each path index from 0 to
     * frameCount - 1; a count of 0 leaves the view empty.
     */
    private void reloadFrames(final int frameCount) {
        drawView.clearAll();
        drawView.clearItems();
        for (int frameNumber = 0; frameNumber < frameCount; frameNumber++) {
            addFrameOutline(originalImagePath, frameNumber);
        }
    }

    /**
     * Builds a non-editable decoration of baseBitmap for one path and passes it the path and its
     * bounds through applyToLast. applyToLast acts on the item added last, so addItem must come
     * first.
     */
    private void addFrameOutline(String url, int frameNumber) {
        BitmapDecoration bitmapDecorationNew = new BitmapDecoration(baseBitmap, getResources());
        RectF rectF = new RectF();
        FramePaths.paths.get(frameNumber).computeBounds(rectF, true);
        // The scale is the larger of the width ratio and the height ratio, so the photo covers the
        // whole bounds, with a floor of 0.4. For 300x400 bounds and a 600x400 photo, width gives
        // 0.5, but 0.5 x 400 = 200 is less than 400, so it becomes 400 / 400 = 1.0. For 100x80
        // bounds it goes from 100 / 600 ≈ 0.17 to 80 / 400 = 0.2, then is raised to 0.4.
        float scaleX = rectF.width() / baseBitmap.getWidth();
        scaleX = (scaleX * baseBitmap.getHeight()) < rectF.height() ? (rectF.height() / baseBitmap.getHeight()) : scaleX;
        scaleX = scaleX < 0.4f ? 0.4f : scaleX;
        bitmapDecorationNew.setScaleX(scaleX);
        // The same factor on both axes keeps the photo's aspect ratio.
        bitmapDecorationNew.setScaleY(scaleX);
        bitmapDecorationNew.setImagePath(url);
        bitmapDecorationNew.setEditable(false);
        drawView.addItem(bitmapDecorationNew);
        drawView.applyToLast(getBaseContext(), rectF, FramePaths.paths.get(frameNumber));
    }

    /**
     * Returns the number of loaded paths for the six cake drawables and 0 for any other id, so an
     * unknown frame gets no slots.
     */
    private int getFrameCount(int resId) {
        int frameCount = 0;
        switch (resId) {
            case R.drawable.cake_1:
                frameCount = FramePaths.paths.size();
                break;
            case R.drawable.cake_2:
                frameCount = FramePaths.paths.size();
                break;
            case R.drawable.cake_3:
                frameCount = FramePaths.paths.size();
                break;
            case R.drawable.cake_4:
                frameCount = FramePaths.paths.size();
                break;
            case R.drawable.cake_5:
                frameCount = FramePaths.paths.size();
                break;
            case R.drawable.cake_6:
                frameCount = FramePaths.paths.size();
                break;
        }
        return frameCount;
    }

    /**
     * Opens the picker for a single photo, with camera and stickers hidden; the result arrives
     * under galleryRequestCode.
     */
    private void openGallery() {
        Intent intent = new Intent(this, GalleryTabActivity.class);
        intent.putExtra(GalleryExtras.TITLE, getString(R.string.select_gallery_image));
        intent.putExtra(GalleryExtras.ALLOW_MULTIPLE, false);
        intent.putExtra(GalleryExtras.SHOW_CAMERA,false);
        intent.putExtra(GalleryExtras.SHOW_STICKERS, false);
        startActivityForResult(intent,galleryRequestCode);
    }

    /**
     * <p>Shows the color palette, or hides it when it is already showing</p>
     */

    public void showColorPicker() {
        // The popup starts from the colour last stored through ColorPickerHelper and from the
        // current drawingSettings; a chosen colour is saved back through
        // ColorPickerHelper.setColor.
        if (colorPopup == null || !colorPopup.isShowing())
            colorPopup = new ColorPopup(this, ColorPickerHelper.getColor(this), true, new ColorPopup.OnColorSelectedListener() {
                    @Override
                    public void onCancel(ColorPopup colorPopup) {
                        colorContainer.setClickable(false);
                    }

                    @Override
                    public void onColorSelected(ColorPopup colorPopup, int color) {
                        ColorPickerHelper.setColor(CakeFaceActivity.this, color);
                        colorContainer.setClickable(false);
                    }
                }, this, drawingSettings
        );
        // A new popup is built just above only when none is showing, so an open palette closes.
        if (colorPopup.isShowing()) {
            // Closing removes the palette's view from its container before dismissing it.
            colorContainer.removeView(colorView);
            colorPopup.dismiss();
        } else {
            colorView = colorPopup.getView();
            // The container is looked up here, so colorContainer stays unset until the palette has
            // been shown once.
            colorContainer = (RelativeLayout) findViewById(R.id.colorRelative);
            colorContainer.setClickable(true);
            colorContainer.addView(colorView);
            colorPopup.show();
        }
    }

    /**
     * <p>Generates the frame outline shapes of the current frame to be drawn on view</p>
     *
     * @param position : Position of current frame selected
     */
    public void loadFrame(int position) {
        // The task reads frameResId as a position, so it is set before execute.
        frameResId = position;
        new FrameLoadTask().execute();
    }

    /**
     * <p>Opens the sharing screen for the saved photo</p>
     *
     * @param file : File to be sent to next activity for sharing
     */

    @Override
    public void onImageSaved(File file) {
        // The saved file's path goes to SharingActivity under "imageUrl".
        Intent intent = new Intent(this, SharingActivity.class);
        intent.putExtra("imageUrl", file.getPath());
        startActivity(intent);
    }

    /**
     * <p>Called with the chosen drawing object; keeps its settings for the next color palette</p>
     */
    @Override
    public void onObjectSelected(final Object item) {
        if (item != null) {
            drawView.setDrawingObject(item);
            selectedObject = (DrawableObject) item;
            // The object's position, scale, angle and alpha are copied into a new DrawingSettings;
            // scale is cast to int, so 1.75 becomes 1.
            objectLeft = selectedObject.getLeft();
            objectTop = selectedObject.getTop();
            objectScale = (int) selectedObject.getScale();
            objectAngle = selectedObject.getAngle();
            objectAlpha = selectedObject.getAlpha();
            drawingSettings = new DrawingSettings();
            drawingSettings.setLeft(objectLeft);
            drawingSettings.setTop(objectTop);
            drawingSettings.setScale(objectScale);
            drawingSettings.setAngle(objectAngle);
            drawingSettings.setAlpha(objectAlpha);
        }
        // Runs even when item is null, turning off click handling on the palette container.
        colorContainer.setClickable(false);
    }

    /**
     * <p>Called when child activity finishes its work like picking of frame image from gallery</p>
     *
     * @param requestCode : Code to identify the activity which is passing the result back
     * @param resultCode  : Code telling whether the child activity succeeded
     * @param data        : Intent that contains path of the text image, path of the picked photo from gallery, paths of the picked stickers from sticker tab
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case textRequestCode:
            {
                // The rendered text image path under "textimgurl" is added the same way as a
                // sticker file; a cancelled result or missing path adds nothing.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        final String destinationPath = data.getStringExtra("textimgurl");
                        if (destinationPath != null) {
                            addStickerFromFile(destinationPath);
                        }
                    }
                }
            }
            break;
            case galleryRequestCode: {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        final String destinationPath = data.getStringExtra("path");
                        if (destinationPath != null) {
                            // Decoding runs off the UI thread behind a dialog that cannot be
                            // cancelled, bounded to half the screen on each side.
                            AsyncTask<String, String, Boolean> task = new AsyncTask<String, String, Boolean>() {

                                ProgressDialog dialog;

                                @Override
                                protected void onPreExecute() {
                                    dialog = new ProgressDialog(CakeFaceActivity.this);
                                    dialog.setMessage(getString(R.string.loading_picture_in_frame_dialoge));
                                    dialog.setCancelable(false);
                                    dialog.show();
                                }

                                @Override
                                protected Boolean doInBackground(String... params) {
                                    try {
                                        // An exception is logged and leaves baseBitmap at whatever
                                        // it held before.
                                        baseBitmap = BitmapLoader.loadBitmap(CakeFaceActivity.this, params[0], screenSize.x / 2, screenSize.y / 2);
                                    } catch (final Exception e) {
                                        e.printStackTrace();
                                        Log.e("test", "ex " + e.getMessage());

                                    }
                                    // The result tells onPostExecute whether a photo was loaded.
                                    return baseBitmap != null;
                                }

                                @Override
                                protected void onPostExecute(final Boolean result) {
                                    dialog.dismiss();
                                    // The frame is loaded only after the dialog closes, and only
                                    // with a photo, because the outlines depend on baseBitmap.
                                    if (result)
                                        loadFrame(frameIndex);
                                    else
                                        Toast.makeText(CakeFaceActivity.this, R.string.photo_not_loaded, Toast.LENGTH_LONG).show();
                                }
                            };
                            task.execute(destinationPath);
                        }
                    }
                }
            }
            break;
            case stickerRequestCode:
                if (resultCode == RESULT_OK) {
                    // Each path is loaded synchronously with the shared ImageLoader and placed
                    // like a text image. Paths that fail to load are skipped, and the view redraws
                    // once after the loop.
                    ArrayList<String> path = data.getStringArrayListExtra("StickerpathList");
                    if (path != null) {
                        for (int i = 0; i < path.size(); i++) {
                            Bitmap bmp = ImageLoader.getInstance().loadImageSync(path.get(i));
                            if (bmp != null) {
                                ShapeDecoration shapeDecoration = new ShapeDecoration(bmp, getResources());
                                drawView.addItem(shapeDecoration);
                                int left = drawView.getWidth() / 2 - bmp.getWidth() / 2;
                                int top = drawView.getHeight() / 3 - bmp.getHeight() / 3;
                                int[] point = {left, top};
                                drawView.placeItem(this, true, point);
                            }
                        }
                        drawView.invalidate();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps out one layer at a time: an open palette, then the drawing top bar, then an
        // expanded menu. Only when none of these applies is the ad shown, if ready, and the screen
        // closed.
        if (colorPopup != null && colorPopup.isShowing()) {
            topBar.setVisibility(View.GONE);
            actionsMenu.setVisibility(View.VISIBLE);
            drawView.setFreeHandDrawMode(false);
            drawContainer.removeView(drawView);
            drawContainer.setClickable(false);
            colorPopup.dismiss();
            actionsMenu.toggle();
        } else if (topBar.isShown()) {
            actionsMenu.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.GONE);
            drawView.setFreeHandDrawMode(false);

        } else if (actionsMenu != null && actionsMenu.isExpanded()) {
            actionsMenu.collapse();
        } else {
            if (AdHelper.isReady(getApplication())) {
                AdHelper.show();
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the drawing toolbar. The brush button toggles the palette, undo and redo switch
        // to freehand mode first, and done returns to the floating menu.
        switch (view.getId()) {
            case R.id.imageViewBrushSize:
                showColorPicker();
                break;
            case R.id.imageViewUndoClick:
                drawView.setFreeHandDrawMode(true);
                drawView.undo();
                break;
            case R.id.imageViewRedoClick:
                drawView.setFreeHandDrawMode(true);
                drawView.redo();
                break;
            case R.id.imageViewDoneClick:
                topBar.setVisibility(View.GONE);
                actionsMenu.setVisibility(View.VISIBLE);
                drawView.setFreeHandDrawMode(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cake_face);
        // The saving dialog is set up here.
        savingDialog = new ProgressDialog(this);
        savingDialog.setMessage(getString(R.string.text_saving_image));
        savingDialog.setCancelable(false);
        frameRenderer = new FrameRenderer(this);
        frameResId = 0;
        drawView = (CakeFaceView) findViewById(R.id.drawView);

        if (getIntent() != null && getIntent().getExtras() != null) {
            isCakePhoto = getIntent().getExtras().getBoolean("IS_CAKE_PHOTO", false);
        }
        initViews();
        // Frame setup waits for the first layout so the view has its final size; the listener
        // removes itself so this runs once.
        drawView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                drawView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                screenSize = getDisplaySize(display);

                originalImagePath = getIntent().getStringExtra("original_image_path");
                // A missing "frameindex" extra gives 0, the first frame.
                frameIndex = getIntent().getExtras().getInt("frameindex");
                frameResId = FrameResources.frames[frameIndex];
                drawView.setBitmap(BitmapFactory.decodeResource(getResources(), frameResId));
                // In photo mode the slots are filled only after the gallery result; otherwise the
                // overlay is set and the floating menu opened at once.
                if (isCakePhoto)
                    openGallery();
                else {

                    drawView.setOverlayBitmap(BitmapFactory.decodeResource(getResources(), FrameResources.overlays[frameIndex]));
                    actionsMenu.toggle();
                }

            }
        });
        if (AdHelper.isReady(getApplication())) {
            AdHelper.show();
        }
    }

    /**
     * <p>Recycle bitmaps which are no longer in use to free memory</p>
     */

    @Override
    protected void onDestroy() {
        if (overlayBitmap != null) {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }
        if (baseBitmap != null) {
            baseBitmap.recycle();
            baseBitmap = null;
        }

        System.gc();
        super.onDestroy();
    }

    /**
     * Takes a View, the form used by a layout onClick attribute. In photo mode saving needs at
     * least one BitmapDecoration among the view's images, otherwise a toast is shown; in the other
     * mode it always saves.
     */
    public void saveImage(View view) {
        drawView.setFreeHandDrawMode(false);
        boolean isAnyPhotoAdded = false, validate;
        if (drawView.getImages().size() > 0) {
            for (int i = 0; i < drawView.getImages().size(); i++) {
                if (drawView.getImages().get(i) instanceof BitmapDecoration) {
                    isAnyPhotoAdded = true;
                    break;
                }
            }
        }
        if (isCakePhoto)
            validate = isAnyPhotoAdded;
        else validate = true;
        if (validate) {
            // isEdited is true only while getFinalBitmap renders, and the view returns to false
            // right after.
            drawView.isEdited = true;
            Bitmap composite = drawView.getFinalBitmap();
            drawView.isEdited = false;
            // ImageSaveTask gets this activity as its callback, which leads to onImageSaved and
            // the sharing screen.
            new ImageSaveTask(this, composite, this).execute();
        } else {
            Toast.makeText(this,
                    getString(R.string.toast_msg_save_clicked),
                    Toast.LENGTH_LONG).show();
        }
    }
}
