/*
 * Shows one student's tests in portrait. The "result" extra is parsed as a JSON array of objects
 * with date, status and mark, and each becomes an entry in the static
 * TestCalendarCollection.test_collection_arr. The adapter reads that list for its count and rows.
 * The toolbar shows the "student_id" and "app_no" extras as title and subtitle, and its navigation
 * icon acts as back.
 */
package com.lanronia.periiguruNursing;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanronia.periiguruNursing.Utils.TestCalendarCollection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists one student's tests (date, status, mark) from the test_cal reply in the "result" extra,
 * titled with the student's name ("student_id") and application number ("app_no").
 */
public class TestStudentCalendarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_test_student_calendar);

        Toolbar toolBar = findViewById(R.id.toolbar_test_cal);
        setSupportActionBar(toolBar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("student_id"));
        getSupportActionBar().setSubtitle(getIntent().getStringExtra("app_no"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Replaced on each create, so rows from a student shown earlier do not carry over; the
        // adapter reads this static list on every call rather than keeping a copy.
        TestCalendarCollection.test_collection_arr = new ArrayList<TestCalendarCollection>();
        try {
            // A parse failure keeps the rows added before it: if the third object lacks "mark",
            // the screen shows two rows and no error.
            JSONArray jsonArray = new JSONArray(getIntent().getStringExtra("result"));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject test = jsonArray.getJSONObject(i);
                TestCalendarCollection.test_collection_arr.add(new TestCalendarCollection(
                        test.getString("date"), test.getString("status"), test.getString("mark")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ListView listView = findViewById(R.id.listView_test_cal);
        listView.setAdapter(new TestCalendarAdapter(this));
    }

    private class TestCalendarAdapter extends BaseAdapter {
        Context context;

        TestCalendarAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return TestCalendarCollection.test_collection_arr.size();
        }

        @Override
        public Object getItem(int i) {
            return TestCalendarCollection.test_collection_arr.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.custom_test_calendar, viewGroup, false);
            // Each call inflates a new row and ignores the recycled view argument.
            TestCalendarCollection test = TestCalendarCollection.test_collection_arr.get(i);
            ((TextView) row.findViewById(R.id.test_date)).setText(test.date);
            ((TextView) row.findViewById(R.id.test_status)).setText(test.status);
            ((TextView) row.findViewById(R.id.test_mark)).setText("Mark : " + test.mark);
            return row;
        }
    }
}
