/*
 * Lists speaker files by name, using the Speaker model, whose photoUrl serves as the file's URL.
 * Tapping a row opens that URL in a WebFragment through the hosting NavigationActivity, so the
 * context must be that activity. PDF URLs are wrapped in Google Drive's embedded viewer first.
 */
package com.jalvonor.lutfutat2019.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbsoft.typefacehelper.TypefaceHelper;
import com.jalvonor.lutfutat2019.NavigationActivity;
import com.jalvonor.lutfutat2019.R;
import com.jalvonor.lutfutat2019.fragment.WebFragment;
import com.jalvonor.lutfutat2019.model.Speaker;

import java.util.Collections;
import java.util.List;

public class SpeakerFileAdapter extends RecyclerView.Adapter<SpeakerFileAdapter.SpeakerFileViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this with the caller's list; the adapter only reads it.
     */
    List<Speaker> files = Collections.emptyList();

    public SpeakerFileAdapter(Context context, List<Speaker> files) {
        inflater = LayoutInflater.from(context);
        this.files = files;
        this.context = context;

    }

    @Override
    public SpeakerFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_speaker_file_item, parent, false);
        SpeakerFileViewHolder holder = new SpeakerFileViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(SpeakerFileViewHolder holder, int position) {
        Speaker current = files.get(position);
        holder.bind(current);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    class SpeakerFileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private Speaker file;

        public SpeakerFileViewHolder(View itemView) {
            super(itemView);
            // Applies the typeface helper's fonts to the row once, when the holder is created.
            TypefaceHelper.typeface(itemView);
            nameView = itemView.findViewById(R.id.txt_name);
            itemView.setOnClickListener(this);

        }

        /**
         * Only the name is bound; the URL is read from the stored item when the row is clicked.
         */
        public void bind(Speaker item) {
            file = item;
            nameView.setText(item.name);

        }

        @Override
        public void onClick(View v) {
            // Rows whose photoUrl is null do nothing on tap.
            if (file.photoUrl != null) {
                Bundle bundle = new Bundle();
                String fileurl = file.photoUrl;
                // The extension is the text after the last dot, or the whole URL when there is no
                // dot. The check is case-sensitive, so "doc.PDF" is not wrapped.
                String extension = fileurl.substring(fileurl.lastIndexOf(".") + 1, file.photoUrl.length());
                if (extension.equals("pdf")) {
                    // Only URLs ending in "pdf" go through the viewer; others load directly.
                    fileurl = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + fileurl;
                }
                bundle.putString("url", fileurl);
                Fragment fragment = new WebFragment();
                fragment.setArguments(bundle);
                ((NavigationActivity) context).replaceFragment(fragment, fragment.toString());
            }

        }

    }
}
