/*
 * Shows each header item as a menu row with its title and icon, inflated from layout_menu_item.
 */
package com.jalvonor.lutfutat2019.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvonor.lutfutat2019.R;
import com.jalvonor.lutfutat2019.model.HeaderItem;
import com.jalvonor.lutfutat2019.view.MenuItemView;

import java.util.List;

public class MenuAdapter extends ItemListAdapter<MenuItemView, HeaderItem> {

    public MenuAdapter( List<HeaderItem> drawer) {
        super(drawer);
    }


    @Override
    public void onBindViewHolder(MenuItemView holder, int position) {
        HeaderItem headerItem = getItem(position);
        holder.titleTextView.setText(headerItem.title);
        holder.imageView.setImageResource(headerItem.iconResId);

        // One listener serves every row and must tell rows apart by the clicked view. Rows bound
        // before setClickListener is called get no listener until they are bound again.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(clickListener);
        }
    }

    @Override
    public MenuItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_menu_item, parent, false);
        return new MenuItemView(root);
    }
}
