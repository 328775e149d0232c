/*
 * Collects a player name, a kill count and a picked image, then starts HomeActivity with all three
 * as string extras. The Duo button opens a system picker for any image type, and the Solo button
 * runs validation. onActivityResult stores the picked URI and previews it. At startup the activity
 * asks for write-storage permission and enables the picker button only when that permission is
 * granted.
 */
package com.belnotra.pubgwinner;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

public class ListActivity extends AppCompatActivity {

    Uri uri;
    ImageView imgAvatar;
    Button buttonSolo, buttonDuo;
    EditText edtKills, edtName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "hd.ttf");
        imgAvatar = findViewById(R.id.imgAvatar);
        buttonSolo = findViewById(R.id.buttonSolo);
        edtKills = findViewById(R.id.edtKills);
        edtName = findViewById(R.id.edtName);
        buttonDuo = findViewById(R.id.buttonDuo);

        buttonSolo.setTypeface(typeface);
        edtKills.setTypeface(typeface);
        edtName.setTypeface(typeface);
        buttonDuo.setTypeface(typeface);

        buttonSolo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAllField();
            }
        });

        buttonDuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });

        // Request code 10 is matched in onRequestPermissionsResult. Until the answer arrives,
        // buttonDuo keeps whatever enabled state the layout gives it.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    10);
        } else {
            buttonDuo.setEnabled(true);
        }
    }

    /**
     * Checks in a fixed order and stops at the first gap: an empty name, then empty kills, then no
     * picked image. Only emptiness of the text is checked, so any non-empty kills text passes,
     * whether numeric or not.
     */
    private void validateAllField() {
        if (edtName.getText().toString().isEmpty()) {
            edtName.setError("Required...");
        } else if (edtKills.getText().toString().isEmpty()) {
            edtKills.setError("Required...");
        } else if (uri == null) {
            Toast.makeText(this, "Please select any image for profile picture", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(ListActivity.this, HomeActivity.class);

            Log.d("DEBUG", "uri::" + uri);

            intent.putExtra("name", edtName.getText().toString());
            intent.putExtra("kills", edtKills.getText().toString());
            // Passed as a string; HomeActivity turns it back into a Uri with Uri.parse.
            intent.putExtra("uri", uri.toString());
            startActivity(intent);
        }
    }

    /**
     * Request code 1021 is the value onActivityResult checks before it takes the returned URI.
     */
    void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                1021);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any exception while reading or showing the picked image is logged instead of ending the
        // activity.
        try {
            // Concatenates RESULT_OK (-1) with resultCode, so a result of RESULT_OK logs "-1-1".
            Log.d("FileSelectorActivity", "resultCode:" + RESULT_OK + resultCode);
            // On cancel or a null intent, any earlier uri is kept.
            if (requestCode == 1021 && resultCode == RESULT_OK
                    && data != null) {
                uri = data.getData();
                imgAvatar.setImageURI(uri);
                Log.d("DEBUG","uri:" + uri);
            }
        } catch (Exception e) {
            Log.e("FileSelectorActivity", "File select error", e);
        }
    }

    /**
     * Only the first result is read because request 10 asks for a single permission. A denial
     * disables the picker, which also blocks Solo, since Solo needs a picked image.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 10: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    buttonDuo.setEnabled(true);
                } else {
                    buttonDuo.setEnabled(false);
                }
            }
        }
    }

}
