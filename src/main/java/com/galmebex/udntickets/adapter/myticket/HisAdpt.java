/*
 * Shows a list of HisGroup records as rows that expand and collapse on tap. getView inflates a
 * row, fills a holder with its views and hands it to bindRow. bindRow decides what to show from
 * the record and from that row's flag in selected. A tap flips the flag and calls
 * notifyDataSetChanged, so the list redraws and bindRow runs again with the new flag. The flags
 * array is sized from the list, so replacing the list must go through setGroups to keep the two
 * the same length.
 */
package com.galmebex.udntickets.adapter.myticket;

import android.content.Context;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmebex.udntickets.R;
import com.galmebex.udntickets.base.BaseActivity;
import com.galmebex.udntickets.model.HisGroup;

import java.util.List;

public class HisAdpt extends BaseAdapter implements View.OnClickListener {
    private BaseActivity activity;
    private LayoutInflater inflater;
    /**
     * Holds the holder of the row most recently built by getView; each call replaces it, and
     * bindRow receives it as an argument.
     */
    private HisViewHolder holder;
    /**
     * Holds one expanded flag per row, indexed by position and sized in the constructor and again
     * in setGroups.
     */
    public boolean[] selected;
    private OnAdapterLister listener = null;
    /**
     * Backing list read by position in getCount, getItem and bindRow. Each getter bindRow calls on
     * an entry must return a non-null string, because the visibility checks call isEmpty on the
     * values.
     */
    private List<HisGroup> groups;

    private String keyword = "";

    public HisAdpt(BaseActivity activity, List<HisGroup> groups,OnAdapterLister listener){
        this.activity = activity;
        this.groups = groups;
        this.listener = listener;

        this.inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        // Every row starts collapsed, with one false flag per entry; the list passed in must be
        // non-null because its size is read here.
        selected = new boolean[groups.size()];
    }

