/*
 * Base RecyclerView adapter that owns the list, the row inflation and the click wiring. Subclasses
 * choose a layout per view type and fill a holder whose views are looked up once by fixed ids.
 * onBindViewHolder first lets the subclass bind the item. It then attaches a click handler only
 * when a listener is set and the row's view type counts as an item.
 */
package com.alderen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderen.R;

import java.util.List;

/**
 * A list of items shown in rows, each row with its title, date and message views; a tap on an item
 * row goes to the listener.
 */
public abstract class RowAdapter<T> extends RecyclerView.Adapter<RowAdapter.RowViewHolder> {
    /**
     * The list is held by reference, so a caller that changes it must also call the adapter's
     * notify methods.
     */
    protected final List<T> items;
    private ItemClickListener<T> listener;

    public interface ItemClickListener<T> {
        void onItemClick(View view, int position, T item);
    }

    RowAdapter(List<T> items) {
        this.items = items;
    }

    /**
     * Rows bound before this call get no click handler until they are bound again.
     */
    public void SetOnItemClickListener(ItemClickListener<T> listener) {
        this.listener = listener;
    }

    protected abstract int getLayout(int viewType);

    protected abstract void bind(RowViewHolder holder, T item);

    /** Whether rows of this view type are items that a tap opens. */
    protected boolean isItem(int viewType) {
        return true;
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayout(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(final RowViewHolder holder, int position) {
        bind(holder, items.get(position));
        if (listener != null && isItem(getItemViewType(position))) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, not captured at bind time, so the item
                    // passed is still correct after rows above it are inserted or removed.
                    int position = holder.getAdapterPosition();
                    listener.onItemClick(view, position, items.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class RowViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView date;
        final TextView message;
        final ImageView check;

        RowViewHolder(View view) {
            super(view);
            // findViewById returns null when a layout lacks the id, so a subclass may use only the
            // views its own layouts contain.
            title = view.findViewById(R.id.tv_title);
            date = view.findViewById(R.id.tv_date);
            message = view.findViewById(R.id.tv_message);
            check = view.findViewById(R.id.iv_check);
        }
    }
}
