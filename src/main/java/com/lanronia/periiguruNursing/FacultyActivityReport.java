/*
 * Loads an existing daily faculty activity report into a form and submits it back. The form has
 * five hourly description spinners, a stay-back spinner, matching remark fields and three yes/no
 * radio groups, all filled from a JSON object passed in the launching intent. onCreate reads the
 * intent extras, binds the views and picks the description adapter before calling syncingData,
 * which needs those adapters already attached. onFacultySubmit first calls radioActions to capture
 * the checked radio buttons, then validates the remarks and hands a single Faculty record to
 * FacultySubmitTask. That task posts the record as JSON over HTTPS on a background thread and
 * closes the screen on any reply other than fail.
 */
package com.lanronia.periiguruNursing;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are shared by onCreate, syncingData, onFacultySubmit and the inner task, so the views
 * and adapters must be bound in onCreate before either of the other methods runs.
 */
public class FacultyActivityReport extends AppCompatActivity {

    Button btn_submit;
    /**
     * staffID holds the intent's staff_id extra and is the value submitted. The local staffID in
     * syncingData shadows it, so the JSON value never replaces it. result holds the raw JSON text
     * that syncingData parses.
     */
    String staffID, userType,result;
    int class_hour;
    /**
     * The dialog is created in FacultySubmitTask.onPreExecute and dismissed in onPostExecute. It
     * lives on the activity so both callbacks reach the same instance.
     */
    ProgressDialog progressDialog;

    RadioGroup morningduty_RG,preLunch_RG,test_RG;
    /**
     * radioActions sets these to the checked button of each group. onFacultySubmit then reads
     * their labels to encode 1 or 0.
     */
    RadioButton morningRadio,testRadio,preLunchRadio;
    CheckBox morningDuty_yes_cb,morningDuty_no_cb,hostelDuty_yes_cb,hostelDuty_no_cb,
            preLunchBreak_yes_cb,preLunchBreak_no_cb,LunchBreak_yes_cb,LunchBreak_no_cb,postLunchBreak_yes_cb,postLunchBreak_no_cb;

    RelativeLayout rel_hour9,rel_hour10;

    /**
     * Each value is the index of a stored hour text in its adapter, from ArrayAdapter.getPosition,
     * which gives -1 when the text is not in the list.
     */
    int spinnerPosition1,spinnerPosition2,spinnerPosition3,spinnerPosition4,spinnerPosition5,spinnerPosition6,spinnerPosition7,spinnerPosition8,spinnerPosition9,spinnerPosition10,spinnerPositionStayback;
    Spinner desc_spinner_hour1,desc_spinner_hour2,desc_spinner_hour3,desc_spinner_hour4,desc_spinner_hour5,desc_spinner_stayback;
    EditText descHour_1,descHour_2,descHour_3,descHour_4,descHour_5,descStayback;
    /**
     * adapter backs all five hour spinners at once, so every hour offers the same entries.
     * staybackAdapter backs only the stay-back spinner.
     */
    ArrayAdapter<String> adapter,staybackAdapter;

    /**
     * Each valid submit clears this list and refills it with exactly one Faculty, which is then
     * passed to FacultySubmitTask; the task reads only element 0.
     */
    ArrayList<Faculty> facultiesList=new ArrayList<>();

