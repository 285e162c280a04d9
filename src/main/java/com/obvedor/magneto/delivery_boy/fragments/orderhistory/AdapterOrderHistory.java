/*
 * RecyclerView adapter that shows order-history rows with date, time and customer name from a list
 * of order items. Each bind splits the item's datetime string on spaces into the date and time
 * views. It hooks the row click to an optional listener that receives the item and its position.
 * clearList empties the backing list and refreshes the view.
 */
package com.obvedor.magneto.delivery_boy.fragments.orderhistory;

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

public class AdapterOrderHistory extends RecyclerView.Adapter<AdapterOrderHistory.ViewHolder> {

    /**
     * Held by reference, not copied, so clearList also empties the list the caller passed in.
     */
    ArrayList<BeanOrderItem> objects;
    BaseAppCompatActivity activity;
    OnItemClickListener onItemClickListener;

    public AdapterOrderHistory(BaseAppCompatActivity activity, ArrayList<BeanOrderItem> objects, OnItemClickListener onItemClickListener) {
        this.activity = activity;
        this.objects = objects;
        this.onItemClickListener = onItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_item;
        public TextView tv_date,tv_time,tv_name;
        public ViewHolder(View view) {
            super(view);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final BeanOrderItem object = objects.get(position);

        // Each bind replaces the row's layout params with match-parent width and wrap-content
        // height.
        holder.ll_item.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional; with null, taps on a row do nothing.
                    if (onItemClickListener != null) {
                        // The position is the one captured when the row was bound, not looked up
                        // at click time.
                        onItemClickListener.onItemClick(object, position);
                    }
                }
            });

        if(object.getDatetime().contains(" ")){
            try {
                // "d t" gives date "d" and time "t". " t" gives an empty date and time "t". "d "
                // splits into one element because trailing empty strings are dropped, so index 1
                // throws and the catch blanks both views.
                String[] dateTime              = object.getDatetime().split(" ");
                holder.tv_date.setText(dateTime[0]);
                holder.tv_time.setText(dateTime[1]);
            } catch (Exception e) {
                Utils.getInstance().parseException(e);
                holder.tv_date.setText("");
                holder.tv_time.setText("");
            }
        }else{
            // Any datetime without a space, such as "dt", leaves both date and time blank rather
            // than showing the raw string.
            holder.tv_date.setText("");
            holder.tv_time.setText("");
        }

        holder.tv_name.setText(object.getCustomerName());
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    /**
     * Empties the list and forces a full refresh, since no item-level notification can describe
     * removing everything.
     */
    public void clearList() {
        objects.clear();
        notifyDataSetChanged();
    }
}
