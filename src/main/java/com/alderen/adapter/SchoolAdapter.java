/*
 * Lists schools in the item_school layout, showing each name and a check mark on every school
 * whose isChecked is true.
 */
package com.alderen.adapter;

import android.content.Context;
import android.view.View;

import com.alderen.R;
import com.alderen.model.School;

import java.util.List;

/**
 * The schools by name, with a mark on the checked one.
 */
public class SchoolAdapter extends RowAdapter<School> {

    public interface OnItemClickListener extends ItemClickListener<School> {
    }

    public SchoolAdapter(Context context, List<School> schools) {
        super(schools);
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_school;
    }

    @Override
    protected void bind(RowViewHolder holder, School school) {
        holder.title.setText(school.getName());
        // INVISIBLE rather than GONE keeps the mark's space, so names stay aligned whether a
        // school is checked or not.
        holder.check.setVisibility(school.isChecked() ? View.VISIBLE : View.INVISIBLE);
    }
}
