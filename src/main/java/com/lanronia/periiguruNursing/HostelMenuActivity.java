/*
 * Displays the activity_hostel_menu layout and adds no behavior of its own.
 */
package com.lanronia.periiguruNursing;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class HostelMenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hostel_menu);
    }
}
