package com.alderen.adapter;

import android.text.Html;

import com.alderen.R;
import com.alderen.helper.BasicUtils;
import com.alderen.model.ItemNewsEvent;

import java.util.List;

/**
 * News and events under their headers (view types 1 and 3); news (2) and event (4) rows show the
 * title, date and description, the description as HTML when it was written in the rich editor.
 */
public class EventNewsAdapter extends RowAdapter<ItemNewsEvent> {

    public interface OnItemClickListener extends ItemClickListener<ItemNewsEvent> {
    }

    public EventNewsAdapter(List<ItemNewsEvent> items) {
        super(items);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    protected boolean isItem(int viewType) {
        return viewType == 2 || viewType == 4;
    }

    @Override
    protected int getLayout(int viewType) {
        return isItem(viewType) ? R.layout.item_row : R.layout.item_header;
    }

    @Override
    protected void bind(RowViewHolder holder, ItemNewsEvent item) {
        if (!isItem(item.getViewType())) {
            holder.title.setText(item.getType());
            return;
        }
        holder.title.setText(item.getTitle());
        holder.date.setText(BasicUtils.changeDateFormat(item.getSchedule()));
        holder.message.setText("true".equals(item.getIsCkeEditor()) ? Html.fromHtml(item.getDescription()) : item.getDescription());
    }
}
