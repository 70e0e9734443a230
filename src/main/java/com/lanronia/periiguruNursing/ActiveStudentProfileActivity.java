/*
 * Shows one student's profile, built from a JSON object string and optional image bytes that
 * arrive in the launching Intent, and links to six record screens. onCreate looks up the views,
 * decodes the image, parses the JSON into static fields and copies those values into text views.
 * Each menu tap shows a non-cancelable progress dialog and starts an AsyncTask that posts the
 * student's identifiers as JSON over HTTPS. When the task finishes, it dismisses the dialog held
 * in the shared field, then either opens a detail activity with the raw response text or shows a
 * toast. A separate listener shrinks or restores a view as the app bar collapses past a set share
 * of its scroll range.
 */
package com.lanronia.periiguruNursing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Calendar;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every menu button and as the app bar's offset listener, so both
 * callbacks work on this one instance's fields.
 */
public class ActiveStudentProfileActivity extends AppCompatActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    ImageView rfidImg;
    TextView student_name;
    TextView class_name;
    TextView application_id;
    TextView annaUniverNo;
    TextView dateofbirth;
    TextView contact;
    TextView bloodGp;
    TextView address;
    TextView email;
    TextView father_Name;
    TextView mother_Name;
    TextView guardian_Name;
    TextView fatherMob;
    TextView motherMob;
    TextView guardianMob;
    CardView busCardView;
    /**
     * Raw JSON object text from the "result" extra; the static fields below are parsed from it in
     * onCreate.
     */
    String result;
    /**
     * One field shared by all six tasks: each click stores a new dialog here before starting its
     * task, and that task's onPostExecute dismisses whatever this field holds at that moment.
     */
    ProgressDialog progressDialog = null;
    Button DOB_btn;
    EditText address_edt, email_edt;
    TextView year_sec, dept_name;
    EditText school_name, school_search;
    /**
     * Chooses between the university and the CAT/model exam screen for MarksTask. onClick sets it,
     * and the task reads it only when it finishes.
     */
    boolean UniversityClick = false;

    ImageButton btnMenuUniverExam;
    ImageButton btnMenuCatExams;
    ImageButton btnMenuCommun;
    ImageButton btnMenuAttend;
    ImageButton btnMenuDiscipActions;
    ImageButton btnMenuFeesDues;

    String photoURL;

    /**
     * Static, so these values belong to the class rather than to one screen. Each onCreate
     * overwrites them, and the click handlers and tasks read whatever the latest parse stored.
     */
    static String stud_id,
            studentName,
            applicationNo,
            annuniNo,
            className,
            gender,
            studentContactNo,
            emailId,
            fatherName,
            fatherNo,
            motherName,
            motherNo,
            guardianName,
            guardianNo,
            dofb,
            bloodGroup,
            addr,exam_type_id,exam_type_name;




    private Calendar calendar;
    private int year, month, day;

    private Context context;


    /**
     * True once the shrink animation has started, so each threshold crossing starts one animation
     * instead of one per scroll event.
     */
    private boolean mIsImageHidden;
    /**
     * Zero until the first offset callback, which caches the app bar's total scroll range here.
     */
    private int mMaxScrollSize;
    private View mFab;
    CollapsingToolbarLayout collapsingToolbarLayout;

    /**
     * Share of the scroll range, in percent, at or above which the view is scaled down to zero.
     */
    private static final int PERCENTAGE_TO_SHOW_IMAGE = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_active_student_profile);
        context = ActiveStudentProfileActivity.this;

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.flexible_example_collapsing);

        // The expanded title uses the dark pink color resource and a serif face. Once the bar
        // collapses, the title text switches to white.
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(R.color.darkpink));
        collapsingToolbarLayout.setExpandedTitleTypeface(Typeface.SERIF);
        collapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.white));


        Toolbar toolbar = (Toolbar) findViewById(R.id.flexible_example_toolbar);
        // The toolbar's navigation icon behaves like the system back action.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        AppBarLayout appbar = (AppBarLayout) findViewById(R.id.flexible_example_appbar);
        // Registers this activity so that onOffsetChanged runs on every app bar offset change.
        appbar.addOnOffsetChangedListener(this);

        // Must run before the extras are applied, because the setText calls below use the views it
        // looks up.
        IDS();

        result = getIntent().getStringExtra("result");
        // The length of this array is read directly below, so the launcher is expected to always
        // supply this extra. An empty array means there is no photo.
        final byte[] byteArray = getIntent().getByteArrayExtra("bitmap");


        // An empty array leaves the image view with its layout default. BitmapFactory returns null
        // for bytes it cannot decode, and that case is skipped as well.
        if(byteArray.length>0){
            final Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            if(bmp!=null){
                rfidImg.setImageBitmap(bmp);
            }
        }


        // get and getString throw JSONException for a missing key, and the catch ends parsing at
        // that key. Every view is filled only after the last key is read, so one missing key
        // leaves all text views unfilled. For example, a response without "exam_type_name" still
        // sets all the earlier static fields but shows none of them.
        try {
            JSONObject jsonObj = new JSONObject(result);

            // String.valueOf turns whatever value type the key holds into text.
            photoURL = String.valueOf(jsonObj.get("photo_url"));

            // The static fields are all written before any view is touched, so the tasks started
            // later see this student's values.
            stud_id = jsonObj.getString("student_id");
            studentName = jsonObj.getString("student_name");
            applicationNo = jsonObj.getString("applicationnumber");
            annuniNo = jsonObj.getString("annauniv_regno");
            gender = jsonObj.getString("gender");
            studentContactNo = jsonObj.getString("stud_contact_no");
            emailId = jsonObj.getString("email_id");
            className = jsonObj.getString("class_name");
            fatherName = jsonObj.getString("father_name");
            fatherNo = jsonObj.getString("father_number");
            motherName = jsonObj.getString("mother_name");
            motherNo = jsonObj.getString("mother_number");
            bloodGroup = jsonObj.getString("blood_group");
            dofb = jsonObj.getString("dateofbirth");
            addr = jsonObj.getString("address");
            exam_type_id = jsonObj.getString("exam_type_id");
            exam_type_name = jsonObj.getString("exam_type_name");


            // Reached only when every key above was present.
            application_id.setText(applicationNo);
            annaUniverNo.setText(annuniNo);
            student_name.setText(studentName);
            class_name.setText(className);
            contact.setText(studentContactNo);
            email.setText(emailId);
            father_Name.setText(fatherName);
            fatherMob.setText(fatherNo);
            mother_Name.setText(motherName);
            motherMob.setText(motherNo);
            bloodGp.setText(bloodGroup);
            // An empty date of birth still replaces the view's text with empty text.
            if (dofb.equals("")) {
                dateofbirth.setText("");
            } else {
                dateofbirth.setText(dofb);
            }
            address.setText(addr);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the profile views and the six menu buttons, then makes this activity the click
     * listener of each button.
     */
    private void IDS() {
        rfidImg = (ImageView) findViewById(R.id.img_rfid);
        student_name = (TextView) findViewById(R.id.stud_name);
        class_name = (TextView) findViewById(R.id.year_sec);
        application_id = (TextView) findViewById(R.id.app_no);
        annaUniverNo = (TextView) findViewById(R.id.anna_univ);
        dateofbirth = (TextView) findViewById(R.id.dob);
        contact = (TextView) findViewById(R.id.mob);
        bloodGp = (TextView) findViewById(R.id.blood_gp);
        address = (TextView) findViewById(R.id.address);
        email = (TextView) findViewById(R.id.email);
        father_Name = (TextView) findViewById(R.id.father_name);
        mother_Name = (TextView) findViewById(R.id.mother_name);
        fatherMob = (TextView) findViewById(R.id.father_number);
        motherMob = (TextView) findViewById(R.id.mother_number);



        btnMenuUniverExam= (ImageButton) findViewById(R.id.btnMenuUniversity_exam);
        btnMenuCatExams= (ImageButton) findViewById(R.id.btnMenuCat_exams);
        btnMenuCommun= (ImageButton) findViewById(R.id.btnMenuCommunication);
        btnMenuAttend= (ImageButton) findViewById(R.id.btnMenuAttend);
        btnMenuDiscipActions= (ImageButton) findViewById(R.id.btnMenuDisciplinaryActions);
        btnMenuFeesDues= (ImageButton) findViewById(R.id.btnMenuFees_dues);

        // All six buttons share onClick, which tells them apart by view id.
        btnMenuUniverExam.setOnClickListener(this);
        btnMenuCatExams.setOnClickListener(this);
        btnMenuCommun.setOnClickListener(this);
        btnMenuAttend.setOnClickListener(this);
        btnMenuDiscipActions.setOnClickListener(this);
        btnMenuFeesDues.setOnClickListener(this);



    }

    /**
     * verticalOffset is 0 when the bar is fully expanded and grows more negative as it collapses,
     * so its absolute value over the total range gives the collapsed share. With a range of 400,
     * an offset of -100 gives 100*100/400 = 25, which is at least 20, so the view shrinks. An
     * offset of -79 gives 7900/400 = 19 after integer division, so the view stays shown.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Cached on the first call only; every later call reuses it.
        if (mMaxScrollSize == 0)
            mMaxScrollSize = appBarLayout.getTotalScrollRange();

        int currentScrollPercentage = (Math.abs(verticalOffset)) * 100
                / mMaxScrollSize;

        if (currentScrollPercentage >= PERCENTAGE_TO_SHOW_IMAGE) {
            // Together with the matching check below, this flag makes each crossing of the
            // threshold start exactly one animation.
            if (!mIsImageHidden) {
                mIsImageHidden = true;

                ViewCompat.animate(mFab).scaleY(0).scaleX(0).start();
            }
        }

        if (currentScrollPercentage < PERCENTAGE_TO_SHOW_IMAGE) {
            if (mIsImageHidden) {
                mIsImageHidden = false;
                // Scales the view back to full size once the bar opens back below the threshold.
                ViewCompat.animate(mFab).scaleY(1).scaleX(1).start();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every case creates a fresh dialog, shows it and makes it non-cancelable, so it stays up
        // until the task's onPostExecute dismisses it. It then starts one task with the
        // identifiers parsed in onCreate.
        switch (v.getId()){
            case R.id.btnMenuAttend:
                progressDialog = new ProgressDialog(ActiveStudentProfileActivity.this);
                progressDialog.setMessage("Processing...");
                progressDialog.show();
                progressDialog.setCancelable(false);
                // Passes only three arguments, so attendance posts no registration number. The
                // literal "staff" is sent as the request's app_type.
                new AttandanceCalendarTask().execute(stud_id,applicationNo,"staff");
                break;
            case R.id.btnMenuCat_exams:
                // Cleared before the task starts, so MarksTask opens the CAT/model exam screen.
                UniversityClick = false;
                progressDialog = new ProgressDialog(ActiveStudentProfileActivity.this);
                progressDialog.setMessage("Processing...");
                progressDialog.show();
                progressDialog.setCancelable(false);
                // Argument order matters. Index 0 is sent as "student_id", 1 as "stud_id", 2 as
                // "app_type" and 3 as "reg_no". So stud_id travels under "student_id" and
                // applicationNo travels under "stud_id".
                new MarksTask().execute(stud_id,applicationNo,"staff",annuniNo);

                break;
            case R.id.btnMenuCommunication:
                progressDialog = new ProgressDialog(ActiveStudentProfileActivity.this);
                progressDialog.setMessage("Processing...");
                progressDialog.show();
                progressDialog.setCancelable(false);
                new CommunicationTask().execute(stud_id,applicationNo,"staff",annuniNo);
                break;
            case R.id.btnMenuDisciplinaryActions:
                progressDialog = new ProgressDialog(ActiveStudentProfileActivity.this);
                progressDialog.setMessage("Processing...");
                progressDialog.show();
                progressDialog.setCancelable(false);
                new DiciplinaryTask().execute(stud_id,applicationNo,"staff",annuniNo);
                break;
            case R.id.btnMenuFees_dues:
                progressDialog = new ProgressDialog(ActiveStudentProfileActivity.this);
                progressDialog.setMessage("Processing...");
                progressDialog.show();
                progressDialog.setCancelable(false);
                new FeesDuesTask().execute(stud_id,applicationNo,"staff",annuniNo);
                break;
            case R.id.btnMenuUniversity_exam:

                // Set before the task starts, so MarksTask, which reads it on completion, opens
                // the university exam screen.
                UniversityClick = true;
                progressDialog = new ProgressDialog(ActiveStudentProfileActivity.this);
                progressDialog.setMessage("Processing...");
                progressDialog.show();
                progressDialog.setCancelable(false);
                new MarksTask().execute(stud_id,applicationNo,"staff",annuniNo);

                break;
        }
    }

    /**
     * Posts the student's identifiers to the fee endpoint and hands the response text to
     * FeesDuesActivity.
     */
    private class FeesDuesTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String output = null;

            try {
                URL url = new URL("https://portal.example/app_service/nursing/students_corner/student_fee.php");
                // The connection is set up for output with a JSON content type, and the body is
                // written after connect.
                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.connect();

                JSONObject jsonObject = new JSONObject();

                // Request body keys; onClick shows which profile value goes under each key.
                jsonObject.put("student_id",params[0]);
                jsonObject.put("stud_id",params[1]);
                jsonObject.put("app_type",params[2]);
                jsonObject.put("reg_no",params[3]);


                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonObject.toString());

                // Reading the input stream completes the exchange. An HTTP error status makes it
                // throw IOException, which is caught below while output is still null.
                BufferedReader br = new BufferedReader(new InputStreamReader((httpURLConnection.getInputStream())));
                StringBuilder sb = new StringBuilder();

                // readLine drops line breaks, so a body of "[" then "]" on two lines is joined to
                // "[]". A read error inside the loop is swallowed, and the text read so far is
                // returned.
                try {
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
                } catch (Exception e) {
                }
                // The loop always ends with output set to null, so the collected text replaces it
                // here.
                output = sb.toString();

                // Closing happens only on this path; an exception thrown earlier skips it.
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

            // Runs on the main thread, so it can dismiss the dialog and start an activity.
            Log.e("subjects  ", "" + result);
            // Dismisses the dialog currently held in the shared field.
            progressDialog.dismiss();
            // "[]" is treated as an empty list and, like a failed request (null), only shows a
            // toast. Every other body, including "null" or an empty string, opens FeesDuesActivity
            // with the raw text.
            if (result != null && !result.equals("[]")) {

                Intent intent = new Intent(ActiveStudentProfileActivity.this, FeesDuesActivity.class);
                intent.putExtra("result", result);
                startActivity(intent);
            } else {
                if ("null".equals(result)) {
                    Toast.makeText(ActiveStudentProfileActivity.this, "No Data Found on FeesDue!!!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ActiveStudentProfileActivity.this, "No Data Found on FeesDue!!!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Same request flow as FeesDuesTask, but it posts to the disciplinary endpoint and opens
     * DisciplinaryActivity.
     */
    private class DiciplinaryTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String output = null;

            try {
                URL url = new URL("https://portal.example/app_service/nursing/students_corner/student_disp.php");
                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.connect();

                JSONObject jsonObject = new JSONObject();

                jsonObject.put("student_id",params[0]);
                jsonObject.put("stud_id",params[1]);
                jsonObject.put("app_type",params[2]);
                jsonObject.put("reg_no",params[3]);


                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonObject.toString());

                // An HTTP error status throws IOException here, so null is returned and a toast is
                // shown.
                BufferedReader br = new BufferedReader(new InputStreamReader((httpURLConnection.getInputStream())));
                StringBuilder sb = new StringBuilder();

                // Lines are joined without line breaks, and read errors inside the loop are
                // swallowed.
                try {
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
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
            // Dismisses the shared dialog before choosing between the screen and the toast.
            progressDialog.dismiss();
            // "[]" or a failed request shows a toast. Any other body, including "null", opens
            // DisciplinaryActivity with the raw text.
            if (result != null && !result.equals("[]")) {

                Intent intent = new Intent(ActiveStudentProfileActivity.this, DisciplinaryActivity.class);
                intent.putExtra("result", result);
                startActivity(intent);
            } else {
                if ("null".equals(result)) {
                    Toast.makeText(ActiveStudentProfileActivity.this, "No Data Found on Diciplinary!!!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ActiveStudentProfileActivity.this, "No Data Found on Diciplinary!!!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Same request flow as FeesDuesTask, but it posts to the communication endpoint and opens
     * CommunicationActivity.
     */
    private class CommunicationTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String output = null;

            try {
                URL url = new URL("https://portal.example/app_service/nursing/students_corner/student_comm.php");
                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.connect();

                JSONObject jsonObject = new JSONObject();

                jsonObject.put("student_id",params[0]);
                jsonObject.put("stud_id",params[1]);
                jsonObject.put("app_type",params[2]);
                jsonObject.put("reg_no",params[3]);


                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonObject.toString());

                // An HTTP error status throws IOException here and leaves output null.
                BufferedReader br = new BufferedReader(new InputStreamReader((httpURLConnection.getInputStream())));
                StringBuilder sb = new StringBuilder();

                try {
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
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
            // Dismisses the shared dialog before choosing between the screen and the toast.
            progressDialog.dismiss();
            // "[]" or a failed request shows a toast. Any other body, including "null", opens
            // CommunicationActivity with the raw text.
            if (result != null && !result.equals("[]")) {

                Intent intent = new Intent(ActiveStudentProfileActivity.this, CommunicationActivity.class);
                intent.putExtra("result", result);
                startActivity(intent);
            } else {
                if (!"null".equals(result)) {
                    Toast.makeText(ActiveStudentProfileActivity.this, "No Data Found on Communication!!!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ActiveStudentProfileActivity.this, "No Data Found on Communication!!!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Same request flow as FeesDuesTask, but it posts to the attendance endpoint with only
     * student_id, stud_id and app_type, and opens AttendenceStudentActivity.
     */
    private class AttandanceCalendarTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String output = null;

            try {
                URL url = new URL("https://portal.example/app_service/nursing/students_corner/attendance_cal.php");
                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.connect();

                JSONObject jsonObject = new JSONObject();

                // onClick passes three arguments, so this task never reads params[3].
                jsonObject.put("student_id",params[0]);
                jsonObject.put("stud_id",params[1]);
                jsonObject.put("app_type",params[2]);


                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonObject.toString());

                // An HTTP error status throws IOException here and leaves output null.
                BufferedReader br = new BufferedReader(new InputStreamReader((httpURLConnection.getInputStream())));
                StringBuilder sb = new StringBuilder();

                try {
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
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
            // Dismisses the shared dialog before checking the body.
            progressDialog.dismiss();

            // The attendance screen opens only when the request succeeded and the body is neither
            // "[]" (compared ignoring case) nor the literal "null".
            if (result == null || result.equalsIgnoreCase("[]")) {
                Toast.makeText(ActiveStudentProfileActivity.this, "No Data Found on Attendence!!!", Toast.LENGTH_SHORT).show();
            } else {
                if (!result.equals("null")) {
                    Intent intent = new Intent(ActiveStudentProfileActivity.this, AttendenceStudentActivity.class);
                    intent.putExtra("result", result);
                    // The extra named "student_id" carries the student's name from studentName,
                    // not stud_id, and "app_no" carries applicationNo.
                    intent.putExtra("student_id",studentName);
                    intent.putExtra("app_no",applicationNo);
                    startActivity(intent);
                } else {
                    Toast.makeText(ActiveStudentProfileActivity.this, "No Data Found on Attendence!!!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Serves both exam buttons. It posts to the arrear details endpoint and lets UniversityClick
     * choose the screen that receives the response.
     */
    private class MarksTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String output = null;

            try {
                URL url = new URL("https://portal.example/app_service/nursing/students_corner/arrear_details.php");
                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.connect();

                JSONObject jsonObject = new JSONObject();

                jsonObject.put("student_id",params[0]);
                jsonObject.put("stud_id",params[1]);
                jsonObject.put("app_type",params[2]);
                // The registration number comes from annuniNo, parsed in onCreate.
                jsonObject.put("reg_no",params[3]);

                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonObject.toString());

                // An HTTP error status throws IOException here and leaves output null, which ends
                // in the marks toast.
                BufferedReader br = new BufferedReader(new InputStreamReader((httpURLConnection.getInputStream())));
                StringBuilder sb = new StringBuilder();

                try {
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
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
            // Dismisses the shared dialog before choosing a screen.
            progressDialog.dismiss();

            // The same endpoint serves both university and CAT/model exam marks
            if (result != null && !result.equals("null")) {
                // The flag is read when the task finishes, so it reflects the last exam button
                // tapped. Unlike the other tasks, "[]" is not filtered here. Only a failed request
                // or the literal body "null" shows the toast.
                if(UniversityClick){
                    Intent intent = new Intent(ActiveStudentProfileActivity.this, UnivaersityExamActivity.class);
                    intent.putExtra("result", result);
                    // The exam type id and name come from the profile parsed in onCreate, not from
                    // this response.
                    intent.putExtra("student_id",stud_id);
                    intent.putExtra("exam_id",exam_type_id);
                    intent.putExtra("exam_name",exam_type_name);
                    startActivity(intent);
                }else {
                    // The CAT/model path passes the same four extras as the university path.
                    Intent intent = new Intent(ActiveStudentProfileActivity.this, CATModelExamActivity.class);
                    intent.putExtra("result", result);
                    intent.putExtra("student_id",stud_id);
                    intent.putExtra("exam_id",exam_type_id);
                    intent.putExtra("exam_name",exam_type_name);
                    startActivity(intent);

                }
            } else {
                // Shown for a failed request or the literal body "null".
                Toast.makeText(ActiveStudentProfileActivity.this, "No Data Found on Marks!!!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
