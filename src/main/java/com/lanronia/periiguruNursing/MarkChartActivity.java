/*
 * Shows a portrait list of subject marks for one exam, taking the exam name and a JSON array of
 * results from the launching intent. onResume parses that array into marksList, and the inner
 * adapter reads that list directly for its count and its rows. Each row shows the subject name
 * with its id, and the mark, coloured by whether the mark is one of four failing or withheld
 * codes.
 */
package com.lanronia.periiguruNursing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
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
import org.json.JSONException;
import org.json.JSONObject;

public class MarkChartActivity extends AppCompatActivity {
    /**
     * Raw JSON array text from the "mark_results" extra; it stays null when the extra is absent,
     * and then onResume parses nothing and the list stays empty.
     */
    String result = null;
    String examName = null;
    ListView marksListView;
    /**
     * Shared state: fetchingMarks fills it and MyAdapterMark reads it on every getCount, getItem
     * and getView call.
     */
    List<MarksDetail> marksList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait, so rotation does not recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_mark_chart);
        Intent intent = getIntent();
        result = intent.getStringExtra("mark_results");
        examName = intent.getStringExtra("exam_name");

        marksListView = (ListView) findViewById(R.id.listView_marks_details);

        final Toolbar toolbar;
        toolbar = findViewById(R.id.list_view_tool_bar_mark);
        setSupportActionBar(toolbar);
        // The toolbar title is the "exam_name" extra as given.
        getSupportActionBar().setTitle(examName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The adapter keeps no copy of its own and reads marksList live, so it shows the rows that
        // onResume adds after this point.
        marksListView.setAdapter(new MyAdapterMark(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Parsing runs on every resume, not only on create, so coming back from another screen
        // rebuilds the list from the same text.
        if (result != null)
            fetchingMarks();
    }

    private void fetchingMarks() {
        // Clearing first stops a second resume from appending a second copy; with three subjects,
        // skipping this would leave six rows.
        marksList.clear();
        try{
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray(result);

        Log.e("length of array", "" + jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++)
        {
            // Each element is turned into text and parsed again as an object; a missing key throws
            // JSONException, which ends the loop and keeps only the rows added before it.
            jsonObject = new JSONObject("" + jsonArray.get(i));
            String sub_id = jsonObject.getString("subject_id");
            String sub_name = jsonObject.getString("subject_name");
            String sub_type = jsonObject.getString("subject_type");
            String mark = jsonObject.getString("mark");

            String subject_reg = jsonObject.getString("subject_reg");
            // Values go in constructor order; subject_reg is stored but the adapter never displays
            // it.
            marksList.add(new MarksDetail(sub_id, sub_name, sub_type, mark, subject_reg));

        }
        }catch(JSONException je){je.printStackTrace();}
        catch (NumberFormatException ne){ne.printStackTrace();}

    }

    /**
     * Plain holder for one parsed result row; all fields are kept as strings, including the mark.
     */
    private class MarksDetail {
        String sub_id, sub_name, sub_type, mark, subject_reg;

        MarksDetail(String sub_id, String sub_name, String sub_type, String mark,String subject_reg) {
            this.sub_id = sub_id;
            this.sub_name = sub_name;
            this.sub_type = sub_type;
            this.mark = mark;
            this.subject_reg=subject_reg;
        }
    }


    public class MyAdapterMark extends BaseAdapter {
        Context context;
        Exams exams;

        MyAdapterMark(Context context) {
            this.context = context;
        }


        @Override
        public int getCount() {
            return marksList.size();
        }

        @Override
        public Object getItem(int position) {
            return marksList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since rows carry no numeric key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            // A fresh row view is inflated on each call, so colours set for one row never carry
            // into another; that is why the else branch does not need to reset the subject colour.
            final View view = layoutInflater.inflate(R.layout.custom_marks_bookview, parent, false);

            TextView sub_name = (TextView) view.findViewById(R.id.sub1_txt);

            TextView mark_name = (TextView) view.findViewById(R.id.mark1_txt);

            final MarksDetail marksDetail = marksList.get(position);
            // Example: a subject named "Anatomy" with id "A1" is shown as "Anatomy (A1)".
            sub_name.setText(marksDetail.sub_name + " (" + marksDetail.sub_id + ")");
            mark_name.setText(marksDetail.mark);
            // failing or withheld results are shown in red
            if(marksDetail.mark.equalsIgnoreCase("U")||marksDetail.mark.equalsIgnoreCase("RA")||marksDetail.mark.equalsIgnoreCase("SA")||marksDetail.mark.equalsIgnoreCase("W")){
                // The check ignores case, so "ra" or "w" also turns both texts red.
                sub_name.setTextColor(Color.RED);
                mark_name.setTextColor(Color.RED);
            }else {
                // Any other mark, including a numeric score, gets this fixed colour on the mark
                // only; the subject name keeps the layout's default colour.
                mark_name.setTextColor(Color.parseColor("#67a042"));
            }
            return view;
        }
    }
}
