/*
 * Shows the students passed in a JSON "result" extra as a list where staff type a mark and pick a
 * one-letter status (P, F, A or W) for each student. It then posts every row as one JSON array
 * over HTTPS. TestAdapterCallng fills several static lists in step, so index i in studentList,
 * testItems and StudentMarkList always describes the same student. TestListAdapter writes marks
 * and statuses into those static lists, and submitTest reads them back by the same index. While
 * the screen is visible, an inactivity timer runs: each user interaction restarts it, and when it
 * fires a dialog offers to continue or close the app.
 */
package com.lanronia.periiguruNursing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lanronia.periiguruNursing.Model.Test;
import com.lanronia.periiguruNursing.Utils.AppConstants;
import com.lanronia.periiguruNursing.Utils.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestBookSubmitActivity extends AppCompatActivity {

    private Context context;
    ListView testStudentList;
    Button testBtn;
    TestListAdapter testList_Adapter;
    String result = null;
    /**
     * Static so TestListAdapter can read and write them directly. They outlive this instance and
     * are cleared at the start of each parse.
     */
    public static List<String> StudentNameList = new ArrayList<>();
    public static List<String> StudentApplNoList = new ArrayList<>();
    public static List<String> StudentAnnaUniNoList = new ArrayList<>();
    public static List<String> StudentMarkList = new ArrayList<>();
    public static List<String> StudentMark = new ArrayList<>();
    public static ArrayList<Test> testItems = new ArrayList<Test>();
    /**
     * Parsed students in server order. The adapter reads rows by position, and its toggles
     * overwrite stud_status on these entries.
     */
    static List<TestStudentDetail> studentList = new ArrayList<TestStudentDetail>();
    /**
     * After a successful parse this refers to the same list as studentList, so it sees every later
     * status change made by the adapter.
     */
    List<TestStudentDetail> studList = new ArrayList<TestStudentDetail>();
    ArrayList<StudentAssignment> studAssignAtten;
    static int posi;
    String class_id, user, subject_id, testCreatDate, testDate;
    ProgressDialog progressDialog;
    String topicID;
    TestStudentDetail testStudentDetail;

    boolean scroll = false;

    /**
     * Both are created fresh each time the timeout dialog opens. Confirming the dialog removes the
     * pending auto-close.
     */
    Runnable progressRunnable = null;
    Handler pdCanceller = null;
    /**
     * Posted on the shared Utils.disconnectHandler by resetDisconnectTimer, so it runs only after
     * AppConstants.DISCONNECT_TIMEOUT passes with no interaction.
     */
    private Runnable disconnectCallback = new Runnable() {
        @Override
        public void run() {
            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Session Timeout!")
                    .setContentText("You want to continue!")
                    .setCancelText("No !")
                    .setConfirmText("Yes !")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // finishAffinity closes this activity and the activities below it in
                            // the task that share its affinity.
                            finishAffinity();
                            sDialog.dismiss();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.setTitleText("Success !")
                                    .setContentText("Ok Continue :)")
                                    .setConfirmText("OK")
                                    .showCancelButton(false)
                                    .setCancelClickListener(null)
                                    .setConfirmClickListener(null)
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            // pdCanceller is assigned further down in run, after show(). A click
                            // is delivered only after run returns, so the handler exists by the
                            // time this line runs.
                            pdCanceller.removeCallbacks(progressRunnable);
                        }
                    })
                    .show();

            // closes the app if the timeout dialog is not answered within 30 seconds
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Session TimeOut!", Toast.LENGTH_SHORT).show();
                    finishAffinity();
                }
            };
            // A Handler built with no arguments uses the calling thread's looper, here the main
            // thread running this callback.
            pdCanceller = new Handler();
            pdCanceller.postDelayed(progressRunnable, 30000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // portrait orientation
        setContentView(R.layout.activity_test_book_submit);
        context = this;


        testBtn = (Button) findViewById(R.id.btnAttendTest);
        testStudentList = (ListView) findViewById(R.id.listView_test_stud);

        Intent intent = getIntent();
        // Without this extra, no list is built, and a later submit sends an empty data array.
        result = intent.getStringExtra("result");
        class_id = intent.getStringExtra("class_id");
        subject_id = intent.getStringExtra("sub_id");
        user = intent.getStringExtra("userInfo");
        topicID = intent.getStringExtra("topic_id");
        testCreatDate = intent.getStringExtra("ass_creation_dt");
        testDate = intent.getStringExtra("test_date");

        if (result != null) {
            TestAdapterCallng(result);
        }
    }

    private void TestAdapterCallng(String result) {
        // Clearing first keeps the parallel lists exactly as long as the new response; otherwise a
        // second parse would append after the first.
        studentList.clear();
        StudentNameList.clear();
        StudentApplNoList.clear();
        StudentAnnaUniNoList.clear();
        StudentMarkList.clear();

        testItems.clear();

        try {
            JSONObject jsonObject = new JSONObject(result);
            // The "student" value is turned into text and parsed again as an array. A missing key
            // or a non-array value throws into the catch below.
            JSONArray jsonArray = new JSONArray(jsonObject.get("student") + "");
            Log.e("length of array", jsonArray.length() + "");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = new JSONObject(jsonArray.get(i) + "");
                String student_id = jsonObject1.getString("student_id");
                String student_name = jsonObject1.getString("student_name");
                String appno = jsonObject1.getString("applicationnumber");
                String annauni = jsonObject1.getString("annauniv_regno");
                String rollno = jsonObject1.getString("rollno");
                String classid = jsonObject1.getString("classid");
                String times = jsonObject1.getString("times");

                // Each student starts with status "P" and mark "0". The adapter later overwrites
                // the status, while typed marks live only in StudentMarkList.
                studentList.add(new TestStudentDetail(student_id, student_name, appno, annauni, rollno, classid, "P", "0", times));

                StudentNameList.add(student_name);
                StudentApplNoList.add(appno);
                StudentAnnaUniNoList.add(annauni);
                // Fills the mark slot at the same index i; the adapter's afterTextChanged replaces
                // it with whatever is typed in that row.
                StudentMarkList.add("0");
            }


            studList = studentList;

            // Builds the display rows from the name, application and annauni lists, so
            // testItems.get(i) matches studentList.get(i).
            for (int i = 0; i < StudentNameList.size(); i++) {
                Test test = new Test(StudentNameList.get(i), StudentApplNoList.get(i), StudentAnnaUniNoList.get(i));
                testItems.add(test);

            }

            testList_Adapter = new TestListAdapter(TestBookSubmitActivity.this, R.layout.custom_test_bookview, testItems);
            testStudentList.setAdapter(testList_Adapter);

        } catch (Exception e) {
            Log.e("json Arrayyyyy", "exception");
        }

    }

    public void resetDisconnectTimer() {
        // Removing before posting leaves one pending callback, so each call pushes the timeout
        // back to a full DISCONNECT_TIMEOUT.
        Utils.disconnectHandler.removeCallbacks(disconnectCallback);
        Utils.disconnectHandler.postDelayed(disconnectCallback, AppConstants.DISCONNECT_TIMEOUT);
    }

    public void stopDisconnectTimer() {
        Utils.disconnectHandler.removeCallbacks(disconnectCallback);
    }

    @Override
    public void onUserInteraction() {
        resetDisconnectTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the timer while the screen is hidden; onResume starts it again.
        stopDisconnectTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resetDisconnectTimer();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    public class TestStudentDetail implements Comparable<TestStudentDetail> {
        String student_id, student_name, applicationnumber, annauniv_regno, rollno, classid, stud_status, marks, times;

        @Override
        public int compareTo(@NonNull TestStudentDetail o) {
            // Compares the registration numbers as text, not as numbers, so "10" sorts before "9".
            return (this.annauniv_regno).compareTo(o.annauniv_regno);
        }

        TestStudentDetail(String student_id, String student_name, String applicationnumber,
                          String annauniv_regno, String rollno, String classid, String stud_status, String marks, String times) {
            this.student_id = student_id;
            this.student_name = student_name;
            this.applicationnumber = applicationnumber;
            this.annauniv_regno = annauniv_regno;
            this.rollno = rollno;
            this.classid = classid;
            this.stud_status = stud_status;
            this.marks = marks;
            this.times = times;
        }
    }

    /**
     * Builds one StudentAssignment per student, pairing studList index i with StudentMarkList
     * index i, which holds the text last typed into that row. studList stays empty until
     * TestAdapterCallng has parsed every student. Every row is sent with ass_times "-1" and an
     * empty day_id.
     */
    public void submitTest(View view) {
        studAssignAtten = new ArrayList<StudentAssignment>();
        for(int i = 0; i < StudentMarkList.size(); i++){
            Log.d("", "Student Mark List: "+StudentMarkList.get(i));
        }
        // StudentMarkList matches studList in length when both come from the same parse, because
        // each pass of the parse loop adds to both lists together.
        for (int i = 0; i < studList.size(); i++) {
            TestStudentDetail testSD = studList.get(i);

            StudentAssignment sa = new StudentAssignment();
            String mark  = StudentMarkList.get(i);
            sa.stud_mark = mark;
            sa.ass_times = "-1";
            sa.topic_id = topicID;
            sa.stud_id = testSD.student_id;
            sa.sub_id = subject_id;
            sa.day_id = "";
            sa.ass_date = testDate;
            sa.ass_creation_date = testCreatDate;
            sa.class_id = testSD.classid;
            sa.staff_id = user;
            sa.stud_status = testSD.stud_status;
            sa.stud_appln_no = testSD.applicationnumber;

            studAssignAtten.add(sa);
        }

        // The list travels as the single varargs element that doInBackground reads as params[0].
        new TestSubmitTask().execute(studAssignAtten);
    }

    private class TestSubmitTask extends AsyncTask<ArrayList<StudentAssignment>, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Processing");

            progressDialog.show();

            // Not cancelable, so the screen stays blocked until onPostExecute dismisses the
            // dialog.
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(ArrayList<StudentAssignment>... params) {
            String output = "";
            try {
                URL url = new URL("https://service.example/app_service/nursing/db_assignment_update.php");

                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");

                // Connecting before writing still lets the body go out through getOutputStream
                // below. getInputStream then completes the exchange.
                httpURLConnection.connect();

                ArrayList<StudentAssignment> studAssignmet = params[0];
                JSONArray jArray = new JSONArray();

                for (int i = 0; i < studAssignmet.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    StudentAssignment st = studAssignmet.get(i);

                    jsonObject.put("stud_mark", st.stud_mark);
                    jsonObject.put("ass_times", st.ass_times);
                    jsonObject.put("topic_id", st.topic_id);
                    jsonObject.put("stud_id", st.stud_id);
                    jsonObject.put("sub_id", st.sub_id);
                    jsonObject.put("day_id", st.day_id);
                    jsonObject.put("ass_date", st.ass_date);
                    jsonObject.put("ass_creation_date", st.ass_creation_date);
                    jsonObject.put("class_id", st.class_id);
                    jsonObject.put("staff_id", st.staff_id);
                    jsonObject.put("stud_status", st.stud_status);
                    jsonObject.put("stud_appln_no", st.stud_appln_no);

                    jArray.put(jsonObject);
                }

                JSONObject jsonObject = new JSONObject();
                // Resulting body shape: {"data":[{"stud_mark":"0","ass_times":"-1",...}, ...]},
                // with one object per student in studList order.
                jsonObject.put("data", jArray);

                Log.e("All datas ", jsonObject + "");
                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonObject.toString());


                // Reading the response waits for the server. A status of 400 or above makes
                // getInputStream throw, and the outer catch turns that into "fail".
                BufferedReader br = new BufferedReader(
                        new InputStreamReader((httpURLConnection.getInputStream())));

                StringBuilder sb = new StringBuilder();
                try {

                    // Lines are joined with no separator. An error while reading keeps only the
                    // lines read so far.
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
                } catch (Exception e) {
                }

                output = sb.toString();

                wr.flush();
                wr.close();

                httpURLConnection.disconnect();
            } catch (Exception e) {
                // Any failure, from the URL or JSON building through to the network, comes back as
                // the marker "fail".
                output = "fail";
            }
            return output;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed before the result is checked, so it closes on both outcomes.
            onLoadingComplete();
            if (s != null) {
                // Only the word "fail", in any letter case, counts as failure. Any other body,
                // even an empty one, is treated as success and closes the screen.
                if (s.equalsIgnoreCase("fail")) {
                    Toast.makeText(context, "Test Submmission Failed", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "Test Submitted", Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                Toast.makeText(context, "Test Submmission Failed", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void onLoadingComplete() {
        // progressDialog is created in onPreExecute, which runs before onPostExecute for the same
        // task.
        progressDialog.dismiss();
    }

}
