/*
 * Lets a staff member mark each student's status on an assignment and send the whole class to a
 * server. onCreate reads the class, subject, topic, dates, staff id and a JSON student roster from
 * the launching Intent. The adapter parses the roster, sorts it and hands the same list to the
 * activity as studList, so a toggle tapped in a row changes the object that submitAssignment later
 * reads. submitAssignment turns each student into a StudentAssignment and gives the list to
 * AssignmentSubmitTask, which posts JSON off the main thread and reports the result in a toast. An
 * inactivity timer, restarted on every user interaction and on resume, raises a session-timeout
 * dialog.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lanronia.periiguruNursing.Utils.AppConstants;
import com.lanronia.periiguruNursing.Utils.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import net.colindodd.toggleimagebutton.ToggleImageButton;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssignmentBookSubmitActivity extends AppCompatActivity {
    Context context;
    ListView assignStudentList;
    /**
     * All of these are filled from Intent extras in onCreate; result holds the raw roster JSON
     * text that the adapter parses.
     */
    String class_id, subject_id, user, result, topicID, assignCreatDate, assignDate;
    /**
     * Rebuilt from scratch on each submitAssignment call, so repeated submits never stack old
     * rows.
     */
    ArrayList<StudentAssignment> studAssignAtten;
    Button assignBtn;
    ProgressDialog progressDialog;
    /**
     * Not a copy: the adapter constructor points this at its own studentList, so status edits made
     * in rows show up here.
     */
    List<AssignmentStudentDetail> studList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_assignment_book_submit);
        context = this;
        assignBtn = (Button)findViewById(R.id.btnAttendAssign);

        assignStudentList = (ListView) findViewById(R.id.listView_assignment_submit);
        Intent intent = getIntent();
        // getStringExtra gives null for a missing key, so any absent extra is sent as null in the
        // submitted JSON.
        class_id = intent.getStringExtra("class_id");
        subject_id = intent.getStringExtra("sub_id");

        user = intent.getStringExtra("userInfo");
        result = intent.getStringExtra("result");
        topicID = intent.getStringExtra("topic_id");
        assignCreatDate = intent.getStringExtra("ass_creation_dt");
        assignDate = intent.getStringExtra("subm_date");

        // Building the adapter both parses result and sets studList, so it must happen before
        // submitAssignment can read studList.
        AssignmenteAdapter assnAd = new AssignmenteAdapter(this);
        assignStudentList.setAdapter(assnAd);

    }

    /**
     * Runs once DISCONNECT_TIMEOUT passes with no interaction. "No" closes every activity in the
     * task affinity at once; "Yes" turns the dialog into a success notice and cancels the pending
     * auto-close. A second 30-second timer closes the app if the dialog gets no answer.
     */
    private Runnable disconnectCallback = new Runnable() {
        @Override
        public void run() {
            new SweetAlertDialog(AssignmentBookSubmitActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Session Timeout!")
                    .setContentText("You want to continue!")
                    .setCancelText("No !")
                    .setConfirmText("Yes !")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            AssignmentBookSubmitActivity.this.finishAffinity();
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
                            pdCanceller.removeCallbacks(progressRunnable);

                        }
                    }).show();
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AssignmentBookSubmitActivity.this, "Session TimeOut!",Toast.LENGTH_SHORT).show();
                    AssignmentBookSubmitActivity.this.finishAffinity();
                }
            };
            pdCanceller = new Handler();
            // 30000 ms is 30 seconds; if the user has not pressed "Yes" by then, a toast is shown
            // and finishAffinity closes the task's activities.
            pdCanceller.postDelayed(progressRunnable, 30000);
        }
    };
    /**
     * Both are null until the first timeout fires, and each timeout replaces them with a new
     * runnable and a new Handler.
     */
    Runnable progressRunnable=null;
    Handler pdCanceller =null;
    /**
     * Removes any pending callback before posting again, so at most one timeout is queued on the
     * shared static handler.
     */
    public void resetDisconnectTimer(){

        Utils.disconnectHandler.removeCallbacks(disconnectCallback);
        Utils.disconnectHandler.postDelayed(disconnectCallback, AppConstants.DISCONNECT_TIMEOUT);

    }
    public void stopDisconnectTimer(){
        Utils.disconnectHandler.removeCallbacks(disconnectCallback);
    }
    @Override
    public void onUserInteraction(){
        resetDisconnectTimer();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Stopping here, and restarting in onResume, keeps the timeout dialog from appearing while
        // the screen is not visible.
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

    /**
     * Builds one row per student, each with four toggles that act as a single-choice group for
     * that student's status.
     */
    private class AssignmenteAdapter extends BaseAdapter {

        List<AssignmentStudentDetail> studentList = new ArrayList<>();
        Context context;

        public AssignmenteAdapter(Context context) {
            this.context = context;
            // The cast requires the adapter to be created by this activity; it links the
            // activity's studList to this adapter's list.
            AssignmentBookSubmitActivity ac = (AssignmentBookSubmitActivity) context;
            ac.studList = studentList;

            try {
                // Expects {"student":[{...}]}, with each entry carrying student_id, student_name,
                // applicationnumber, annauniv_regno, times and classid. Each row starts with
                // status "C". Any failure, such as a missing key, ends parsing; rows added before
                // it stay, unsorted.
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = new JSONArray("" + jsonObject.get("student"));
                Log.e("length of array", "" + jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = new JSONObject("" + jsonArray.get(i));
                    String student_id = jsonObject1.getString("student_id");
                    String student_name = jsonObject1.getString("student_name");
                    String appno = jsonObject1.getString("applicationnumber");
                    String annauni = jsonObject1.getString("annauniv_regno");
                    String times = jsonObject1.getString("times");
                    String classid = jsonObject1.getString("classid");
                    studentList.add(new AssignmentStudentDetail(student_id, student_name, appno, annauni,times,classid,"C"));

                }
                // Sorts by register number as plain text, through compareTo below.
                Collections.sort(studentList);

            } catch (Exception e) {
                Log.e("json Arrayyyyy", "exception");
            }
        }

        @Override
        public int getCount() {
            return studentList.size();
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

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.custom_assg_bookview, parent, false);
            TextView id = (TextView) view.findViewById(R.id.stud_id);
            TextView name = (TextView) view.findViewById(R.id.stud_name);
            TextView times = (TextView) view.findViewById(R.id.times);
            final ToggleImageButton tgComplete = (ToggleImageButton) view.findViewById(R.id.tgAssgComplete);
            final ToggleImageButton tgInComplete = (ToggleImageButton) view.findViewById(R.id.tgAssgIncomplete);
            final ToggleImageButton tgAbsent = (ToggleImageButton) view.findViewById(R.id.tgAssgAB);
            final ToggleImageButton tgWaived = (ToggleImageButton) view.findViewById(R.id.tgAssgWaived);
            tgComplete.setChecked(true);
            tgAbsent.setChecked(false);
            tgInComplete.setChecked(false);
            tgWaived.setChecked(false);
            // Status codes map to toggles: "C" complete, "I" incomplete, "A" absent, "W" waived.
            // Any other value falls back to complete.
            if(studentList.get(position).stud_status.equals("C")) {
                tgComplete.setChecked(true);
            } else if(studentList.get(position).stud_status.equals("I")){
                tgInComplete.setChecked(true);
                tgComplete.setChecked(false);
                tgAbsent.setChecked(false);
                tgWaived.setChecked(false);
            } else if(studentList.get(position).stud_status.equals("A")){
                tgAbsent.setChecked(true);
                tgComplete.setChecked(false);
                tgInComplete.setChecked(false);
                tgWaived.setChecked(false);
            } else if(studentList.get(position).stud_status.equals("W")){
                tgAbsent.setChecked(false);
                tgComplete.setChecked(false);
                tgInComplete.setChecked(false);
                tgWaived.setChecked(true);
            } else {
                tgInComplete.setChecked(false);
                tgComplete.setChecked(true);
            }

            final AssignmentStudentDetail studentDetail = studentList.get(position);

            // Shows the register number when there is one, otherwise the application number.
            if (studentDetail.annauniv_regno.length() == 0) {
                id.setText(studentDetail.applicationnumber);
            } else {
                id.setText(studentDetail.annauniv_regno);
            }

            name.setText(studentDetail.student_name);
            // For example, a times value of "2" displays as "2- times".
            times.setText(studentDetail.times+ "- times");

            // Each of the four listeners checks its own toggle, clears the other three, and writes
            // its code into the shared detail object that submitAssignment reads.
            tgComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tgComplete.setChecked(true);
                    tgAbsent.setChecked(false);
                    tgInComplete.setChecked(false);
                    tgWaived.setChecked(false);
                    Log.e("clicked id ", "" + v.getId());
                    studentDetail.stud_status = "C";
                }
            });
            tgInComplete.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tgComplete.setChecked(false);
                    tgAbsent.setChecked(false);
                    tgInComplete.setChecked(true);
                    tgWaived.setChecked(false);
                    studentDetail.stud_status = "I";
                }
            });
            tgAbsent.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tgComplete.setChecked(false);
                    tgAbsent.setChecked(true);
                    tgInComplete.setChecked(false);
                    tgWaived.setChecked(false);
                    studentDetail.stud_status = "A";
                }
            });
            tgWaived.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tgComplete.setChecked(false);
                    tgAbsent.setChecked(false);
                    tgInComplete.setChecked(false);
                    tgWaived.setChecked(true);
                    studentDetail.stud_status = "W";
                }
            });

            return view;
        }
    }

    /**
     * Copies studList in its sorted order. Per-student fields are times, id, classid, application
     * number and status. Topic, subject, the two dates and the staff id are the same for every
     * row. The mark is fixed at "NA" and day_id is empty. Each call starts a new task.
     */
    public void submitAssignment(View view) {

        studAssignAtten = new ArrayList<>();
        for (int i = 0; i < studList.size(); i++) {
            AssignmentStudentDetail assignSD = studList.get(i);
            StudentAssignment sa = new StudentAssignment();
            sa.stud_mark = "NA";
            sa.ass_times = assignSD.times;
            sa.topic_id = topicID;
            sa.stud_id = assignSD.student_id;
            sa.sub_id = subject_id;
            sa.day_id = "";
            sa.ass_date = assignDate;
            sa.ass_creation_date = assignCreatDate;
            sa.class_id = assignSD.classid;
            sa.staff_id = user;
            sa.stud_status = assignSD.stud_status;
            sa.stud_appln_no = assignSD.applicationnumber;
            studAssignAtten.add(sa);
        }

        new AssignmentSubmitTask().execute(studAssignAtten);
    }

    /**
     * onPreExecute shows a progress dialog that the user cannot cancel. doInBackground posts the
     * JSON and returns the reply or "fail". onPostExecute closes the dialog and shows a toast.
     */
    private class AssignmentSubmitTask extends AsyncTask<ArrayList<StudentAssignment>, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Processing");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(ArrayList<StudentAssignment>... params) {
            URL url;
            String output;
            try {
                // The body is {"data":[...]}, with one object of twelve keys per student, built
                // from the list passed to execute.
                url = new URL("https://app.example/app_service/nursing/db_assignment_update.php");
                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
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
                jsonObject.put("data", jArray);
                Log.e("All datas ", "" + jsonObject);

                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonObject.toString());
                //get the data from the api server

                BufferedReader br = new BufferedReader(new InputStreamReader((httpURLConnection.getInputStream())));

                // Lines are joined with no separators. A read error stops the loop quietly and
                // keeps whatever text was read so far.
                StringBuilder sb = new StringBuilder();
                try {
                    while((output = br.readLine()) != null)
                        sb.append(output);
                } catch (Exception e) {}
                output = sb.toString();
                wr.flush();
                wr.close();
                httpURLConnection.disconnect();
            } catch (Exception e) {
                output = "fail";
            }
            return output;
        }

        /**
         * Only the exact text "fail", in any letter case, counts as a failure. Any other reply,
         * even an empty one, is reported as submitted.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            onLoadingComplete();
            if (s!=null) {
                if (s.equalsIgnoreCase("fail")) {
                    Toast.makeText(context, "Assignment Submmission Failed", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "Assignment Submitted", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, "Assignment Submmission Failed", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Dismisses the dialog created in onPreExecute; it is called first in onPostExecute so the
     * dialog closes whatever the outcome.
     */
    private void onLoadingComplete() {
        progressDialog.dismiss();
    }

    /**
     * Holds one roster entry, ordered by register number as a string.
     */
    private class AssignmentStudentDetail implements Comparable<AssignmentStudentDetail> {
        @Override
        public int compareTo(@NonNull AssignmentStudentDetail o) {
            // String comparison puts an empty number first and compares digit by digit. For
            // example, "", "1001" and "998" sort in that order.
            return this.annauniv_regno.compareTo(o.annauniv_regno);
        }

        AssignmentStudentDetail(String student_id, String student_name, String applicationnumber,
                                String annauniv_regno, String times, String classid, String stud_status) {
            this.student_id = student_id;
            this.student_name = student_name;
            this.applicationnumber = applicationnumber;
            this.annauniv_regno = annauniv_regno;
            this.times = times;
            this.classid = classid;
            this.stud_status = stud_status;
        }

        /**
         * stud_status is the only field changed after construction, by the row toggles.
         */
        String student_id, student_name, applicationnumber, annauniv_regno, times, classid, stud_status;
    }
}
