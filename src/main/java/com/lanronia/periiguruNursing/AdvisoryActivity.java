/*
 * Shows a list of advisory students parsed from the JSON text in the launching intent's "result"
 * extra, with one row per student holding an attendance button and a test button. The adapter
 * parses that text once, in its constructor, into studList, and every row is drawn from that list.
 * A button click stores the student's name and application number in activity fields, shows a
 * blocking progress dialog and starts a background task that posts the student's ids as JSON to an
 * HTTPS endpoint. The task's onPostExecute dismisses that dialog and then either shows a toast or
 * opens the attendance or test calendar screen with the raw reply.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvisoryActivity extends AppCompatActivity {
    /**
     * JSON text from the "result" extra. The adapter constructor reads it, so it must be set
     * before the adapter is built.
     */
    String result = null;
    ListView listView_student_advisory;
    ProgressDialog progressDialog;
    /**
     * studName and appNo are written by a row's button click and read by the onPostExecute of
     * whichever task finishes next. A later tap overwrites them before an earlier reply arrives.
     */
    String studName = null;
    String appNo = null;

    /**
     * Filled by the adapter constructor and never cleared, so building a second adapter on this
     * activity would append a second copy of every student.
     */
    List<StudentDetailAdvisory> studList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_advisory);
        //calling toolbar
        Toolbar toolBar = findViewById(R.id.toolbar_advisory);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvisoryActivity.this.onBackPressed();
            }
        });
        // The title and up-arrow calls run only when an action bar exists. The toolbar's own
        // navigation click is wired above either way.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Advisory Student List");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        Intent fromintent = getIntent();
        result = fromintent.getStringExtra("result");
        listView_student_advisory = findViewById(R.id.listView_studentlist_advisory);
        // With no "result" extra the list gets no adapter and stays empty. Setting null first
        // drops any earlier adapter before the new one parses result.
        if (result != null) {
            listView_student_advisory.setAdapter(null);
            listView_student_advisory.setAdapter(new StudentAdvisoryAdapter(AdvisoryActivity.this));
        }
    }

    private class StudentAdvisoryAdapter extends BaseAdapter {
        Context context;

        public StudentAdvisoryAdapter(Context mContext) {
            context = mContext;
            try {
                // Expects an object whose "student" member is an array of objects with four string
                // members. Any exception, such as a missing key or non-JSON text, ends parsing;
                // rows added before it stay in studList and the rest are dropped.
                JSONObject jsonObject = new JSONObject(result);
                // Turning the member into text and parsing it again yields a JSONArray; if
                // "student" is absent, get throws and the list stays empty.
                JSONArray jsonArray = new JSONArray("" + jsonObject.get("student"));
                Log.e("length of array", "" + jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is turned into text and parsed again, reusing jsonObject.
                    // getString throws if any of the four keys is absent.
                    jsonObject = new JSONObject("" + jsonArray.get(i));
                    String student_id = jsonObject.getString("student_id");
                    String student_name = jsonObject.getString("student_name");
                    String applicationNo = jsonObject.getString("applicationnumber");
                    String annauni = jsonObject.getString("annauniv_regno");
                    studList.add(new StudentDetailAdvisory(student_id, student_name, applicationNo,
                            annauni));
                }
                Log.d("json Arrayyyyy", String.valueOf(studList.size()));

            } catch (Exception e) {
                Log.e("json Arrayyyyy", "exception");
            }
        }

        @Override
        public int getCount() {
            return studList.size();
        }

        /**
         * Returns the boxed position, not the student; getView reads row data straight from
         * studList by position.
         */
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
            // A new row is inflated on every call because convertView is ignored, so scrolling
            // rebuilds each row's views.
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.custom_fragment, parent, false);
            TextView id = view.findViewById(R.id.stud_id);
            TextView name = view.findViewById(R.id.stud_name);

            Button attendenceBtn = view.findViewById(R.id.attBtn);
            Button testBtn = view.findViewById(R.id.testBtn);

            // Final so that both click listeners below capture this row's student.
            final StudentDetailAdvisory studentDetail = studList.get(position);

            // The id label shows the application number, not student_id.
            id.setText(studentDetail.applicationnumber);
            name.setText(studentDetail.student_name);

            attendenceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves name and number for the task's onPostExecute, which passes them to the
                    // next screen.
                    studName = studentDetail.student_name;
                    appNo = studentDetail.applicationnumber;
                    progressDialog = new ProgressDialog(AdvisoryActivity.this);
                    progressDialog.setMessage("Processing...");
                    progressDialog.show();
                    // Not cancelable, so the dialog stays up until the task's onPostExecute
                    // dismisses it.
                    progressDialog.setCancelable(false);
                    // Sends student_id, the application number and the fixed type "staff"; the
                    // task puts them under the keys student_id, stud_id and app_type, in that
                    // order.
                    new AttandanceAdvisoryCalendarTask().execute(studentDetail.student_id,
                            studentDetail.applicationnumber, "staff");
                }
            });
            testBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    studName = studentDetail.student_name;
                    appNo = studentDetail.applicationnumber;
                    progressDialog = new ProgressDialog(AdvisoryActivity.this);
                    progressDialog.setMessage("Processing...");
                    progressDialog.show();
                    progressDialog.setCancelable(false);
                    // Same flow as the attendance button, but the test task and screen are used.
                    new TestAdvisoryCalendarTask().execute(studentDetail.student_id,
                            studentDetail.applicationnumber, "staff");
                }
            });
            return view;
        }
    }

    private class TestAdvisoryCalendarTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null if the URL, connection or request body fails before the reply is read;
            // onPostExecute then treats it as no data.
            String output = null;
            try {
                URL url = new URL("https://api.example/app_service/nursing/students_corner/test_cal.php");
                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                // The JSON body is built and written after connect().
                httpURLConnection.connect();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("student_id", params[0]);
                jsonObject.put("stud_id", params[1]);
                jsonObject.put("app_type", params[2]);
                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonObject.toString());
                // getInputStream completes the request and waits for the reply. An HTTP error
                // status raises IOException here, and output stays null.
                BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();


                try {
                    // readLine strips line breaks, so a reply over several lines is joined with
                    // nothing between them. A read error ends the loop and keeps the text read so
                    // far.
                    while ((output = br.readLine()) != null)
                        sb.append(output);
                } catch (Exception e) {

                }
                output = sb.toString();
                wr.flush();
                wr.close();
                httpURLConnection.disconnect();
            } catch (MalformedURLException e) {
                Log.e("malformed", "malformed");
            } catch (ProtocolException e) {
                Log.e("protocol", "protocol");
            } catch (IOException e) {
                Log.e("ioexception", "ioexception");
                e.printStackTrace();
            } catch (JSONException e) {
                Log.e("jsonexception", "jsonexception");
            }
            // Logs the text "null" when output is null, because of the string concatenation.
            Log.e("log sub", "" + output);
            return output;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("subjects  ", "" + result);
            // Dismisses the dialog from the most recent button click; the field always holds the
            // latest one.
            progressDialog.dismiss();
            // Three outcomes: null or "[]" shows a toast, the literal text "null" also shows a
            // toast, and any other reply, for example {"a":1}, opens the test calendar with the
            // raw reply.
            if (result == null || result.equalsIgnoreCase("[]")) {
                Toast.makeText(AdvisoryActivity.this, "No Data Found on Test!!!", Toast.LENGTH_SHORT).show();
            } else if (!result.equals("null")) {
                Intent intentcal = new Intent(AdvisoryActivity.this, TestStudentCalendarActivity.class);
                intentcal.putExtra("result", result);
                // The "student_id" extra carries the student's name from studName, not the id.
                intentcal.putExtra("student_id", studName);
                intentcal.putExtra("app_no", appNo);
                startActivity(intentcal);
            } else {
                Toast.makeText(AdvisoryActivity.this, "No Data Found on Test!!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class AttandanceAdvisoryCalendarTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String output = null;
            try {
                // Same request as the test task but against the attendance endpoint, with the same
                // three body keys.
                URL url = new URL("https://api.example/app_service/nursing/students_corner/attendance_cal.php");
                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.connect();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("student_id", params[0]);
                jsonObject.put("stud_id", params[1]);
                jsonObject.put("app_type", params[2]);
                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonObject.toString());
                BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                try {
                    while ((output = br.readLine()) != null)
                        sb.append(output);
                } catch (Exception e) {
                }
                output = sb.toString();
                wr.flush();
                wr.close();
                httpURLConnection.disconnect();
            } catch (MalformedURLException e) {
                Log.e("malformed", "malformed");
            } catch (ProtocolException e) {
                Log.e("protocol", "protocol");
            } catch (IOException e) {
                Log.e("ioexception", "ioexception");
                e.printStackTrace();
            } catch (JSONException e) {
                Log.e("jsonexception", "jsonexception");
            }
            Log.e("log sub", "" + output);
            return output;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("subjects  ", "" + result);
            progressDialog.dismiss();
            // Same three-way check as the test task; a usable reply opens the attendance screen
            // instead.
            if (result == null || result.equalsIgnoreCase("[]")) {
                Toast.makeText(AdvisoryActivity.this, "No Data Found on Attendance!!!", Toast.LENGTH_SHORT).show();
            } else if (!result.equals("null")) {
                Intent intentcal = new Intent(AdvisoryActivity.this, AttendenceStudentActivity.class);
                intentcal.putExtra("result", result);
                intentcal.putExtra("student_id", studName);
                intentcal.putExtra("app_no", appNo);
                startActivity(intentcal);
            } else {
                Toast.makeText(AdvisoryActivity.this, "No Data Found on Attendance!!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Holder for one parsed student. annauniv_regno is stored, but no code in this class reads it.
     */
    private class StudentDetailAdvisory {
        String student_id;
        String student_name;
        String applicationnumber;
        String annauniv_regno;

        StudentDetailAdvisory(String student_id, String student_name, String applicationnumber, String annauniv_regno) {
            this.student_id = student_id;
            this.student_name = student_name;
            this.applicationnumber = applicationnumber;
            this.annauniv_regno = annauniv_regno;
        }
    }
}
