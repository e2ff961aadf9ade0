/*
 * Sign-up screen. The four fields are read when the register button is tapped and, if the device
 * is online, sent as a "user_register" request. The reply is checked at two levels: a failed
 * request shows a generic error; otherwise the server's message is shown, and the screen closes
 * only when the sign-up itself succeeded.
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

public class RegisterActivity extends AppCompatActivity {

    EditText et_name, et_email, et_password, et_phone;
    Methods methods;
    ProgressDialog progressDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        methods = new Methods(RegisterActivity.this);
        progressDialog = new ProgressDialog(RegisterActivity.this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        et_name = findViewById(R.id.et_register_name);
        et_email = findViewById(R.id.et_register_email);
        et_password = findViewById(R.id.et_register_password);
        et_phone = findViewById(R.id.et_register_phone);
        findViewById(R.id.button_register).setOnClickListener(view -> {
            // An offline tap shows a toast and sends nothing.
            if (methods.isConnectingToInternet()) {
                register();
            } else {
                methods.showToast(getString(R.string.internet_not_connected));
            }
        });
    }

    // LoadForgotPass posts any request that the server answers with success and msg.
    private void register() {
        // Values go by position: email, password, name and phone fill the seventh to tenth string
        // slots after the int. Nothing is checked before sending, so empty fields go out as empty
        // strings.
        new LoadForgotPass(new SuccessListener() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onEnd(String success, String registerSuccess, String message) {
                progressDialog.dismiss();
                // success is the request's outcome; registerSuccess is the server's verdict on the
                // sign-up.
                if (!success.equals("1")) {
                    methods.showToast(getString(R.string.error_server));
                    return;
                }
                methods.showToast(message);
                // Only an accepted sign-up closes the screen, so after a refusal the typed values
                // stay for correction.
                if (registerSuccess.equals("1")) {
                    finish();
                }
            }
        }, methods.getAPIRequest("user_register", 0, "", "", "", "", "", "", et_email.getText().toString(),
                et_password.getText().toString(), et_name.getText().toString(), et_phone.getText().toString(), "", "", null)).execute();
    }
}
