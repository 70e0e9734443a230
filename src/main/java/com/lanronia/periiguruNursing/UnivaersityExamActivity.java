/*
 * Lists a student's university exams and opens their marks. onCreate splits the comma-separated
 * "exam_id" and "exam_name" extras by index and keeps the pairs whose name contains neither "CAT"
 * nor "Model". ExamAdapter shows the kept names. Tapping a row stores that exam's name and runs
 * MarksTask with the student ID, exam ID and "staff". The task posts them to AppConstants.MARK and
 * either toasts or opens MarkChartActivity with the reply and the stored name.
 */
package com.lanronia.periiguruNursing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanronia.periiguruNursing.Utils.AppConstants;
import com.lanronia.periiguruNursing.Utils.HttpsJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Twin of CATModelExamActivity for the university exams: lists the exams from the comma-separated
 * "exam_id"/"exam_name" extras that are neither CAT nor Model, and opens MarkChartActivity with
 * the marks of the tapped one.
 */
public class UnivaersityExamActivity extends AppCompatActivity {
    ListView examListView;
    /**
     * examName starts as the whole comma-separated extra and is overwritten with the tapped exam's
     * name before each request; onPostExecute sends it on as "exam_name".
     */
    String studID, examName;
    /**
     * Holds only the kept exams, so list positions index this list, not the split arrays.
     */
    List<Exams> examsList = new ArrayList<>();
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_catmodel_exam);
        examListView = findViewById(R.id.listView_marks_cat);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("University Exams");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        studID = getIntent().getStringExtra("student_id");
        String examID = getIntent().getStringExtra("exam_id");
        examName = getIntent().getStringExtra("exam_name");
        // Without "exam_id" the list stays empty and no adapter is set. For each ID, the name at
        // the same index is read, so the name extra needs at least as many comma-separated parts.
        if (examID != null) {
            String[] exam_id = examID.split(",");
            String[] exam_name = examName.split(",");
            for (int i = 0; i < exam_id.length; i++) {
                // The substring tests are case-sensitive: ids "4,5,6" with names "CAT 1,Sem
                // 1,Model" keep only 5 with "Sem 1", while "cat 1" would be kept.
                if (!exam_name[i].contains("CAT") && !exam_name[i].contains("Model")) {
                    examsList.add(new Exams(exam_id[i], exam_name[i]));
                }
            }
            examListView.setAdapter(new ExamAdapter(this));
        }

        examListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                Exams exam = examsList.get(i);
                examName = exam.exam_name;
                // Sent as app_type; this screen always passes "staff".
                new MarksTask().execute(studID, exam.exam_id, "staff");
            }
        });
    }

    private class ExamAdapter extends BaseAdapter {
        Context context;

        ExamAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return examsList.size();
        }

        @Override
        public Object getItem(int i) {
            return examsList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.custom_exam_bookview, viewGroup, false);
            TextView exam_name = rowView.findViewById(R.id.textView_exams);
            exam_name.setText(examsList.get(i).exam_name);
            return rowView;
        }
    }

    /**
     * Posts {"student_id", "exam_id", "app_type"} to marks.php. "[]" or a failed request shows a
     * toast; any other reply opens the chart.
     */
    private class MarksTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(UnivaersityExamActivity.this);
            pDialog.setMessage("Processing...");
            pDialog.show();
            pDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null when the request throws, which onPostExecute handles in its last branch.
            String output = null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("student_id", params[0]);
                jsonObject.put("exam_id", params[1]);
                jsonObject.put("app_type", params[2]);
                output = HttpsJson.post(AppConstants.MARK, jsonObject);
            } catch (Exception e) {
                Log.e("university marks", "" + e);
            }
            return output;
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            // "[]" is tested first, case-insensitively. Null or the text "null" gives the
            // credentials toast, and any other text goes to the chart unchanged.
            if ("[]".equalsIgnoreCase(result)) {
                Toast.makeText(UnivaersityExamActivity.this, "No data found !", Toast.LENGTH_SHORT).show();
            } else if (result != null && !result.equalsIgnoreCase("null")) {
                Intent intent = new Intent(UnivaersityExamActivity.this, MarkChartActivity.class);
                intent.putExtra("mark_results", result);
                intent.putExtra("exam_name", examName);
                startActivity(intent);
            } else {
                Toast.makeText(UnivaersityExamActivity.this, "Invalid Credentials !", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
