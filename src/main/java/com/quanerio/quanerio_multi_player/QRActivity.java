/*
 * Signs a user in with an email address and a six-digit emailed code, in two steps shown in one
 * full-screen landscape layout. The email step validates the address and stores it. It then asks
 * the server to send a code while switching to the code step, and a failed request switches back.
 * The code step either asks for a new code or, given six digits, logs in with the email, the
 * device id and the code. The device id is read at start or after the permission prompt. A
 * successful login stores the returned token and login flag, then opens MainActivity as a fresh
 * task.
 */
package com.quanerio.quanerio_multi_player;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.alimuzaffar.lib.pin.PinEntryEditText;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QRActivity extends AppCompatActivity {

    Button loginBtn;
    Button codeBtn;
    LinearLayout loginLinear;
    LinearLayout codeLinear;
    EditText et_email;
    PinEntryEditText pinEntry;
    /**
     * Stays null until READ_PHONE_STATE is granted; whatever it holds at login time is sent in
     * LoginObject.
     */
    String idDevice = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature must be called before setContentView, which is why both window
        // calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setContentView(R.layout.fragment_login);
        // Stores the device id, user, token and login flag across the callbacks below.
        LocalManagerMercury local = new LocalManagerMercury(getApplicationContext());

        // Request code 1 is passed to requestPermissions, but onRequestPermissionsResult does not
        // check it.
        final int PERMISSION_ALL = 1;
        final String[] PERMISSIONS = {
                
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
                
        };

        // Only READ_PHONE_STATE is checked. When it is missing, both permissions are requested and
        // idDevice is read in onRequestPermissionsResult once the user grants it.
        if(!Utils.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)){
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }else{
             idDevice =  Utils.getDeviceId(getApplicationContext());
             local.setDeviceID(idDevice);
        }


        // The email step starts visible and the code step hidden.
        codeLinear = findViewById(R.id.linearPass);
        loginLinear = findViewById(R.id.linearEmail);
        loginLinear.setVisibility(View.VISIBLE);
        codeLinear.setVisibility(View.GONE);

        pinEntry = findViewById(R.id.txt_pin_entry);
        et_email = findViewById(R.id.et_login_user);
        loginBtn = findViewById(R.id.loginBtn);
        codeBtn = findViewById(R.id.btnCode);


        // The keyboard Done action hides the keyboard, then runs the same path as tapping the
        // login button.
        et_email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    loginBtn.performClick();
                    handled = true;
                }
                return handled;
            }
        });
        
        loginBtn.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                // The whole text must match the email pattern, so surrounding spaces make it
                // invalid.
                Boolean emailValid = Patterns.EMAIL_ADDRESS.matcher(et_email.getText().toString()).matches();
                if (emailValid == true) {

                    // The view switches to the code step before the server answers, and the email
                    // is saved at once.
                    loginLinear.setVisibility(View.GONE);
                    codeLinear.setVisibility(View.VISIBLE);
                    local.setUser(et_email.getText().toString());
                    // The code is requested without waiting; a failed request goes back to the
                    // email step.
                    NetworkManager.getInstance().
                            getOtp(new EmailObject(et_email.getText().toString()), new Callback<SimpleStatusResponseObject>() {
                                @Override
                                public void onResponse(Call<SimpleStatusResponseObject> call, Response<SimpleStatusResponseObject> response) {
                                    // A null body, or a status without "ok", is routed through
                                    // onFailure with a message. For example, an HTTP 500 with no
                                    // body shows "No code sent: HTTP 500".
                                    if (response.body() == null || !response.body().status.contains("ok"))
                                        onFailure(call, new IOException(response.body() == null ? "HTTP " + response.code() : response.body().status));
                                }

                                @Override
                                public void onFailure(Call<SimpleStatusResponseObject> call, Throwable t) {
                                    loginLinear.setVisibility(View.VISIBLE);
                                    codeLinear.setVisibility(View.GONE);
                                    Toast.makeText(getBaseContext(), "No code sent: " + t.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                } else {
                    Toast.makeText(getBaseContext(), "Email not valid", Toast.LENGTH_LONG).show();
                }

            }
        });

        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label depends on pin length: exactly 6 gives "Send", anything else gives
                // "resend code".
                if (pinEntry.getText().length() == 6) {
                    codeBtn.setText("Send");

                } else {
                    codeBtn.setText("resend code");
                }

                // The label test relies on "resend code" containing "re" and "Send" not containing
                // it. A 4-digit pin therefore sets "resend code" and asks for a new code.
                if (codeBtn.getText().toString().contains("re")) {
                    // The resend result is ignored either way.
                    NetworkManager.getInstance().
                            getOtp(new EmailObject(et_email.getText().toString()), new Callback<SimpleStatusResponseObject>() {
                                @Override
                                public void onResponse(Call<SimpleStatusResponseObject> call, Response<SimpleStatusResponseObject> response) {
                                }

                                @Override
                                public void onFailure(Call<SimpleStatusResponseObject> call, Throwable t) {
                                }
                            });
                } else if (pinEntry.getText().toString().length() == 6) {
                    
                    // Reached only with a 6-digit pin; the email, device id and pin are sent
                    // together.
                    NetworkManager.getInstance()
                            .logIn(new LoginObject(et_email.getText().toString(),
                                            idDevice,
                                            pinEntry.getText().toString()),
                                    new Callback<LoginResponse>() {
                                        @Override
                                        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                                            // Only a body whose status contains "ok" signs in; any
                                            // other response shows nothing.
                                            if (response.body() != null && response.body().status.contains("ok")) {

                                                    // The token comes from the response's register
                                                    // field.
                                                    local.setJwt(response.body().register);
                                                    local.setUser(et_email.getText().toString());
                                                    new LocalManagerMercury(getApplicationContext()).setIsLogin(true);
                                                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                                    // Clearing the task keeps Back from returning to
                                                    // this screen after login.
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(intent);

                                            }

                                        }

                                        @Override
                                        public void onFailure(Call<LoginResponse> call, Throwable t) {
                                            // Only transport failures reach here, and t's message
                                            // is shown.
                                            Toast.makeText(getBaseContext(), "Login failed: " + t.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    });

                

            }
        }
        });
        if (pinEntry != null) {
            pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {

                @Override
                public void onPinEntered(CharSequence pin) {
                    // Applies the same length rule as the code button, so the label matches the
                    // entered pin.
                    if (pin.length() == 6) {
                        codeBtn.setText("Send");

                    } else {
                        codeBtn.setText("resend code");
                    }
                }
            });
            
            pinEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the pin field refreshes the label by the same rule.
                    if (pinEntry.getText().length() == 6) {
                        codeBtn.setText("Send");

                    } else {
                        codeBtn.setText("resend code");
                    }
                }
            });


            pinEntry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // Done in the pin field runs the code button path first, then hides the
                        // keyboard.
                        codeBtn.performClick();
                        View view = getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }

                        handled = true;
                    }
                    return handled;
                }
            });

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A touch down outside the focused EditText clears its focus and hides the keyboard.
        // getGlobalVisibleRect and getRawX/Y both use screen coordinates, so they can be compared
        // directly.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if ( v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // The event still goes to super, so the tap also reaches the view under it.
        return super.dispatchTouchEvent( event );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granted in the prompt: the device id is read as onCreate reads it with the permission.
        if (Utils.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
            // Runs for any permission result, so a grant from any request reads the id.
            idDevice = Utils.getDeviceId(getApplicationContext());
            new LocalManagerMercury(getApplicationContext()).setDeviceID(idDevice);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

}
