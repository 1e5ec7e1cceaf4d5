/*
 * Gets a profile photo from the camera or the gallery and turns it into downsampled bitmaps and
 * JPEG bytes. showImageSourceDialog records the choice in UpdateProfileFragment.pickSource and
 * starts either dispatchTakePicture or pickFromGallery. dispatchTakePicture creates a file under
 * the public Pictures folder and asks the camera app to write there. It stores that file's path in
 * imagePath, so decodeSampledBitmap works only after dispatchTakePicture has run on the same
 * instance and the camera has written the file. Both decode methods read the image size first,
 * pick a power-of-two sample size with calculateInSampleSize, then decode; compressBitmap bounds
 * the size and encodes the result.
 */
package com.jalvonor.lutfutat2019.content;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.jalvonor.lutfutat2019.R;
import com.jalvonor.lutfutat2019.fragment.profile.UpdateProfileFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoHelper {

    /**
     * Subfolder added to the public Pictures directory for camera shots.
     */
    private String folder = "/tkrcd/";

    /**
     * Path of the last file made by createImageFile; it stays null until a camera capture has been
     * set up.
     */
    private String imagePath;


    public Bitmap decodeSampledBitmap(Context ctx, int reqWidth, int reqHeight) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight without allocating pixels, so the sample
        // size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // With density scaling off, the result's size depends only on the sample size, and
        // ARGB_8888 keeps full colour.
        options.inScaled = false;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        return BitmapFactory.decodeFile(imagePath, options);
    }

    public void dispatchTakePicture(Fragment fragment) {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                DialogHelper.showToast(fragment.getActivity(), fragment.getString(R.string.an_error_occured) + " " + ex.getMessage());
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match a FileProvider the app declares, and the content
                // URI lets the camera app write into the file. Request code 1 marks the camera
                // result.
                Uri photoURI = FileProvider.getUriForFile(fragment.getActivity(),"com.jalvonor.lutfutat2019.provider",photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                fragment.startActivityForResult(takePictureIntent, 1);
            }
        }
    }

    public void pickFromGallery(Fragment fragment) {

        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        galleryIntent.putExtra("requestCode", 2);


        // Request code 2 marks the gallery result in the fragment's onActivityResult.
        fragment.startActivityForResult(galleryIntent, 2);
    }

    public Bitmap decodeFromUri(Context ctx, Intent intent, int reqWidth, int reqHeight){

        // Turns the picked content URI into a file path through the DATA column, then decodes it
        // like decodeSampledBitmap. A missing or empty cursor throws, and the caller then decodes
        // the camera file instead; the cursor is closed either way.
        Uri contentURI = intent.getData();
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor =  ctx.getContentResolver().query(contentURI, filePathColumn, null, null, null);
        String pickedPath;
        try {
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            pickedPath = cursor.getString(columnIndex);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Same two-pass decode as decodeSampledBitmap, but on the path read from the picked image.
        BitmapFactory.decodeFile(pickedPath, options);

        // Calculate inSampleSize
        options.inSampleSize = PhotoHelper.calculateInSampleSize(options, reqWidth, reqHeight);

        options.inScaled = false;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pickedPath, options);
    }

    private File createImageFile() throws IOException{
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + folder);
        // Creates the subfolder on first use; if it still does not exist, createTempFile throws an
        // IOException that dispatchTakePicture reports as a toast.
        storageDir.mkdirs();


        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        // Recorded for decodeSampledBitmap, which reads this file after the camera returns.
        imagePath = image.getAbsolutePath();
        return image;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // An image already within both bounds keeps 1. Example: 4000x3000 for 500x500 gives halves
        // 2000 and 1500. At 1 both exceed 500, so the size doubles to 2. At 2 they give 1000 and
        // 750, so it becomes 4. At 4 the width gives 500, which is not above 500, so the loop ends
        // with 4 and a 1000x750 decode that stays at or above both requested sizes.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public void showImageSourceDialog(final Fragment fragment) {

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity(), R.style.AlertStyle);
        builder.setTitle(fragment.getString(R.string.choose));

        builder.setMessage(R.string.choose_image_source);
        builder.setPositiveButton(fragment.getString(R.string.camera), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // 2 stands for camera and 1 for gallery, set before the picker starts so the value
                // is in place when the result arrives.
                UpdateProfileFragment.pickSource = 2;
                PhotoHelper.this.dispatchTakePicture(fragment);
                dialog.cancel();
            }
        });

        builder.setNegativeButton(fragment.getString(R.string.gallery), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                UpdateProfileFragment.pickSource = 1;
                PhotoHelper.this.pickFromGallery(fragment);
                dialog.cancel();
            }
        });

        builder.setNeutralButton(fragment.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    public ByteArrayOutputStream compressBitmap(Bitmap bm, int max_w, int max_h) {

        double max_width = max_w;
        double max_height = max_h;

        double final_width, final_height;

        double bmp_width = bm.getWidth();
        double bmp_height = bm.getHeight();

        // Only the longer side is tested against its own limit, and the other side follows by
        // keeping the aspect ratio; a square image takes the height branch. Example: 4000x3000
        // with limits 1000x1000 gives 1000 wide and 3000 / (4000 / 1000) = 750 high.
        if (bmp_width > bmp_height) {
            if(bmp_width > max_width){
                final_width = max_width;
                final_height = bmp_height / (bmp_width / final_width);
            } else {
                final_width = bmp_width;
                final_height = bmp_height;
            }
        }else{

            if(bmp_height > max_height){
                final_height = max_height;
                final_width = bmp_width / (bmp_height / final_height);
            } else {
                final_width = bmp_width;
                final_height = bmp_height;
            }
        }



        // Sizes are truncated to whole pixels, and false turns off filtering during the scale.
        Bitmap bitmap = Bitmap.createScaledBitmap(bm, (int)final_width, (int)final_height, false);
        // Compress the scaled Bitmap as JPEG into a ByteArrayOutputStream
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting, and the caller gets the encoded bytes in
        // memory.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        return stream;
    }
}
