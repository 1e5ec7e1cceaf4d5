package com.jalvonor.lutfutat2019.content;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The check methods ask for missing permissions and return false. The answer comes later with
 * request code 111 (storage) or 112 (camera), to be checked by verifyPermissions.
 */
public class PermissionHelper {

    private String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private String[] cameraPermissions = {Manifest.permission.CAMERA};


    public boolean checkStoragePermission(Activity activity){

        int readPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Both read and write are needed; if either is missing, both are requested again.
        if (readPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, storagePermissions, 111);
            return false;
        }

        return true;
    }


    public boolean checkCameraPermission(Activity activity){

        int cameraPermissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);

        if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(activity, cameraPermissions, 112);
            return false;

        }

        return true;
    }


    /**
     * The answer is true only when every result is PERMISSION_GRANTED; one denial
     * fails the whole set.
     */
    public boolean verifyPermissions(int[] grantResults) {

        // If grantResults array is empty, the interaction was canceled
        if (grantResults.length == 0)
            return false;

        // Iterate all given grantResults to verify if permission is granted
        for (int aGrantResult : grantResults) {

            // Returns false as soon as it finds a permission that was not granted
            if (aGrantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        // If all permissions were granted, return true
        return true;
    }
}