    /**
     * The order matters here: the views and both adapters must exist before syncingData runs,
     * because it selects spinner entries and checks radio buttons on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_faculty_report);

        Toolbar toolBar = (Toolbar) findViewById(R.id.tool_bar_faculty);
        setSupportActionBar(toolBar);

        // Toolbar navigation goes through onBackPressed, so the up arrow behaves like the system
        // back action.
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (getSupportActionBar() != null){
            getSupportActionBar().setTitle("Faculty Activity Report");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The launching intent must supply user_type and result: userType is compared below
        // without a null check, and syncingData parses result.
        Intent intent=getIntent();
        staffID=intent.getStringExtra("staff_id");
        userType=intent.getStringExtra("user_type");
        result=intent.getStringExtra("result");
        btn_submit=(Button) findViewById(R.id.btn_submit);


        desc_spinner_hour1=(Spinner)findViewById(R.id.desc_spinner_hour1);
        desc_spinner_hour2=(Spinner)findViewById(R.id.desc_spinner_hour2);
        desc_spinner_hour3=(Spinner)findViewById(R.id.desc_spinner_hour3);
        desc_spinner_hour4=(Spinner)findViewById(R.id.desc_spinner_hour4);
        desc_spinner_hour5=(Spinner)findViewById(R.id.desc_spinner_hour5);
        desc_spinner_stayback=(Spinner)findViewById(R.id.desc_spinner_stayback);

        descHour_1=findViewById(R.id.edDescHour1);
        descHour_2=findViewById(R.id.edDescHour2);
        descHour_3=findViewById(R.id.edDescHour3);
        descHour_4=findViewById(R.id.edDescHour4);
        descHour_5=findViewById(R.id.edDescHour5);
        descStayback=findViewById(R.id.edDescstayback);

        morningduty_RG=findViewById(R.id.morning_duty_radio);
        preLunch_RG=findViewById(R.id.pre_lunch_radio);
        test_RG=findViewById(R.id.test_radio);

        // Defaulting each group to its no button ensures a checked button exists. radioActions
        // therefore never looks up an id of -1, even when syncingData stops before reaching the
        // radios.
        morningduty_RG.check(R.id.morningduty_radio_no);
        preLunch_RG.check(R.id.pre_lunch_radio_no);
        test_RG.check(R.id.test_radio_no);

        String[] list = getResources().getStringArray(R.array.description_faculty);
        String[] list_hod_desc = getResources().getStringArray(R.array.description_hod_faculty);
        String[] staybaclList = getResources().getStringArray(R.array.stayback_array);

        // A user_type of "3" selects the alternative description array, and any other value gets
        // the default one. Both use the same desc_spinner row layout.
        if(userType.equalsIgnoreCase("3")){
            adapter = new ArrayAdapter<String>(this,R.layout.desc_spinner, list_hod_desc);
        }else {
            adapter = new ArrayAdapter<String>(this, R.layout.desc_spinner, list);
        }
        // Because one adapter is shared, the remark rule in onFacultySubmit for positions 10 and
        // 11 refers to the same entries in every hour spinner.
        desc_spinner_hour1.setAdapter(adapter);
        desc_spinner_hour2.setAdapter(adapter);
        desc_spinner_hour3.setAdapter(adapter);
        desc_spinner_hour4.setAdapter(adapter);
        desc_spinner_hour5.setAdapter(adapter);

        staybackAdapter = new ArrayAdapter<String>(this,R.layout.desc_spinner, staybaclList);
        desc_spinner_stayback.setAdapter(staybackAdapter);

        // This call must come last, after both adapters are attached, because it maps stored text
        // to adapter positions.
        syncingData();
    }

    /**
     * Parses result as one JSON object and copies its stored hour entries, remarks and flags into
     * the form. Every value is read with getString, so a missing key throws JSONException, and
     * every widget after that point keeps what onCreate set.
     */
    private void syncingData() {
            try {
                JSONObject jsonObject  = new JSONObject(result);

                 String staffID=jsonObject.getString("staff_id");
                 String date=jsonObject.getString("activity_date");
                 // Integer.parseInt throws NumberFormatException for a non-numeric class_hour.
                 // That exception is not a JSONException, so it leaves syncingData and onCreate
                 // uncaught.
                 class_hour= Integer.parseInt(jsonObject.getString("class_hour"));

                String hour1 = jsonObject.getString("hour1");
                String hour1_desc = jsonObject.getString("hour1_desc");
                String hour2 = jsonObject.getString("hour2");
                String hour2_desc = jsonObject.getString("hour2_desc");
                String hour3 = jsonObject.getString("hour3");
                String hour3_desc = jsonObject.getString("hour3_desc");

                String hour4 = jsonObject.getString("hour4");
                String hour4_desc = jsonObject.getString("hour4_desc");
                String hour5 = jsonObject.getString("hour5");
                String hour5_desc = jsonObject.getString("hour5_desc");

                String stay_back = jsonObject.getString("stay_back");
                String stayback_desc = jsonObject.getString("stayback_desc");

                // Each flag must be a numeric string or parseInt throws outside the JSONException
                // handler. Below, only the value 1 selects a yes button.
                int morning_duty= Integer.parseInt(jsonObject.getString("morning_duty"));
                int pre_lunch= Integer.parseInt(jsonObject.getString("pre_lunch"));
                int test= Integer.parseInt(jsonObject.getString("test"));
                Integer lunch= Integer.parseInt(jsonObject.getString("lunch"));
                Integer post_lunch= Integer.parseInt(jsonObject.getString("post_lunch"));



                 // getPosition compares by equals, so an hour1 text that matches no entry exactly
                 // gives -1.
                 spinnerPosition1 = adapter.getPosition(hour1);
                desc_spinner_hour1.setSelection(spinnerPosition1);

                // Only hour 1 decides whether the submit button is shown. Position 0 or an
                // unmatched text (-1) shows it. Any other match, for example position 3, hides it.
                if(spinnerPosition1==0 || spinnerPosition1==-1){
                    btn_submit.setVisibility(View.VISIBLE);
                }else {
                    btn_submit.setVisibility(View.GONE);
                }

                 spinnerPosition2 = adapter.getPosition(hour2);
                desc_spinner_hour2.setSelection(spinnerPosition2);

                 spinnerPosition3 = adapter.getPosition(hour3);
                desc_spinner_hour3.setSelection(spinnerPosition3);

                 spinnerPosition4 = adapter.getPosition(hour4);
                desc_spinner_hour4.setSelection(spinnerPosition4);

               spinnerPosition5 = adapter.getPosition(hour5);
                desc_spinner_hour5.setSelection(spinnerPosition5);

                 spinnerPositionStayback = staybackAdapter.getPosition(stay_back);
                desc_spinner_stayback.setSelection(spinnerPositionStayback);

                // getString turns a JSON null into the text "null", so that text, in any letter
                // case, is shown as an empty remark instead.
                if (hour1_desc.equalsIgnoreCase("null")){
                    descHour_1.setText("");
                }else {
                    descHour_1.setText(hour1_desc);
                }

                if (hour2_desc.equalsIgnoreCase("null")){
                    descHour_2.setText("");
                }else {
                    descHour_2.setText(hour2_desc);
                }

                if (hour3_desc.equalsIgnoreCase("null")){
                    descHour_3.setText("");
                }else {
                    descHour_3.setText(hour3_desc);
                }
                if (hour4_desc.equalsIgnoreCase("null")){
                    descHour_4.setText("");
                }else {
                    descHour_4.setText(hour4_desc);
                }
                if (hour5_desc.equalsIgnoreCase("null")){
                    descHour_5.setText("");
                }else {
                    descHour_5.setText(hour5_desc);
                }
                if (stayback_desc.equalsIgnoreCase("null")){
                    descStayback.setText("");
                }else {
                    descStayback.setText(stayback_desc);
                }


                // Only the value 1 checks the yes button; 0, 2 or any other number checks no and
                // repeats onCreate's default.
                if (morning_duty == 1){
                    morningduty_RG.check(R.id.morningduty_radio_yes);
                }else {
                    morningduty_RG.check(R.id.morningduty_radio_no);
                }
                if (pre_lunch == 1){
                    preLunch_RG.check(R.id.pre_lunch_radio_yes);
                }else {
                    preLunch_RG.check(R.id.pre_lunch_radio_no);
                }
                if (test == 1){
                    test_RG.check(R.id.test_radio_yes);
                }else {
                    test_RG.check(R.id.test_radio_no);
                }

            } catch (JSONException e) {
                // On a parse failure the remaining widgets keep their earlier state. If the
                // failure comes before hour 1 is applied, the submit button keeps its layout
                // visibility.
                e.printStackTrace();
            }

    }

