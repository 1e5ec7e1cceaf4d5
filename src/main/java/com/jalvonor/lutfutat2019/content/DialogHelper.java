package com.jalvonor.lutfutat2019.content;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class DialogHelper {


    /**
     * One shared dialog. A call that finds none showing builds it anew on its own context, so it
     * never shows in the window of an activity that has gone.
     */
    public static ProgressDialog progressDialog;


    public static void showProgress(Context context, String message){
        if(progressDialog == null || !progressDialog.isShowing()){
            progressDialog = new ProgressDialog(context);
        }

        // While the dialog is showing, a second call leaves the message as it was.
        if(!progressDialog.isShowing()){

            progressDialog.setMessage(message);
            progressDialog.show();
        }


        // With no network, the dialog is shown and then cancelled at once.
        if(!Util.isNetworkAvailable(context))
            progressDialog.cancel();
    }

    public static void showToast(Context context, String message){
        try {

            // Any exception while building or showing the toast is printed and then swallowed.
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void dismissProgress(){
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();
    }




}
