/*
 * Shows speakers with name, title, company and photo, and on tap opens a SpeakerDetailFragment
 * through the hosting NavigationActivity, so the context must be that activity. Photos are fetched
 * by URL through AQuery, or replaced with a placeholder when there is none. The adapter keeps the
 * caller's list, not a copy. updateItems edits it in place with the same remove, insert and move
 * passes as PostAdapter, and each change sends its own notify call.
 */
package com.jalvonor.lutfutat2019.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbsoft.typefacehelper.TypefaceHelper;
import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.jalvonor.lutfutat2019.NavigationActivity;
import com.jalvonor.lutfutat2019.R;
import com.jalvonor.lutfutat2019.fragment.speaker.SpeakerDetailFragment;
import com.jalvonor.lutfutat2019.fragment.speaker.SpeakerListFragment;
import com.jalvonor.lutfutat2019.model.Speaker;

import java.util.Collections;
import java.util.List;

public class SpeakerAdapter extends RecyclerView.Adapter<SpeakerAdapter.SpeakerViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this with the caller's list, which must support add and remove for
     * updateItems.
     */
    List<Speaker> speakers = Collections.emptyList();
    private AQuery imageLoader;

    public SpeakerAdapter(Context context, List<Speaker> speakers) {
        inflater = LayoutInflater.from(context);
        this.speakers = speakers;
        this.context = context;
        // A single AQuery serves all rows; each load first points it at the row's ImageView with
        // id().
        imageLoader = new AQuery(this.context);

    }

    @Override
    public SpeakerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_speaker_item, parent, false);
        SpeakerViewHolder holder = new SpeakerAdapter.SpeakerViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(SpeakerViewHolder holder, int position) {
        Speaker current = speakers.get(position);
        holder.bind(current);
    }

    @Override
    public int getItemCount() {
        return speakers.size();
    }

    public class SpeakerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView, titleView, companyView;
        private ImageView photoView;
        private Speaker speaker;

        public SpeakerViewHolder(View itemView) {
            super(itemView);
            TypefaceHelper.typeface(itemView);
            nameView = itemView.findViewById(R.id.txt_name);
            titleView = itemView.findViewById(R.id.txt_title);
            companyView = itemView.findViewById(R.id.txt_company);
            photoView = itemView.findViewById(R.id.img_photo);
            itemView.setOnClickListener(this);

        }

        public void bind(Speaker item) {
            speaker = item;
            nameView.setText(item.name);
            titleView.setText(item.title);
            companyView.setText(item.company);
            ImageOptions options = new ImageOptions();
            options.animation = AQuery.FADE_IN_NETWORK;
            // Limits the decoded image to a width of about 150 pixels.
            options.targetWidth = 150;

            // Setting the placeholder for a null or empty URL also keeps a reused row from showing
            // the previous speaker's photo.
            if (item.photoUrl == null || item.photoUrl.isEmpty())
                photoView.setImageResource(R.drawable.no_picture);
            else {
                // id() and image() are separate calls on the shared AQuery, so the ImageView
                // chosen here is the one the next call loads into.
                imageLoader.id(photoView);
                imageLoader.image(item.photoUrl, options);
            }

        }

        @Override
        public void onClick(View v) {
            // All seven fields go to the detail fragment as string arguments under these keys.
            Bundle bundle = new Bundle();
            bundle.putString("name", speaker.name);
            bundle.putString("title", speaker.title);
            bundle.putString("company", speaker.company);
            bundle.putString("bio", speaker.bio);
            bundle.putString("photo_url", speaker.photoUrl);
            bundle.putString("linkedin_url", speaker.linkedinUrl);
            bundle.putString("object_id", speaker.objectId);

            Fragment fragment = new SpeakerDetailFragment();
            fragment.setArguments(bundle);
            ((NavigationActivity) context).replaceFragment(fragment, SpeakerListFragment.class.toString());
        }

    }

    /**
     * Removing comes first, then inserting, then moving; matches use Speaker's equals. Example:
     * [A,B,C] with newItems [B,D] drops C, then A, giving [B]. It then inserts D at 1, giving
     * [B,D], and no move is needed.
     */
    public void updateItems(List<Speaker> newItems) {
        removeMissing(newItems);
        addMissing(newItems);
        reorderItems(newItems);
    }


    private void reorderItems(List<Speaker> newItems) {
        // Walks newItems from the last index down and moves each item found in speakers to the
        // index it has in newItems.
        for (int toPosition = newItems.size() - 1; toPosition >= 0; toPosition--) {
            Speaker item = newItems.get(toPosition);
            int fromPosition = speakers.indexOf(item);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    private void addMissing(List<Speaker> newItems) {
        int count = newItems.size();
        // With distinct items, each insert index is in range, because every earlier item of
        // newItems is already present by then.
        for (int toPosition = 0; toPosition < count; toPosition++) {
            Speaker item = newItems.get(toPosition);
            if (!speakers.contains(item)) {
                insertItem(toPosition, item);
            }
        }
    }

    private void removeMissing(List<Speaker> newItems) {
        // Walks backward so that a removal doesn't shift the indices still to be checked.
        for (int fromPosition = speakers.size() - 1; fromPosition >= 0; fromPosition--) {
            Speaker item = speakers.get(fromPosition);
            if (!newItems.contains(item)) {
                removeItem(fromPosition);
            }
        }
    }

    public Speaker removeItem(int position) {
        final Speaker item = speakers.remove(position);
        notifyItemRemoved(position);
        return item;
    }

    public void insertItem(int position, Speaker item) {
        speakers.add(position, item);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Remove then add leaves the item at toPosition. For example, [A,B,C] moved from 2 to 0
        // becomes [C,A,B].
        final Speaker item = speakers.remove(fromPosition);
        speakers.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

}