    /**
     * Click handler for submission. radioActions runs first so the three RadioButton fields are
     * current before their labels are read. Clearing facultiesList ensures only this submission is
     * sent.
     */
    public void onFacultySubmit(View view) {
        radioActions();
        facultiesList.clear();

        // The submitted date is today's device date in the default time zone, formatted
        // year-month-day. It is not the activity_date read from result.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());

        // error is set by any hour whose selected entry needs a remark but has none. All five
        // hours are checked before the decision, so every missing remark shows its error at once.
        boolean error = false;

        // Positions 10 and 11 need a remark
        if (desc_spinner_hour1.getSelectedItemPosition()==10 || desc_spinner_hour1.getSelectedItemPosition()==11){
            // Only a zero-length field fails this check. A remark of spaces passes, yet it is sent
            // trimmed to an empty string.
            if (descHour_1.getText().length()==0){
                error = true;
                descHour_1.setError("Enter Remarks");
            }

        }else {
            // This clears an error left by an earlier attempt once the hour no longer needs a
            // remark.
            descHour_1.setError(null);
        }
        if (desc_spinner_hour2.getSelectedItemPosition()==10 || desc_spinner_hour2.getSelectedItemPosition()==11){
            if (descHour_2.getText().length()==0){
                error = true;
                descHour_2.setError("Enter Remarks");
            }

        }else {
            descHour_2.setError(null);
        }
        if (desc_spinner_hour3.getSelectedItemPosition()==10 || desc_spinner_hour3.getSelectedItemPosition()==11){
            if (descHour_3.getText().length()==0){
                error = true;
                descHour_3.setError("Enter Remarks");
            }

        }else {
            descHour_3.setError(null);
        }
        if (desc_spinner_hour4.getSelectedItemPosition()==10 || desc_spinner_hour4.getSelectedItemPosition()==11){
            if (descHour_4.getText().length()==0){
                error = true;
                descHour_4.setError("Enter Remarks");
            }

        }else {
            descHour_4.setError(null);
        }
        if (desc_spinner_hour5.getSelectedItemPosition()==10 || desc_spinner_hour5.getSelectedItemPosition()==11){
            if (descHour_5.getText().length()==0){
                error = true;
                descHour_5.setError("Enter Remarks");
            }

        }else {
            descHour_5.setError(null);
        }


        // The stay-back spinner and its remark take no part in this validation.
        if (error){
            Toast.makeText(FacultyActivityReport.this, "All activities are mandatory", Toast.LENGTH_SHORT).show();
        }else {
            try {
                Faculty faculty=new Faculty();
                faculty.staff_id=staffID;
                faculty.date=date;
                // Each spinner contributes its selected entry text, not its index.
                faculty.desc_hour_1=desc_spinner_hour1.getSelectedItem().toString();


                faculty.desc_hour_2=desc_spinner_hour2.getSelectedItem().toString();


               faculty.desc_hour_3=desc_spinner_hour3.getSelectedItem().toString();


                faculty.desc_hour_4=desc_spinner_hour4.getSelectedItem().toString();


                faculty.desc_hour_5=desc_spinner_hour5.getSelectedItem().toString();
                faculty.desc_stayBack=desc_spinner_stayback.getSelectedItem().toString();

                faculty.remark_hour_1=descHour_1.getText().toString().trim();
                faculty.remark_hour_2=descHour_2.getText().toString().trim();
                faculty.remark_hour_3=descHour_3.getText().toString().trim();
                faculty.remark_hour_4=descHour_4.getText().toString().trim();
                faculty.remark_hour_5=descHour_5.getText().toString().trim();
                faculty.remark_stayBack=descStayback.getText().toString().trim();



                // Each flag compares the checked button's label with Yes, ignoring case; any other
                // label, including the no button's, yields "0". The result therefore depends on
                // the layout's label text.
                if (morningRadio.getText().toString().equalsIgnoreCase("Yes")){
                    faculty.morningDuty="1";
                }else {
                    faculty.morningDuty="0";
                }
                if (testRadio.getText().toString().equalsIgnoreCase("Yes")){
                    faculty.test_assignment="1";
                }else {
                    faculty.test_assignment="0";
                }
                if (preLunchRadio.getText().toString().equalsIgnoreCase("Yes")){
                    faculty.preLunchBreak="1";
                }else {
                    faculty.preLunchBreak="0";
                }


                // The list carries a single record, and the task reads only its first element.
                facultiesList.add(faculty);
                new FacultySubmitTask().execute(facultiesList);

            }catch (Exception e){
                e.printStackTrace();
            }
        }


    }

