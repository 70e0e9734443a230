/*
 * Shows a portrait list of disciplinary records passed as a JSON array string in the "result"
 * intent extra. onCreate stores the extra and, only when it is non-null, attaches a
 * StudentDisciplinaryAdapter. That adapter's constructor fills the outer discipList from the
 * array, and getCount and getView read the same list to build rows from custom_discplinary. Each
 * record is kept as a StudentDetailDisciplinary with four strings. Because the constructor reads
 * result, the extra must be stored before the adapter is created.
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

public class DisciplinaryActivity extends AppCompatActivity {
    /**
     * JSON array text from the intent, or null when the extra is missing, in which case the list
     * stays without an adapter.
     */
    String result = null;
    ListView listView_student_disci;
    /**
     * Filled by the adapter constructor and read by getCount and getView.
     */
    List<StudentDetailDisciplinary> discipList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_diciplinary);

        Toolbar toolBar = findViewById(R.id.toolbar_dici);
        // The navigation icon triggers the normal back behaviour.
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisciplinaryActivity.this.onBackPressed();
            }
        });


        // The action bar settings run only when getSupportActionBar is non-null.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Disciplinary Action");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        result = getIntent().getStringExtra("result");
        listView_student_disci = findViewById(R.id.listView_studentlist_dici);

        // The list is emptied before the adapter is built because its constructor appends rather
        // than replaces.
        if (result != null) {
            discipList.clear();
            listView_student_disci.setAdapter(null);
            listView_student_disci.setAdapter(new StudentDisciplinaryAdapter(this));
        }
    }
    private class StudentDisciplinaryAdapter extends BaseAdapter {
        Context context;


        public StudentDisciplinaryAdapter(Context mContext) {
            context = mContext;
            try {
                JSONObject jObject = new JSONObject();
                JSONArray Ary = new JSONArray(result);
                Log.e("length of array", "" + Ary.length());
                for (int li = 0; li < Ary.length(); li++) {
                    // Every element is reparsed from its text form as an object, and getString
                    // throws on a missing key. For example,
                    // {"date_occured":"d","reason":"r","by":"s","disp_type":"w"} becomes one row
                    // showing type w, date d, "Faculty : s" and reason r.
                    jObject = new JSONObject("" + Ary.get(li));
                    String date_occured = jObject.getString("date_occured");
                    String reason = jObject.getString("reason");
                    String by = jObject.getString("by");
                    String disp_type = jObject.getString("disp_type");
                    StudentDetailDisciplinary disResult = new StudentDetailDisciplinary(date_occured,reason, by, disp_type);

                    discipList.add(disResult);
                }
                Log.d("json Arrayyyyy", String.valueOf(discipList.size()));
            } catch (Exception e) {
                // The exception is logged and swallowed, so rows parsed before the failing element
                // remain and are displayed.
                Log.e("json Arrayyyyy", "exception");
            }

        }

        @Override
        public int getCount() {
            // An empty array or an early parse failure yields zero or fewer rows here.
            return discipList.size();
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
            final View vi = inflater.inflate(R.layout.custom_discplinary, parent, false);
            // The row is looked up by position in discipList, in the order the array listed it.
            final StudentDetailDisciplinary discipDetail = discipList.get(position);
            TextView disp_type = vi.findViewById(R.id.textView_discp_type);
            TextView date_on = vi.findViewById(R.id.textView_date_on);
            TextView by_staff = vi.findViewById(R.id.textView_by);
            // The reason text goes into the view with id textView_msg.
            TextView reason = vi.findViewById(R.id.textView_msg);

            disp_type.setText(discipDetail.disp_type);
            by_staff.setText("Faculty : "+discipDetail.by);
            date_on.setText(discipDetail.date_occured);
            reason.setText(discipDetail.reason);

            return vi;
        }
    }

    /**
     * Holder for the four strings of one disciplinary record, read field by field in getView.
     */
    private class StudentDetailDisciplinary  {
        String  date_occured, reason,by,disp_type;
        StudentDetailDisciplinary(String date_occured, String reason,String by, String disp_type) {
            this.date_occured = date_occured;
            this.reason = reason;
            this.by = by;
            this.disp_type = disp_type;

        }
    }
}
