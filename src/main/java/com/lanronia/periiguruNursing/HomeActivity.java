/*
 * Signs a staff member in and opens the menu. onCreate refills the user and password fields when
 * remember-me was saved. The button trims both fields and runs LoginTask only when neither is
 * empty. The task posts them as JSON to AppConstants.LOGIN, keeps the text after the last ')' and
 * parses it as the staff object. On success it stores the staff ID, the user type and the
 * remember-me choice in Shared_preference. It then starts MenuActivity with the reply and several
 * of its fields as extras and finishes this screen.
 */
package com.lanronia.periiguruNursing;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanronia.periiguruNursing.Utils.AppConstants;
import com.lanronia.periiguruNursing.Utils.HttpsJson;
import com.lanronia.periiguruNursing.Utils.Shared_preference;


import org.json.JSONObject;

/**
 * The launcher: signs the staff member in and opens MenuActivity with the login reply.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Extra keys for MenuActivity; "user_type" and "old_attendance" are passed as literal keys
     * instead.
     */
    public static final String RESULT = "result";
    public static final String USER = "user";
    public static final String STAFFNAME = "staff_name";
    public static final String PLACEMENT = "placement";

    EditText userEdit, passwordEdit;
    CheckBox rememberCheck;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        userEdit = findViewById(R.id.et_user);
        passwordEdit = findViewById(R.id.et_password);
        rememberCheck = findViewById(R.id.cb_remember);
        Button loginBtn = findViewById(R.id.btnLogin);

        // Fields are restored only when the flag is set; a later successful sign-in with the box
        // unchecked clears the flag without overwriting the saved user and password.
        if (Shared_preference.getCheckRememberME(this)) {
            userEdit.setText(Shared_preference.getUserRememberME(this));
            passwordEdit.setText(Shared_preference.getPasswordRememberME(this));
            rememberCheck.setChecked(true);
        }

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user = userEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                if (user.isEmpty() || password.isEmpty()) {
                    Toast.makeText(HomeActivity.this, "Enter User Name and Password", Toast.LENGTH_SHORT).show();
                } else {
                    new LoginTask().execute(user, password);
                }
            }
        });
    }

    /**
     * Posts {"user", "password"}. The reply is the staff member's JSON object, or anything else
     * when the sign-in is refused.
     */
    private class LoginTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(HomeActivity.this);
            progressDialog.setMessage("Processing...");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays empty on failure; new JSONObject("") then throws in onPostExecute, so a failed
            // request shows the same toast as wrong credentials.
            String output = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user", params[0]);
                jsonObject.put("password", params[1]);
                output = HttpsJson.post(AppConstants.LOGIN, jsonObject);
                // Keeps only what follows the last ')' in the reply; with no ')' lastIndexOf gives
                // -1, so the whole reply is kept. For example, "ok(){...}" becomes "{...}".
                output = output.substring(output.lastIndexOf(')') + 1);
            } catch (Exception e) {
                Log.e("login", "" + e);
            }
            return output;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            try {
                // Any reply that is not a JSON object holding all of staff_id, user_type,
                // staff_name, placement and old_attendance ends in the catch. The ID and user type
                // are already saved if only one of the later keys is missing.
                JSONObject staff = new JSONObject(result);
                String staffID = staff.getString("staff_id");
                String userType = staff.getString("user_type");
                Shared_preference.setStaffID(HomeActivity.this, staffID);
                Shared_preference.setUserType(HomeActivity.this, userType);
                // Written on each successful sign-in, before the credentials are saved or left as
                // they were.
                Shared_preference.setCheckRememberME(HomeActivity.this, rememberCheck.isChecked());
                if (rememberCheck.isChecked()) {
                    Shared_preference.setUserRememberME(HomeActivity.this, userEdit.getText().toString().trim());
                    Shared_preference.setPasswordRememberME(HomeActivity.this, passwordEdit.getText().toString().trim());
                }

                Intent intent = new Intent(HomeActivity.this, MenuActivity.class);
                intent.putExtra(RESULT, result);
                intent.putExtra(USER, staffID);
                intent.putExtra(STAFFNAME, staff.getString("staff_name"));
                intent.putExtra(PLACEMENT, staff.getString("placement"));
                intent.putExtra("user_type", userType);
                intent.putExtra("old_attendance", staff.getString("old_attendance"));
                startActivity(intent);
                // Removes the sign-in screen from the back stack, so back from MenuActivity does
                // not return here.
                finish();
            } catch (Exception e) {
                Toast.makeText(HomeActivity.this, "Invalid User Name or Password", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