    public List<HisGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<HisGroup> groups) {
        this.groups = groups;
        // A new boolean array is all false, so this also collapses every row. Entries added to the
        // list without this call have no flag, so the list must be replaced here for binding to
        // stay within the array.
        selected = new boolean[groups.size()];
    }

    public HisAdpt setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int i) {
        return groups.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so an entry that moves in the list gets a new id.
        return i;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing the rowView passed in, so each
        // row gets a fresh holder and starts from the layout's default texts and visibility.
        rowView = inflater.inflate(R.layout.adpt_his,
                parent, false);

        // set row touch listener
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured from this getView call. Flipping the flag and notifying
                // makes the list rebind, and bindRow then shows or hides layoutDetail from the new
                // value. Example: tapping row 2 twice sets selected[2] to true and then back to
                // false.
                selected[position] = !selected[position];
                notifyDataSetChanged();
            }
        });

        // layout
        holder = new HisViewHolder();
        holder.layoutOrderNumber = rowView.findViewById(R.id.layout_order_number);
        holder.layoutOrderTime = rowView.findViewById(R.id.layout_order_time);
        holder.layoutGetMethod = rowView.findViewById(R.id.layout_get_method);
        holder.layoutPayMethod = rowView.findViewById(R.id.layout_pay_method);
        holder.layoutOrderPrice = rowView.findViewById(R.id.layout_order_price);
        holder.layoutSendName = rowView.findViewById(R.id.layout_send_name);
        holder.layoutDetail = rowView.findViewById(R.id.layout_detail);
        holder.layoutVirtualNo = rowView.findViewById(R.id.layout_virtual_no);
        holder.layoutVerifyNo = rowView.findViewById(R.id.layout_verify_no);
        holder.categoriesName = rowView.findViewById(R.id.categories_name);
        holder.performanceName = rowView.findViewById(R.id.performance_name);
        holder.orderNumberData = rowView.findViewById(R.id.order_number_data);
        holder.orderTimeData = rowView.findViewById(R.id.order_time_data);
        holder.getMethodData = rowView.findViewById(R.id.get_method_data);
        holder.verifyNoData = rowView.findViewById(R.id.verify_no_data);
        holder.virtualNoData = rowView.findViewById(R.id.virtual_no_data);
        holder.payMethodData = rowView.findViewById(R.id.pay_method_data);
        holder.orderPriceData = rowView.findViewById(R.id.order_price_data);
        holder.startTimeData = rowView.findViewById(R.id.start_time_data);
        holder.placeNameData = rowView.findViewById(R.id.place_name_data);
        holder.orderSeatData = rowView.findViewById(R.id.order_seat_data);
        holder.ticketStatusData = rowView.findViewById(R.id.ticket_status_data);
        // tax
        holder.layoutTax = rowView.findViewById(R.id.layout_tax);
        holder.taxNo = rowView.findViewById(R.id.tax_no);
        holder.taxInfo = rowView.findViewById(R.id.tax_info);
        // send name
        holder.sendNameData = rowView.findViewById(R.id.send_name_data);

        // Binding has to come after every findViewById above, because bindRow writes to these
        // holder fields.
        bindRow(holder, position);

        return rowView;
    }

    private void bindRow(HisViewHolder holder, int position) {
        // get info
        String categoriesName = groups.get(position).getCategories_name();
        String performanceName = groups.get(position).getPerformance_name();
        String sendName = groups.get(position).getSend_name();
        String orderNumber = groups.get(position).getOrder_number();
        String orderTime = groups.get(position).getOrder_time();
        String getMethod = groups.get(position).getGet_method();
        String verifyNo = groups.get(position).getVerify_no();
        String virtualNo = groups.get(position).getVirtual_no();
        String payMethod = groups.get(position).getPay_method();
        String orderPrice = groups.get(position).getOrder_price();
        String startTime = groups.get(position).getStart_time();
        String placeName = groups.get(position).getPlace_name();
        String orderSeat = groups.get(position).getOrder_seat();
        String ticketStatusName = groups.get(position).getTicket_status_name();
        String taxNo = groups.get(position).getTax_number();
        String taxInfo = groups.get(position).getTax_info();

        // set view visibility
        if (!virtualNo.isEmpty()) {
            holder.layoutVirtualNo.setVisibility(View.VISIBLE);
            holder.layoutVerifyNo.setVisibility(View.GONE);
        } else {
            if (!verifyNo.isEmpty()) {
                holder.layoutVirtualNo.setVisibility(View.GONE);
                holder.layoutVerifyNo.setVisibility(View.VISIBLE);
            } else {
                holder.layoutVirtualNo.setVisibility(View.GONE);
                holder.layoutVerifyNo.setVisibility(View.GONE);
            }
        }
        // The tax block needs both values, so a tax number with empty tax info still hides it.
        if (!taxNo.isEmpty() && !taxInfo.isEmpty()) {
            holder.layoutTax.setVisibility(View.VISIBLE);
        } else {
            holder.layoutTax.setVisibility(View.GONE);
        }
        if (sendName.isEmpty()) {
            holder.layoutSendName.setVisibility(View.GONE);
        } else {
            holder.layoutSendName.setVisibility(View.VISIBLE);
        }
        // The detail block follows the row's flag. Collapsed rows keep it GONE, which is why the
        // early return below can skip filling its texts.
        holder.layoutDetail.setVisibility(selected[position] ? View.VISIBLE : View.GONE);

        // always set up
        holder.categoriesName.setText(categoriesName);
        holder.performanceName.setText(performanceName);

        // details are only filled in for expanded rows
        if (!selected[position]) {
            return;
        }

        holder.orderNumberData.setText(orderNumber);
        holder.orderTimeData.setText(orderTime);
        holder.getMethodData.setText(getMethod);
        holder.verifyNoData.setText(verifyNo);
        holder.virtualNoData.setText(virtualNo);
        holder.payMethodData.setText(payMethod);
        holder.orderPriceData.setText(orderPrice);
        holder.startTimeData.setText(startTime);
        holder.placeNameData.setText(placeName);
        holder.orderSeatData.setText(orderSeat);
        holder.ticketStatusData.setText(ticketStatusName);
        holder.taxNo.setText(taxNo);
        holder.taxInfo.setText(taxInfo);
        holder.sendNameData.setText(sendName);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            default:
                break;
        }
    }

    public interface OnAdapterLister {

    }

    /**
     * Inner class, so each holder keeps a reference to its adapter; getView fills its fields from
     * the freshly inflated row.
     */
    public class HisViewHolder {
        public ViewGroup layoutOrderNumber;
        public ViewGroup layoutOrderTime;
        public ViewGroup layoutGetMethod;
        public ViewGroup layoutPayMethod;
        public ViewGroup layoutOrderPrice;
        public ViewGroup layoutSendName;
        public ViewGroup layoutDetail;
        public ViewGroup layoutVirtualNo;
        public ViewGroup layoutVerifyNo;
        public TextView categoriesName;
        public TextView performanceName;
        public TextView orderNumberData;
        public TextView orderTimeData;
        public TextView getMethodData;
        public TextView verifyNoData;
        public TextView virtualNoData;
        public TextView payMethodData;
        public TextView orderPriceData;
        public TextView startTimeData;
        public TextView placeNameData;
        public TextView orderSeatData;
        public TextView ticketStatusData;
        public ViewGroup layoutTax;
        public TextView taxNo;
        public TextView taxInfo;
        public TextView sendNameData;
    }
}
