/*
 * Runs a photo editor screen whose setup waits on banner-ad loading: onCreate picks a loader mode,
 * and LoadBannerAD and LoadBanner decide when LoadContent binds the views in Init2 and loads the
 * chosen image. The loaded bitmap feeds a worker thread that builds filter thumbnails, and tapping
 * one redraws the main image from an unmodified copy. Tool buttons launch picker screens whose
 * results in onActivityResult become sticker views on two separate canvases, a frame, a blend
 * overlay or a text sticker. Colour adjustments, a gradient or triangle-mesh tint and a brush
 * overlay sit on top, and Next renders layout_main_frame to a file for the share screen.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.manolovn.colorbrewer.ColorBrewer;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;
import com.zomato.photofilters.utils.ThumbnailsManager;

import java.util.ArrayList;
import java.util.List;

import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.AdjustmentColor.ColorFilterGenerator;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.BrushsEffect.LoadBrush;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.BrushsEffect.OverlayBrushView;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Debug;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Tragnify.BrewerColorGenerator;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Tragnify.PointGeneratorFactory;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Tragnify.trianglify.TrianglifyView;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Utils;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.colorSeekBar.ColorSeekBar;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.stickerview.StickerView;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.Adpter.AdpInsta;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.Adpter.NewBrushAdapter;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.R;

/**
 * Every tool button is handled by the single onClick, so each view registered with
 * setOnClickListener(this) needs a case there; an id with no case only runs the common reset at
 * the top of onClick.
 */
public class EditerMaker extends LocalActivity implements View.OnClickListener {
    /**
     * Taken from the "image_uri" extra in Init; it stays null when the extra is absent and is then
     * passed to Glide unchanged.
     */
    String file_path;
    ImageView frame,img_men , img_adj , img_belanding ,img_women, img_sticker, img_tattoo, img_insta, img_textplus, img_framings, img_overly, img_main_background ;
    RelativeLayout mContentRootViewB,mContentRootView, layout_main_frame;
    /**
     * Bitmap exactly as Glide delivered it; filter taps start from a fresh mutable copy of it
     * rather than from whatever img_main_background currently shows.
     */
    private Bitmap original_img  ;
    RecyclerView recyclerView_insta;
    int rvimPositionInsta;
    LinearLayoutManager HorizontalLayoutINSTA;
    View ChildViewINSTA;
    AdpInsta adpInsta;
    /**
     * Selected sticker of each canvas: mCurrentView for mContentRootView (plain, men, tattoo and
     * text stickers) and mCurrentViewB for mContentRootViewB (women stickers). Each stays null
     * until the first sticker of its canvas is added.
     */
    private StickerView mCurrentView , mCurrentViewB;
    /**
     * Stickers placed on each canvas, in the order they were added; onDeleteClick removes entries,
     * and the opacity and hue listeners treat an empty mViews as nothing to edit and hide their
     * panel.
     */
    private ArrayList<View> mViews = new ArrayList<>(), mViewsB = new ArrayList<>();
    LinearLayout ll_men , ll_women, ll_tattoo,ll_frame, ll_insta, ll_text, ll_overly, ll_sticker,
            ll_adjestment, effects_hor, ll_save_adj, ll_cancel_adj, ll_adjustSeekbar, ll_adj, ll_back, ll_trianglify, ll_gradiant, ll_gradiant_controller, ll_tragnigyview_control, ll_Grad,
            ll_next, ll_opacity_sticker, ll_opacity_light, ll_overlay, ll_bursh;
    ColorSeekBar seekbar_adjustTemp;
    com.google.android.gms.ads.AdView mAdView;
    /**
     * Set true when a sticker is added or picked for editing, and set back to false only after
     * SaveFilesTask gets a non-empty saved path.
     */
    boolean isEditChange = false;
    /**
     * Passed with photo_type and file_name to Utils.savePicture when SaveFilesTask writes the
     * finished image.
     */
    private int image_quality = 100;
    private String photo_type = "png";
    /**
     * Computed once per activity instance from whole seconds since the epoch, e.g. 1234567 ms
     * gives "KGF_Wing_1234", so every save made from the same instance uses the same name.
     */
    private String file_name = "KGF_Wing_" + (System.currentTimeMillis() / 1000);
    SeekBar seek_adj_brightness, seek_adj_contrast, seek_adj_saturation, seek_adj_exposure, seek_adj_hue,
            seekr, seekg, seekb, seek_opacity_light;
    SeekBar seek_eb, seek_eg, seek_er;
    SeekBar seek_opacity, seek_overlay, seek_hue;

    /**
     * SR, SG, SB form the top colour of the gradient and ER, EG, EB the bottom one; UpdateGradiant
     * overwrites all six from the seek bars on every change, so these starting values are only
     * read from the fields before that.
     */
    int SR = 255,
            SG = 126, SB = 75,
            ER = 210, EG = 45, EB = 102;

    /**
     * Filled from ThumbnailsManager.processThumbs after the "Normal" item and one item per pack
     * filter were queued; the adapter receives this same list, so a tapped adapter position
     * indexes straight into it.
     */
    List<ThumbnailItem> thumbnailItemList;


    //***************************BRUSHOVERLAY**********************
    private LoadBrush loadBrush;
    private OverlayBrushView overlayBrushView;
    private RecyclerView brush_effects_layout;
    private LinearLayout layMagicBrushDelete, layMagicBrushDone, layMagicBrushUndo, ll_magic_brush;
    ImageView img_magic_brush;

    /**
     * Facebook banner created by LoadBanner; an earlier one is destroyed before each new one, and
     * onDestroy destroys and clears it.
     */
    private AdView bannerAdView;

