/*
 * Static helpers for form checks, connectivity and relative time text, plus an instance date
 * parser. timeAgo turns a timestamp into a localized string from the app's resources; the others
 * return a boolean or milliseconds.
 */
package com.jalvonor.lutfutat2019.content;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateUtils;
import android.util.Patterns;

import com.jalvonor.lutfutat2019.R;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class Util {

    private static boolean isValidEmail(String email){
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Name and password each need at least six characters, and the email must match Android's
     * EMAIL_ADDRESS pattern.
     */
    public static boolean isValidForm(String name, String email, String password){

        return name.length() > 5 && password.length() > 5 && isValidEmail(email);


    }

    public static boolean isValidRegistration(String email, String password, String rePassword, String name){

        // Both passwords need six or more characters and must be equal, while the name needs only
        // two.
        return password.length() > 5 && rePassword.length() > 5 && password.equals(rePassword) && isValidEmail(email) && name.length() > 1;


    }


    public static boolean isNetworkAvailable(Context ctx)
    {
        ConnectivityManager connectivityManager =
                (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as available; no active network gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    public long parseDateToMillis(String date, String time){
        try {
            String timeZone = TimeZone.getDefault().getID();
            // Parses the date string as yyyy-MM-dd HH:mm:ss in the device's default zone; a parse
            // error or a null date gives 0.
            SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date_format.setTimeZone(TimeZone.getTimeZone(timeZone));
            return date_format.parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }


    public static String timeAgo(long time, Context context){

        // Values below 10^12 are taken as seconds, so 1500000000 becomes 1500000000000 ms.
        if(time < 1000000000000L)
            time *= 1000;

        long now = System.currentTimeMillis();

        // Future times and zero or negative ones give null, so callers must handle a null string.
        if(time > now || time <= 0)
            return null;

        long diff = now - time;

        // Thresholds run from under one minute "now", under 2 min one minute, and under 50 min
        // whole minutes, to under 90 min one hour, under a day whole hours, under 2 days one day,
        // then whole days. Example: 2000000 ms ago gives 33 minutes, and 4000000 ms gives the
        // single-hour string.
        if(diff < DateUtils.MINUTE_IN_MILLIS)
            return context.getString(R.string.time_now);
        else if(diff < 120000)
            return context.getString(R.string.minute_ago);
        else if(diff < 3000000)
            return context.getString(R.string.time_mins, (diff/DateUtils.MINUTE_IN_MILLIS));
        else if(diff < 5400000)
            return context.getString(R.string.time_hour);
        else if(diff < DateUtils.DAY_IN_MILLIS)
            return context.getString(R.string.time_hours, (diff/DateUtils.HOUR_IN_MILLIS));
        else if(diff < 172800000)
            return context.getString(R.string.time_day);
        else
            return context.getString(R.string.time_days, (diff / DateUtils.DAY_IN_MILLIS));

    }


}
