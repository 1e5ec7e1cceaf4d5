/*
 * Runs the LinkedIn OAuth 2 authorization-code flow in a WebView. onCreate loads the authorization
 * URL, which carries a fresh random state value kept in oauthState. The WebViewClient catches the
 * redirect, checks that state, reads the code and starts TokenExchangeTask. That task POSTs the
 * code to the token endpoint and stores the access token and its expiry in the "user_info"
 * preferences. On success it opens HomeActivity, which reads the token back.
 */
package com.jalvonor.lutfutat2019.linkedin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvonor.lutfutat2019.R;
import com.jalvonor.lutfutat2019.content.DialogHelper;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Static because the static buildAuthorizationUrl sets it. It must be set before the redirect
     * arrives, or the state check rejects every redirect.
     */
    private static String oauthState;
    private WebView webView;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_m);
        webView = findViewById(R.id.webView);
        webView.requestFocus(View.FOCUS_DOWN);

        // Covers the screen until the first page finishes loading, when onPageFinished dismisses
        // it.
        progressDialog = ProgressDialog.show(MainActivity.this, "", getString(R.string.loading), true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // Only redirects to the registered redirect URI are handled here. Any other URL is
                // loaded in this same WebView.
                if (url.startsWith("http://www.redirect.example/")) {
                    Uri uri = Uri.parse(url);

                    String state = uri.getQueryParameter("state");
                    // If the state is missing or does not match, the redirect is swallowed and no
                    // token request is made.
                    if (state == null || !state.equals(oauthState)) {
                        return true;
                    }

                    String authorizationToken = uri.getQueryParameter("code");
                    if (authorizationToken == null) {
                        // The user did not allow authorization
                        return true;
                    }

                    // The code is exchanged off the main thread. The redirect page itself is never
                    // loaded.
                    new TokenExchangeTask().execute(buildTokenUrl(authorizationToken));
                    
                } else {
                	webView.loadUrl(url);
                }
                // Returning true tells the WebView that the app has handled every URL itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });

        webView.loadUrl(buildAuthorizationUrl());

    }

    private class TokenExchangeTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... urls) {
            boolean success = false;
            if(urls.length > 0){
                String url = urls[0];
                HttpClient hc = new DefaultHttpClient();
                HttpPost post = new HttpPost(url);

                try {
                    HttpResponse response = hc.execute(post);
                    if(response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                        String response_string = EntityUtils.toString(response.getEntity());
                        JSONObject json = new JSONObject(response_string);

                        int expires = 0;
                        // A missing key leaves expires at 0 or the token null, and either one
                        // makes the reply count as a failure.
                        if (json.has("expires_in")) {
                            expires = json.getInt("expires_in");
                        }
                        String access_token = null;
                        if (json.has("access_token")) {
                            access_token = json.getString("access_token");
                        }

                        if (expires > 0 && access_token != null) {
                            Calendar cal = Calendar.getInstance();
                            // Turns the relative lifetime into an absolute time. For example,
                            // expires_in 5184000 seconds is 60 days, so the stored value is now
                            // plus 60 days, in milliseconds.
                            cal.add(Calendar.SECOND, expires);
                            long expiration = cal.getTimeInMillis();

                            SharedPreferences prefs = getSharedPreferences("user_info", MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putLong("expires", expiration);
                            editor.putString("accessToken", access_token);
                            // commit() writes synchronously, which suits this background thread
                            // and means the token is saved before HomeActivity starts.
                            editor.commit();

                            success = true;
                        }
                    }
                } catch (IOException e) {
                } catch (org.apache.http.ParseException e) {
                } catch (JSONException e) {
                }
            }
            return success;
        }

        @Override
        protected void onPreExecute() {
            // Reuses the progressDialog field, so onPostExecute dismisses this dialog.
            progressDialog = ProgressDialog.show(MainActivity.this, "", getString(R.string.loading), true);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            // On failure the WebView stays on screen with the error message.
            if(success){
                Intent pushIntent = new Intent(MainActivity.this, HomeActivity.class);
                startActivity(pushIntent);
                // finish() removes the login WebView from the back stack.
                finish();
            } else {
                DialogHelper.showToast(MainActivity.this, getString(R.string.an_error_occured));
            }
        }
    }

    /**
     * Sends the code, the client credentials and the redirect URI as query parameters on the POST.
     * The redirect URI must match the one sent in buildAuthorizationUrl.
     */
    private static String buildTokenUrl(String authorizationToken) {
        return "https://www.linkedin.com/uas/oauth2/accessToken?grant_type=authorization_code" +
                "&code=" + authorizationToken +
                "&client_id=" + "YOUR_LINKEDIN_CLIENT_ID" +
                "&redirect_uri=" + "http://www.redirect.example/" +
                "&client_secret=" + "YOUR_LINKEDIN_CLIENT_SECRET";
    }

    private static String buildAuthorizationUrl() {
        // 130 random bits written in base 32 give a state string of at most 26 characters (130 / 5
        // = 26). A new value replaces the old one on each call.
        oauthState = new BigInteger(130, new SecureRandom()).toString(32);
        return "https://www.linkedin.com/uas/oauth2/authorization?response_type=code" +
                "&client_id=" + "YOUR_LINKEDIN_CLIENT_ID" +
                "&scope=r_basicprofile%20r_emailaddress" +
                "&state=" + oauthState +
                "&redirect_uri=" + "http://www.redirect.example/";
    }
}
