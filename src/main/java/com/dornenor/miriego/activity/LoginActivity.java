/*
 * Signs a user in with a username and password against the API, or skips the form when a usable
 * token is already stored. A button tap runs validate, then login trims the fields, disables the
 * button and calls realizarLogin. That call's callback sets the shared message field and ends in
 * onLoginSuccess or onLoginFailed. Success stores the user and turns notification preferences on
 * before moving to LoadActivity, while failure shows the message as a toast. Both outcomes enable
 * the button again, so further taps are blocked while a request is pending.
 */
package com.dornenor.miriego.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dornenor.miriego.Comunication.Api;
import com.dornenor.miriego.Comunication.ApiCode;
import com.dornenor.miriego.Comunication.LaravelCallback;
import com.dornenor.miriego.R;
import com.dornenor.miriego.helpers.MyPreferences;
import com.dornenor.miriego.model.User;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends Activity {


    private AutoCompleteTextView inputEmail;
    private EditText inputPassword;
    private Button btnLogin;
    /**
     * Text for the next failure toast; the login callback writes it just before calling
     * onLoginFailed, so it holds null until the callback first sets it.
     */
    private String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A stored token that is neither null nor the literal "a" counts as an existing session,
        // so LoadActivity is started and this activity finished; the method still goes on to
        // inflate the layout and wire the button below.
        if (MyPreferences.getToken(this) != null && !MyPreferences.getToken(this).equals("a")) {

            startActivity(new Intent(this, LoadActivity.class));
            finish();
        }

        setContentView(R.layout.activity_login);

        inputEmail = findViewById(R.id.input_email);
        inputPassword = findViewById(R.id.input_password);
        btnLogin = findViewById(R.id.btn_login);

        // Clearing the transformation method shows the password as plain characters instead of
        // masked dots.
        inputPassword.setTransformationMethod(null);

        // validate runs here and again inside login, so the field errors are refreshed twice for
        // each accepted tap.
        btnLogin.setOnClickListener(view -> {
            if (validate()) {
                login();
            }

        });
    }

    public void login() {

        // Repeats the check so that a direct call to login with invalid fields shows a toast
        // instead of sending a request.
        if (!validate()) {
            onLoginFailed();
        } else {

            // Stays disabled until the callback reaches onLoginSuccess or onLoginFailed, both of
            // which enable it again.
            btnLogin.setEnabled(false);

            // Trimming happens after validation, so the length limits in validate apply to the
            // untrimmed text.
            String usuario = inputEmail.getText().toString().trim();
            String password = inputPassword.getText().toString().trim();

            realizarLogin(usuario, password);
        }
    }

    // En caso de LOGIN Correcto
    public void onLoginSuccess(User user) {

        btnLogin.setEnabled(true);

        // actividadAbierta is a static flag on MainActivity; when it is set, the stored
        // MainActivity instance is finished before LoadActivity opens.
        if (MainActivity.actividadAbierta){
            MainActivity.actividad.finish();
        }

        // Saves the returned user and switches on general, alert, vibration and sound
        // notifications on every successful login, overwriting any earlier choices.
        MyPreferences.setUser(this,user);
        MyPreferences.setNotifActive(this,true);
        MyPreferences.setNotifMetAlertActive(this,true);
        MyPreferences.setNotifVibration(this, true);
        MyPreferences.setNotifSound(this, true);
        MyPreferences.setNotifSound(this, true);

        Intent i = new Intent(this, LoadActivity.class);
        startActivity(i);
        // RESULT_OK reaches whichever activity started this one for a result, and finish removes
        // the login screen from the back stack.
        setResult(RESULT_OK);
        finish();
    }

    // En caso de LOGIN Fallido
    public void onLoginFailed() {

        // Shows whatever text message currently holds, using the base context for the toast.
        Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();

        btnLogin.setEnabled(true);
    }

    // Validar correctamente el formulario
    public boolean validate() {

        String usuario = inputEmail.getText().toString();
        String password = inputPassword.getText().toString();

        boolean formOk = true;

        // The username passes with 1 to 50 characters of any kind; for example, a 51-character
        // string fails and puts the error on the field.
        if (usuario.isEmpty() || usuario.length() > 50) {
            inputEmail.setError("entre 1 y 50 caracteres alfanuméricos");
            formOk = false;
        } else {
            inputEmail.setError(null);
        }

        // A password passes with 2 to 24 characters: "a" (length 1) fails the lower bound, "ab"
        // passes, and a 25-character one fails the upper bound. Both checks always run, so each
        // field shows its own error.
        if (password.isEmpty() || password.length() < 2 || password.length() > 24) {
            inputPassword.setError("entre 3 y 24 caracteres alfanuméricos");
            formOk = false;
        } else {
            inputPassword.setError(null);
        }
        return formOk;
    }


    private void realizarLogin(String usuario, String password) {


        // An OK code with a body logs in, and OK without a body shows a connection message. A FAIL
        // response maps 401 to wrong password, 403 to unknown user, 500 to a server message, and
        // 400, 408, 415, 418, any other status and no response at all to a connection message.
        Api.RaizApi.Normal.post(this).checkLogin(usuario,password).enqueue(new LaravelCallback<User>() {
            @Override
            public void onResponse(ApiCode code, Call<User> call, Response<User> response, Throwable t, String raw) {
                // Only OK and FAIL are handled; any other ApiCode value falls to the empty
                // default, which neither shows a message nor enables the button again.
                switch (code){
                    case OK:
                        if (response == null || response.body() == null){
                            message = "Conexión no disponible, por favor, vuelva a intentarlo";
                            onLoginFailed();
                        }else {
                                onLoginSuccess(response.body());
                                message = "Sesión iniciada";
                        }
                        break;
                    case FAIL:
                        if (response != null) {
                            int codeResponse = response.code();
                            if (codeResponse == 400) {
                                message = "Conexión no disponible, vuelva a intentarlo";
                                onLoginFailed();
                            } else if (codeResponse == 418) {
                                message = "Conexión no disponible, vuelva a intentarlo";
                                onLoginFailed();
                            } else if (codeResponse == 408) {
                                message = "Conexión no disponible, por favor, vuelva a intentarlo";
                                onLoginFailed();
                            } else if (codeResponse == 415) {
                                message = "Conexión no disponible, vuelva a intentarlo.";
                                onLoginFailed();
                            } else if (codeResponse == 500) {
                                message = "No se ha podido conectar con el servidor, vuelva a intentarlo dentro unos minutos";
                                onLoginFailed();
                            } else if (codeResponse == 401) {
                                message = "Contraseña incorrecta";
                                onLoginFailed();
                            } else if (codeResponse == 403) {
                                message = "Usuario incorrecto";
                                onLoginFailed();
                            } else {
                                message = "Conexión no disponible, vuelva a intentarlo";
                                onLoginFailed();
                            }
                        } else {
                            message = "Conexión no disponible, por favor, vuelva a intentarlo";
                            onLoginFailed();
                        }
                        break;
                    default:
                }
            }

        });
    }
}
