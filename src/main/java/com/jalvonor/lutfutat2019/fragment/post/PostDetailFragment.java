/*
 * Shows one post's header, description, author and an optional attached document. onCreate reads
 * these from the fragment arguments. onCreateView inflates the layout and binds the AQuery that
 * onActivityCreated later uses to fill the views, so that call order is required. Tapping the
 * document row opens a WebFragment on the file's address, with PDFs wrapped in an embedded online
 * viewer. When there is no file address, the document row and its title are hidden.
 */
package com.jalvonor.lutfutat2019.fragment.post;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.jalvonor.lutfutat2019.NavigationActivity;
import com.jalvonor.lutfutat2019.R;
import com.jalvonor.lutfutat2019.fragment.WebFragment;

import com.norbsoft.typefacehelper.TypefaceHelper;

public class PostDetailFragment extends Fragment {

    private String author;
    private String header;
    private String fileUrl;
    private String description;
    /**
     * Bound to the inflated view in onCreateView, so id lookups search only this fragment's
     * layout.
     */
    private AQuery query;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        query.id(R.id.txt_header).text(header);
        query.id(R.id.txt_desc_text).text(description);
        query.id(R.id.txt_author_text).text(author);
        if(fileUrl != null) {
            // The label is the text after the last underscore, so "12_report.pdf" shows
            // "report.pdf"; with no underscore lastIndexOf returns -1 and the whole address is
            // shown.
            query.id(R.id.txt_docs_text).text(fileUrl.substring(fileUrl.lastIndexOf("_") + 1, fileUrl.length()));
            query.id(R.id.rel_docs).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();

                    // The extension is whatever follows the last dot, and the check below is
                    // case-sensitive, so "file.PDF" is opened directly rather than through the
                    // viewer.
                    String fileType = fileUrl.substring(fileUrl.lastIndexOf(".") + 1, fileUrl.length());

                    // PDFs are shown through an embedded online viewer
                    String url = fileUrl;
                    if (fileType.equals("pdf")) {
                        url = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + fileUrl;
                    }

                    bundle.putString("url", url);

                    // The WebFragment reads the address under the key "url", and the host activity
                    // must be a NavigationActivity for the replace call below.
                    WebFragment webFragment = new WebFragment();
                    webFragment.setArguments(bundle);

                    ((NavigationActivity) getActivity()).replaceFragment(webFragment, webFragment.toString());
                }
            });
        }else{
            query.id(R.id.rel_docs).visibility(View.GONE);
            query.id(R.id.txt_docs_title).visibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the fragment is created; any missing key leaves its field
        // null, and a null fileUrl hides the document section.
        header = getArguments().getString("header");
        author = getArguments().getString("author");
        fileUrl = getArguments().getString("fileurl");
        description = getArguments().getString("content");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_detail, container, false);
        query = new AQuery(view);
        TypefaceHelper.typeface(view);
        return view;
    }
}
