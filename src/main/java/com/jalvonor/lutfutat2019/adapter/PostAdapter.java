/*
 * Lists post titles and, on tap, opens a PostDetailFragment through the hosting
 * NavigationActivity, so the context must be that activity. The adapter keeps the caller's list
 * itself, not a copy. updateItems edits that list in place in three passes (remove, insert, move),
 * and each single change sends its own notify call so RecyclerView can animate it.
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
import com.jalvonor.lutfutat2019.fragment.post.PostDetailFragment;
import com.jalvonor.lutfutat2019.model.PostItem;

import java.util.Collections;
import java.util.List;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this with the caller's list, which must support add and remove for
     * updateItems.
     */
    List<PostItem> posts = Collections.emptyList();

    public PostAdapter(Context context, List<PostItem> posts) {
        inflater = LayoutInflater.from(context);
        this.posts = posts;
        this.context = context;

    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_posts_item, parent, false);
        PostViewHolder holder = new PostViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(PostViewHolder holder, int position) {
        PostItem current = posts.get(position);
        holder.bind(current);
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView descriptionView;
        private PostItem post;

        public PostViewHolder(View itemView) {
            super(itemView);
            // Applies the typeface helper's fonts to the row's view tree once, when the holder is
            // created.
            TypefaceHelper.typeface(itemView);
            descriptionView = itemView.findViewById(R.id.txt_desc);
            // The holder is its own listener, and bind stores the shown post, so a click acts on
            // the post bound last.
            itemView.setOnClickListener(this);

        }

        public void bind(PostItem item) {
            post = item;
            descriptionView.setText(post.title);
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // The file URL, title, description and author go to the detail fragment as string
            // arguments under these keys.
            bundle.putString("fileurl", post.fileUrl);
            bundle.putString("header", post.title);
            bundle.putString("content", post.description);
            bundle.putString("author", post.author);

            Fragment fragment = new PostDetailFragment();
            fragment.setArguments(bundle);
            ((NavigationActivity) context).replaceFragment(fragment, fragment.toString());
        }

    }

    /**
     * The order of the passes matters. Removing first leaves only posts that also occur in
     * newItems. Inserting next brings in the rest, and moving comes last. Matches use PostItem's
     * equals through contains and indexOf. Example: [A,B,C] with newItems [B,D] drops C, then A,
     * giving [B]. It then inserts D at 1, giving [B,D], and the move pass finds both already in
     * place.
     */
    public void updateItems(List<PostItem> newItems) {
        removeMissing(newItems);
        addMissing(newItems);
        reorderItems(newItems);
    }

    private void reorderItems(List<PostItem> newItems) {
        // Walks newItems from the last index down and moves each item found in posts to the index
        // it has in newItems.
        for (int toPosition = newItems.size() - 1; toPosition >= 0; toPosition--) {
            PostItem item = newItems.get(toPosition);
            int fromPosition = posts.indexOf(item);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    private void addMissing(List<PostItem> newItems) {
        int count = newItems.size();
        // With distinct items, each insert index is in range, because every earlier item of
        // newItems is already in posts by then.
        for (int toPosition = 0; toPosition < count; toPosition++) {
            PostItem item = newItems.get(toPosition);
            if (!posts.contains(item)) {
                insertItem(toPosition, item);
            }
        }
    }

    private void removeMissing(List<PostItem> newItems) {
        // Walks backward so that a removal doesn't shift the indices still to be checked.
        for (int fromPosition = posts.size() - 1; fromPosition >= 0; fromPosition--) {
            PostItem item = posts.get(fromPosition);
            if (!newItems.contains(item)) {
                removeItem(fromPosition);
            }
        }
    }

    public PostItem removeItem(int position) {
        final PostItem item = posts.remove(position);
        notifyItemRemoved(position);
        return item;
    }

    public void insertItem(int position, PostItem item) {
        posts.add(position, item);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Remove then add leaves the item at toPosition, which matches notifyItemMoved; for
        // example, [A,B,C] moved from 0 to 2 becomes [B,C,A].
        final PostItem item = posts.remove(fromPosition);
        posts.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }



}
