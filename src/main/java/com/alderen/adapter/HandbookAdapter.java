/*
 * Lists handbook entries in the shared row layout with only the title visible. Because isItem
 * keeps the base default, a listener set on the base adapter receives taps on every row.
 */
package com.alderen.adapter;

import android.content.Context;
import android.view.View;

import com.alderen.R;
import com.alderen.model.Handbook;

import java.util.List;

/**
 * Handbook files by title.
 */
public class HandbookAdapter extends RowAdapter<Handbook> {

    public interface OnItemClickListener extends ItemClickListener<Handbook> {
    }

    public HandbookAdapter(Context context, List<Handbook> files) {
        super(files);
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_row;
    }

    @Override
    protected void bind(RowViewHolder holder, Handbook handbook) {
        holder.title.setText(handbook.getTitle());
        // GONE rather than INVISIBLE collapses the row to the height of the title.
        holder.date.setVisibility(View.GONE);
        holder.message.setVisibility(View.GONE);
    }
}
