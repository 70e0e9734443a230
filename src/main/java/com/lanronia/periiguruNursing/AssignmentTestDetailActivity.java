/*
 * Lets a staff member create an assignment, a test, or both for one class and subject, whose names
 * and ids arrive as intent extras. The spinner position decides which input rows are visible. The
 * three date buttons share one date listener, and a set of flags records which button opened the
 * picker so the chosen date goes to the right button. Submit packs every field into one
 * AssignmentTestDetail inside a list, and a background task posts it as JSON under "data" to an
 * HTTPS endpoint. The screen closes on any reply other than "fail".
 */
package com.lanronia.periiguruNursing;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssignmentTestDetailActivity extends AppCompatActivity {

    /**
     * Rows shown or hidden by the spinner listener in onCreate; INITIDS must assign them before
     * the spinner can fire.
     */
    LinearLayout assi_line,submi_line,assi_topic_line,test_line,test_ques_line;
    Spinner type_spinner;
    Button assi_date_btn,sub_date_btn,test_date_btn;
    TextView class_name_tv,subject_tv,staff_res_tv;
    EditText unit_et,assi_topic_et,test_ques_et;
    /**
     * Read from intent extras in onCreate; getStringExtra gives null for a missing extra, and that
     * null is copied into the text views and the upload record.
     */
    String className,subjectName,staffName,classId,subjectId,staffId;
    /**
     * Record which date button opened the picker. Each setXDate method sets exactly one to true,
     * and showDate writes to the button whose flag is set.
     */
    boolean assignBoolean,submiBoolean,testBoolean;
    private Calendar calendar;
    /**
     * Today's date, captured once in onCreate and used as the starting date of every picker; month
     * is zero-based as Calendar returns it.
     */
    private int year, month, day;
    ProgressDialog progressDialog;
    /**
     * Rebuilt on each Submit, so it only ever holds the single record being sent.
     */
    ArrayList<AssignmentTestDetail> assiTestDetailUpload;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_assignment_test_detail);

        Intent intent = getIntent();
        staffName = intent.getStringExtra("staff_name");
        staffId = intent.getStringExtra("staff_id");
        className = intent.getStringExtra("class_name");
        classId = intent.getStringExtra("class_id");
        subjectName = intent.getStringExtra("sub_name");
        subjectId = intent.getStringExtra("sub_id");

        // Must run after the extras are read, because INITIDS copies className, subjectName and
        // staffName into the header text views.
        INITIDS();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle("Assignment/Test Creation");

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        type_spinner = findViewById(R.id.type_spi);
        String[] list = getResources().getStringArray(R.array.assign_type);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.my_spinner, list);
        type_spinner.setAdapter(adapter);
        // Position 0 shows all five rows, 1 shows only the assignment rows, and 2 shows only the
        // test rows. Hidden rows keep their text, and Submit still sends it.
        type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position == 0){
                    assi_line.setVisibility(View.VISIBLE);
                    submi_line.setVisibility(View.VISIBLE);
                    assi_topic_line.setVisibility(View.VISIBLE);
                    test_line.setVisibility(View.VISIBLE);
                    test_ques_line.setVisibility(View.VISIBLE);
                }else if(position == 1){
                    assi_line.setVisibility(View.VISIBLE);
                    submi_line.setVisibility(View.VISIBLE);
                    assi_topic_line.setVisibility(View.VISIBLE);
                    test_line.setVisibility(View.GONE);
                    test_ques_line.setVisibility(View.GONE);
                }else if(position == 2){
                    assi_line.setVisibility(View.GONE);
                    submi_line.setVisibility(View.GONE);
                    assi_topic_line.setVisibility(View.GONE);
                    test_line.setVisibility(View.VISIBLE);
                    test_ques_line.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Looks up the views and fills the header text; the date buttons keep their layout text until
     * a date is picked.
     */
    private void INITIDS() {
        assi_line = findViewById(R.id.assi_linear);
        submi_line = findViewById(R.id.submi_linear);
        assi_topic_line = findViewById(R.id.assi_topic_linear);
        test_line = findViewById(R.id.test_linear);
        test_ques_line = findViewById(R.id.test_ques_linear);

        imageView = findViewById(R.id.backdrop);
        imageView.setBackgroundResource(R.drawable.coll1);

        class_name_tv = findViewById(R.id.class_name);
        subject_tv = findViewById(R.id.subject);
        staff_res_tv = findViewById(R.id.staff_res);

        unit_et = findViewById(R.id.unit_edt);
        assi_topic_et = findViewById(R.id.assi_topic);
        test_ques_et = findViewById(R.id.test_ques_edt);

        class_name_tv.setText(className);
        subject_tv.setText(subjectName);
        staff_res_tv.setText(staffName);

        assi_date_btn = findViewById(R.id.assi_date_btn);
        sub_date_btn = findViewById(R.id.subm_date_btn);
        test_date_btn = findViewById(R.id.test_date_btn);

    }

    /**
     * Opens the dialog cached under id 999. The flags are set after showDialog, which is fine
     * because the date arrives later through myDateListener.
     */
    public void setAssignDate(View v){
        showDialog(999);
        assignBoolean = true;
        submiBoolean = false;
        testBoolean = false;
    }

    public void setSubmissionDate(View v){
        showDialog(1000);
        assignBoolean = false;
        submiBoolean = true;
        testBoolean = false;
    }

    public void setTestDate(View v){
        showDialog(1001);
        assignBoolean = false;
        submiBoolean = false;
        testBoolean = true;
    }

    /**
     * Each of the three ids builds an identical picker bound to the shared listener. The activity
     * caches a managed dialog per id, so reopening a button shows its own last picked date rather
     * than today. Any other id gets null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if(id == 999){
            return new DatePickerDialog(this,  myDateListener, year, month, day);
        }else if(id == 1000){
            return new DatePickerDialog(this,  myDateListener, year, month, day);
        }else if(id == 1001){
            return new DatePickerDialog(this,  myDateListener, year, month, day);
        }
        return null;
    }

    /**
     * One listener for all three pickers; which button receives the date depends only on the
     * flags, not on which dialog fired.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view,int year, int month, int day) {

            // DatePicker months are zero-based
            showDate(year, month+1, day);

        }
    };

    /**
     * Writes year-month-day with no zero padding. For example, picker month 2 and day 7 arrive
     * here as month 3 and day 7, so the text ends in -3-7.
     */
    private void showDate(int year, int month, int day) {
        if(assignBoolean){
            assi_date_btn.setText(new StringBuilder().append(year)
                    .append("-").append(month).append("-").append(day));
        }else if(submiBoolean){
            sub_date_btn.setText(new StringBuilder().append(year)
                    .append("-").append(month).append("-").append(day));
        }else if(testBoolean){
            test_date_btn.setText(new StringBuilder().append(year)
                    .append("-").append(month).append("-").append(day));
        }
    }

    /**
     * Collects every field whatever the spinner shows. A date button still reading "Pick Date", in
     * any letter case, is sent as an empty string. The type is the spinner position (0, 1 or 2)
     * sent as text, not the label shown.
     */
    public void Submit(View view){
        String unit_no = unit_et.getText().toString();
        String ass_topic = assi_topic_et.getText().toString();
        String test_ques = test_ques_et.getText().toString();
        int selectedType = type_spinner.getSelectedItemPosition();
        String ass_date = assi_date_btn.getText().toString();
        if(ass_date.equalsIgnoreCase("Pick Date")){
            ass_date = "";
        }
        String subm_date = sub_date_btn.getText().toString();
        if(subm_date.equalsIgnoreCase("Pick Date")){
            subm_date = "";
        }
        String test_date = test_date_btn.getText().toString();
        if(test_date.equalsIgnoreCase("Pick Date")){
            test_date = "";
        }

        // A fresh list per press, so repeated presses never resend earlier records.
        assiTestDetailUpload = new ArrayList<>();

        AssignmentTestDetail atd = new AssignmentTestDetail();

        atd.class_id = classId;
        atd.class_name = className;
        atd.subject_id = subjectId;
        atd.subject = subjectName;
        atd.staff_id = staffId;
        atd.staff_resp = staffName;
        atd.type = String.valueOf(selectedType);
        atd.unit_no = unit_no;
        atd.assig_date = ass_date;
        atd.submi_date = subm_date;
        atd.assig_topic = ass_topic;
        atd.test_date = test_date;
        atd.test_quest = test_ques;

        assiTestDetailUpload.add(atd);

        // The network call runs off the UI thread; the progress dialog it opens is not cancelable
        // and blocks further presses until the reply comes.
        new MyAsssignmentTestTask().execute(assiTestDetailUpload);
    }

    /**
     * Plain holder for one upload. doInBackground maps its fields to JSON keys, and the four date
     * and topic fields plus the test question go under longer key names.
     */
    public class AssignmentTestDetail{
        String class_id;
        String class_name;
        String subject_id;
        String subject;
        String staff_id;
        String staff_resp;
        String type;
        String unit_no;
        String assig_date;
        String submi_date;
        String assig_topic;
        String test_date;
        String test_quest;
    }

    /**
     * Takes the record list and returns the trimmed server reply, or "fail" when any exception
     * occurs.
     */
    private class MyAsssignmentTestTask extends AsyncTask<ArrayList<AssignmentTestDetail>,String,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(AssignmentTestDetailActivity.this);
            progressDialog.setMessage("Processing...");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(ArrayList<AssignmentTestDetail>... params) {
            String myurl = "https://school-portal.example/app_service/nursing/ass_create.php";
            String result;
            try {
                URL url = new URL(myurl);
                HttpsURLConnection httpURLConnection = (HttpsURLConnection)url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.connect();
                // Only the first vararg is used; the caller always passes exactly one list.
                ArrayList<AssignmentTestDetail> assignmet = params[0];
                JSONArray jArray = new JSONArray();
                for (int i = 0; i<assignmet.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    AssignmentTestDetail st = assignmet.get(i);
                    jsonObject.put("class_id",st.class_id);
                    jsonObject.put("class_name",st.class_name);
                    jsonObject.put("subject_id",st.subject_id);
                    jsonObject.put("subject",st.subject);
                    jsonObject.put("staff_id",st.staff_id);
                    jsonObject.put("staff_resp",st.staff_resp);
                    jsonObject.put("type",st.type);
                    jsonObject.put("unit_no",st.unit_no);
                    jsonObject.put("assignment_date",st.assig_date);
                    jsonObject.put("submission_date",st.submi_date);
                    jsonObject.put("assignment_topic",st.assig_topic);
                    jsonObject.put("test_date",st.test_date);
                    jsonObject.put("test_question",st.test_quest);
                    jArray.put(jsonObject);
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("data", jArray);
                // Logs the full payload, including names and ids, at error level.
                Log.e("All datas ",""+jsonObject);
                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonObject.toString());
                // Opening the input stream sends the request and waits for the reply. A read error
                // partway through is swallowed, so whatever text was read so far is kept.
                BufferedReader br = new BufferedReader(new InputStreamReader((httpURLConnection.getInputStream())));
                StringBuilder sb = new StringBuilder();
                String output;
                try {
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
                } catch(Exception e){
                }
                // lastIndexOf gives -1 when there is no ')', so substring(0) keeps the whole
                // reply. For example, "x(1)ok" becomes "ok".
                result = sb.toString();
                // keep only the text after the last ')'
                result = result.substring(result.lastIndexOf(')') + 1);
                // The writer is flushed and closed only after the reply has been read. If reading
                // the reply throws, the writer and connection are never closed.
                wr.flush();
                wr.close();
                httpURLConnection.disconnect();
            } catch(Exception e) {
                result = "fail";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // Any reply other than "fail", in any letter case and including an empty one, counts
            // as success. doInBackground always assigns a result, so the null branch covers only a
            // null reply.
            if(s!=null) {
                if(s.equalsIgnoreCase("fail")) {
                    Toast.makeText(AssignmentTestDetailActivity.this,"Detail Submmission Failed",Toast.LENGTH_LONG).show();
                }else {
                    // The toast still shows after finish because it is created from the activity
                    // context before the activity is destroyed.
                    finish();
                    Toast.makeText(AssignmentTestDetailActivity.this,"Detail Submitted",Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(AssignmentTestDetailActivity.this,"Detail Submmission Failed",Toast.LENGTH_LONG).show();
            }
        }
    }
}
