/*
 * Shows weekly shift schedule rows in a RecyclerView, one inflated row per BeanEmpSchedule, with
 * five text fields per row filled on bind. The list is held by reference and read on every count
 * and bind, so changes to it appear only once the RecyclerView is told about them or a new adapter
 * is set.
 */
package com.obvedor.magneto.delivery_boy.fragments.dutyroster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.base.OnItemClickListener;
import com.obvedor.magneto.delivery_boy.fragments.base.BeanEmpSchedule;

import java.util.ArrayList;

public class AdapterShiftSchedule  extends RecyclerView.Adapter<AdapterShiftSchedule.ViewHolder> {

    Context activity;
    OnItemClickListener onItemClickListener;

    /**
     * Must be non-null, because getItemCount reads its size directly.
     */
    ArrayList<BeanEmpSchedule> beanEmpSchedules;


    public AdapterShiftSchedule(Context activity, ArrayList<BeanEmpSchedule> beanEmpSchedules,OnItemClickListener onItemClickListener) {
        this.activity = activity;
        this.beanEmpSchedules = beanEmpSchedules;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row uses the parent for its layout params but is not attached, since RecyclerView
        // attaches rows itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_shift_schedule, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Position runs from 0 to getItemCount() minus 1, so the row maps directly onto the list
        // entry at that index.
        BeanEmpSchedule beanEmpSchedule = beanEmpSchedules.get(position);

        holder.tv_days.setText(beanEmpSchedule.getDays());
        holder.tv_openingHours.setText(beanEmpSchedule.getOpeninghour());
        holder.tv_closingHours.setText(beanEmpSchedule.getClosinghour());
        holder.tv_breakTime.setText(beanEmpSchedule.getBreaktime());
        // Each text is set on every bind, so a recycled row never keeps the values of an earlier
        // entry.
        holder.tv_status.setText(beanEmpSchedule.getStaus());

    }

    @Override
    public int getItemCount() {
        return beanEmpSchedules.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_days,tv_openingHours,tv_closingHours,tv_breakTime,tv_status;

        /**
         * Each of the five TextViews is looked up once per row view, so later binds reuse them
         * without searching again.
         */
        public ViewHolder(View v) {
            super(v);
            tv_days = (TextView) v.findViewById(R.id.tv_days);
            tv_openingHours = (TextView) v.findViewById(R.id.tv_openingHours);
            tv_closingHours = (TextView) v.findViewById(R.id.tv_closingHours);
            tv_breakTime = (TextView) v.findViewById(R.id.tv_breakTime);
            tv_status = (TextView) v.findViewById(R.id.tv_status);

        }


    }


}
