/*
 * Lists a student's CAT and Model exams and opens the marks chart for the exam tapped. onCreate
 * takes comma-separated exam ids and names from the Intent, fetchListSemesterData keeps the
 * matching pairs in examsList, and MyAdapterExamCAT shows them as cards. A tap starts
 * MyAsyncCATMarksTask, which POSTs the student id, exam id and app type as JSON. Its onPostExecute
 * either shows a toast or passes the reply to ReturnThreadResult, which starts MarkChartActivity.
 * The shared pDialog is created in onPreExecute and dismissed on every outcome of onPostExecute.
 */
package com.lanronia.periiguruNursing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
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
import androidx.cardview.widget.CardView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class CATModelExamActivity extends AppCompatActivity {
    ListView catExamListView;
    String result = null;
    String studID=null;
    String examID=null;
    String examName=null;
    /**
     * Shared by the adapter and the click handler, so a list position is also an index into this
     * list.
     */
    List<ExamsCAT> examsList = new ArrayList<>();
    /**
     * Written on the background thread by doInBackground and returned from it.
     */
    String output;
    Context context =null;
    ProgressDialog pDialog =null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_catmodel_exam);

        context = this;
        catExamListView = findViewById(R.id.listView_marks_cat);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("CAT Exams");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CATModelExamActivity.this.onBackPressed();
            }
        });

        Intent intent = getIntent();
        result = intent.getStringExtra("result");
        studID = intent.getStringExtra("student_id");
        examID = intent.getStringExtra("exam_id");
        examName = intent.getStringExtra("exam_name");


        // Without exam ids the list stays empty.
        if (examID!=null){
            fetchListSemesterData();
        }


        catExamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                ExamsCAT examDetail = examsList.get(i);
                String examID = examDetail.exam_id;
                // The tapped exam's name replaces examName, so ReturnThreadResult sends this name
                // to the chart screen.
                examName = examDetail.exam_name;

                new MyAsyncCATMarksTask().execute(studID,examID,"staff");
            }
        });
    }


    // Keeps only the CAT and Model exams from the comma-separated id/name lists
    private void fetchListSemesterData(){
        examsList.clear();
        // Ids and names are paired by index, so examName needs at least as many entries as examID.
        // Matching is case-sensitive: ids "1,2,3" with names "CAT 1,Semester,Model Exam" keep (1,
        // CAT 1) and (3, Model Exam).
        String [] exam_id = examID.split(",");
        String [] exam_name = examName.split(",");
        for (int i=0;i<exam_id.length;i++){
            String exam = exam_name[i];
            if (exam.contains("CAT")||exam.contains("Model")) {
            examsList.add(new ExamsCAT(exam_id[i],exam_name[i]));
        }
        }
        // The adapter is cleared and a new one is set, so the list view rebuilds from examsList.
        catExamListView.setAdapter(null);
        catExamListView.setAdapter(new MyAdapterExamCAT(CATModelExamActivity.this));

    }

    /**
     * Runs on the main thread from onPostExecute, which calls it only for a non-null reply other
     * than "null". It dismisses the dialog itself, then forwards the raw reply and the tapped
     * exam's name.
     */
    private void ReturnThreadResult(String result){
        pDialog.dismiss();
        if (!result.equalsIgnoreCase("null")) {

            Intent intent = new Intent(CATModelExamActivity.this, MarkChartActivity.class);
            intent.putExtra("mark_results", result);
            intent.putExtra("exam_name",examName);
            startActivity(intent);

        }

    }

    public class MyAdapterExamCAT extends BaseAdapter {
        Context context;
        Exams exams;

        MyAdapterExamCAT(Context context){
            this.context=context;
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

            // A new row is inflated on every call; the passed-in view is not reused.
            LayoutInflater the_Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = the_Inflater.inflate(R.layout.custom_exam_bookview, viewGroup, false);
            CardView cardList = (CardView) rowView.findViewById(R.id.card_view);
            TextView exam_name = (TextView) rowView.findViewById(R.id.textView_exams);

            cardList.setCardBackgroundColor(Color.parseColor("#FFFFFF"));

            ExamsCAT exam = examsList.get(i);

            exam_name.setText(exam.exam_name);

            return rowView;
        }
    }

    private class MyAsyncCATMarksTask extends AsyncTask<String, String,String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(CATModelExamActivity.this);
            pDialog.setMessage("Processing...");
            pDialog.show();
            // The user cannot cancel the dialog, so it stays up until onPostExecute dismisses it.
            pDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {

            URL url = null;
            HttpsURLConnection httpURLConnection = null;
            // Cleared first, so that a failed request cannot return the previous exam's reply.
            output = null;

            try {
                url = new URL("https://api.example/app_service/nursing/students_corner/marks.php");
                httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.connect();

                JSONObject jsonObj = new JSONObject();
                jsonObj.put("student_id", params[0]);
                jsonObj.put("exam_id", params[1]);
                jsonObj.put("app_type", params[2]);

                // The JSON body is written first and the reply is read afterwards. Reply lines are
                // joined without separators.
                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonObj.toString());
                BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();

                // A failure while reading keeps the lines read so far, and they are still
                // returned.
                try {
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }

                } catch (Exception e) {

                }

                output = sb.toString();

                wr.flush();
                wr.close();
            } catch (MalformedURLException e) {
                Log.e("malformed", "malformed");

            } catch (ProtocolException e) {
                Log.e("protocol", "protocol");

            } catch (IOException e) {
                Log.e("ioexception", "ioexception");
            } catch (JSONException e) {
                Log.e("jsonexception", "jsonexception");

            }
            // After a caught exception before the reply was read, output is null.
            return output;
        }

        @Override
        protected void onPostExecute(String result) {

            // An empty JSON array reply shows "No data found". A null output from a failed
            // request, or the text "null", shows the credentials message.
            if ("[]".equalsIgnoreCase(result)) {
                pDialog.dismiss();
                Toast.makeText(CATModelExamActivity.this, "No data found !", Toast.LENGTH_SHORT).show();

            } else if (result != null && !result.equalsIgnoreCase("null")) {

                ReturnThreadResult(result);

            } else{
                pDialog.dismiss();
                Toast.makeText(CATModelExamActivity.this, "Invalid Credentials !", Toast.LENGTH_SHORT).show();


            }
        }
    }
}
