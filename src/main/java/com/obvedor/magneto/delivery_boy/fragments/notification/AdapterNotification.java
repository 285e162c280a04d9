/*
 * Binds stored notifications to list rows, showing a trimmed message and passing row taps to the
 * supplied listener. The adapter keeps the caller's list itself rather than a copy, so getItem and
 * clearList act on that same list. As a result, clearList also empties it for the caller before
 * the rows are refreshed.
 */
package com.obvedor.magneto.delivery_boy.fragments.notification;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.base.BaseAppCompatActivity;
import com.obvedor.magneto.delivery_boy.base.OnItemClickListener;
import com.obvedor.magneto.delivery_boy.database.beans.NotificationDB;

import java.util.ArrayList;

public class AdapterNotification extends RecyclerView.Adapter<AdapterNotification.ViewHolder> {


    ArrayList<NotificationDB> objects;
    BaseAppCompatActivity activity;
    /**
     * Null is allowed; taps are then ignored.
     */
    OnItemClickListener onItemClickListener;
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_text;
        public LinearLayout ll_item;

        public ViewHolder(View view) {
            super(view);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            tv_text = (TextView) view.findViewById(R.id.tv_text);
        }
    }


    public AdapterNotification(BaseAppCompatActivity activity, ArrayList<NotificationDB> objects, OnItemClickListener onItemClickListener) {
        this.activity = activity;
        this.objects = objects;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public AdapterNotification.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AdapterNotification.ViewHolder holder, final int position) {
        final NotificationDB object = objects.get(position);
        // Each bound row is made to fill the parent's width and wrap its content's height.
        holder.ll_item.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener!=null) {
                    // The position passed is the one captured when the row was bound.
                    onItemClickListener.onItemClick(object,position);
                }
            }
        });
        // Only the text before the separator is shown. Example: "Order ready###42" splits into two
        // parts and shows "Order ready". Any other count falls back to splitting on "#":
        // "Hello#a#b" shows "Hello", "a###b###c" (three parts) shows "a", and text with no '#' is
        // shown whole.
        String[] msg = object.getMessage().split("###");
        if (msg.length == 2) {
            holder.tv_text.setText(object.getMessage().split("###")[0]);
        } else {
            holder.tv_text.setText(object.getMessage().split("#")[0]);
        }
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to size-1.
     */
    public NotificationDB getItem(int position) {
        return objects.get(position);
    }


    /**
     * Redraws every row after the shared list is emptied.
     */
    public void clearList() {
        objects.clear();
        notifyDataSetChanged();
    }
}
