/*
 * Turns a stored LinkedIn access token into an app account. onCreate reads the token from the
 * "user_info" preferences and, if one is there, ProfileFetchTask fetches the profile as JSON. Its
 * onPostExecute extracts the e-mail, names, headline and picture URL and passes them to
 * promptCredentials. That dialog asks for a password, plus an e-mail when the profile had none,
 * and calls logIn. logIn tries a Parse login and calls signUp on any login error. signUp uploads
 * the picture and then registers the user, and SignUpHandler receives the result. A successful
 * login or sign-up ends in goToMenu.
 */
package com.jalvonor.lutfutat2019.linkedin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norbsoft.typefacehelper.TypefaceHelper;

import com.koushikdutta.ion.Ion;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.jalvonor.lutfutat2019.MenuActivity;
import com.jalvonor.lutfutat2019.R;
import com.jalvonor.lutfutat2019.content.DialogHelper;
import com.jalvonor.lutfutat2019.content.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity {
    /**
     * Shown in onPreExecute and dismissed in onPostExecute of the profile fetch.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        TextView text = findViewById(R.id.activity_profile_welcome_text);

        // Clears DialogHelper's static progress dialog reference before this activity shows any
        // dialogs.
        DialogHelper.progressDialog = null;
        
        SharedPreferences prefs = getSharedPreferences("user_info", MODE_PRIVATE);
        // MainActivity writes this key after a successful token exchange. A null value means no
        // token is stored.
        String token = prefs.getString("accessToken", null);

        // Without a token nothing is fetched, and the activity stays on its profile layout.
        if(token != null){
            new ProfileFetchTask().execute(buildProfileUrl(token));
        }
    }

    /**
     * Builds the profile request from a field selector for the picture, names, headline and
     * e-mail, with the token added as a query parameter. The logged string leaves the token out.
     */
    private static final String buildProfileUrl(String token){
        Log.i("linkedin", "https://api.linkedin.com/v1/people/~:" +
                "(picture-url," +
                "firstName,lastName,headline,email-address)");
        return "https://api.linkedin.com/v1/people/~:" +
                "(picture-url," +
                "firstName,lastName,headline,email-address)" +
                "?oauth2_access_token=" + token;
    }

    /**
     * Runs the GET off the main thread. Any network, status or JSON failure returns null, and
     * onPostExecute then shows the error message.
     */
    private class ProfileFetchTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... urls) {
            if(urls.length > 0){
                String url = urls[0];
                HttpClient hc = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                // Asks for a JSON reply, which doInBackground parses as a whole object.
                get.setHeader("x-li-format", "json");

                try {
                    HttpResponse response = hc.execute(get);
                    // Only a 200 reply is parsed. Any other status falls through to the null
                    // return.
                    if(response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                        String response_string = EntityUtils.toString(response.getEntity());
                        
                        return new JSONObject(response_string);
                    }
                } catch (IOException e) {
                } catch (JSONException e) {
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Shows a modal, indeterminate spinner on the main thread before the request runs.
            progressDialog = ProgressDialog.show(HomeActivity.this, "", getString(R.string.loading), true);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // The dialog is dismissed only if it is still showing.
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            if(jsonObject != null){
                String firstName = "";
                String lastName = "";
                String headline = "";
                String pictureUrl = "";
                String email = "";

                try {
                    // The e-mail has its own try block, so a missing address leaves it empty
                    // without touching the name fields below.
                    email = jsonObject.getString("emailAddress");
                } catch (JSONException e) {
                }

                // Fields after the first missing one stay empty
                try {
                    firstName = jsonObject.getString("firstName");
                    lastName = jsonObject.getString("lastName");
                    headline = jsonObject.getString("headline");
                    pictureUrl = jsonObject.getString("pictureUrl");
                } catch (JSONException je) {
                }

                // Whether email is empty decides which dialog promptCredentials shows.
                promptCredentials(email, firstName, lastName, headline, pictureUrl);
            } else {
                // Without a profile the user is told, rather than left on an idle screen.
                DialogHelper.showToast(HomeActivity.this, getString(R.string.an_error_occured));
            }
        }
    }

    /**
     * Shows one of two login dialogs. With an empty email, the user types both an e-mail and a
     * password. Otherwise only a password is asked for, and the profile e-mail is used. Both OK
     * buttons call logIn with the profile fields, and Cancel only closes the dialog.
     */
    private void promptCredentials(String email, String firstName, final String lastName, final String headline, final String pictureUrl) {
        if (email.equals("")) {
            final View dialogview = this.getLayoutInflater().inflate(R.layout.dialog_emailandpassword, null);
            // Applies the app typeface to the dialog views, as the fragments do for their layouts.
            TypefaceHelper.typeface(dialogview);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertStyle);
            builder.setView(dialogview);
            builder.setTitle(getString(R.string.login_with_linkedin));
            builder.setMessage(getString(R.string.email_info));
            final EditText emailField = dialogview.findViewById(R.id.edt_mail);
            final EditText passwordField = dialogview.findViewById(R.id.edt_password);
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The e-mail comes from the typed field here, not from the profile.
                    logIn(emailField.getText().toString(), passwordField.getText().toString(), firstName, lastName, headline, pictureUrl);
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            builder.show();
        } else {
            final View dialogview = this.getLayoutInflater().inflate(R.layout.dialog_password, null);
            TypefaceHelper.typeface(dialogview);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertStyle);
            builder.setView(dialogview);
            builder.setMessage(getString(R.string.password_info));
            builder.setTitle(getString(R.string.login_with_linkedin));
            final EditText passwordField = dialogview.findViewById(R.id.edt_password);
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    logIn(email, passwordField.getText().toString(), firstName, lastName, headline, pictureUrl);
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            builder.show();
        }
    }
    

    /**
     * Package-private so that PasswordRetryListener can call it again after a failed sign-up. The
     * form check runs first, and on failure no Parse call is made. Any login error, whatever its
     * cause, leads to signUp. If signUp also fails, SignUpHandler offers another password attempt.
     */
    final void logIn(final String email, final String password, final String firstName, final String lastName, final String headline, final String pictureUrl) {
        if (Util.isValidForm(email, email, password)) {
            DialogHelper.showProgress(HomeActivity.this, getString(R.string.login));
            ParseUser.logInInBackground(email, password,
                    new LogInCallback() {
                        public void done(ParseUser user, ParseException e) {
                            // Closes the progress dialog shown above, before either outcome is
                            // handled.
                            DialogHelper.dismissProgress();
                            if (e == null) {
                                if (user != null) {
                                    goToMenu(HomeActivity.this);
                                }
                            } else {
                                signUp(email, password, firstName, lastName, headline, pictureUrl);
                            }
                        }
                    });
        } else {
            DialogHelper.showToast(HomeActivity.this, getString(R.string.login_password_error));

        }
    }

    /**
     * Builds a ParseUser that uses the e-mail as both username and e-mail and stores the profile
     * fields in columns named by string resources. The network work then moves to a worker thread.
     */
    private void signUp(final String email, String password, final String firstName, final String lastName, final String headline, final String pictureUrl) {
        DialogHelper.showProgress(HomeActivity.this, getString(R.string.signup_progress));
        final ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setPassword(password);
        user.setEmail(email);
        user.put(getString(R.string.column_name), firstName);
        user.put(getString(R.string.column_lastname), lastName);
        user.put(getString(R.string.column_position), headline);
        
        // The picture download and upload block until they end, so they run off the main thread;
        // the sign-up follows them.
        new Thread(new Runnable() {
            public void run() {
                // With an empty picture URL, the upload is skipped and sign-up starts at once.
                if(!pictureUrl.equals("")) {
                    try {
                        // get() blocks this worker thread until Ion returns the bitmap. Load
                        // failures arrive as ExecutionException.
                        Bitmap bitmap = Ion.with(getApplicationContext()).load(pictureUrl).asBitmap().get();
                        // Scaling to the bitmap's own width and height keeps its size unchanged.
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                                bitmap.getWidth(), bitmap.getHeight(),
                                false);
                        if (scaledBitmap != null) {
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality value of 100 does not change the
                            // output.
                            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100,
                                    byteArrayOutputStream);
                            byte[] byteArray = byteArrayOutputStream.toByteArray();
                            ParseFile imageFile = new ParseFile(
                                    getString(R.string.profile_picture_name), byteArray);
                            try {
                                // save() runs synchronously, so the picture column is set only
                                // after the file is stored. If the save fails, the user is signed
                                // up without a picture.
                                imageFile.save();
                                user.put(getString(R.string.column_profile_picture), imageFile);
                            } catch (com.parse.ParseException e1) {
                                e1.printStackTrace();
                            }
                        }

                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    } catch (ExecutionException e1) {
                        e1.printStackTrace();
                    }
                }

                // Sign-up runs whether or not the picture step worked. The handler receives the
                // profile fields so a retry can pass them back to logIn.
                user.signUpInBackground(new SignUpHandler(HomeActivity.this, email, firstName, lastName, headline, pictureUrl));
            }
        }).start();
    }

    /**
     * Links this device's Parse installation to the current user, then opens MenuActivity and
     * finishes the calling activity. The installation save result is ignored, and navigation does
     * not wait for it.
     */
    public void goToMenu(Context activity) {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put("user", ParseUser.getCurrentUser());
        installation.saveInBackground(new SaveCallback() {
            @Override
            public void done(com.parse.ParseException e) {
            }
        });
        Intent intent = new Intent();
        intent.setClass(activity, MenuActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP clears activities above MenuActivity if it is already in the
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        ((Activity) activity).finish();
    }
}
