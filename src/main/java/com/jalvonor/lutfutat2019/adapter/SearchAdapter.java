/*
 * Renders a mixed list of search results in one row layout: Parse objects, speakers, speaker
 * files, posts and section headers. getItemViewType picks a type constant from each item's runtime
 * class. onBindViewHolder uses that constant to choose which field becomes the row text. Every
 * type except sections gets the shared click listener, while sections get a gray background
 * instead.
 */
package com.jalvonor.lutfutat2019.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.parse.ParseObject;
import com.jalvonor.lutfutat2019.R;
import com.jalvonor.lutfutat2019.model.HeaderItem;
import com.jalvonor.lutfutat2019.model.PostItem;
import com.jalvonor.lutfutat2019.model.Speaker;
import com.jalvonor.lutfutat2019.model.SpeakerFile;
import com.jalvonor.lutfutat2019.view.SearchResultView;

import java.util.List;

public class SearchAdapter extends ItemListAdapter<SearchResultView, Object> {
    private Context context;
    /**
     * These only need distinct values; RecyclerView compares view types for equality only.
     */
    private static int TYPE_SECTION = 1;
    private static int TYPE_PARSE_OBJECT = 2;
    private static int TYPE_SPEAKER = 3;
    private static int TYPE_SPEAKER_FILE = 4;
    private static int TYPE_POST = 5;

    public SearchAdapter(Context context, List<Object> items) {
        super(items);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(SearchResultView holder, int position) {
        // Each branch calls getItemViewType again, which repeats the instanceof checks.
        if (getItemViewType(position) == TYPE_PARSE_OBJECT) {
            ParseObject parseObject = (ParseObject) getItem(position);
            // Shows the string form of the Parse object's "name" value.
            holder.textView.setText(parseObject.get("name").toString());
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.black));
            // If no listener has been set, this passes null and the row gets no click handler.
            holder.itemView.setOnClickListener(clickListener);
        } else if (getItemViewType(position) == TYPE_SPEAKER) {
            Speaker speaker = (Speaker) getItem(position);
            holder.textView.setText(speaker.getName());
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.itemView.setOnClickListener(clickListener);
        } else if (getItemViewType(position) == TYPE_POST) {
            PostItem post = (PostItem) getItem(position);
            holder.textView.setText(post.title);
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.itemView.setOnClickListener(clickListener);
        } else if (getItemViewType(position) == TYPE_SECTION) {
            HeaderItem headerItem = (HeaderItem) getItem(position);
            holder.textView.setText(headerItem.title);
            // Sections have their own view type, and RecyclerView reuses holders only within one
            // type. So this gray background never carries over to other kinds of row.
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.statusGray));
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.black));
        } else if (getItemViewType(position) == TYPE_SPEAKER_FILE) {
            SpeakerFile speakerFile = (SpeakerFile) getItem(position);
            holder.textView.setText(speakerFile.name);
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.itemView.setOnClickListener(clickListener);
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in this order. Anything that matches none of the four classes, including a
        // null from an out-of-range getItem, counts as a section and is cast to HeaderItem when
        // bound.
        if (getItem(position) instanceof ParseObject)
            return TYPE_PARSE_OBJECT;
        else if (getItem(position) instanceof Speaker)
            return TYPE_SPEAKER;
        else if (getItem(position) instanceof SpeakerFile)
            return TYPE_SPEAKER_FILE;
        else if (getItem(position) instanceof PostItem)
            return TYPE_POST;
        else
            return (TYPE_SECTION);

    }

    @Override
    public SearchResultView onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type uses the same layout, so viewType is not read.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_item, parent, false);
        return new SearchResultView(root);
    }
}
