/*
 * Shows ongoing orders as rows of a RecyclerView, one item_order row for each order bean.
 * onBindViewHolder splits each bean's datetime at a space into the date and time labels, shows the
 * customer name, and sends row taps, with the bean and its position, to the listener given to the
 * constructor. The adapter reads the caller's list directly, so clearList empties that same list.
 */
package com.obvedor.magneto.delivery_boy.fragments.ongoingorders;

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
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanOrderItem;
import com.obvedor.magneto.delivery_boy.utilities.Utils;

import java.util.ArrayList;

public class AdapterOnGoingOrder extends RecyclerView.Adapter<AdapterOnGoingOrder.ViewHolder> {

    BaseAppCompatActivity activity;
    OnItemClickListener onItemClickListener;

    /**
     * Held by reference: getItemCount and onBindViewHolder read it live, and clearList changes it.
     */
    ArrayList<BeanOrderItem> objects;

    public AdapterOnGoingOrder(BaseAppCompatActivity activity, ArrayList<BeanOrderItem> objects, OnItemClickListener onItemClickListener) {
        this.activity = activity;
        this.objects = objects;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final BeanOrderItem object = objects.get(position);

        holder.ll_item.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        /**
         * On Item Click
         */
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The position passed is the one captured when this row was bound.
                    onItemClickListener.onItemClick(object, position);
                }
            }
        });

        // Text of the form "D T" puts "D" in the date label and "T" in the time label; text
        // without a space blanks both labels.
        if (object.getDatetime().contains(" ")) {
            try {
                String split[] = object.getDatetime().split(" ");
                holder.tv_date.setText(split[0]);
                holder.tv_time.setText(split[1]);
            } catch (Exception e) {
                Utils.getInstance().parseException(e);
                holder.tv_date.setText("");
                holder.tv_time.setText("");
            }
        } else {
            holder.tv_date.setText("");
            holder.tv_time.setText("");
        }
        holder.tv_name.setText(object.getCustomerName());
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    public void clearList() {
        objects.clear();
        // Gives a full refresh, since no per-item removal is signalled.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_item;
        public TextView tv_date, tv_time, tv_name;

        /**
         * Looks up the row's views once per inflated row, so binding does not call findViewById
         * again.
         */
        public ViewHolder(View v) {
            super(v);

            ll_item = (LinearLayout) v.findViewById(R.id.ll_item);
            tv_date = (TextView) v.findViewById(R.id.tv_date);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
        }
    }
}
