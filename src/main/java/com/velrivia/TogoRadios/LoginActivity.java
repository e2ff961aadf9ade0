/*
 * Shows a login form, checks what the user typed, and sends the email and password through
 * LoadLogin. On a successful answer it stores the user in Constants and SharedPref and then leaves
 * the screen. onCreate binds the views, colours them from SharedPref, wires the click handlers,
 * and pre-fills the saved email and password when the remember flag is set. The login button first
 * checks connectivity, then attemptLogin validates the fields and requestLogin builds and runs the
 * request. openBaseActivity is the usual exit, unless the "from" extra was "app", in which case
 * the activity just finishes.
 */
package com.velrivia.TogoRadios;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.refactor.library.SmoothCheckBox;

import com.velrivia.asyncTasks.LoadLogin;
import com.velrivia.interfaces.LoginListener;
import com.velrivia.item.ItemUser;
import com.velrivia.utils.Constants;
import com.velrivia.utils.Methods;
import com.velrivia.utils.SharedPref;
import com.velrivia.utils.StatusBarView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class LoginActivity extends AppCompatActivity {

    SmoothCheckBox cb_rememberme;
    LinearLayout ll_checkbox;
    EditText et_password, et_email;
    TextView tv_signup, tv_forgotpass;
    Button btn_skip, btn_login;
    Methods methods;
    SharedPref sharedPref;
    ProgressDialog progressDialog;
    /**
     * Overwritten in onCreate with the "from" extra, so it is null when the extra is absent; it is
     * only compared through "app".equals, which tolerates null.
     */
    private String fromScreen = "";
    StatusBarView statusBarView;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that view inflation in this activity passes
        // through ViewPump before the layout is built.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        fromScreen = getIntent().getStringExtra("from");
        sharedPref = new SharedPref(LoginActivity.this);
        methods = new Methods(LoginActivity.this);
        methods.forceRTLIfSupported(getWindow());
        methods.setStatusColor(getWindow());
        // Not cancelable, so the user cannot dismiss it while the request runs; the listener in
        // requestLogin shows it in onStart and dismisses it in onEnd.
        progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        statusBarView = findViewById(R.id.statusBar);
        statusBarView.setBackground(methods.getGradientDrawableToolbar());
        ll_checkbox = findViewById(R.id.ll_checkbox);
        cb_rememberme = findViewById(R.id.cb_rememberme);
        et_email = findViewById(R.id.et_login_email);
        et_password = findViewById(R.id.et_login_password);
        btn_login = findViewById(R.id.button_login);
        btn_skip = findViewById(R.id.button_skip);
        tv_signup = findViewById(R.id.tv_login_signup);
        tv_forgotpass = findViewById(R.id.tv_forgotpass);
        findViewById(R.id.view_login).setBackgroundColor(sharedPref.getFirstColor());
        tv_signup.setTextColor(sharedPref.getFirstColor());
        btn_login.setBackground(methods.getRoundDrawable(sharedPref.getFirstColor()));
        btn_skip.setBackground(methods.getRoundDrawable(Color.WHITE));
        btn_skip.setTextColor(sharedPref.getFirstColor());
        TextView textView = findViewById(R.id.tv);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        tv_forgotpass.setTypeface(tv_forgotpass.getTypeface(), Typeface.BOLD);
        tv_signup.setTypeface(tv_signup.getTypeface(), Typeface.BOLD);
        btn_login.setTypeface(btn_login.getTypeface(), Typeface.BOLD);
        btn_skip.setTypeface(btn_skip.getTypeface(), Typeface.BOLD);
        // The whole row toggles the checkbox, so tapping its label flips the state just as tapping
        // the box does.
        ll_checkbox.setOnClickListener(view -> cb_rememberme.setChecked(!cb_rememberme.isChecked()));
        btn_skip.setOnClickListener(view -> openBaseActivity());
        tv_signup.setOnClickListener(view -> {
            Intent signup = new Intent(LoginActivity.this, RegisterActivity.class);
            // With CLEAR_TOP, if RegisterActivity is already in the task, the activities above it
            // are removed instead of a second copy being stacked.
            signup.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(signup);
        });
        tv_forgotpass.setOnClickListener(view -> {
            Intent forgotPassword = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
            startActivity(forgotPassword);
        });
        btn_login.setOnClickListener(view -> {
            if (methods.isConnectingToInternet()) {
                attemptLogin();
            } else {
                methods.showToast(getString(R.string.internet_not_connected));
            }
        });
        // Pre-fills both fields only when an earlier login was saved with "remember me" checked;
        // see setLoginDetails in requestLogin.
        if (sharedPref.getIsRemember()) {
            et_email.setText(sharedPref.getEmail());
            et_password.setText(sharedPref.getPassword());
        }
    }

    @Override
    protected void onResume() {
        // Re-applies the current first colour when Constants.isThemeChanged is set, so a theme
        // changed on another screen shows on return; the flag is not reset here.
        if (btn_login != null) {
            if (Constants.isThemeChanged) {
                btn_login.setBackground(methods.getRoundDrawable(sharedPref.getFirstColor()));
                btn_skip.setTextColor(sharedPref.getFirstColor());
            }
        }
        super.onResume();
    }

    /**
     * The checks run password first and email last, and each failure overwrites focusView. When
     * both fields are wrong, the email field gets focus while both still show their errors.
     */
    private void attemptLogin() {
        et_email.setError(null);
        et_password.setError(null);
        String email = et_email.getText().toString();
        String password = et_password.getText().toString();
        boolean cancel = false;
        View focusView = null;
        if (!isValidPassword(password)) {
            et_password.setError(getString(R.string.error_password_sort));
            focusView = et_password;
            cancel = true;
        }

        // Runs after the length check and replaces its message. For "abc " the error becomes
        // pass_end_space; an empty password keeps error_password_sort, because "" does not end
        // with a space.
        if (et_password.getText().toString().endsWith(" ")) {
            et_password.setError(getString(R.string.pass_end_space));
            focusView = et_password;
            cancel = true;
        }

        // Empty and malformed emails get different messages; isValidEmail is reached only for
        // non-empty input.
        if (TextUtils.isEmpty(email)) {
            et_email.setError(getString(R.string.cannot_empty));
            focusView = et_email;
            cancel = true;
        } else if (!isValidEmail(email)) {
            et_email.setError(getString(R.string.error_invalid_email));
            focusView = et_email;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            requestLogin();
        }
    }

    private void requestLogin() {
        // In onEnd, success "1" means the server answered. loginSuccess "1" logs the user in, "-1"
        // opens the verify dialog, and any other value toasts the server message; the default
        // label placed first does not change how the switch matches.
        LoadLogin loadLogin = new LoadLogin(new LoginListener() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onEnd(String success, String loginSuccess, String message, String userId, String userName) {
                progressDialog.dismiss();
                if (success.equals("1")) {
                    switch (loginSuccess) {
                        default:
                            methods.showToast(message);
                            break;
                        case "1":
                            // The email comes from the input field rather than the response; the
                            // fourth field is left empty.
                            Constants.itemUser = new ItemUser(userId, userName, et_email.getText().toString(), "");
                            // Checked saves the user together with the typed password for
                            // pre-filling; unchecked only clears the remember flag. Auto-login is
                            // enabled either way.
                            if (cb_rememberme.isChecked()) {
                                sharedPref.setLoginDetails(Constants.itemUser, true, et_password.getText().toString());
                            } else {
                                sharedPref.setRemember(false);
                            }
                            sharedPref.setIsAutoLogin(true);
                            Constants.isLogged = true;
                            methods.showToast(getString(R.string.login_success));
                            // "app" means the screen was opened from inside the app, so finishing
                            // returns to the caller instead of starting BaseActivity.
                            if ("app".equals(fromScreen)) {
                                finish();
                            } else {
                                openBaseActivity();
                            }
                            break;
                        case "-1":
                            methods.getVerifyDialog(getString(R.string.error_unauth_access), message);
                            break;
                    }
                } else {
                    methods.showToast(getString(R.string.error_server));
                }
            }
        }, methods.getAPIRequest("users_login", 0, "", "", "", "",
                "", "", et_email.getText().toString(), et_password.getText().toString(), "", "", "", "", null));
        loadLogin.execute();
    }

    private void openBaseActivity() {
        Intent intent = new Intent(LoginActivity.this, BaseActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing BaseActivity in the task, and finish
        // removes the login screen from the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Only rejects an empty string; a password made of spaces passes here but is caught by the
     * trailing-space check.
     */
    private boolean isValidPassword(String password) {
        return password.length() > 0;
    }

    /**
     * Requires an "@" and no space: "a@b" passes, while "a b@c" and "ab.c" fail. Nothing checks
     * the part after "@".
     */
    private boolean isValidEmail(String email) {
        return email.contains("@") && !email.contains(" ");
    }

}
