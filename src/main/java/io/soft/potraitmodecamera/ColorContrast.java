/*
 * Edits the photo held in MainActivity.bitmap and hands a flattened result to ShareActivity. The
 * photo sits in mainImage inside mainLayout; filter thumbnails, brightness/contrast/saturation
 * seek bars, image stickers from StickerSelection and text stickers built in a full-screen dialog
 * all act on that view or add MySticker views on top of it. Static fields carry the shared state:
 * ccbitmap is the bitmap currently shown, filtersavebitmap is the base every filter is applied to,
 * and the save button copies the displayed bitmap into both. The Done button draws mainLayout into
 * Finalimg, writes a JPEG through savePhoto, stores its path in screenshotUri and opens
 * ShareActivity. In onCreate, bindview must run before initUIWidgets, because the posted thumbnail
 * task reads mainImage's drawable.
 */
package io.soft.potraitmodecamera;

import ad.AF;
import ad.Debug;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;

import io.soft.potraitmodecamera.Filtering.ThumbnailCallback;
import io.soft.potraitmodecamera.Filtering.ThumbnailItem;
import io.soft.potraitmodecamera.Filtering.ThumbnailsAdapter;
import io.soft.potraitmodecamera.Filtering.ThumbnailsManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ColorContrast extends AppCompatActivity implements View.OnClickListener, ThumbnailCallback {
    static{
        // Runs once, when the class is first loaded and before onCreate, so the native image
        // library is in place before any filter from the filter pack processes a bitmap.
        System.loadLibrary("NativeImageProcessor");
    }
    /**
     * Bitmap currently shown in mainImage; onCreate sets it from MainActivity.bitmap, and it is
     * replaced by each filtered copy and by the save button.
     */
    public static Bitmap ccbitmap;
    /**
     * Set in bindview to the same MainActivity.bitmap reference as ccbitmap. The reset button does
     * not read it; it restarts the activity instead.
     */
    public static Bitmap resetbitmap;

    // filtering
    public static Bitmap filtersavebitmap, mj, textBitmap;
    private RecyclerView thumbListView;
    ProgressDialog progressDialog;
    /**
     * boolcheck is set to false when the text-colour tab opens and to true when the background tab
     * opens, each time just before a new Color_Adapter is created.
     */
    public static boolean fromcc, boolcheck;
    public static String screenshotUri;
    private final String EFFECT_PICTURE = Environment.getExternalStorageDirectory() + File.separator + "Sticker" + File.separator + "effect_picture.jpg";
    private Activity activity;
    /**
     * bgAlphaMode and fontAlphaMode record which dialog seek bar was touched last (background or
     * font), so that the dialog's Done handler knows which view's alpha to copy into the alpha
     * field.
     */
    boolean bgAlphaMode;
    boolean fontAlphaMode;
    /**
     * Alpha carried from the text dialog into the next sticker; onResume swaps in 1 for image
     * stickers and then restores this value.
     */
    float alpha = 250;
    public static int position;
    String inputText;
    /**
     * The sticker that currently shows its edit border; null until the first sticker is added.
     */
    private MySticker mCurrentView;
    /**
     * Stickers in the order they were added; onTop moves a sticker to the end of this list, and
     * delete removes it from both this list and mainLayout.
     */
    private ArrayList<View> mViews = new ArrayList<>();
    RelativeLayout mainLayout, stickerLayout;
    ImageView mainImage, cancelButton, saveButton, resetButton, doneButton, sticker1Button, sticker2Button, sticker3Button, sticker4Button, sticker5Button, sticker6Button;
    TextView finalTextView;
    LinearLayout brightLayout, contrastLayout, saturationLayout;
    LinearLayout mainLayoutContainer, filtersLayout;
    public static FrameLayout Text_bg_fl;
    LinearLayout editLayout;
    SeekBar brightnessSeekBar, contrastSeekBar, saturationSeekBar;
    ImageView brightButton, contrastButton, saturationButton, filterButton, editButton, backButton, stickerButton, textButton;
    boolean brightVisible, contrastVisible, saturationVisible, filtersVisible, stickerVisible;
    public static EditText Dialog_Text;

    private InterstitialAd interstitialAd ;
    public static int stickerSlot;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    int[] rainbowColors;
    /**
     * Snapshot of mainLayout, with image, colour filter and stickers, built by the Done button
     * before ShareActivity starts.
     */
    public static BitmapDrawable Finalimg;
    /**
     * 50 dp converted to pixels in bindview; for example, on a 3.0-density screen this is 150.
     */
    int fiftyDpPx;

    /**
     * Pixel height of the system status bar, or 0 when the framework dimension is not found; see
     * getStatusBarHeight.
     */
    int statusBarHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_contrast);
        // The ad object must exist before loadAdmobInterstitial runs, because that method does
        // nothing while mInterstitialAd is null.
        initAdmobInterstitial(this);
        loadAdmobInterstitial();
        // Takes the same bitmap object MainActivity holds, not a copy, so MainActivity.bitmap must
        // already be set when this activity starts.
        ccbitmap = MainActivity.bitmap;
        filtersavebitmap = ccbitmap;

        bindview();
        activity = ColorContrast.this;
        initUIWidgets();

        // Reads the rainbow colour array once; both colour pickers in the text dialog are built
        // from rainbowColors.
        TypedArray ta = getApplication().getResources()
                .obtainTypedArray(R.array.rainbow);
        rainbowColors = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            // An entry that is not a colour becomes 0 (transparent black) because of the default
            // argument.
            rainbowColors[i] = ta.getColor(i, 0);
        }
        // The TypedArray is recycled only after every colour has been copied out, since it must
        // not be read after recycle.
        ta.recycle();

    }

    /**
     * Hides the edit border of the current sticker; bindview calls it when the bare background of
     * mainLayout is tapped.
     */
    private void removeBorder() {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
    }

    /**
     * Wraps a bitmap in a new MySticker that fills mainLayout, registers its delete, edit and
     * bring-to-top callbacks, appends it to mViews and makes it the one being edited. The sticker
     * gets the alpha field unless bgAlphaMode is off and Color_Adapter.textAlpha is set; in that
     * one branch no alpha is applied and both mode flags keep their values.
     */
    private void addStickerViewNew(Bitmap path) {

        final MySticker sticker = new MySticker(this);

        if (bgAlphaMode) {
            sticker.setAlpha(alpha);
            bgAlphaMode = false;
            fontAlphaMode = false;
        } else if (Color_Adapter.textAlpha) {

        } else {

            sticker.setAlpha(alpha);
            bgAlphaMode = false;
            fontAlphaMode = false;
        }

        sticker.setBitmap(path);

        // The callbacks capture this sticker, so a delete removes exactly the view that raised it.
        sticker.setOperationListener(new MySticker.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(sticker);
                mainLayout.removeView(sticker);

            }

            @Override
            public void onEdit(MySticker sticker) {
                mCurrentView.setInEdit(false);
                mCurrentView = sticker;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(MySticker sticker) {
                // Only the mViews order changes here. Example: with [A, B, C], onTop(A) gives [B,
                // C, A], and onTop(C) returns at once because C is already last.
                int position = mViews.indexOf(sticker);
                if (position == mViews.size() - 1) {
                    return;
                }
                MySticker sticker2 = (MySticker) mViews.remove(position);
                mViews.add(mViews.size(), sticker2);
            }
        });
        // The sticker covers the whole of mainLayout, so it can be dragged anywhere over the photo
        // and is included whenever mainLayout is drawn.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        mainLayout.addView(sticker, params);
        mViews.add(sticker);
        // Marking the new sticker as current also clears the border of the previous one, so only
        // one sticker is ever shown as being edited.
        setCurrentEdit(sticker);
    }

    /**
     * Clears the old sticker's border before the new one gets its border, so two borders never
     * show at once.
     */
    private void setCurrentEdit(MySticker sticker) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = sticker;
        mCurrentView.setInEdit(true);
    }

    /**
     * Finds every view in the layout and wires its listener. Most buttons send their clicks to
     * this activity's onClick; the background, reset and seek-bar handlers are attached inline.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindview() {


        mainImage = findViewById(R.id.mimgv);
        mainImage.setImageBitmap(ccbitmap);

        cancelButton = findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(this);

        mainLayout = findViewById(R.id.main);
        // A tap on the empty area of mainLayout ends sticker editing, so the border disappears.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeBorder();
            }
        });

        resetButton = findViewById(R.id.reset);

        resetbitmap = MainActivity.bitmap;

        // Reset starts a fresh instance of this activity and finishes this one. The new onCreate
        // reads MainActivity.bitmap again, so filters, adjustments and stickers are all dropped.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent i = new Intent(ColorContrast.this, ColorContrast.class);

                startActivity(i);

                finish();




                Toast.makeText(activity, "reset", Toast.LENGTH_SHORT).show();
            }
        });

        mainImage = findViewById(R.id.mimgv);
        mainImage.setImageBitmap(ccbitmap);

        finalTextView = findViewById(R.id.finalTextview);
        sticker1Button = findViewById(R.id.stcker1);
        sticker1Button.setOnClickListener(this);
        sticker2Button = findViewById(R.id.stcker2);
        sticker2Button.setOnClickListener(this);
        sticker3Button = findViewById(R.id.stcker3);
        sticker3Button.setOnClickListener(this);
        sticker4Button = findViewById(R.id.stcker4);
        sticker4Button.setOnClickListener(this);
        sticker5Button = findViewById(R.id.stcker5);
        sticker5Button.setOnClickListener(this);
        sticker6Button = findViewById(R.id.stcker6);
        sticker6Button.setOnClickListener(this);
        // Measured once here; 0 when the framework does not define the dimension.
        statusBarHeight = getStatusBarHeight();
        fiftyDpPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.getResources().getDisplayMetrics());
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        doneButton = findViewById(R.id.buttonDone);
        doneButton.setOnClickListener(this);


        brightLayout = findViewById(R.id.bright_layout);
        brightLayout.setOnClickListener(this);
        contrastLayout = findViewById(R.id.contrast_layout);
        contrastLayout.setOnClickListener(this);
        saturationLayout = findViewById(R.id.setuation_layout);
        saturationLayout.setOnClickListener(this);
        filtersLayout = findViewById(R.id.filters_layout);
        filtersLayout.setOnClickListener(this);
        // The editor opens with the filter row showing, and filtersVisible is set to match.
        filtersLayout.setVisibility(View.VISIBLE);
        filtersVisible = true;

        stickerLayout = findViewById(R.id.sticker_layout);
        stickerLayout.setOnClickListener(this);


        mainLayoutContainer = findViewById(R.id.main_layout);
        mainLayoutContainer.setOnClickListener(this);
        editLayout = findViewById(R.id.edit_layout);
        editLayout.setOnClickListener(this);


        brightButton = findViewById(R.id.imgBright);
        brightButton.setOnClickListener(this);
        contrastButton = findViewById(R.id.imgContrast);
        contrastButton.setOnClickListener(this);
        saturationButton = findViewById(R.id.imgSetuation);
        saturationButton.setOnClickListener(this);
        filterButton = findViewById(R.id.imgFilter);
        filterButton.setOnClickListener(this);
        editButton = findViewById(R.id.imgEdit);
        editButton.setOnClickListener(this);
        backButton = findViewById(R.id.imgback);
        backButton.setOnClickListener(this);

        stickerButton = findViewById(R.id.imgSticker);
        stickerButton.setOnClickListener(this);
        textButton = findViewById(R.id.imgText);
        textButton.setOnClickListener(this);


        // Each bar turns its raw progress into a colour matrix from ColorFilterGenerator.
        // setColorFilter replaces the ImageView's previous filter, so the image shows only the
        // adjustment of the bar moved last, and the bitmap itself is not changed.
        brightnessSeekBar = findViewById(R.id.seekBrighness);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mainImage.setColorFilter(ColorFilterGenerator.adjustBrightness(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        contrastSeekBar = findViewById(R.id.seekContrast);
        contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mainImage.setColorFilter(ColorFilterGenerator.adjustContrast(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        saturationSeekBar = findViewById(R.id.seekSetuation);
        saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mainImage.setColorFilter(ColorFilterGenerator.adjustSaturation(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


    }

    /**
     * Dispatches every click routed to this activity by view id. The panel buttons switch
     * visibility flags so that each group of panels shows one panel at a time.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.buttonDone) {
            Toast.makeText(activity, "Saving !!", Toast.LENGTH_SHORT).show();


            // The edit border is turned off first so that it is not drawn into the snapshot.
            if (mCurrentView != null) {

                mCurrentView.setInEdit(false);
            }

            // Uses the laid-out size of mainLayout; Bitmap.createBitmap throws if the width or
            // height is 0, so this needs the layout to have been measured.
            Bitmap bitmap = Bitmap.createBitmap(mainLayout.getWidth(), mainLayout.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            // Drawing the container records the photo with its colour filter and every sticker in
            // their current positions.
            mainLayout.draw(c);
            Finalimg = new BitmapDrawable(getResources(), bitmap);
            // savePhoto writes a separate JPEG from mainLayout's drawing cache and returns its
            // path, or an empty string when writing fails.
            screenshotUri = savePhoto();

            Intent intent = new Intent(this, ShareActivity.class);
            // ShareActivity is started before this activity finishes, so the user lands on the
            // share screen rather than the previous one.
            startActivity(intent);
            finish();

        } else if (i == R.id.buttonCancel) {

            finish();

        } else if (i == R.id.stcker1) {

            // stickerSlot records which sticker slot, 1 to 6, opened StickerSelection.
            stickerSlot = 1;
            // The chosen sticker comes back through StickerSelection.strflag and strbitmap, which
            // onResume checks.
            Intent intent1 = new Intent(this, StickerSelection.class);
            startActivity(intent1);

        } else if (i == R.id.stcker2) {

            stickerSlot = 2;
            Intent intent2 = new Intent(this, StickerSelection.class);
            startActivity(intent2);


        } else if (i == R.id.stcker3) {

            stickerSlot = 3;
            Intent intent3 = new Intent(this, StickerSelection.class);
            startActivity(intent3);


        } else if (i == R.id.stcker4) {

            stickerSlot = 4;
            Intent intent4 = new Intent(this, StickerSelection.class);
            startActivity(intent4);


        } else if (i == R.id.stcker5) {

            stickerSlot = 5;
            Intent intent5 = new Intent(this, StickerSelection.class);
            startActivity(intent5);


        } else if (i == R.id.stcker6) {

            stickerSlot = 6;
            Intent intent6 = new Intent(this, StickerSelection.class);
            startActivity(intent6);


        } else if (i == R.id.imgBright) {
            // Hides the other two adjustment panels. Tapping while brightness is already open
            // leaves it open, because the if statement only ever shows it.
            saturationLayout.setVisibility(View.GONE);
            saturationVisible = false;
            contrastLayout.setVisibility(View.GONE);
            contrastVisible = false;
            if (!brightVisible) {
                brightLayout.setVisibility(View.VISIBLE);
                brightVisible = true;
            }
        } else if (i == R.id.imgContrast) {
            brightLayout.setVisibility(View.GONE);
            brightVisible = false;
            saturationLayout.setVisibility(View.GONE);
            saturationVisible = false;
            if (!contrastVisible) {
                contrastLayout.setVisibility(View.VISIBLE);
                contrastVisible = true;
            }

        } else if (i == R.id.imgEdit) {
            // Switches to adjustment mode: Save replaces Done, the main tool bar, filter row and
            // sticker row are hidden, and the brightness panel opens by default.
            saveButton.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.GONE);
            mainLayoutContainer.setVisibility(View.GONE);
            filtersLayout.setVisibility(View.GONE);
            filtersVisible = false;
            stickerLayout.setVisibility(View.GONE);
            stickerVisible = false;
            editLayout.setVisibility(View.VISIBLE);
            brightLayout.setVisibility(View.VISIBLE);
            brightVisible = true;

        } else if (i == R.id.imgFilter) {
            // Filters and stickers share the area below the image, so opening one hides the other.
            stickerLayout.setVisibility(View.GONE);
            stickerVisible = false;
            if (!filtersVisible) {
                filtersLayout.setVisibility(View.VISIBLE);
                filtersVisible = true;
            }

        } else if (i == R.id.imgSetuation) {
            brightLayout.setVisibility(View.GONE);
            brightVisible = false;
            contrastLayout.setVisibility(View.GONE);
            contrastVisible = false;
            if (!saturationVisible) {
                saturationLayout.setVisibility(View.VISIBLE);
                saturationVisible = true;
            }

        } else if (i == R.id.imgSticker) {
            if (!stickerVisible) {
                stickerLayout.setVisibility(View.VISIBLE);
                stickerVisible = true;
            }
            filtersLayout.setVisibility(View.GONE);
            filtersVisible = false;

        } else if (i == R.id.imgText) {

            // The dialog opens first. The filter row is then hidden only when the sticker row is
            // not showing, and INVISIBLE keeps the row's space in the layout.
            showtextdialog();
            if (!stickerVisible) {
                if (filtersVisible) {
                    filtersLayout.setVisibility(View.INVISIBLE);
                    filtersVisible = false;
                }
            }

        } else if (i == R.id.imgback) {

            // Leaves adjustment mode without committing anything; any colour filter stays on
            // mainImage as a display effect only.
            saveButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            brightLayout.setVisibility(View.GONE);
            brightVisible = false;
            contrastLayout.setVisibility(View.GONE);
            contrastVisible = false;
            saturationLayout.setVisibility(View.GONE);
            saturationVisible = false;
            mainLayoutContainer.setVisibility(View.VISIBLE);
            filtersLayout.setVisibility(View.VISIBLE);
            filtersVisible = true;


        } else if (i == R.id.save) {
            // Restores the same layout as the back button and then commits the displayed bitmap.
            saveButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            brightLayout.setVisibility(View.GONE);
            brightVisible = false;
            contrastLayout.setVisibility(View.GONE);
            contrastVisible = false;
            saturationLayout.setVisibility(View.GONE);
            saturationVisible = false;
            mainLayoutContainer.setVisibility(View.VISIBLE);
            filtersLayout.setVisibility(View.VISIBLE);
            filtersVisible = true;

            // The cast holds because mainImage is only ever set through setImageBitmap, which
            // installs a BitmapDrawable.
            ccbitmap = ((BitmapDrawable) mainImage.getDrawable()).getBitmap();
            // Later filter clicks copy from filtersavebitmap, so they now start from this
            // committed bitmap.
            filtersavebitmap = ccbitmap;
            mainImage.setImageBitmap(filtersavebitmap);
            Toast.makeText(this, "Saving Changes", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a new full-screen text editor on every call. Font, colour, background and snap panels
     * switch inside it, and Done turns the styled EditText into a bitmap sticker. Dialog_Text and
     * Text_bg_fl are static and are rebound to this dialog's views each time.
     */
    private void showtextdialog() {

        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.customdialog);

        SwitchCompat shadowSwitch = dialog.findViewById(R.id.switchShadow);
        SwitchCompat outlineSwitch = dialog.findViewById(R.id.switchOutline);
        ImageView closeButton = dialog.findViewById(R.id.dialogclose);
        ImageView Done = dialog.findViewById(R.id.dialogdone);
        ImageView keyboard = dialog.findViewById(R.id.dialogkeyboed);
        ImageView dfont = dialog.findViewById(R.id.dialogfont);
        ImageView dcolor = dialog.findViewById(R.id.dialogcolor);
        ImageView dbg = dialog.findViewById(R.id.dialogbg);
        ImageView dsnap = dialog.findViewById(R.id.dialogsnap);
        Dialog_Text = dialog.findViewById(R.id.dialogtext);

        final LinearLayout colorLayout = dialog.findViewById(R.id.dialogColor_layout);
        final LinearLayout fontLayout = dialog.findViewById(R.id.dialogFont_layout);
        final LinearLayout snapLayout = dialog.findViewById(R.id.dialogSnap_layout);
        final LinearLayout bg_layout = dialog.findViewById(R.id.dialogbg_layout);
        final SeekBar seekFont = dialog.findViewById(R.id.seekfont);
        final SeekBar seekBg = dialog.findViewById(R.id.seekbg);
        Text_bg_fl = dialog.findViewById(R.id.dialogtextbglayout);



        final TextView f1 = dialog.findViewById(R.id.f1);
        final TextView f2 = dialog.findViewById(R.id.f2);
        final TextView f3 = dialog.findViewById(R.id.f3);
        final TextView f4 = dialog.findViewById(R.id.f4);
        final TextView f5 = dialog.findViewById(R.id.f5);
        final TextView f6 = dialog.findViewById(R.id.f6);
        final TextView f7 = dialog.findViewById(R.id.f7);
        final TextView f8 = dialog.findViewById(R.id.f8);
        final TextView f9 = dialog.findViewById(R.id.f9);
        final TextView f10 = dialog.findViewById(R.id.f10);
        final TextView f11 = dialog.findViewById(R.id.f11);

        // All eleven typefaces load from assets each time the dialog opens, so each swatch can
        // preview its font and apply it on tap.
        final Typeface ty1 = Typeface.createFromAsset(getAssets(), "font/a.ttf");
        final Typeface ty2 = Typeface.createFromAsset(getAssets(), "font/b.ttf");
        final Typeface ty3 = Typeface.createFromAsset(getAssets(), "font/c.ttf");
        final Typeface ty4 = Typeface.createFromAsset(getAssets(), "font/d.ttf");
        final Typeface ty5 = Typeface.createFromAsset(getAssets(), "font/e.ttf");
        final Typeface ty6 = Typeface.createFromAsset(getAssets(), "font/f.ttf");
        final Typeface ty7 = Typeface.createFromAsset(getAssets(), "font/g.ttf");
        final Typeface ty8 = Typeface.createFromAsset(getAssets(), "font/h.ttf");
        final Typeface ty9 = Typeface.createFromAsset(getAssets(), "font/i.ttf");
        final Typeface ty10 = Typeface.createFromAsset(getAssets(), "font/j.ttf");
        final Typeface ty11 = Typeface.createFromAsset(getAssets(), "font/k.ttf");

        f1.setTypeface(ty1);
        f2.setTypeface(ty2);
        f3.setTypeface(ty3);
        f4.setTypeface(ty4);
        f5.setTypeface(ty5);
        f6.setTypeface(ty6);
        f7.setTypeface(ty7);
        f8.setTypeface(ty8);
        f9.setTypeface(ty9);
        f10.setTypeface(ty10);
        f11.setTypeface(ty11);


        // Each swatch applies its own typeface to the text being edited; the last swatch tapped
        // decides the font.
        f1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_Text.setTypeface(ty1);
            }
        });

        f2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_Text.setTypeface(ty2);
            }
        });

        f3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_Text.setTypeface(ty3);
            }
        });

        f4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_Text.setTypeface(ty4);
            }
        });

        f5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_Text.setTypeface(ty5);
            }
        });

        f6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_Text.setTypeface(ty6);
            }
        });

        f7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_Text.setTypeface(ty7);
            }
        });

        f8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_Text.setTypeface(ty8);
            }
        });

        f10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_Text.setTypeface(ty10);
            }
        });

        f11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_Text.setTypeface(ty11);
            }
        });


        f9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_Text.setTypeface(ty9);
            }
        });


        // Limits the text to 5 lines; see MaxLinesInputFilter for how an edit is rejected.
        Dialog_Text.setFilters(new InputFilter[]{new MaxLinesInputFilter(5)});

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A TextView holds only one shadow layer, so this switch and the outline switch overwrite
        // each other. Whichever one changes last decides the look, and switching either off
        // removes the shadow completely.
        shadowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Dialog_Text.setShadowLayer(5.0f, 5.0f, 5.0f, Color.BLACK);
                } else {
                    Dialog_Text.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
                }
            }
        });
        outlineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // A small blur with a 1-pixel offset sits close around the glyphs and gives a
                    // thin dark edge.
                    Dialog_Text.setShadowLayer(3.0f, 1.0f, 1.0f, Color.BLACK);
                } else {
                    Dialog_Text.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
                }
            }
        });

        // Empty text shows an error and keeps the dialog open. Otherwise the EditText is styled
        // for capture, drawn into textBitmap, added as a sticker, and then the dialog closes.
        Done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputText = Dialog_Text.getText().toString();

                android.util.Log.d("TextDialog", inputText);
                if (inputText.length() == 0) {
                    Toast.makeText(activity, "Plz Enter Something", Toast.LENGTH_SHORT).show();
                    Dialog_Text.setError("Enter Something");
                } else {


                    // Copies the background of the frame layout onto the EditText itself, so the
                    // chosen background colour is part of the captured bitmap.
                    Drawable rectangle = Text_bg_fl.getBackground();
                    Dialog_Text.setBackground(rectangle);

                    // The cursor is hidden so it is not drawn into the sticker bitmap.
                    Dialog_Text.setCursorVisible(false);

                    // The flags are exclusive, because each seek bar's touch handler sets one and
                    // clears the other. If neither bar was touched, alpha keeps its earlier value.
                    if (bgAlphaMode) {
                        alpha = Text_bg_fl.getAlpha();
                    }
                    if (fontAlphaMode) {
                        alpha = Dialog_Text.getAlpha();
                    }

                    Dialog_Text.setAlpha(alpha);

                    // createBitmap copies the drawing cache, so later changes to the cache do not
                    // alter the sticker's bitmap.
                    Dialog_Text.buildDrawingCache();
                    textBitmap = Bitmap.createBitmap(Dialog_Text.getDrawingCache());

                    addStickerViewNew(textBitmap);

                    setResult(RESULT_OK);

                    finalTextView.setVisibility(View.INVISIBLE);
                    finalTextView.invalidate();
                    dialog.dismiss();

                    Toast.makeText(activity, "Done Text Editing", Toast.LENGTH_SHORT).show();


                }


            }
        });



        // Only shows a toast; the keyboard is not opened here.
        keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(activity, "Keyboard open", Toast.LENGTH_SHORT).show();
            }
        });

        dfont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The soft keyboard is hidden first so the font panel below is not covered.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(Dialog_Text.getWindowToken(), 0);

                fontLayout.setVisibility(View.VISIBLE);
                colorLayout.setVisibility(View.GONE);
                bg_layout.setVisibility(View.GONE);
                snapLayout.setVisibility(View.GONE);
            }
        });
        dcolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(Dialog_Text.getWindowToken(), 0);


                fontLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.VISIBLE);
                bg_layout.setVisibility(View.GONE);
                snapLayout.setVisibility(View.GONE);

                // A new adapter is built on every tap. The reversed horizontal layout puts the
                // first rainbow colour at the right-hand end.
                boolcheck = false;
                RecyclerView rv_color_list = dialog.findViewById(R.id.recycle_color);
                Color_Adapter c = new Color_Adapter(getApplicationContext(), rainbowColors);
                rv_color_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, true));
                rv_color_list.setItemAnimator(new DefaultItemAnimator());
                rv_color_list.setAdapter(c);

                // The font-alpha listener is attached only once this tab has been opened; before
                // that, moving seekFont has no effect.
                seekFont.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Maps progress to a view alpha in the range 0 to 1 (this assumes a
                        // maximum of 255); for example, progress 128 gives 128 / 255 ≈ 0.502.
                        float alpha = progress / 255f;
                        Dialog_Text.setAlpha(alpha);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                        // The touch start, not the value change, marks font alpha as the one the
                        // Done handler will use.
                        fontAlphaMode = true;
                        bgAlphaMode = false;
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });


            }
        });
        dbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(Dialog_Text.getWindowToken(), 0);
                fontLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                bg_layout.setVisibility(View.VISIBLE);
                snapLayout.setVisibility(View.GONE);

                boolcheck = true;
                // Same setup as the colour tab, but using the background list and boolcheck set to
                // true.
                RecyclerView rv_color_list = dialog.findViewById(R.id.recycle_bg);
                Color_Adapter c = new Color_Adapter(getApplicationContext(), rainbowColors);
                rv_color_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, true));
                rv_color_list.setItemAnimator(new DefaultItemAnimator());
                rv_color_list.setAdapter(c);


                seekBg.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Fades only the background frame, not the text; Done copies this alpha
                        // when bgAlphaMode is set.
                        float alpha = progress / 255f;
                        Text_bg_fl.setAlpha(alpha);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                        fontAlphaMode = false;
                        bgAlphaMode = true;
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });


            }
        });
        // Unlike the other tabs, this one leaves the keyboard as it is.
        dsnap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fontLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                bg_layout.setVisibility(View.GONE);
                snapLayout.setVisibility(View.VISIBLE);

            }
        });


        dialog.show();
    }


    /**
     * Finds the thumbnail list and fills it with one preview per filter.
     */
    private void initUIWidgets() {
        thumbListView = findViewById(R.id.thumbnails);
        initHorizontalList();
    }

    private void initHorizontalList() {
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(ColorContrast.this);
        // Horizontal list starting at the first thumbnail. setHasFixedSize works because the
        // list's own size does not depend on its contents.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.scrollToPosition(0);
        thumbListView.setLayoutManager(layoutManager);
        thumbListView.setHasFixedSize(true);
        bindDataToAdapter();

    }

    /**
     * Posts the thumbnail build to a Handler on the current (main) thread, so it runs after
     * onCreate returns and mainImage already has its bitmap.
     */
    private void bindDataToAdapter() {
        final Context context = this.getApplication();
        Handler handler = new Handler();
        Runnable r = new Runnable() {


            public void run() {

                // Takes the bitmap shown at that moment as the source for every preview and as the
                // filter base.
                ccbitmap = ((BitmapDrawable) mainImage.getDrawable()).getBitmap();
                filtersavebitmap = ccbitmap;

                // The thumbnail manager keeps a static list, so it is cleared first; otherwise a
                // second run would add duplicate previews.
                ThumbnailsManager.clearThumbs();


                // Every filter in the pack gets one item, and all items share the same source
                // bitmap.
                for (Filter filter : FilterPack.getFilterPack(getApplicationContext())) {
                    ThumbnailItem tI = new ThumbnailItem();
                    tI.image = filtersavebitmap;
                    tI.filter = filter;
                    ThumbnailsManager.addThumb(tI);
                }


                List<ThumbnailItem> thumbs = ThumbnailsManager.processThumbs(context);


                // This activity implements ThumbnailCallback, so a tap on a thumbnail comes back
                // to onThumbnailClick.
                ThumbnailsAdapter adapter = new ThumbnailsAdapter(thumbs, (ThumbnailCallback) activity);
                thumbListView.setAdapter(adapter);


                adapter.notifyDataSetChanged();
            }
        };

        handler.post(r);

    }

    /**
     * Applies the tapped filter to a fresh mutable copy of filtersavebitmap and shows the result.
     * Because every click starts from the same base, choosing a second filter replaces the first
     * instead of stacking on it.
     */
    @Override
    public void onThumbnailClick(Filter filter) {

        progressDialog = new ProgressDialog(this);
        progressDialog.show();


        // The copy keeps filtersavebitmap unchanged while the filter writes into the mutable
        // ARGB_8888 bitmap.
        ccbitmap = filtersavebitmap.copy(Bitmap.Config.ARGB_8888, true);
        mainImage.setImageBitmap(filter.processFilter(ccbitmap));

        progressDialog.dismiss();
    }

    /**
     * getIdentifier returns 0 when the framework has no such dimension, so the method then returns
     * 0 instead of reading a resource.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Also runs when StickerSelection closes; strflag tells whether a sticker was picked there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (StickerSelection.strflag) {
            // Image stickers are placed opaque; the text stickers' alpha is kept for the next one.
            float textAlpha = alpha;
            alpha = 1;
            addStickerViewNew(StickerSelection.strbitmap);
            alpha = textAlpha;
            // The flag is cleared so that the same sticker is not added again on the next resume.
            StickerSelection.strflag = false;
        }
    }

    /**
     * Saves mainLayout's drawing cache as a JPEG in the folder from pathtoSave and registers it
     * with the media store. Returns the file path on success and an empty string when the outer
     * code fails.
     */
    @SuppressLint("WrongConstant")
    private String savePhoto() {
        String imagePath = "";
        try {
            mainLayout.setDrawingCacheEnabled(true);
            mainLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            Bitmap bitmap = mainLayout.getDrawingCache();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Date now = new Date();
            // The name is an 8-digit yyyyMMdd date followed by the millisecond clock, so two saves
            // in the same second still get different names.
            String fileName = formatter.format(now) + (String.valueOf(System.currentTimeMillis()) + ".jpg");
            File file = new File(pathtoSave());
            if (!file.exists()) {
                file.mkdirs();
            }
            Exception failure = null;
            try {
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // JPEG at quality 100; the image is encoded into memory before the file is
                    // created.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    File f = new File(file.getAbsolutePath() + "/" + fileName);
                    f.createNewFile();
                    FileOutputStream fo = new FileOutputStream(f);
                    fo.write(bytes.toByteArray());
                    fo.flush();
                    fo.close();
                    // The path is set only after the bytes are written and the stream is closed.
                    imagePath = file.getAbsolutePath() + "/" + fileName;
                    // A failure to register with the gallery is only logged; the file has already
                    // been written, so its path is still returned.
                    try {
                        addImageGallery(imagePath);
                    } catch (Exception e) {
                        Log.i("Photos to Collage", e.getMessage());
                    }
                    mainLayout.setDrawingCacheEnabled(false);
                    return imagePath;
                } catch (Exception e2) {
                    failure = e2;
                }
            } catch (Throwable t) {
                mainLayout.setDrawingCacheEnabled(false);
                return "";
            }
            // on an exception the drawing cache is left enabled
            Log.i("Photos to Collage", failure.getMessage());
            return imagePath;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Inserts a media-store row with the file path in the _data column and a JPEG MIME type, so
     * gallery apps can list the picture.
     */
    private void addImageGallery(String imagePath) {
        ContentValues values = new ContentValues();
        values.put("_data", imagePath);
        values.put("mime_type", "image/jpeg");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Both branches return the same folder under external storage root.
     */
    private String pathtoSave() {
        try {
            return Environment.getExternalStorageDirectory() + File.separator + "PotraitMode Camera";
        } catch (Exception e) {
            return Environment.getExternalStorageDirectory() + File.separator + "PotraitMode Camera";
        }
    }

    /**
     * Creates the interstitial with the unit id from resources. The click and impression callbacks
     * are the only ones that do more than call through to the superclass.
     */
    private void initAdmobInterstitial(Context context) {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
            }

            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            public void onAdOpened() {
                super.onAdOpened();
            }

            public void onAdLoaded() {
                super.onAdLoaded();
            }

            public void onAdClicked() {
                super.onAdClicked();
                AF.logClick();
                Debug.caller();
            }

            public void onAdImpression() {
                super.onAdImpression();
                AF.logImpression();
                Debug.caller();
            }
        });
    }

    /**
     * Starts an asynchronous load; isLoaded stays false until it completes.
     */
    private void loadAdmobInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Showing is skipped unless a load has finished, so calling this early does nothing.
     */
    private void showAdmobIntrestitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Input filter that refuses any edit adding a line break once the text already has max - 1
     * newlines, which keeps it to at most max lines.
     */
    public class MaxLinesInputFilter implements InputFilter {

        private final int mMax;

        public MaxLinesInputFilter(int max) {
            mMax = max;
        }

        /**
         * Returning "" drops the incoming text, and returning null accepts it. Newlines are
         * counted across the whole current text, not just the replaced range. Example with max 5:
         * dest holds 4 newlines, so typing "\n" gives oldLines 4 ≥ 4 and newLines 1, and the edit
         * is rejected; typing "a" is accepted because newLines is 0.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int newLines;

            String newString = source.toString();
            newLines = countOccurrences(newString, '\n');

            String oldString = dest.toString();
            int oldLines = countOccurrences(oldString, '\n');

            if (oldLines >= mMax - 1 && newLines > 0) {
                return "";
            }

            return null; // keep original
        }

        public int getMax() {
            return mMax;
        }


        /**
         * Linear scan that counts each matching char; an empty string gives 0.
         */
        public int countOccurrences(String src, char c) {
            int count = 0;

            for (int i = 0; i < src.length(); i++) {
                if (src.charAt(i) == c) {
                    count++;

                }
            }
            return count;
        }
    }


}
