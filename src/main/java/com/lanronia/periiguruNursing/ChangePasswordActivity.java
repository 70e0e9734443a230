/*
 * Lets the signed-in staff member change their password. The button checks the new password with
 * Utils.isValidPassword and then against the confirmation field. If both checks pass, it runs
 * ChangePasswordTask with the stored staff ID, the current password and the new one. The task
 * shows a progress dialog that cannot be cancelled and posts the three values as JSON through
 * HttpsJson.post to AppConstants.CHANGEPASSWORD off the main thread. It then toasts the reply
 * text, or a fixed message if the request throws.
 */
package com.lanronia.periiguruNursing;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanronia.periiguruNursing.Utils.AppConstants;
import com.lanronia.periiguruNursing.Utils.HttpsJson;
import com.lanronia.periiguruNursing.Utils.Shared_preference;
import com.lanronia.periiguruNursing.Utils.Utils;


import org.json.JSONObject;

/**
 * Changes the signed-in staff member's password. The reply is shown as it comes.
 */
public class ChangePasswordActivity extends AppCompatActivity {

    EditText currentEdit, newEdit, confirmEdit;
    /**
     * Shared with the task: each run creates a new dialog in onPreExecute and dismisses it in
     * onPostExecute.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        currentEdit = findViewById(R.id.et_current_password);
        newEdit = findViewById(R.id.et_new_password);
        confirmEdit = findViewById(R.id.et_confirm_password);
        Button changeBtn = findViewById(R.id.btnChangePassword);

        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPassword = newEdit.getText().toString();
                // The strength check runs before the match check, so a weak password that also
                // mismatches only shows the strength message; the current password is not checked
                // here at all.
                if (!Utils.isValidPassword(newPassword)) {
                    Toast.makeText(ChangePasswordActivity.this, "Password needs 4 characters and a digit", Toast.LENGTH_SHORT).show();
                } else if (!newPassword.equals(confirmEdit.getText().toString())) {
                    Toast.makeText(ChangePasswordActivity.this, "Passwords do not match", Toast.LENGTH_SHORT).show();
                } else {
                    // Parameter order is staff ID, current password, new password, which
                    // doInBackground reads as params[0], params[1] and params[2].
                    new ChangePasswordTask().execute(Shared_preference.getStaffID(ChangePasswordActivity.this),
                            currentEdit.getText().toString(), newPassword);
                }
            }
        });
    }

    /**
     * Posts {"staff_id", "old_password", "new_password"} and returns the reply text.
     */
    private class ChangePasswordTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ChangePasswordActivity.this);
            progressDialog.setMessage("Processing...");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Kept when post throws, so the toast always has text; the exception itself only goes
            // to the log.
            String output = "Something went wrong!!!";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("staff_id", params[0]);
                jsonObject.put("old_password", params[1]);
                jsonObject.put("new_password", params[2]);
                output = HttpsJson.post(AppConstants.CHANGEPASSWORD, jsonObject);
            } catch (Exception e) {
                Log.e("change password", "" + e);
            }
            return output;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // The reply is shown as it is, so success and refusal are told apart only by the
            // server's wording.
            Toast.makeText(ChangePasswordActivity.this, result, Toast.LENGTH_LONG).show();
        }
    }
}