    //******************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_screen);
        mcontext = getActivity();
        // Once the shared Home.adcount has reached Home.adcountRepate, an interstitial is
        // requested (only when online) and the banner loads in mode "0", where content starts
        // without waiting for the Facebook banner; below the threshold, mode "1" makes
        // LoadBannerAD show a progress dialog and take its mode from the DEFAULT_Loader
        // preference.
        if (Home.adcount >= Home.adcountRepate) {
            if (Utils.isInternetConnected(getActivity())) {
                Home.loadAd(this, getActivity());
            }
            LoadBannerAD("0");
        } else {
            LoadBannerAD("1");
        }
    }

    //*****************************************************************************************************************************************************//
    private void LoadContent() {
        // Called from the ad flow to start the editor; the dismiss closes the progress dialog
        // LoadBannerAD may have opened, and the txt_ad label is hidden before the views are bound.
        Utils.progressDialogDismiss();
        TextView txt_ad = (TextView) findViewById(R.id.txt_ad);
        txt_ad.setVisibility(View.GONE);
        Init();
    }

    //*****************************************************//
    private void Init() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("image_uri")) {
            file_path = extras.getString("image_uri");
            Log.e(TAG, "file_path:" + file_path);
        }
        // Init2 must run before LoadImage because the Glide callback writes into
        // img_main_background, which only Init2 looks up.
        Init2();
        LoadImage(file_path);
    }

    //******************************************//
    private void LoadImage(String file_path) {
        // Glide decodes the path asynchronously and calls onResourceReady on the main thread,
        // where the bitmap becomes original_img and is shown with any leftover colour filter
        // cleared; nothing happens here if the load is cleared.
        Glide.with(getActivity())
                .asBitmap()
                .load(file_path)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                        Utils.progressDialogDismiss();
                        original_img = resource;
                        img_main_background.setImageBitmap(resource);
                        img_main_background.setColorFilter(null);
                        // Thumbnail generation is posted one second after the image appears,
                        // through a Handler on the main looper, and SetInstaFiter then moves the
                        // heavy work onto its own thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SetInstaFiter(original_img);
                            }
                        }, 1000);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }


    //******************************************//

    private void SetInstaFiter(final Bitmap thumbImage) {
        // ThumbnailsManager is driven through static calls, so clearThumbs first drops anything
        // queued by an earlier run; then the unfiltered "Normal" item and one item per pack filter
        // are queued, all sharing the same source bitmap, before processThumbs renders them.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                ThumbnailsManager.clearThumbs();
                thumbnailItemList = new ArrayList<>();
                ThumbnailItem thumbnailItem = new ThumbnailItem();
                thumbnailItem.image = thumbImage;
                thumbnailItem.filterName = "Normal";
                ThumbnailsManager.addThumb(thumbnailItem);
                List<Filter> filters = FilterPack.getFilterPack(getActivity());
                for (Filter filter : filters) {
                    ThumbnailItem tI = new ThumbnailItem();
                    tI.image = thumbImage;
                    tI.filter = filter;
                    tI.filterName = filter.getName();
                    ThumbnailsManager.addThumb(tI);
                }
                // processThumbs runs on this worker thread; only the RecyclerView setup is posted
                // back with runOnUiThread, because views may be touched only from the UI thread.
                thumbnailItemList.addAll(ThumbnailsManager.processThumbs(getActivity()));
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recycleImgListInsta();
                    }
                });
            }
        };
        new Thread(r).start();
    }

    /**
     * Binds the finished thumbnail list to a horizontal RecyclerView with a new adapter and turns
     * single taps on an item into a full-size filter render on img_main_background.
     */
    private void recycleImgListInsta() {
        recyclerView_insta = (RecyclerView) findViewById(R.id.recyclerView_insta);
        HorizontalLayoutINSTA = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView_insta.setLayoutManager(HorizontalLayoutINSTA);
        adpInsta = new AdpInsta(getActivity());
        recyclerView_insta.setAdapter(adpInsta);
        adpInsta.addAll(thumbnailItemList);
        recyclerView_insta.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // The detector reports true only from onSingleTapUp, so scrolls and flings are not
            // treated as a selection and only a completed tap applies a filter.
            GestureDetector gestureDetectorIntsta = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView Recyclerview, MotionEvent motionEvent) {
                // The method always returns false, which leaves every event to the RecyclerView
                // itself, so the list still scrolls while taps are detected here.
                ChildViewINSTA = Recyclerview.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (ChildViewINSTA != null && gestureDetectorIntsta.onTouchEvent(motionEvent)) {
                    rvimPositionInsta = Recyclerview.getChildAdapterPosition(ChildViewINSTA);
                    Debug.e(TAG, "rvimPositionGPU-------->" + rvimPositionInsta);
                    // Each applied filter counts toward the shared Home.adcount that onCreate
                    // compares with Home.adcountRepate.
                    Home.adcount = Home.adcount + 1;
                    ThumbnailItem mthumbnailItem = thumbnailItemList.get(rvimPositionInsta);
                    // Working on a mutable ARGB_8888 copy means every tap starts from the loaded
                    // image, so choosing filter B after filter A shows only B, and an adjustment
                    // baked in by the save-adjust button is replaced as well.
                    Bitmap orignal = original_img.copy(Bitmap.Config.ARGB_8888, true);
                    Filter mfilter = mthumbnailItem.filter;
                    img_main_background.setImageBitmap(mfilter.processFilter(orignal));
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView Recyclerview, MotionEvent motionEvent) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {
            }
        });

    }

    //*****************************************************//
    private void Init2() {
        // Looks up every view of the editor layout and wires the listeners; most tool views report
        // to this activity's onClick.
        layout_main_frame = (RelativeLayout) findViewById(R.id.layout_main_frame);
        mContentRootView = (RelativeLayout) findViewById(R.id.canvasView);
        mContentRootViewB = (RelativeLayout) findViewById(R.id.canvasViewB);
        img_main_background = (ImageView) findViewById(R.id.img_main_background);
        frame = (ImageView) findViewById(R.id.frame);
        img_belanding = (ImageView) findViewById(R.id.img_belanding);
        img_sticker = (ImageView) findViewById(R.id.img_sticker);
        img_sticker.setOnClickListener(this);
        img_men = (ImageView) findViewById(R.id.img_men);
        img_men.setOnClickListener(this);
        img_women = (ImageView) findViewById(R.id.img_women);
        img_women.setOnClickListener(this);
        img_tattoo = (ImageView) findViewById(R.id.img_tattoo);
        img_tattoo.setOnClickListener(this);
        img_framings = (ImageView) findViewById(R.id.img_framings);
        img_framings.setOnClickListener(this);
        img_textplus = (ImageView) findViewById(R.id.img_textplus);
        img_textplus.setOnClickListener(this);
        img_adj = (ImageView) findViewById(R.id.img_adj);
        img_adj.setOnClickListener(this);
        img_overly = (ImageView) findViewById(R.id.img_overly);
        img_overly.setOnClickListener(this);
        ll_opacity_sticker = (LinearLayout) findViewById(R.id.ll_opacity_sticker);
        ll_overlay = (LinearLayout) findViewById(R.id.ll_overlay);
        seek_opacity = (SeekBar) findViewById(R.id.seek_opacity);
        seek_hue = (SeekBar) findViewById(R.id.seek_hue);
        seek_overlay = (SeekBar) findViewById(R.id.seek_overlay);
        ll_opacity_light = (LinearLayout) findViewById(R.id.ll_opacity_light);
        seek_opacity_light = (SeekBar) findViewById(R.id.seek_opacity_light);
        // Only registers listeners; ll_Grad and trianglifyView, which the light-opacity listener
        // uses, are looked up further down in this method, which is in time because the callbacks
        // fire only once a bar moves.
        seekChange();
        //*************************************************//
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        ll_next = (LinearLayout) findViewById(R.id.ll_next);
        ll_next.setOnClickListener(this);
        ll_sticker = (LinearLayout) findViewById(R.id.ll_sticker);
        ll_frame = (LinearLayout) findViewById(R.id.ll_frame);
        ll_text = (LinearLayout) findViewById(R.id.ll_text);
        ll_adjestment = (LinearLayout) findViewById(R.id.ll_adjestment);
        ll_overly = (LinearLayout) findViewById(R.id.ll_overly);
        ll_men = (LinearLayout) findViewById(R.id.ll_men);
        ll_women = (LinearLayout) findViewById(R.id.ll_women);
        ll_tattoo = (LinearLayout) findViewById(R.id.ll_tattoo);

        ll_men.setOnClickListener(this);
        ll_women.setOnClickListener(this);
        ll_tattoo.setOnClickListener(this);
        ll_sticker.setOnClickListener(this);
        ll_frame.setOnClickListener(this);
        ll_text.setOnClickListener(this);
        ll_adjestment.setOnClickListener(this);
        ll_overly.setOnClickListener(this);
        ll_insta = (LinearLayout) findViewById(R.id.ll_insta);
        ll_insta.setOnClickListener(this);
        img_insta = (ImageView) findViewById(R.id.img_insta);
        img_insta.setOnClickListener(this);
        //**************heriListLiner**********************//

        effects_hor = (LinearLayout) findViewById(R.id.effects_hor);

        //***************Adjust Filter*****************************//
        seek_adj_brightness = (SeekBar) findViewById(R.id.seek_adj_brightness);
        seek_adj_contrast = (SeekBar) findViewById(R.id.seek_adj_contrast);
        seek_adj_saturation = (SeekBar) findViewById(R.id.seek_adj_saturation);
        seek_adj_exposure = (SeekBar) findViewById(R.id.seek_adj_exposure);
        seek_adj_hue = (SeekBar) findViewById(R.id.seek_adj_hue);

        seek_adj_brightness.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        seek_adj_contrast.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        seek_adj_saturation.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        seek_adj_exposure.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        seek_adj_hue.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

        seekbar_adjustTemp = (ColorSeekBar) findViewById(R.id.seekbar_adjustTemp);
        seekbar_adjustTemp.setOnColorChangeListener(mOnColorChangeListener);

        ll_adjustSeekbar = (LinearLayout) findViewById(R.id.ll_adjustSeekbar);
        ll_cancel_adj = (LinearLayout) findViewById(R.id.ll_cancel_adj);
        ll_save_adj = (LinearLayout) findViewById(R.id.ll_save_adj);
        ll_cancel_adj.setOnClickListener(this);
        ll_save_adj.setOnClickListener(this);
        ll_adj = (LinearLayout) findViewById(R.id.ll_adj);
        // Sets the five adjust bars to a 0..200 range centred at 100 and the temperature bar to
        // position 50.
        adjustSeekbarMaxAndProgress();

        ll_bursh = (LinearLayout) findViewById(R.id.ll_bursh);
        // The brush panel starts hidden, and its effect list is built lazily the first time the
        // magic brush button is pressed.
        ll_bursh.setVisibility(View.GONE);
        loadBrush = LoadBrush.loadBrushInstance(getActivity());
        overlayBrushView = (OverlayBrushView) findViewById(R.id.brushoverlay);
        layMagicBrushDelete = (LinearLayout) findViewById(R.id.layMagicBrushDelete);
        layMagicBrushDelete.setOnClickListener(this);
        layMagicBrushUndo = (LinearLayout) findViewById(R.id.layMagicBrushUndo);
        layMagicBrushUndo.setOnClickListener(this);
        layMagicBrushDone = (LinearLayout) findViewById(R.id.layMagicBrushDone);
        layMagicBrushDone.setOnClickListener(this);
        brush_effects_layout = (RecyclerView) findViewById(R.id.brush_effects_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        brush_effects_layout.setLayoutManager(layoutManager);
        brush_effects_layout.setItemAnimator(new DefaultItemAnimator());
        ll_magic_brush = (LinearLayout) findViewById(R.id.ll_magic_brush);
        img_magic_brush = (ImageView) findViewById(R.id.img_magic_brush);
        ll_magic_brush.setOnClickListener(this);
        img_magic_brush.setOnClickListener(this);

        ll_Grad = (LinearLayout) findViewById(R.id.ll_Grad);
        ll_gradiant = (LinearLayout) findViewById(R.id.ll_gradiant);
        ll_trianglify = (LinearLayout) findViewById(R.id.ll_trianglify);
        ll_gradiant.setOnClickListener(this);
        ll_trianglify.setOnClickListener(this);

        ll_gradiant_controller = (LinearLayout) findViewById(R.id.ll_gradiant_controller);
        ll_tragnigyview_control = (LinearLayout) findViewById(R.id.ll_tragnigyview_control);

        seekr = (SeekBar) findViewById(R.id.seekr);
        seekg = (SeekBar) findViewById(R.id.seekg);
        seekb = (SeekBar) findViewById(R.id.seekb);
        seekr.setOnSeekBarChangeListener(lightOnSeekBarChangeListener);
        seekg.setOnSeekBarChangeListener(lightOnSeekBarChangeListener);
        seekb.setOnSeekBarChangeListener(lightOnSeekBarChangeListener);

        seek_er = (SeekBar) findViewById(R.id.seek_er);
        seek_eg = (SeekBar) findViewById(R.id.seek_eg);
        seek_eb = (SeekBar) findViewById(R.id.seek_eb);
        seek_er.setOnSeekBarChangeListener(lightOnSeekBarChangeListener);
        seek_eg.setOnSeekBarChangeListener(lightOnSeekBarChangeListener);
        seek_eb.setOnSeekBarChangeListener(lightOnSeekBarChangeListener);

        // Both overlay control panels start hidden; ll_gradiant and ll_trianglify each reveal one
        // of them.
        ll_gradiant_controller.setVisibility(View.GONE);
        ll_tragnigyview_control.setVisibility(View.GONE);

        trianglifyView = (TrianglifyView) findViewById(R.id.trianglifyView);
        // The drawing cache is enabled from the start; each trianglify control below turns it off
        // and back on around its change, and turning it off discards the cached render.
        trianglifyView.setDrawingCacheEnabled(true);
        cellSizeControl = (SeekBar) findViewById(R.id.cellSizeControl);
        varianceControl = (SeekBar) findViewById(R.id.varianceControl);
        colorControl = (Spinner) findViewById(R.id.colorControl);
        pointsControl = (Spinner) findViewById(R.id.pointsControl);
        initCellSizeControl();
        initVarianceControl();
        initColorControl();
        initPointsControl();

        // Both light overlays start at alpha 100/255, about 0.39, until seek_opacity_light is
        // moved.
        ll_Grad.setAlpha(100f / 255f);
        trianglifyView.setAlpha(100f / 255f);

    }

    //*****************************************************//
    private void seekChange() {
        //***************Seek lisnrs*********************//
        seek_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Opacity applies only to the selected sticker of the first canvas; progress/255
                // maps e.g. 128 to about 0.50. With no stickers left on that canvas the opacity
                // panel hides itself instead.
                if (!mViews.isEmpty()) {
                    mCurrentView.setInEdit(true);
                    mCurrentView.setAlpha((float) progress / 255);
                } else {
                    ll_opacity_sticker.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seek_opacity_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only values below 175 are applied, so the light layers reach at most 174/255,
                // about 0.68; moving the bar to 175 or above leaves the last applied alpha in
                // place.
                if (progress < 175) {
                    ll_Grad.setAlpha(progress / 255f);
                    trianglifyView.setAlpha(progress / 255f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seek_overlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Blend overlay alpha follows progress/255, so 0 hides the overlay and 255 shows
                // it fully.
                img_belanding.setAlpha((float) progress / 255);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seek_hue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!mViews.isEmpty()) {
                    mCurrentView.setInEdit(true);
                    // Same centring as the adjust bars: 100 gives 0, 160 gives 60 and 40 gives
                    // -60; the conditional yields the same value as progress - 100 in every case.
                    progress = progress == 100 ? 0 : (progress - 100);
                    Debug.v(TAG, "Hue Adjust Seekbar size" + progress);
                    mCurrentView.setColorFilter(ColorFilterGenerator.adjustHue(progress));
                } else {
                    ll_opacity_sticker.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override

    public void onClick(View view) {
        // Every click first takes both canvases out of sticker edit mode, hides the adjust,
        // filter, brush, gradient and trianglify panels, sets the brush-overlay flag to true and
        // counts toward Home.adcount, so only the panel opened by the matching case stays visible.
        resetFocousofStiker();
        ll_adj.setVisibility(View.GONE);
        ll_adjustSeekbar.setVisibility(View.GONE);
        effects_hor.setVisibility(View.GONE);
        ll_bursh.setVisibility(View.GONE);
        OverlayBrushView.ontouchoverlayWhenBrushView = true;
        ll_gradiant_controller.setVisibility(View.GONE);
        ll_tragnigyview_control.setVisibility(View.GONE);
        ll_opacity_light.setVisibility(View.GONE);
        Home.adcount = Home.adcount + 1;
        switch (view.getId()) {
            case R.id.img_sticker:
            case R.id.ll_sticker:
                // EMOJI_TYPE is written to preferences just before Sticker starts; the request
                // code, not the type, decides where the result lands: 333 goes to the first
                // sticker canvas, 555 to the second, 222 to the frame and 666 to the blend
                // overlay.
                Utils.setPref(getActivity(), "EMOJI_TYPE", "emojis");
                startActivityForResult(new Intent(getActivity(), Sticker.class), 333);
                break;
            case R.id.img_textplus:
            case R.id.ll_text:
                // TextMaker answers under request code 444 with a "text_path" extra instead of
                // "emoji_path", and onActivityResult decodes that file into a sticker.
                startActivityForResult(new Intent(getActivity(), TextMaker.class), 444);
                break;
            case R.id.img_men:
            case R.id.ll_men:
                Utils.setPref(getActivity(), "EMOJI_TYPE", "MEN");
                startActivityForResult(new Intent(getActivity(), Sticker.class), 333);
                break;
            case R.id.img_women:
            case R.id.ll_women:
                Utils.setPref(getActivity(), "EMOJI_TYPE", "women");
                // Women stickers use request code 555, so they go to the second canvas with its
                // own selection, while men and tattoo stickers share 333 with plain stickers.
                startActivityForResult(new Intent(getActivity(), Sticker.class), 555);
                break;
            case R.id.img_framings:
            case R.id.ll_frame:
                Utils.setPref(getActivity(), "EMOJI_TYPE", "frame");
                startActivityForResult(new Intent(getActivity(), Sticker.class), 222);
                break;
            case R.id.img_tattoo:
            case R.id.ll_tattoo:
                Utils.setPref(getActivity(), "EMOJI_TYPE", "tattoo");
                startActivityForResult(new Intent(getActivity(), Sticker.class), 333);
                break;
            case R.id.img_overly:
            case R.id.ll_overly:
                Utils.setPref(getActivity(), "EMOJI_TYPE", "blend");
                startActivityForResult(new Intent(getActivity(), Sticker.class), 666);
                break;
            case R.id.img_insta:
            case R.id.ll_insta:
                effects_hor.setVisibility(View.VISIBLE);
                break;
            case R.id.img_adj:
            case R.id.ll_adjestment:
                ll_adj.setVisibility(View.VISIBLE);
                ll_adjustSeekbar.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_magic_brush:
            case R.id.img_magic_brush:
                ll_bursh.setVisibility(View.VISIBLE);
                // The brush thumbnails are built only on the first visit; later visits just show
                // the panel again.
                if (!brush_effects_loaded) {
                    showBrushEffects();
                    brush_effects_loaded = true;
                }
                break;
            case R.id.layMagicBrushUndo:
                overlayBrushView.UndoBrush();
                break;
            case R.id.layMagicBrushDone:
                // Done only closes the brush panel; the flag was already set to true at the top of
                // onClick.
                OverlayBrushView.ontouchoverlayWhenBrushView = true;
                ll_bursh.setVisibility(View.GONE);
                break;
            case R.id.layMagicBrushDelete:
                Debug.e(TAG, ":::layMagicBrushDelete");
                overlayBrushView.ClearAllBrushes();
                break;
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.ll_gradiant:
                // The gradient tool shows the shared light-opacity bar, the gradient layer and its
                // colour controls, and hides the triangle mesh and its controls.
                ll_opacity_light.setVisibility(View.VISIBLE);
                ll_Grad.setVisibility(View.VISIBLE);
                ll_gradiant_controller.setVisibility(View.VISIBLE);
                ll_tragnigyview_control.setVisibility(View.GONE);
                trianglifyView.setVisibility(View.GONE);
                break;

            case R.id.ll_trianglify:
                // The trianglify tool leaves ll_Grad's visibility as it was, so a gradient shown
                // earlier stays on screen together with the mesh.
                ll_opacity_light.setVisibility(View.VISIBLE);
                ll_gradiant_controller.setVisibility(View.GONE);
                ll_tragnigyview_control.setVisibility(View.VISIBLE);
                trianglifyView.setVisibility(View.VISIBLE);
                break;
            //******************************************************************************************************//
            case R.id.ll_next:
                // SaveFilesTask(true, false) renders layout_main_frame, saves it and, when a path
                // comes back, opens ShareImage and finishes this screen.
                new SaveFilesTask(true, false).execute(layout_main_frame);
                break;
            case R.id.ll_cancel_adj:
                // Clears the preview filter and puts every bar back to its centre; each
                // setProgress that changes a bar's value fires mOnSeekBarChangeListener, which
                // sets a new filter from an offset of 0, so the filter left afterwards comes from
                // the last bar whose value changed.
                img_main_background.setColorFilter(Color.TRANSPARENT);
                ll_adjustSeekbar.setVisibility(View.GONE);
                img_main_background.setColorFilter(null);
                seek_adj_brightness.setProgress(100);
                seek_adj_contrast.setProgress(100);
                seek_adj_saturation.setProgress(100);
                seek_adj_exposure.setProgress(100);
                seek_adj_hue.setProgress(100);
                seekbar_adjustTemp.setColorBarPosition(50);
                break;
            case R.id.ll_save_adj:
                // Renders img_main_background with its current colour filter into a bitmap, then
                // shows that bitmap with no filter, so the adjustment becomes part of the
                // displayed pixels; original_img is untouched and the seek bars keep their
                // positions.
                Bitmap adjBitmap = Utils.getCacheBitMap(img_main_background);
                img_main_background.setColorFilter(null);
                img_main_background.setImageBitmap(adjBitmap);
                ll_adjustSeekbar.setVisibility(View.GONE);
                break;
        }
    }

    //*****************************************************//
    //MULTISTICKER////////////////////
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every returning picker, including a cancelled one, counts toward Home.adcount.
        Home.adcount = Home.adcount + 1;
        // Each branch needs RESULT_OK plus a present and non-empty path extra; otherwise the
        // result is ignored, and for 333 the opacity panel is not shown either.
        if (requestCode == 333) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("emoji_path")) {
                    String emoji_path = intent.getStringExtra("emoji_path");
                    if (emoji_path == null || emoji_path.length() == 0) {
                        return;
                    }
                    Debug.e(TAG, "Result Emojis_path::" + emoji_path);
                    loadBitmapofStickerPhoto(emoji_path);
                    ll_opacity_sticker.setVisibility(View.VISIBLE);
                }
            }
        } else if (requestCode == 555) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("emoji_path")) {
                    String emoji_path = intent.getStringExtra("emoji_path");
                    if (emoji_path == null || emoji_path.length() == 0) {
                        return;
                    }
                    Debug.e(TAG, "Result Emojis_path::" + emoji_path);
                    loadBitmapofStickerPhotoB(emoji_path);
                }
            }
        } else if (requestCode == 222) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("emoji_path")) {
                    String emoji_path = intent.getStringExtra("emoji_path");
                    if (emoji_path == null || emoji_path.length() == 0) {
                        return;
                    }
                    // The frame image loads straight into the frame view with Glide, replacing any
                    // frame chosen before.
                    Glide.with(getActivity()).load(emoji_path).into(frame);
                }
            }
        } else if (requestCode == 444) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("text_path")) {
                    String text_path = intent.getStringExtra("text_path");
                    if (text_path == null || text_path.length() == 0) {
                        return;
                    }
                    try {
                        // BitmapFactory.decodeFile returns null for a missing or unreadable file,
                        // in which case no text sticker is added; the decode runs on the main
                        // thread.
                        Bitmap b = BitmapFactory.decodeFile(text_path);
                        if (b != null) {
                            Debug.e(TAG, "decodeFile getHeight is " + b.getHeight());
                            Debug.e(TAG, "decodeFile getHeight is " + b.getWidth());
                            initBitmapofStiker(b);
                        }
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
            }
        } else if (requestCode == 666) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("emoji_path")) {
                    String emoji_path = intent.getStringExtra("emoji_path");
                    if (emoji_path == null || emoji_path.length() == 0) {
                        return;
                    }
                    Debug.e(TAG, "Result Emojis_path::" + emoji_path);
                    // The blend image replaces img_belanding's content, and setting seek_overlay
                    // to 255 fires its listener, resetting the overlay to full opacity.
                    Glide.with(getActivity()).load(emoji_path).into(img_belanding);
                    ll_overlay.setVisibility(View.VISIBLE);
                    seek_overlay.setProgress(255);
                }
            }
        }
    }

    //MULTIPLESTICKER//////////////////////
    private void loadBitmapofStickerPhoto(final String emojis_path) {
        // Glide loads the picked path as a bitmap and adds it to the first canvas when it arrives;
        // the log line after the call runs before that, since the load is asynchronous.
        Glide.with(getActivity())
                .asBitmap()
                .load(emojis_path)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                        initBitmapofStiker(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
        Debug.e(TAG, "emojis_path::" + emojis_path);
    }

    /**
     * Same as loadBitmapofStickerPhoto but routes the bitmap to the second canvas through
     * initBitmapofStikerB.
     */
    private void loadBitmapofStickerPhotoB(final String emojis_path) {
        Glide.with(getActivity())
                .asBitmap()
                .load(emojis_path)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                        initBitmapofStikerB(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
        Debug.e(TAG, "emojis_path::" + emojis_path);
    }

    /**
     * Wraps the bitmap in a StickerView laid over mContentRootView, records it in mViews and makes
     * it the selected sticker; a null bitmap adds nothing, and exceptions are only logged.
     */
    public void initBitmapofStiker(final Bitmap stickerbitmap) {
        if (stickerbitmap != null) {
            try {
                isEditChange = true;
                final StickerView stickerView = new StickerView(this);
                stickerView.setBitmap(stickerbitmap);
                stickerView.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        mViews.remove(stickerView);
                        mContentRootView.removeView(stickerView);
                    }

                    @Override
                    public void onEdit(StickerView stickerView) {
                        // Edit mode is turned off on the previous selection before it is turned on
                        // for the tapped sticker, so within this class only one sticker of this
                        // canvas is marked as being edited.
                        mCurrentView.setInEdit(false);
                        mCurrentView = stickerView;
                        isEditChange = true;
                        mCurrentView.setInEdit(true);
                    }
                });

                // MATCH_PARENT makes each sticker view span the whole canvas, and CENTER_IN_PARENT
                // centres it within the RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mContentRootView.addView(stickerView, layoutParams);
                mViews.add(stickerView);
                setCurrentEdit(stickerView);
            } catch (Exception e) {
                Debug.PrintException(e);
            }

        }
    }

    /**
     * The null check covers the first sticker of the canvas, when there is no previous selection
     * to turn off.
     */
    private void setCurrentEdit(StickerView stickerView) {
        try {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            mCurrentView = stickerView;
            mCurrentView.setInEdit(true);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Mirror of initBitmapofStiker for the second canvas, keeping its own list and selection so
     * the two canvases never change each other's selected sticker.
     */
    public void initBitmapofStikerB(final Bitmap stickerbitmap) {
        if (stickerbitmap != null) {
            try {
                isEditChange = true;
                final StickerView stickerViewB = new StickerView(this);
                stickerViewB.setBitmap(stickerbitmap);
                stickerViewB.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        mViewsB.remove(stickerViewB);
                        mContentRootViewB.removeView(stickerViewB);
                    }

                    @Override
                    public void onEdit(StickerView stickerViewB) {
                        mCurrentViewB.setInEdit(false);
                        mCurrentViewB = stickerViewB;
                        isEditChange = true;
                        mCurrentViewB.setInEdit(true);
                    }
                });

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mContentRootViewB.addView(stickerViewB, layoutParams);
                mViewsB.add(stickerViewB);
                setCurrentEditB(stickerViewB);
            } catch (Exception e) {
                Debug.PrintException(e);
            }

        }
    }

    private void setCurrentEditB(StickerView stickerViewB) {
        try {
            if (mCurrentViewB != null) {
                mCurrentViewB.setInEdit(false);
            }
            mCurrentViewB = stickerViewB;
            mCurrentViewB.setInEdit(true);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Called at the top of every onClick so tool actions start with no sticker in edit mode;
     * mCurrentView and mCurrentViewB still point to the same stickers afterwards.
     */
    public void resetFocousofStiker() {
        if (mCurrentView != null) {
            this.mCurrentView.setInEdit(false);
        }
        if (mCurrentViewB != null) {
            this.mCurrentViewB.setInEdit(false);
        }
    }

    @Override
    public void onPause() {
        // mAdView is assigned only once LoadGoogleBanner runs, so pause, resume and destroy all
        // check it for null first.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // The try keeps a failure while destroying either banner from skipping super.onDestroy.
        try {
            if (mAdView != null) {
                mAdView.destroy();
            }
            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        super.onDestroy();
    }

    //***********************adjust Filtter**************************************////

    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // Shared by all five adjust bars and switched on the bar id; each call replaces the whole
        // colour filter on img_main_background, so only the bar moved last shows its effect, e.g.
        // moving contrast after brightness drops the brightness preview.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress is centred on 100, so 100 means no change
            switch (seekBar.getId()) {
                case R.id.seek_adj_brightness:
                    Debug.v(TAG, "seek_adj_brightness");
                    // Offsets run from -100 at progress 0 to +100 at 200, e.g. 130 gives 30 and 70
                    // gives -30.
                    progress = progress == 100 ? 0 : (progress - 100);
                    img_main_background
                            .setColorFilter(ColorFilterGenerator
                                    .adjustBrightness(progress));
                    break;
                case R.id.seek_adj_contrast:
                    Debug.v(TAG, "seek_adj_contrast");
                    progress = progress == 100 ? 0 : (progress - 100);
                    img_main_background
                            .setColorFilter(ColorFilterGenerator
                                    .adjustContrast(progress));
                    break;
                case R.id.seek_adj_exposure:
                    Debug.v(TAG, "Exposure Adjust Seekbar");
                    progress = progress == 100 ? 0 : (progress - 100);
                    img_main_background
                            .setColorFilter(ColorFilterGenerator
                                    .adjustExposure(progress));
                    break;
                case R.id.seek_adj_saturation:
                    Debug.v(TAG, "Saturation Adjust Seekbar");
                    progress = progress == 100 ? 0 : (progress - 100);
                    img_main_background
                            .setColorFilter(ColorFilterGenerator
                                    .adjustSaturation(progress));
                    break;
                case R.id.seek_adj_hue:
                    Debug.v(TAG, "Hue Adjust Seekbar");
                    progress = progress == 100 ? 0 : (progress - 100);
                    img_main_background
                            .setColorFilter(ColorFilterGenerator
                                    .adjustHue(progress));
                    break;
            }
        }
    };
    /**
     * Splits the picked colour into its red, green and blue components for adjustTemperature; like
     * the adjust bars it replaces any filter already set on the image.
     */
    ColorSeekBar.OnColorChangeListener mOnColorChangeListener = new ColorSeekBar.OnColorChangeListener() {
        @Override
        public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
            Debug.e(TAG, "colorBarPosition--" + colorBarPosition);
            img_main_background.setColorFilter(ColorFilterGenerator
                    .adjustTemperature(Color.red(color), Color.green(color), Color.blue(color)));
        }
    };

    /**
     * Each setMax comes before its setProgress because a SeekBar clamps progress to its current
     * max, so raising the max to 200 first lets 100 sit at the centre.
     */
    public void adjustSeekbarMaxAndProgress() {
        seek_adj_brightness.setMax(200);
        seek_adj_brightness.setProgress(100);
        seek_adj_contrast.setMax(200);
        seek_adj_contrast.setProgress(100);
        seek_adj_saturation.setMax(200);
        seek_adj_saturation.setProgress(100);
        seek_adj_exposure.setMax(200);
        seek_adj_exposure.setProgress(100);
        seek_adj_hue.setMax(200);
        seek_adj_hue.setProgress(100);
        seekbar_adjustTemp.setColorBarPosition(50);
    }

    //*************************Brush Overlay**************************////
    private void showBrushEffects() {
        // Fills brush_effects_res with ten asset thumbnail URIs on a background thread, then on
        // the UI thread attaches a NewBrushAdapter whose taps choose the matching brush.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Clearing first keeps the list at exactly ten entries even if the task were
                    // run again.
                    brush_effects_res.clear();
                    brush_effects_res.add("file:///android_asset/brushthumb/b1.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b2.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b3.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b4.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b5.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b6.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b7.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b8.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b9.png");
                    brush_effects_res.add("file:///android_asset/brushthumb/b10.png");
                } catch (Exception e) {
                    try {
                        Debug.PrintException(e);
                    } catch (Exception e1) {
                        Debug.PrintException(e1);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                NewBrushAdapter mAdapter = new NewBrushAdapter(
                        EditerMaker.this, brush_effects_res);
                brush_effects_layout.setAdapter(mAdapter);
                mAdapter.setClickListener(new NewBrushAdapter.EffectItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int positionNewBrushAdapter) {
                        // The adapter position is passed on as the brush index, so the thumbnail
                        // b1.png at position 0 selects brush 0; the brush is set and the overlay
                        // flag turned false 500 ms after the tap.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                overlayBrushView.setBrushResFoundMap(loadBrush.loadBrushInstance(
                                        positionNewBrushAdapter));
                                OverlayBrushView.ontouchoverlayWhenBrushView = false;
                            }
                        }, 500);
                    }
                });
            }
        }.execute();
    }

    private boolean brush_effects_loaded = false;
    private ArrayList<String> brush_effects_res = new ArrayList<String>();

    //*************************Trianglify Filter**************************////
    TrianglifyView trianglifyView;
    SeekBar cellSizeControl, varianceControl;
    Spinner colorControl, pointsControl;

    /**
     * The listener keeps the latest progress in its own field and applies it only when the finger
     * lifts, so the drawable changes once per drag; a progress of 0 is skipped, otherwise cell
     * size is progress times 10, e.g. 6 gives 60.
     */
    private void initCellSizeControl() {
        cellSizeControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (progress > 0) {
                    // Turning the cache off drops the render cached for the old settings, and
                    // turning it back on after the change lets a cache be built again from the new
                    // ones.
                    trianglifyView.setDrawingCacheEnabled(false);
                    trianglifyView.getDrawable().setCellSize(progress * 10);
                    trianglifyView.setDrawingCacheEnabled(true);
                }
            }
        });
    }

    private void initVarianceControl() {
        varianceControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                trianglifyView.setDrawingCacheEnabled(false);
                // Variance is progress plus 2, e.g. 0 gives 2 and 8 gives 10; unlike cell size, 0
                // is applied, and a touch without any movement applies the field's initial 0,
                // giving 2.
                trianglifyView.getDrawable().setVariance(progress + 2);
                trianglifyView.setDrawingCacheEnabled(true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
            }
        });
    }

    /**
     * Lists every ColorBrewer name in enum declaration order, so the spinner index i also indexes
     * the colors array when building the BrewerColorGenerator.
     */
    private void initColorControl() {
        List<String> list = new ArrayList<>(ColorBrewer.values().length);
        final ColorBrewer[] colors = ColorBrewer.values();
        for (ColorBrewer brewer : colors) {
            list.add(brewer.name());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        colorControl.setAdapter(adapter);
        colorControl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                trianglifyView.setDrawingCacheEnabled(false);
                trianglifyView.getDrawable().setColorGenerator(
                        new BrewerColorGenerator(colors[i]));
                trianglifyView.setDrawingCacheEnabled(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Do nothing
            }
        });
    }

    /**
     * The spinner shows each Type's toString, and the selected string itself is handed back to
     * PointGeneratorFactory.from, so that method must accept exactly these strings.
     */
    private void initPointsControl() {
        final List<String> list = new ArrayList<>(PointGeneratorFactory.Type.values().length);
        for (PointGeneratorFactory.Type m : PointGeneratorFactory.Type.values()) {
            list.add(m.toString());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pointsControl.setAdapter(adapter);
        pointsControl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {

                trianglifyView.setDrawingCacheEnabled(false);
                trianglifyView.getDrawable().setPointGenerator(
                        PointGeneratorFactory.from(list.get(i)));
                trianglifyView.setDrawingCacheEnabled(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Do nothing
            }
        });
    }

    /**
     * All six colour bars share this listener; any change rebuilds both gradient colours from all
     * six bars, not just the moved one, and makes ll_Grad visible even when the gradient tool was
     * not chosen.
     */
    SeekBar.OnSeekBarChangeListener lightOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
            UpdateGradiant();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        private void UpdateGradiant() {
            ll_Grad.setVisibility(View.VISIBLE);
            SR = seekr.getProgress();
            SG = seekg.getProgress();
            SB = seekb.getProgress();
            ER = seek_er.getProgress();
            EG = seek_eg.getProgress();
            EB = seek_eb.getProgress();
            Debug.e(TAG, "SR:" + SR + ",SG:" + SG + ",SB:" + SB + ",ER:" + ER + ",EG:" + EG + ",EB:" + EB);
            // Each colour is packed as opaque ARGB by adding the channels at their byte positions,
            // e.g. 255, 126, 75 gives 0xFFFF7E4B; the int sum wraps correctly because 0xFF000000
            // is negative in Java, and it stays correct only while every bar reports 0..255, since
            // a larger value would carry into the next channel.
            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0xFF000000 + SR * 0x10000 + SG * 0x100 + SB,
                            0xFF000000 + ER * 0x10000 + EG * 0x100 + EB});

            gd.setCornerRadius(0f);

            // setBackgroundDrawable is the older, deprecated form of the same call, used here
            // below the Lollipop check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ll_Grad.setBackground(gd);
            } else {
                ll_Grad.setBackgroundDrawable(gd);
            }
        }
    };

    static {
        // Loads the NativeImageProcessor native library when the class is initialised, before any
        // filter thumbnail or processFilter call in this activity runs.
        System.loadLibrary("NativeImageProcessor");
    }

    //*****************Banner Ad********************************//
    private void LoadBannerAD(String loader) {
        // Picks the banner network from the DEFAULT_ADS preference (default "2"); offline, or with
        // mode "5", the ad area is hidden and LoadContent is called directly.
        Home.adcount = Home.adcount + 1;
        //****************ONLINE_BANNER*****************************//
        if (Utils.isInternetConnected(getActivity())) {
            String defaultLoader = Utils.getPref(getActivity(), "DEFAULT_Loader", "1");
            // Any loader other than "0" shows a progress dialog and is replaced by the
            // DEFAULT_Loader preference (default "1"), which LoadBanner then uses to decide
            // whether content waits for the Facebook banner.
            if (!loader.equals("0")) {
                Utils.progressDialog(getActivity());
                loader = defaultLoader;
            }
            String ADS = Utils.getPref(getActivity(), "DEFAULT_ADS", "2");
            // "1" and "4" mean Google first (adtype 1) and "2" means Facebook first (adtype 0).
            if (ADS.equals("1")) {
                Debug.e(TAG, "------LoadGoogleBanner---" + ADS);
                LoadBanner(1, loader);
            } else if (ADS.equals("2")) {
                Debug.e(TAG, "------LoadFbBanner---" + ADS);
                LoadBanner(0, loader);
            } else if (ADS.equals("3")) {
                Debug.e(TAG, "------ALTER---" + ADS);
                // Mode "3" alternates networks through the shared counter: after the increment an
                // even count picks Google and an odd one Facebook, e.g. 0 becomes 1 and gives
                // Facebook, and the next load makes it 2 and gives Google.
                Home.adcountADSBanner = Home.adcountADSBanner + 1;
                if (Home.adcountADSBanner % 2 == 0) {
                    Debug.e(TAG, "------ALTERLoadGoolgleBanner---" + ADS + "--adcountADS--" + Home.adcountADSBanner);
                    LoadBanner(1, loader);
                } else {
                    Debug.e(TAG, "------ALTERLoadFbBanner---" + ADS + "--adcountADS--" + Home.adcountADSBanner);
                    LoadBanner(0, loader);
                }
            } else if (ADS.equals("4")) {
                LoadBanner(1, loader);
            } else if (ADS.equals("5")) {
                // Mode "5" shows no banner at all and starts the editor straight away.
                FrameLayout ad = findViewById(R.id.ll_ad);
                ad.setVisibility(View.GONE);
                LoadContent();
            }

        }
        //****************NO_Internet_Detecte***************************//
        else {
            // Without a connection no ad is requested; the ad container is hidden and the editor
            // starts at once.
            FrameLayout ad = findViewById(R.id.ll_ad);
            ad.setVisibility(View.GONE);
            LoadContent();
        }
    }

    /**
     * adtype 0 loads the Facebook banner first with Google as fallback; adtype 1 loads Google
     * first, and LoadGoogleBanner falls back to Facebook.
     */
    private void LoadBanner(final int adtype, final String loader) {
        final LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.banner_container);
        if (adtype == 0) {
            // Loader "0" starts the editor right away; loader "1" instead waits for the Facebook
            // banner's onAdLoaded or onError callback.
            if (loader.equals("0")) {
                LoadContent();
            }
            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
            }
            // R.bool.is_tablet picks the 90 dp-high Facebook banner over the 50 dp one.
            boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
            bannerAdView = new AdView(getActivity(), getResources().getString(R.string.fb_banner), isTablet ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
            mLinearLayout.addView(bannerAdView);
            AdListener adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Debug.e(TAG, "Fb Banner Error " + adError.getErrorMessage());
                    if (loader.equals("1")) {
                        LoadContent();
                    }
                    // On failure the Google banner is tried with adtype 0, which tells
                    // LoadGoogleBanner not to fall back to Facebook again, so the two loaders
                    // never call each other in a loop.
                    LoadGoogleBanner(adtype, mLinearLayout);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (loader.equals("1")) {
                        LoadContent();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };

            bannerAdView.loadAd(bannerAdView.buildLoadAdConfig().withAdListener(adListener).build());
        } else {
            // With Google first, the editor starts immediately without waiting for the banner
            // result.
            LoadGoogleBanner(adtype, mLinearLayout);
            LoadContent();
        }
    }

    /**
     * Hides the Facebook container and shows the Google banner view from the layout; on load
     * failure that view is hidden again.
     */
    private void LoadGoogleBanner(final int adtype, final LinearLayout mLinearLayout) {
        mLinearLayout.setVisibility(View.GONE);
        mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                mAdView.setVisibility(View.GONE);
                // Falls back to a 50 dp Facebook banner only when Google was the first choice,
                // i.e. adtype 1.
                if (adtype == 1) {

                    mLinearLayout.setVisibility(View.VISIBLE);
                    AdView faceBookAdView = new AdView(getActivity(), getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
                    // Add the ad view to your activity layout
                    mLinearLayout.addView(faceBookAdView);

                    // Request an ad
                    faceBookAdView.loadAd();
                }
            }
        });
    }

    //*****************Save Image********************************//
    private class SaveFilesTask extends AsyncTask<RelativeLayout, Void, String> {

        /**
         * isFinish chooses between simply closing this screen and opening ShareImage with the
         * saved path.
         */
        final boolean isShare, isFinish;

        public SaveFilesTask(boolean isShare, boolean isFinish) {
            this.isShare = isShare;
            this.isFinish = isFinish;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog opened here is closed in onPostExecute whether or not the save produced a
            // file.
            Utils.progressDialog(getActivity());
        }

        @Override
        protected String doInBackground(RelativeLayout... params) {
            String file_path = null;
            try {
                // params[0] is the layout given to execute, layout_main_frame from ll_next,
                // rendered to a bitmap by Utils.getCacheBitMap.
                Bitmap mBitmap = Utils.getCacheBitMap(params[0]);
                if (mBitmap != null) {
                    // A null bitmap or an exception leaves file_path null, which onPostExecute
                    // reports as a failed save.
                    file_path = Utils.savePicture(getActivity(), mBitmap, file_name, image_quality, photo_type);
                }
            } catch (Exception e) {
                Debug.printStackTrace(getActivity(), "SaveFilesTask", e);
            }
            return file_path;
        }

        @Override
        protected void onPostExecute(String file_path) {
            super.onPostExecute(file_path);
            Utils.progressDialogDismiss();
            // A null or empty path means the save produced no file: the user is told and stays.
            if (file_path != null && file_path.length() != 0)
                try {
                    // The edit flag is cleared before leaving, once a saved path exists.
                    isEditChange = false;
                    if (isFinish) {
                        getActivity().finish();
                    } else {
                        // Uses the same "image_uri" extra key that Init reads, and finish removes
                        // the editor once ShareImage has been started.
                        Intent intent = new Intent(getApplicationContext(), ShareImage.class);
                        intent.putExtra("image_uri", file_path);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                    Debug.PrintException(e);
                }
            else
                Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
        }
    }
}
