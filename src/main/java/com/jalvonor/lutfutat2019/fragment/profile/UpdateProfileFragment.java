/*
 * Edits the signed-in Parse user's name, company, position, phone and photo. onActivityCreated
 * fills the fields from the user's columns and wires the save button and the photo. Tapping the
 * photo checks storage and camera permissions before PhotoHelper shows a source dialog. The picked
 * image returns in onActivityResult, is decoded with a 400 by 400 target into photo, and is shown.
 * Saving sends the fields and that bitmap to ContentLoader.updateProfileWithPhoto. Permission
 * answers for codes 111 and 112 retry the pick.
 */
package com.jalvonor.lutfutat2019.fragment.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.jalvonor.lutfutat2019.R;
import com.jalvonor.lutfutat2019.content.ContentLoader;
import com.jalvonor.lutfutat2019.content.PermissionHelper;
import com.jalvonor.lutfutat2019.content.PhotoHelper;

import com.norbsoft.typefacehelper.TypefaceHelper;

public class UpdateProfileFragment extends Fragment {

    //Fields
    private EditText nameField;
    private EditText companyField;
    private EditText positionField;
    private EditText phoneField;
    private ImageView photoView;
    private AQuery query;

    private PhotoHelper imagePicker;
    private PermissionHelper permissionHelper;
    /**
     * Stays null until an image is picked; saveProfile passes it on as is, so a save without a new
     * pick sends null.
     */
    private Bitmap photo;

    /**
     * Read by onActivityResult to choose a decoding branch; as a static field it is shared by
     * every instance of this class.
     */
    public static int pickSource = 1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ParseObject user = ParseUser.getCurrentUser();
        if(user != null) {
            // Column names come from string resources, and each field is filled only when its
            // column holds a value.
            if(user.get(getString(R.string.column_name)) != null) {
                query.id(nameField).text(user.get(getString(R.string.column_name)).toString());
            }
            if(user.get(getString(R.string.column_company_name)) != null) {
                query.id(companyField).text(user.get(getString(R.string.column_company_name)).toString());
            }
            if(user.get(getString(R.string.column_position)) != null) {
                query.id(positionField).text(user.get(getString(R.string.column_position)).toString());
            }
            if(user.get(getString(R.string.column_phonenumber)) != null) {
                // A stored phone of 0 is shown as empty text, because saveProfile stores 0 when
                // the phone field has no digits.
                query.id(phoneField).text(user.get(getString(R.string.column_phonenumber)).toString().equals("0")?"": user.get(getString(R.string.column_phonenumber)).toString());
            }
            if(user.get(getString(R.string.column_profile_picture)) != null) {
                ParseFile pictureFile = user.getParseFile(getString(R.string.column_profile_picture));
                // The photo is loaded from the URL of the stored ParseFile.
                query.id(photoView).image(pictureFile.getUrl().toString());
            }
        }
        query.id(R.id.ll_update).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProfile();
            }
        });
        query.id(photoView).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither requestCode nor resultCode is checked, so any result reaching this fragment
        // triggers a decode. Both branches first decode from the returned intent and, if that
        // throws, fall back to decodeSampledBitmap.
        if (pickSource == 1) {
            try {
                photo = imagePicker.decodeFromUri(getActivity(), data, 400, 400);
                query.id(photoView).image(photo);
            } catch (Exception e) {
                photo = imagePicker.decodeSampledBitmap(getActivity(), 400, 400);
                query.id(photoView).image(photo);
            }
        } else {
            try {
                photo = imagePicker.decodeFromUri(getActivity(), data, 400, 400);
                query.id(photoView).image(photo);
            } catch (Exception e) {
                photo = imagePicker.decodeSampledBitmap(getActivity(), 400, 400);
                query.id(photoView).image(photo);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_profile_info, container, false);

        nameField = view.findViewById(R.id.edt_name);
        companyField = view.findViewById(R.id.edt_companyname);
        positionField = view.findViewById(R.id.edt_title);
        phoneField = view.findViewById(R.id.edt_phone);
        photoView = view.findViewById(R.id.img_photo);

        // Bound to the activity, so the lookups by id and by view in onActivityCreated go through
        // the activity.
        query = new AQuery(getActivity());

        TypefaceHelper.typeface(view);

        imagePicker = new PhotoHelper();
        permissionHelper = new PermissionHelper();

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults)
    {
        // Codes 111 and 112 are handled the same way: a denial shows a toast, and a grant calls
        // pickImage again, which repeats both checks.
        switch(requestCode){
            case 111:
                if (!permissionHelper.verifyPermissions(grantResults)){
                    Toast.makeText(getActivity(), "Permission Denied, You cannot access photo", Toast.LENGTH_LONG).show();
                }else{
                    pickImage();
                }
                break;
            case 112:
                if (!permissionHelper.verifyPermissions(grantResults)){
                    Toast.makeText(getActivity(), "Permission Denied, You cannot access photo", Toast.LENGTH_LONG).show();
                }else{
                    pickImage();
                }
                break;
            default:
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void pickImage(){
        // Both checks must pass before the source dialog opens; && short-circuits, so the camera
        // check runs only when the storage check succeeds.
        if (permissionHelper.checkStoragePermission(getActivity()) && permissionHelper.checkCameraPermission(getActivity())){
            imagePicker.showImageSourceDialog(this);
        }
    }

    private void saveProfile() {
        // Only the digits are saved, so "+90 555-12 34" is stored as 905551234; a field without
        // digits is saved as 0. The column holds a number, so leading zeros are not kept.
        long phoneNum = 0;
        String phoneDigits = phoneField.getText().toString().replaceAll("[^0-9]", "");
        if(!phoneDigits.equals("")) {
            // Digit strings above 9223372036854775807, such as any run of 20 digits, make
            // parseLong throw NumberFormatException, and nothing here catches it.
            phoneNum = Long.parseLong(phoneDigits);
        }
        // The text fields are sent exactly as typed, including empty strings.
        ContentLoader loadContent = new ContentLoader(getActivity());
        loadContent.updateProfileWithPhoto(getActivity(),
                nameField.getText().toString(),
                companyField.getText().toString(),
                positionField.getText().toString(),
                phoneNum,
                photo);
    }
}
