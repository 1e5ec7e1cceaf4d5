/*
 * Lets the signed-in Parse user change their email. onActivityCreated prefills the email field
 * from ParseUser.getCurrentUser and wires the update row. A tap on that row passes the typed email
 * and password to ContentLoader.updateProfile. The fields are found in onCreateView and read again
 * only at tap time.
 */
package com.jalvonor.lutfutat2019.fragment.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.parse.ParseUser;
import com.jalvonor.lutfutat2019.R;
import com.jalvonor.lutfutat2019.content.ContentLoader;

import com.norbsoft.typefacehelper.TypefaceHelper;

public class UpdateEmailFragment extends Fragment {

    //Fields
    private EditText emailField;
    private EditText passwordField;
    private AQuery query;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ParseUser user = ParseUser.getCurrentUser();
        // With no signed-in user, or a user without an email, the field stays as the layout left
        // it.
        if(user != null &&  user.getEmail() != null) {
            query.id(emailField).text(user.getEmail().toString());
        }
        query.id(R.id.ll_update_email).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateEmail();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_profile_email, container, false);

        emailField = view.findViewById(R.id.edt_email);
        passwordField = view.findViewById(R.id.edt_password);

        // The AQuery is bound to the activity, so id lookups such as the update row search the
        // activity's whole view hierarchy rather than only this fragment's view.
        query = new AQuery(getActivity());

        TypefaceHelper.typeface(view);

        return view;
    }

    private void updateEmail() {
        ContentLoader loadContent = new ContentLoader(getActivity());
        // Both fields are read as typed when tapped; empty strings are passed on without any check
        // here.
        loadContent.updateProfile(getActivity(), emailField.getText().toString(), passwordField.getText().toString());
    }
}
