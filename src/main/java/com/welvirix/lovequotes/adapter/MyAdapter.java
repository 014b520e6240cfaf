/*
 * Turns a list of Posts into RecyclerView rows with the platform's one-line list layout, putting
 * each post's title into its text view and sending a row tap to the SelectListner given at
 * construction. The list is held by reference, so changes to it appear only after the owner
 * notifies the adapter.
 */
package com.welvirix.lovequotes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvirix.lovequotes.utils.Posts;

import java.util.List;

/**
 * Shows each post's title (the quote) in a row; a tap on a row hands that post to the listener.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

    private Context context;
    private List<Posts> items;
    private SelectListner listner;

    public MyAdapter(Context context, List<Posts> items, SelectListner listner) {
        this.context = context;
        this.items = items;
        this.listner = listner;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Posts item = items.get(position);
        holder.title.setText(item.getTitle());
        // The listener is set again on every bind because holders are reused; the captured item is
        // the post now shown, so a recycled row never reports the post it held before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listner.onItemClicked(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // items must not be null; an empty list gives no rows.
        return items.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        MyViewHolder(View view) {
            super(view);
            // In simple_list_item_1 the root view is itself the TextView with id text1, so this
            // finds the row's root.
            title = view.findViewById(android.R.id.text1);
        }
    }
}
