/*
 * Fills the profile screen from its intent. The "bitmap" extra becomes the photo when present, and
 * the "result" JSON supplies the name, the staff ID and the class_name_hod value.
 */
package com.lanronia.periiguruNursing;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

/**
 * Shows the staff member's photo (the "bitmap" extra) and details from the login reply ("result").
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ImageView photo = findViewById(R.id.img_profile);
        TextView name = findViewById(R.id.profile_name);
        TextView staffId = findViewById(R.id.profile_staff_id);
        TextView classes = findViewById(R.id.profile_classes);

        Bitmap bitmap = getIntent().getParcelableExtra("bitmap");
        if (bitmap != null) {
            photo.setImageBitmap(bitmap);
        }
        // Fields are set in order, so a missing key leaves the later fields unset and only prints
        // the stack trace. A "result" that is not a JSON object also ends here.
        try {
            JSONObject staff = new JSONObject(getIntent().getStringExtra("result"));
            name.setText(staff.getString("staff_name"));
            staffId.setText("Staff ID : " + staff.getString("staff_id"));
            classes.setText("Classes : " + staff.getString("class_name_hod"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
