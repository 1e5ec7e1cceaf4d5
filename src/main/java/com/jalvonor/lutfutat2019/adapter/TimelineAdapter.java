/*
 * Lists ProgramEntry items in a RecyclerView, each row showing a title, description, hour and an
 * AQuery-loaded photo. onCreateViewHolder inflates a row, and its TimelineViewHolder finds the
 * views once. onBindViewHolder passes the entry at the position, which the holder keeps. A tap on
 * any row opens a TimelineDetailFragment carrying that entry's title and description, swapped in
 * through the hosting NavigationActivity, so the context passed in must be that activity.
 */
package com.jalvonor.lutfutat2019.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.jalvonor.lutfutat2019.NavigationActivity;
import com.jalvonor.lutfutat2019.R;
import com.jalvonor.lutfutat2019.fragment.timeline.TimelineDetailFragment;
import com.jalvonor.lutfutat2019.fragment.timeline.TimelineListFragment;
import com.jalvonor.lutfutat2019.model.ProgramEntry;

import java.util.Collections;
import java.util.List;

import com.norbsoft.typefacehelper.TypefaceHelper;

public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.TimelineViewHolder> {

    private LayoutInflater inflater;
    List<ProgramEntry> items = Collections.emptyList();
    private AQuery aq;
    private Context context;

    /**
     * Holds the caller's list directly, and the one AQuery built here serves every row's image
     * request.
     */
    public TimelineAdapter(Context context, List<ProgramEntry> items){
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        aq = new AQuery(this.context);
    }

    @NonNull
    @Override
    public TimelineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // False for attachToRoot because RecyclerView adds the row to the parent itself, while the
        // parent still supplies the layout parameters.
        View view = inflater.inflate(R.layout.row_timeline_item, parent, false);
        return new TimelineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TimelineViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class TimelineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView headerText;
        private TextView descText;
        private TextView hourText;
        private ImageView photo;

        private ProgramEntry item;

        public TimelineViewHolder(@NonNull View itemView) {
            super(itemView);

            // The typeface is applied once per inflated row, before the view lookups below are
            // cached for later binds.
            TypefaceHelper.typeface(itemView);

            headerText = itemView.findViewById(R.id.txt_header);
            descText = itemView.findViewById(R.id.txt_desc);
            hourText = itemView.findViewById(R.id.txt_hour);
            photo = itemView.findViewById(R.id.img_photo);

            itemView.setOnClickListener(this);
        }

        void bind(ProgramEntry item){

            // Kept for onClick, which must use the entry last bound to this recycled holder rather
            // than the one it was created for.
            this.item = item;

            headerText.setText(item.title);
            descText.setText(item.description);
            hourText.setText(item.hour);

            ImageOptions options = new ImageOptions();
            options.animation = AQuery.FADE_IN_NETWORK;
            // AQuery fades the image in only for network loads and scales it for a width of 150.
            options.targetWidth = 150;

            aq.id(photo).image(item.imageUrl, options);
        }

        @Override
        public void onClick(View view) {

            Bundle bundle = new Bundle();
            // The detail fragment receives only the text, under the keys "header" and "content";
            // no image or hour is passed.
            bundle.putString("header", item.title);
            bundle.putString("content", item.description);

            Fragment fragment = new TimelineDetailFragment();
            fragment.setArguments(bundle);
            ((NavigationActivity)context).replaceFragment(fragment, TimelineListFragment.class.toString());

        }
    }
}
