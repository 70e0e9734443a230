/*
 * Shows a portrait list of communication records that arrive as a JSON array string in the
 * "result" intent extra. onCreate reads the extra and, only when it is present, installs a
 * StudentCommunicationAdapter. The adapter's constructor parses the array into commList, the outer
 * list that getCount and getView then read. Each record becomes a StudentDetailCommunication
 * holding four display strings, and each row inflates custom_communication to show them. The
 * adapter reads the outer result field, so result must be set before the adapter is built.
 */
package com.lanronia.periiguruNursing;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunicationActivity extends AppCompatActivity {

    /**
     * Raw JSON array text from the intent. It stays null when the extra is absent, and then no
     * adapter is attached, so the list shows nothing.
     */
    String result = null;
    ListView listView_student_comm;
    /**
     * Rows shared between the adapter constructor, which only appends to it, and getCount and
     * getView, which read it.
     */
    List<StudentDetailCommunication> commList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_communication);

        Toolbar toolBar = findViewById(R.id.toolbar_comm);
        // The toolbar's navigation icon behaves like the back button.
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunicationActivity.this.onBackPressed();
            }
        });


        // getSupportActionBar returns null when the activity has no action bar, so the title and
        // up-button settings apply only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Communication");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        }

        result = getIntent().getStringExtra("result");
        listView_student_comm = findViewById(R.id.listView_studentlist_comm);

        // The list is cleared first because the adapter constructor only appends to it; without
        // this, rows would stack on any already held.
        if (result != null) {
            commList.clear();
            listView_student_comm.setAdapter(null);
            listView_student_comm.setAdapter(new StudentCommunicationAdapter(this));
        }
    }
    private class StudentCommunicationAdapter extends BaseAdapter {
        Context context;


        public StudentCommunicationAdapter(Context mContext) {
            context = mContext;
            try {
                JSONObject jObject = new JSONObject();
                JSONArray Ary = new JSONArray(result);
                Log.e("length of array", "" + Ary.length());
                for (int li = 0; li < Ary.length(); li++) {
                    // Each element is turned into text and reparsed as an object. org.json
                    // getString throws when a key is missing, so every element needs all five
                    // keys, e.g.
                    // {"dateandtime":"t","comm_on":"d","message":"m","by":"s","category":"c"} adds
                    // one row with comm_on d, message m, by s and category c.
                    jObject = new JSONObject("" + Ary.get(li));
                    String dateandtime = jObject.getString("dateandtime");
                    String comm_on = jObject.getString("comm_on");
                    String message = jObject.getString("message");
                    String by = jObject.getString("by");
                    String category = jObject.getString("category");


                    StudentDetailCommunication studCOM = new StudentDetailCommunication(comm_on, message, by, category);

                    commList.add(studCOM);
                }
                Log.d("json Arrayyyyy", String.valueOf(commList.size()));
            } catch (Exception e) {
                Log.e("json Arrayyyyy", "exception");
            }

        }

        @Override
        public int getCount() {
            // The row count follows commList, so an empty or unparsable array gives an empty list.
            return commList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            final View vi = inflater.inflate(R.layout.custom_communication, parent, false);

            TextView category = vi.findViewById(R.id.textView_category);
            TextView comm_on_date = vi.findViewById(R.id.textView_comm_on_date);
            TextView by_staff = vi.findViewById(R.id.textView_by);
            TextView message = vi.findViewById(R.id.textView_msg);
            // Positions passed by the ListView stay below getCount, so this lookup follows
            // commList's order.
            final StudentDetailCommunication commDetail = commList.get(position);
            category.setText(commDetail.category);
            // The staff name gets a fixed label, so by "s" displays as "Faculty : s".
            by_staff.setText("Faculty : "+commDetail.by);
            comm_on_date.setText(commDetail.comm_on);
            message.setText(commDetail.message);

            return vi;
        }
    }

    /**
     * Holder for one parsed record's display strings, which getView reads directly.
     */
    private class StudentDetailCommunication  {
        String  comm_on, message, by,category;

        StudentDetailCommunication(String comm_on, String message, String by, String category) {
            this.comm_on = comm_on;
            this.message = message;
            this.by = by;
            this.category = category;
        }
    }
}
