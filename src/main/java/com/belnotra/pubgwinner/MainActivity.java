/*
 * Builds a landscape screen in code inside a FrameLayout: a background drawable, the passed avatar
 * at 150x150 px in the top-left corner, and two invisible drawables whose intrinsic sizes serve
 * only as offsets. Once the background has been measured, a one-time pre-draw callback adds a name
 * label and a kills label. Each label is placed at its offset scaled from the background
 * drawable's size to the background's measured size. Both labels can then be dragged through
 * margin changes. The sizes must be read in onCreate before the callback runs, because addTextView
 * and addKillsTextView divide by them.
 */
package com.belnotra.pubgwinner;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity {

    FrameLayout root;
    ImageView img, avatar;
    TextView valueTV, txtkills;
    FrameLayout.LayoutParams params;
    Uri uri;

    /**
     * width/height and the *Size and *Kills pairs are drawable intrinsic sizes converted to dp.
     * finalWidth/finalHeight are the background's measured size in pixels, set in onPreDraw.
     */
    int width;
    int height;
    int finalHeight;
    int finalWidth;
    int widthKills;
    int heightKills;
    int widthSize;
    int heightSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Needs extras that hold a Parcelable under "uri"; with no extras at all, getExtras()
        // returns null and this line throws.
        uri = getIntent().getExtras().getParcelable("uri");

        root = findViewById(R.id.root);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthScreen = displayMetrics.widthPixels;
        int heightScreen = displayMetrics.heightPixels;

        Log.d("DEBUG", "widthScreen:" + widthScreen);
        Log.d("DEBUG", "heightScreen:" + heightScreen);

        img = new ImageView(this);
        img.setImageDrawable(getResources().getDrawable(R.drawable.solo));
        img.setAdjustViewBounds(true);
        // params is reassigned before each addView, so each view keeps its own LayoutParams
        // object. The drag listeners read params back from their view, not from this field.
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        root.addView(img, params);

        // Intrinsic drawable sizes are in pixels scaled for the screen density, and pxToDp turns
        // them back into dp. Example at density 2.0: 801 px gives 400.
        width = pxToDp(img.getDrawable().getIntrinsicWidth());
        height = pxToDp(img.getDrawable().getIntrinsicHeight());

        avatar = new ImageView(this);
        avatar.setImageURI(uri);
        avatar.setAdjustViewBounds(true);
        params = new FrameLayout.LayoutParams(150,
                150);
        root.addView(avatar, params);

        // Added as INVISIBLE so it draws nothing; only its drawable's intrinsic size is used, as
        // the name label's offset.
        ImageView imgSize = new ImageView(this);
        imgSize.setImageDrawable(getResources().getDrawable(R.drawable.size));
        imgSize.setAdjustViewBounds(true);
        imgSize.setVisibility(View.INVISIBLE);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        root.addView(imgSize, params);

        widthSize = pxToDp(imgSize.getDrawable().getIntrinsicWidth());
        heightSize = pxToDp(imgSize.getDrawable().getIntrinsicHeight());

        ImageView imgKills = new ImageView(this);
        imgKills.setImageDrawable(getResources().getDrawable(R.drawable.kills));
        imgKills.setAdjustViewBounds(true);
        imgKills.setVisibility(View.INVISIBLE);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        root.addView(imgKills, params);

        widthKills = pxToDp(imgKills.getDrawable().getIntrinsicWidth());
        heightKills = pxToDp(imgKills.getDrawable().getIntrinsicHeight());

        // The measured size is 0 until the first measure pass, so placing the labels waits for the
        // pre-draw callback.
        img.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // Removed first so the labels are added only once. If it stayed
                        // registered, the callback would run before every draw and add new labels
                        // each time.
                        img.getViewTreeObserver().removeOnPreDrawListener(this);
                        finalHeight = img.getMeasuredHeight();
                        finalWidth = img.getMeasuredWidth();

                        addTextView();
                        addKillsTextView();

                        return true;
                    }
                });

    }

    /**
     * Adds the draggable name label with fixed text, at a margin scaled from the size drawable.
     */
    private void addTextView() {
        valueTV = new TextView(this);
        valueTV.setText("SnipeGuru");
        valueTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        valueTV.setTextColor(getResources().getColor(R.color.colorWhite));
        Typeface typeface = Typeface.createFromAsset(getAssets(), "rcb.ttf");
        valueTV.setTypeface(typeface);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        Log.d("DEBUG", "width:" + width);
        Log.d("DEBUG", "height:" + height);
        Log.d("DEBUG", "widthSize:" + widthSize);
        Log.d("DEBUG", "heightSize:" + heightSize);
        Log.d("DEBUG", "finalWidth:" + finalWidth);
        Log.d("DEBUG", "finalHeight:" + finalHeight);

        // width and widthSize are both dp, so the ratio has no unit and the result is in measured
        // pixels. Example: finalWidth 1200, widthSize 100, width 400 gives 300. A width or height
        // of 0 throws ArithmeticException.
        int tempWidth = (finalWidth * widthSize) / width;
        // Multiplying before dividing keeps small ratios from truncating to 0. With heightSize 30
        // and height 200, 30/200 alone is 0, but a finalHeight of 800 gives 800*30/200 = 120.
        int tempHeight = (finalHeight * heightSize) / height;
        Log.d("DEBUG", "temp:" + tempWidth);
        params.leftMargin = tempWidth;
        params.topMargin = tempHeight;
        valueTV.setLayoutParams(params);
        valueTV.setOnTouchListener(mNameTouchListner);
        root.addView(valueTV, params);
    }

    /**
     * Adds the draggable kills label, placed like the name label but scaled from the kills
     * drawable's size, so it relies on the same non-zero width and height.
     */
    private void addKillsTextView() {
        txtkills = new TextView(this);
        txtkills.setText("15");
        txtkills.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        txtkills.setTextColor(getResources().getColor(R.color.colorWhite));
        Typeface typeface = Typeface.createFromAsset(getAssets(), "rcb.ttf");
        txtkills.setTypeface(typeface);

        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // Example: finalWidth 1200, widthKills 50 and width 400 give a left margin of 150 px.
        int tempWidth = (finalWidth * widthKills) / width;
        int tempHeight = (finalHeight * heightKills) / height;
        Log.d("DEBUG", "tempWidth:" + tempWidth);
        Log.d("DEBUG", "tempHeight:" + tempHeight);
        params.leftMargin = tempWidth;
        params.topMargin = tempHeight;
        txtkills.setLayoutParams(params);
        txtkills.setOnTouchListener(mKillsTouchListner);
        root.addView(txtkills, params);
    }


    /**
     * Uses the system display density, not this activity's resources, and the int cast truncates
     * toward zero; 5 px at density 3.0 gives 1.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Inverse of pxToDp with the same truncation: 10 dp at density 2.75 gives 27.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    int pressed_x;
    int pressed_y;

    /**
     * Drags valueTV by delta. DOWN stores the raw point, and each MOVE adds the change since the
     * previous event to the margins and moves the reference, so the margins build up all the
     * movement. It reads valueTV rather than the touched view, so it suits only that label.
     * Returning true keeps the rest of the gesture coming.
     */
    public final View.OnTouchListener mNameTouchListner = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            FrameLayout.LayoutParams mParms = (FrameLayout.LayoutParams) valueTV.getLayoutParams();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    Log.d("TAG", "@@@@ TV1 ACTION_UP");
                    pressed_x = (int) event.getRawX();
                    pressed_y = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.d("TAG", "@@@@ TV1 ACTION_UP");
                    int x_cord = (int) event.getRawX();
                    int y_cord = (int) event.getRawY();
                    int x = x_cord - pressed_x;
                    int y = y_cord - pressed_y;
                    mParms.leftMargin = mParms.leftMargin + x;
                    mParms.topMargin = mParms.topMargin + y;
                    valueTV.setLayoutParams(mParms);
                    pressed_x = x_cord;
                    pressed_y = y_cord;
                    break;
                case MotionEvent.ACTION_UP:
                    Log.d("TAG", "@@@@ TV1 ACTION_UP");
                    break;
            }
            return true;
        }
    };

    int pressed_x1;
    int pressed_y1;

    /**
     * Same delta-drag for txtkills, with its own pressed_x1/pressed_y1 so that the drags of the
     * two labels stay independent.
     */
    public final View.OnTouchListener mKillsTouchListner = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            FrameLayout.LayoutParams mParms = (FrameLayout.LayoutParams) txtkills.getLayoutParams();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    Log.d("TAG", "@@@@ TV1 ACTION_UP");
                    pressed_x1 = (int) event.getRawX();
                    pressed_y1 = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.d("TAG", "@@@@ TV1 ACTION_UP");
                    int x_cord = (int) event.getRawX();
                    int y_cord = (int) event.getRawY();
                    int x = x_cord - pressed_x1;
                    int y = y_cord - pressed_y1;
                    mParms.leftMargin = mParms.leftMargin + x;
                    mParms.topMargin = mParms.topMargin + y;
                    txtkills.setLayoutParams(mParms);
                    pressed_x1 = x_cord;
                    pressed_y1 = y_cord;
                    break;
                case MotionEvent.ACTION_UP:
                    Log.d("TAG", "@@@@ TV1 ACTION_UP");
                    break;
            }
            return true;
        }
    };
}