    /**
     * Resolves each group's checked id to its RadioButton view and stores it in the fields that
     * onFacultySubmit reads. With no button checked the id would be -1 and the lookup null, which
     * onCreate's defaults prevent.
     */
    private void radioActions() {
        int morningId=morningduty_RG.getCheckedRadioButtonId();

        int preLunchId=preLunch_RG.getCheckedRadioButtonId();
        int testID=test_RG.getCheckedRadioButtonId();


        morningRadio=(RadioButton) findViewById(morningId);
        preLunchRadio=(RadioButton) findViewById(preLunchId);
        testRadio=(RadioButton) findViewById(testID);

    }

    /**
     * Holder for one submission; the task maps each field it sends to a JSON key, with the remark
     * fields sent under report_ keys. As a non-static inner class, each instance keeps a reference
     * to the activity.
     */
    public class Faculty{
        String staff_id,date,desc_hour_1,desc_hour_2,desc_hour_3,desc_hour_4,desc_hour_5,desc_stayBack,morningDuty,hostelDuty,
                preLunchBreak,test_assignment,remark_hour_1,remark_hour_2,
                remark_hour_3,remark_hour_4,remark_hour_5,remark_stayBack;

    }

    /**
     * Runs the upload off the main thread. onPreExecute shows a progress dialog, doInBackground
     * posts the JSON and returns the reply text or "fail", and onPostExecute dismisses the dialog
     * on the main thread and reacts to that text.
     */
    private  class FacultySubmitTask extends AsyncTask<ArrayList<Faculty>, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(FacultyActivityReport.this);
            progressDialog.setMessage("Processing...");
            progressDialog.show();
            // Once non-cancelable, the dialog cannot be dismissed with back while the request
            // runs.
            progressDialog.setCancelable(false);


        }

        @Override
        protected String doInBackground(ArrayList<Faculty>... facultyLists) {
            String output;

                try {
                    URL url = new URL("https://app.example/app_service/nursing/faculty_activity_process.php");
                    HttpsURLConnection httpURLConnection = (HttpsURLConnection)url.openConnection();
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");


                    // connect opens the connection before the body is built; the body is written
                    // afterwards through getOutputStream.
                    httpURLConnection.connect();

                    ArrayList<Faculty> faculties = facultyLists[0];
                    JSONArray jArray = new JSONArray();

                    JSONObject jsonObject = new JSONObject();

                    // Only the first Faculty is serialized. An empty list would throw
                    // IndexOutOfBoundsException and end as fail.
                    Faculty ft = faculties.get(0);

                        jsonObject.put("staff_id",ft.staff_id);
                        jsonObject.put("date", ft.date);
                    jsonObject.put("desc_hour_1", ft.desc_hour_1);
                    jsonObject.put("desc_hour_2", ft.desc_hour_2);
                    jsonObject.put("desc_hour_3", ft.desc_hour_3);
                    jsonObject.put("desc_hour_4", ft.desc_hour_4);
                    jsonObject.put("desc_hour_5", ft.desc_hour_5);
                    jsonObject.put("desc_stayback",ft.desc_stayBack);


                    jsonObject.put("report_hour_1", ft.remark_hour_1);
                    jsonObject.put("report_hour_2", ft.remark_hour_2);
                    jsonObject.put("report_hour_3", ft.remark_hour_3);
                    jsonObject.put("report_hour_4", ft.remark_hour_4);
                    jsonObject.put("report_hour_5", ft.remark_hour_5);
                    jsonObject.put("report_stayback", ft.remark_stayBack);



                    jsonObject.put("morning_duty", ft.morningDuty);
                    jsonObject.put("pre_lunch", ft.preLunchBreak);
                    jsonObject.put("test", ft.test_assignment);

                        jArray.put(jsonObject);

                    // The body has the shape {"Faculty":[{...}]}, with the one record wrapped in
                    // an array under the Faculty key.
                    JSONObject main = new JSONObject();

                        main.put("Faculty", jArray);

                    Log.e("All datas ",""+main);

                    DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());

                    // writeBytes writes only the low eight bits of each char, so only ASCII text
                    // arrives unchanged.
                    wr.writeBytes(main.toString());

                    // Reading the input stream waits for the reply. Errors inside the read loop
                    // are swallowed, and whatever was read so far is kept.
                    BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    try {
                        while ((output = br.readLine()) != null) {
                            sb.append(output);
                        }
                    } catch (Exception e) { }
                    // Reply lines are joined with no separator. For the cut below, a reply ending
                    // "(x)ok" leaves "ok". A reply with no ')' gives lastIndexOf -1, so
                    // substring(0) keeps it whole. An empty reply stays empty, and onPostExecute
                    // treats that as success.
                    output = sb.toString();

                    // Keep only the text after the last ')'
                    output = output.substring(output.lastIndexOf(')') + 1);

                    // The stream is flushed and closed only after the reply is read, and an
                    // exception skips these lines.
                    wr.flush();
                    wr.close();
                    httpURLConnection.disconnect();

                } catch (Exception e) {
                    output = "fail";  }
                return output;
        }

        /**
         * Any result other than fail, in any letter case, finishes the activity and reports
         * success, including an empty or error-text reply. doInBackground never returns null, so
         * the outer else branch is not reached from it.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (s!=null){
                if (s.equalsIgnoreCase("fail")){
                    Toast.makeText(FacultyActivityReport.this, "Detail Submmission Failed", Toast.LENGTH_LONG).show();
                }else {
                    finish();
                    Toast.makeText(FacultyActivityReport.this, "Detail Submitted", Toast.LENGTH_LONG).show();
                }
            }else {
                Toast.makeText(FacultyActivityReport.this, "Detail Submmission Failed", Toast.LENGTH_LONG).show();
            }
        }
    }
}
