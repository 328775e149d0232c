/*
 * Shows the player's name, kill count and avatar from the starting intent over a layout, lets the
 * user drag each of the three views, and shares a snapshot of the root layout through the system
 * share sheet. onCreate places the views near the screen centre, attaches one drag listener per
 * view, wires Done and shows a tips dialog. Done hides itself, renders rootLayout into a bitmap
 * and hands it to shareBitmap, which stores the bitmap in the media store and opens a chooser.
 * onResume or the failure branch in shareBitmap makes Done visible again. Each drag listener keeps
 * its own pair of last-touch fields.
 */
package com.belnotra.pubgwinner;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class HomeActivity extends AppCompatActivity {

    RelativeLayout mainLayout, rootLayout;
    ImageView imgAvatar, imgBack;
    TextView txtName, txtkills;
    Uri uri;
    Button txtDone;
    Dialog dialog;

    /**
     * Overwritten in onCreate by the intent extras; if an extra is absent, the field becomes null.
     */
    String name = "123", kills = "18";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        imgAvatar = findViewById(R.id.imgAvatar);
        imgBack = findViewById(R.id.imgBack);
        mainLayout = findViewById(R.id.mainLayout);
        txtName = findViewById(R.id.txtName);
        txtkills = findViewById(R.id.txtkills);
        rootLayout = findViewById(R.id.rootLayout);
        txtDone = findViewById(R.id.txtDone);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "rcb.ttf");
        txtkills.setTypeface(typeface);
        txtName.setTypeface(typeface);

        // setX and setY run before the first layout, while the view's left and top are 0, so these
        // values act as pixel offsets. The drag listeners change margins, which move the view on
        // top of these offsets. Example on a 1080x1920 screen: the name lands at (540, 910), kills
        // at (290, 910) and the avatar at (440, 910).
        txtName.setX(width/2);
        txtName.setY((height/2)-50);

        txtkills.setX((width/2)-250);
        txtkills.setY((height/2)-50);

        imgAvatar.setX((width/2)-100);
        imgAvatar.setY((height/2)-50);

        typeface = Typeface.createFromAsset(getAssets(), "hd.ttf");
        txtDone.setTypeface(typeface);

        name = getIntent().getStringExtra("name");
        kills = getIntent().getStringExtra("kills");
        // Requires the intent to carry extras, as the one from ListActivity does; a missing uri
        // extra parses the default empty string.
        Uri uri = Uri.parse(getIntent().getExtras().getString("uri", ""));
        imgAvatar.setImageURI(uri);
        txtkills.setText(kills);
        txtName.setText(name);

        // Each view gets its own listener with its own last-touch fields, so a drag on one view
        // never moves another.
        txtkills.setOnTouchListener(mKillsTouchListner);
        txtName.setOnTouchListener(mNameTouchListner);
        imgAvatar.setOnTouchListener(mAvatarTouchListner);

        txtDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hidden before the capture so the button is left out of the shared image. onResume
                // shows it again when the user comes back from the share chooser.
                txtDone.setVisibility(View.INVISIBLE);
                // Renders rootLayout and its visible children, at their current dragged positions,
                // into one bitmap held by the view's drawing cache.
                rootLayout.setDrawingCacheEnabled(true);
                rootLayout.buildDrawingCache();
                Bitmap bitmap = rootLayout.getDrawingCache();
                shareBitmap(bitmap);
            }
        });

        // The tips dialog is built and shown on every onCreate, so a recreated activity shows it
        // again; btnOk only dismisses it.
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.tips_dialog);
        dialog.setTitle("Android Custom Dialog Box");

        Button btnOk = dialog.findViewById(R.id.btnOk);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        txtDone.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity is torn down so that the dialog's window does not outlive
        // it.
        dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Called only from Done's click, with the cached capture. On success the share intent has the
     * image/png type and carries the media-store URI as EXTRA_STREAM; the chooser lets the user
     * pick the app that receives it.
     */
    private void shareBitmap(Bitmap bitmap) {
        // insertImage returns the new media URI as a string, or null when the store fails; then
        // nothing is shared and Done comes back.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "title", null);
        if (path == null) {
            Toast.makeText(this, "Could not save the image", Toast.LENGTH_SHORT).show();
            txtDone.setVisibility(View.VISIBLE);
            return;
        }
        Uri uri = Uri.parse(path);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * Last raw screen position of the current drag on txtName; written on DOWN and again after
     * every MOVE.
     */
    int pressed_x;
    int pressed_y;

    /**
     * Moves txtName by adding each finger movement to its margins. DOWN records the raw screen
     * point, and each MOVE adds the change since the previous event and makes the new point the
     * reference. So a finger going from x 100 to 130 and then to 125 shifts leftMargin by +30 and
     * then by -5. Raw coordinates are used because they do not change as the view itself moves.
     * Returning true for every event keeps MOVE and UP arriving after DOWN.
     */
    public final View.OnTouchListener mNameTouchListner = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The cast needs txtName's parent in activity_home to be a RelativeLayout; otherwise
            // it throws ClassCastException.
            RelativeLayout.LayoutParams mParms = (RelativeLayout.LayoutParams) txtName.getLayoutParams();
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
                    txtName.setLayoutParams(mParms);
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
     * Same delta-drag as mNameTouchListner, applied to txtkills, with its own
     * pressed_x1/pressed_y1 reference.
     */
    public final View.OnTouchListener mKillsTouchListner = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            RelativeLayout.LayoutParams mParms = (RelativeLayout.LayoutParams) txtkills.getLayoutParams();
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

    int pressed_x2;
    int pressed_y2;

    /**
     * Same delta-drag for imgAvatar, using pressed_x2/pressed_y2.
     */
    public final View.OnTouchListener mAvatarTouchListner = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            RelativeLayout.LayoutParams mParms = (RelativeLayout.LayoutParams) imgAvatar.getLayoutParams();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    Log.d("TAG", "@@@@ TV1 ACTION_UP");
                    pressed_x2 = (int) event.getRawX();
                    pressed_y2 = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.d("TAG", "@@@@ TV1 ACTION_UP");
                    int x_cord = (int) event.getRawX();
                    int y_cord = (int) event.getRawY();
                    int x = x_cord - pressed_x2;
                    int y = y_cord - pressed_y2;
                    mParms.leftMargin = mParms.leftMargin + x;
                    mParms.topMargin = mParms.topMargin + y;
                    imgAvatar.setLayoutParams(mParms);
                    pressed_x2 = x_cord;
                    pressed_y2 = y_cord;
                    break;
                case MotionEvent.ACTION_UP:
                    Log.d("TAG", "@@@@ TV1 ACTION_UP");
                    break;
            }
            return true;
        }
    };
}
