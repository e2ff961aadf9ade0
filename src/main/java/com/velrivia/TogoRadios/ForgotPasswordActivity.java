/*
 * Screen for a forgotten password. After a connectivity check, sendEmail posts a "forgot_pass"
 * request with the typed email and shows the result as a toast. The progress dialog opens from the
 * task's onStart and closes in onEnd, and the user can't cancel it in between.
 */
package com.velrivia.TogoRadios;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.velrivia.asyncTasks.LoadForgotPass;
import com.velrivia.interfaces.SuccessListener;
import com.velrivia.utils.Methods;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ForgotPasswordActivity extends AppCompatActivity {

    EditText et_email;
    Methods methods;
    ProgressDialog progressDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        methods = new Methods(ForgotPasswordActivity.this);
        progressDialog = new ProgressDialog(ForgotPasswordActivity.this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        et_email = findViewById(R.id.et_forgot_email);
        findViewById(R.id.button_forgot_send).setOnClickListener(view -> {
            // An offline tap shows a toast instead of starting the task.
            if (methods.isConnectingToInternet()) {
                sendEmail();
            } else {
                methods.showToast(getString(R.string.internet_not_connected));
            }
        });
    }

    private void sendEmail() {
        // The email is read when the button is tapped and fills the seventh string slot after the
        // int of getAPIRequest.
        new LoadForgotPass(new SuccessListener() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onEnd(String success, String registerSuccess, String message) {
                progressDialog.dismiss();
                // On "1" the server's own message is shown, otherwise a generic server error; the
                // screen stays open either way, so the user can retry.
                methods.showToast(success.equals("1") ? message : getString(R.string.error_server));
            }
        }, methods.getAPIRequest("forgot_pass", 0, "", "", "", "", "", "", et_email.getText().toString(),
                "", "", "", "", "", null)).execute();
    }
}
