/*
 * Shows a list of ScheduleItem sponsors in a RecyclerView, each row with a title, a type and a
 * photo loaded through AQuery. onCreateViewHolder builds a SponsorViewHolder that finds its views
 * once, and onBindViewHolder hands it the item at the position, which it keeps for clicks. Tapping
 * a row whose linkUrl is not empty opens a WebFragment with that URL through the hosting
 * NavigationActivity, so the context passed to the constructor must be that activity.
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
import com.jalvonor.lutfutat2019.fragment.SponsorFragment;
import com.jalvonor.lutfutat2019.fragment.WebFragment;
import com.jalvonor.lutfutat2019.model.ScheduleItem;

import java.util.Collections;
import java.util.List;

import com.norbsoft.typefacehelper.TypefaceHelper;

public class SponsorAdapter extends RecyclerView.Adapter<SponsorAdapter.SponsorViewHolder> {

    private LayoutInflater inflater;
    List<ScheduleItem> sponsors = Collections.emptyList();
    private AQuery aq;
    private Context context;

    /**
     * Keeps the caller's list itself, not a copy, and builds one AQuery on the same context for
     * every row's image load.
     */
    public SponsorAdapter(Context context, List<ScheduleItem> sponsors){
        inflater = LayoutInflater.from(context);
        this.sponsors = sponsors;
        this.context = context;
        aq = new AQuery(this.context);
    }


    @NonNull
    @Override
    public SponsorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // False lets RecyclerView attach the row itself while the parent still supplies the layout
        // parameters.
        View view = inflater.inflate(R.layout.row_sponsor_item, parent, false);
        return new SponsorViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull SponsorViewHolder holder, int position) {

        holder.bind(sponsors.get(position));

    }

    @Override
    public int getItemCount() {
        return sponsors.size();
    }

    class SponsorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView headerText;
        private TextView typeText;
        private ImageView photo;
        private ScheduleItem sponsor;

        public SponsorViewHolder(@NonNull View itemView) {
            super(itemView);

            // Applies the typeface helper to the whole row once, before the text views are looked
            // up and reused across binds.
            TypefaceHelper.typeface(itemView);

            headerText = itemView.findViewById(R.id.txt_header);
            typeText = itemView.findViewById(R.id.txt_type);
            photo = itemView.findViewById(R.id.img_photo);
            itemView.setOnClickListener(this);
        }

        void bind(ScheduleItem sponsor){
            // Stored so onClick acts on the item last bound, since RecyclerView reuses a holder
            // for other positions.
            this.sponsor = sponsor;
            headerText.setText(sponsor.title);
            typeText.setText(sponsor.type);

            ImageOptions options = new ImageOptions();
            options.animation = AQuery.FADE_IN_NETWORK;
            // AQuery fades the image in only when it comes from the network and scales it for a
            // width of 150.
            options.targetWidth = 150;

            aq.id(photo).image(sponsor.imageUrl, options);
        }

        @Override
        public void onClick(View view) {

            if(!sponsor.linkUrl.equals("")){
                Bundle bundle = new Bundle();
                bundle.putString("url", sponsor.linkUrl);

                Fragment fragment = new WebFragment();
                fragment.setArguments(bundle);
                ((NavigationActivity)context).replaceFragment(fragment, SponsorFragment.class.toString());
            }
        }
    }
}
