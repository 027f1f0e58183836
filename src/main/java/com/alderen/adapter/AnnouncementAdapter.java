/*
 * Binds each announcement into the shared item_row layout: its title, its message, and its
 * updatedAt time reformatted by BasicUtils. A listener set on the base adapter receives taps on
 * the rows.
 */
package com.alderen.adapter;

import android.content.Context;

import com.alderen.R;
import com.alderen.helper.BasicUtils;
import com.alderen.model.Announcement;

import java.util.List;

/**
 * Announcements with their title, message and date.
 */
public class AnnouncementAdapter extends RowAdapter<Announcement> {

    public AnnouncementAdapter(Context context, List<Announcement> announcements) {
        super(announcements);
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.item_row;
    }

    @Override
    protected void bind(RowViewHolder holder, Announcement announcement) {
        holder.title.setText(announcement.getTitle());
        holder.message.setText(announcement.getMessage());
        // Text that does not match the expected date pattern is shown as stored.
        holder.date.setText(BasicUtils.changeDateFormat(announcement.getUpdatedAt()));
    }
}
