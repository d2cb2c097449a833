/*
 * Renders one performance's untaken tickets as expandable list rows and passes each row's two
 * action buttons to a listener. Data shared by every row comes from ticketGroup, per-ticket data
 * from tickets, and the parallel checked array records which rows are expanded. Tapping a row
 * flips its checked entry and calls notifyDataSetChanged, so getView runs again and bindItem fills
 * the detail views only for expanded rows. getView stores the new holder in the viewHolder field
 * before calling bindItem, because updateTypeVisibility reads that field rather than a parameter.
 * Each button carries its ticket id as a tag, and onClick picks the callback by view id.
 */
package com.galmebex.udntickets.adapter.myticket.untaken.vertical;

import android.content.Context;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galmebex.udntickets.R;
import com.galmebex.udntickets.base.BaseActivity;
import com.galmebex.udntickets.model.UnTakenTicketGroup;
import com.galmebex.udntickets.model.rtn.ticket.untaken.RtnUnTaken;
import com.util.common.GenericList;

public class UnTakenFrag_2_V_Adpt extends BaseAdapter implements View.OnClickListener {

    // ===========================================================================
    //		Inner Class
    // ===========================================================================

    public interface OnAdapterLister {
        /**
         * @param ticket_id 票券id
         */
        void onBtnERecClick(String ticket_id);
        /**
         * @param ticket_id 票券id
         */
        void onBtnERtnClick(String ticket_id);
    }

    /**
     * Holds the views looked up in one inflated row so bindItem and updateTypeVisibility can set
     * them directly; getView builds a new one on every call.
     */
    public class ViewHolder {
        public ViewGroup layoutOrderNumber;
        public ViewGroup layoutOrderTime;
        public ViewGroup layoutGetMethod;
        public ViewGroup layoutPayMethod;
        public ViewGroup layoutOrderPrice;
        /**
         * Shown only for tickets whose type is exactly "E", in place of the five order layouts
         * above; see updateTypeVisibility.
         */
        public ViewGroup layoutTypeE;

        /**
         * Visible only while the row's checked entry is true; it holds the fields that bindItem
         * fills for expanded rows.
         */
        public ViewGroup layoutDetail;
        public ViewGroup layoutVerifyNo;

        public TextView categoriesName;
        public TextView performanceName;

        public TextView sendMsg;
        public TextView orderNumberData;
        public TextView orderTimeData;
        public TextView getMethodData;
        public TextView verifyNoData;
        public TextView payMethodData;
        public TextView orderPriceData;
        public TextView startTimeData;
        public TextView placeNameData;
        public TextView orderSeatData;
        public TextView priceTypeData;
        /**
         * Both buttons are tagged with the row's ticket id and send their clicks to the adapter's
         * own onClick.
         */
        public Button btnERtn;
        public Button btnERec;

        /**
         * Shown only when both the tax number and the tax info are non-empty.
         */
        public ViewGroup layoutTax;
        public TextView taxNo;
        public TextView taxInfo;

        /**
         * Private, yet the outer adapter can still call it because nested members share access.
         */
        private ViewHolder() {}
    }


    // ===========================================================================
    //		Fields
    // ===========================================================================

    // ---------------------------------------------------------------------------
    //		Getter / Setter
    // ---------------------------------------------------------------------------

    public boolean[] getChecked() {
        // Returns the live array, not a copy, so a caller's writes change which rows expand on the
        // next redraw.
        return checked;
    }

    public GenericList<RtnUnTaken.PerformanceBean.TicketBean> getTickets() {
        // Returns the list the adapter reads from, so changes to it appear after the next
        // notifyDataSetChanged.
        return tickets;
    }

    public void setChecked(boolean[] checked) {
        // Copies exactly this.checked.length entries into the existing array, so the argument must
        // be at least that long or arraycopy throws; extra entries in a longer argument are
        // ignored. The array object is never replaced, so callers holding it from getChecked still
        // see the new values.
        System.arraycopy(checked, 0, this.checked, 0, this.checked.length);
    }

    public void setTickets(GenericList<RtnUnTaken.PerformanceBean.TicketBean> tickets) {
        // Replaces the list without resizing checked, which keeps the size set at construction; a
        // longer list makes bindItem index past checked for the extra rows. No redraw is requested
        // here.
        this.tickets = tickets;
    }

    // ---------------------------------------------------------------------------
    //		Generic Field
    // ---------------------------------------------------------------------------

    @SuppressWarnings("FieldCanBeLocal")
    private BaseActivity activity;

    @SuppressWarnings("FieldCanBeLocal")
    private LayoutInflater inflater;

    @SuppressWarnings("FieldCanBeLocal")
    private GenericList<RtnUnTaken.PerformanceBean.TicketBean> tickets;

    /**
     * Supplies the fields every row shares; bindItem joins start and end time as "S ~ E", or uses
     * the start time alone when the end time is empty.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private UnTakenTicketGroup ticketGroup;

    private String filterText = "";

    @SuppressWarnings("FieldCanBeLocal")
    private OnAdapterLister listener;

    /**
     * Holder of the row most recently built in getView; updateTypeVisibility works on this field,
     * so it must be set before bindItem runs for the same row.
     */
    private ViewHolder viewHolder;


    // ---------------------------------------------------------------------------
    //		Biz Field
    // ---------------------------------------------------------------------------

    public boolean[] checked;


    // ===========================================================================
    //		Constructor
    // ===========================================================================

    /**
     * Constructor
     * @param activity BaseActivity
     */
    public UnTakenFrag_2_V_Adpt(BaseActivity activity,
                                UnTakenTicketGroup ticketGroup,
                                GenericList<RtnUnTaken.PerformanceBean.TicketBean> tickets,
                                OnAdapterLister lister) {

        // set activity
        this.activity = activity;

        // set grouped tickets
        this.ticketGroup = ticketGroup;

        // set tickets
        this.tickets = tickets;

        // set lister
        this.listener = lister;

        // set inflater
        this.inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // set priority highest
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

        // new checked cache
        this.checked = new boolean[tickets.size()];
    }


    // ===========================================================================
    //		Private Methods
    // ===========================================================================

    private void updateTypeVisibility(String ticket_type, String send_msg) {
        // Switching on a String throws NullPointerException when ticket_type is null. Only the
        // exact value "E" takes the first branch; any other value, including "e" or an empty
        // string, shows the regular order layouts.
        switch (ticket_type) {
            case "E": {
                // For type E the send message shows only when there is text: send_msg "" hides it,
                // and any non-empty text shows it.
                viewHolder.sendMsg.setVisibility(send_msg.isEmpty() ? View.GONE : View.VISIBLE);
                viewHolder.layoutOrderNumber.setVisibility(View.GONE);
                viewHolder.layoutOrderTime.setVisibility(View.GONE);
                viewHolder.layoutGetMethod.setVisibility(View.GONE);
                viewHolder.layoutPayMethod.setVisibility(View.GONE);
                viewHolder.layoutOrderPrice.setVisibility(View.GONE);
                viewHolder.layoutTypeE.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                // Non-E tickets never show the send message, even though bindItem has already set
                // its text.
                viewHolder.sendMsg.setVisibility(View.GONE);
                viewHolder.layoutOrderNumber.setVisibility(View.VISIBLE);
                viewHolder.layoutOrderTime.setVisibility(View.VISIBLE);
                viewHolder.layoutGetMethod.setVisibility(View.VISIBLE);
                viewHolder.layoutPayMethod.setVisibility(View.VISIBLE);
                viewHolder.layoutOrderPrice.setVisibility(View.VISIBLE);
                viewHolder.layoutTypeE.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * 綁定資料
     * @param viewHolder 儲存物件
     * @param position 項目位置
     */
    private void bindItem(ViewHolder viewHolder, int position) {

        // ticket type
        final String ticket_type = tickets.get(position).getTicket_type();

        // categories name
        final String categories_name = ticketGroup.getCategories_name();

        // performance name
        final String performance_name = ticketGroup.getPerformance_name();

        // send name
        final String send_name = tickets.get(position).getSend_name();

        // send msg
        final String send_msg = tickets.get(position).getSend_msg();

        // order number
        final String order_number = tickets.get(position).getOrder_number();

        // order time
        final String order_time = tickets.get(position).getOrder_time();

        // get method
        final String get_method = tickets.get(position).getGet_method();

        // verify no
        final String verify_no = tickets.get(position).getVerify_no();

        // pay method
        final String pay_method = tickets.get(position).getPay_method();

        // order price
        final String order_price = tickets.get(position).getOrder_price();

        // start time
        final String start_time = ticketGroup.getStart_time();

        // date range
        final String date_range = ticketGroup.getEnd_time().isEmpty()
                ? start_time
                : start_time + " ~ " + ticketGroup.getEnd_time();

        // place name
        final String place_name = ticketGroup.getPlace_name();

        // order seat
        final String order_seat = tickets.get(position).getOrder_seat();

        // price type
        final String price_type = tickets.get(position).getPrice_type();

        // tax number
        final String tax_number = tickets.get(position).getTax_number();

        // tax info
        final String tax_info = tickets.get(position).getTax_info();

        // ticket id
        final String ticket_id = tickets.get(position).getTicket_id();

        // check visibility
        if (!verify_no.isEmpty()) {
            // The verify-number row appears only when a code is present; isEmpty on a null value
            // throws, so the ticket getters must return non-null strings.
            viewHolder.layoutVerifyNo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.layoutVerifyNo.setVisibility(View.GONE);
        }

        // Both tax fields must be non-empty; a tax number with empty tax info leaves the whole tax
        // layout hidden.
        if (!tax_number.isEmpty() && !tax_info.isEmpty()) {
            viewHolder.layoutTax.setVisibility(View.VISIBLE);
        } else {
            viewHolder.layoutTax.setVisibility(View.GONE);
        }

        // Collapsed rows hide the detail layout, while the category and performance names below
        // stay visible either way.
        viewHolder.layoutDetail.setVisibility(checked[position] ? View.VISIBLE : View.GONE);


        // categories name
        viewHolder.categoriesName.setText(categories_name);

        // performance name
        viewHolder.performanceName.setText(performance_name);

        // 若沒有勾選, 直接略過設定
        if (!checked[position]) {
            // Collapsed rows stop here, so their detail text, button listeners and type layouts
            // keep what the layout inflated. Nothing from another position can remain, because
            // getView inflates a fresh row every time.
            return;
        }

        // send msg
        viewHolder.sendMsg.setText(send_name + " \u8d08\u9001\n" + send_msg);

        // order number
        viewHolder.orderNumberData.setText(order_number);

        // order time
        viewHolder.orderTimeData.setText(order_time);

        // get method
        viewHolder.getMethodData.setText(get_method);

        // verify no
        viewHolder.verifyNoData.setText(verify_no);

        // pay method
        viewHolder.payMethodData.setText(pay_method);

        // order price
        viewHolder.orderPriceData.setText(order_price);

        // date range
        viewHolder.startTimeData.setText(date_range);

        // place name
        viewHolder.placeNameData.setText(place_name);

        // order seat
        viewHolder.orderSeatData.setText(order_seat);

        // price type
        viewHolder.priceTypeData.setText(price_type);

        // tax no
        viewHolder.taxNo.setText(tax_number);

        // tax info
        viewHolder.taxInfo.setText(tax_info);

        // btn e return
        viewHolder.btnERtn.setOnClickListener(this);

        // btn e receive
        viewHolder.btnERec.setOnClickListener(this);

        // btn e return
        viewHolder.btnERtn.setTag(ticket_id);

        // btn e receive
        viewHolder.btnERec.setTag(ticket_id);

        // update view by type
        this.updateTypeVisibility(ticket_type, send_msg);
    }

    // ===========================================================================
    //		Public Methods
    // ===========================================================================

    // ---------------------------------------------------------------------------
    //		Generics
    // ---------------------------------------------------------------------------

    public UnTakenFrag_2_V_Adpt setFilterText(String filterText) {
        // Returns this so the call can be chained.
        this.filterText = filterText;
        return this;
    }

    /**
     * The row count follows the list's current size, so checked needs at least that many entries.
     */
    @Override
    public int getCount() {

        // return size of list
        return tickets.size();
    }

    @Override
    public Object getItem(int position) {
        return tickets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the ticket, when the list
        // order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and the passed convertView is overwritten, so each
        // row starts from the layout's default text and visibility.
        convertView = inflater.inflate(R.layout.adpt_untaken_frag_2_v
                , parent, false);

        // The listener captures position. A tap on row 2 with checked[2] false sets it to true,
        // and the redraw calls getView again, where bindItem now shows and fills that row's
        // detail.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checked[position] = !checked[position];
                notifyDataSetChanged();
            }
        });

        // Assigned to the field rather than a local because updateTypeVisibility reads the field
        // during bindItem below.
        viewHolder = new ViewHolder();

        viewHolder.layoutOrderNumber
                = convertView.findViewById(R.id.layout_order_number);
        viewHolder.layoutOrderTime
                = convertView.findViewById(R.id.layout_order_time);
        viewHolder.layoutGetMethod
                = convertView.findViewById(R.id.layout_get_method);
        viewHolder.layoutPayMethod
                = convertView.findViewById(R.id.layout_pay_method);
        viewHolder.layoutOrderPrice
                = convertView.findViewById(R.id.layout_order_price);
        viewHolder.layoutTypeE
                = convertView.findViewById(R.id.layout_type_e);

        viewHolder.layoutDetail
                = convertView.findViewById(R.id.layout_detail);
        viewHolder.layoutVerifyNo
                = convertView.findViewById(R.id.layout_verify_no);

        // categories name
        viewHolder.categoriesName
                = convertView.findViewById(R.id.categories_name);
        // performance name
        viewHolder.performanceName
                = convertView.findViewById(R.id.performance_name);

        // send msg
        viewHolder.sendMsg
                = convertView.findViewById(R.id.send_msg);

        // order number
        viewHolder.orderNumberData
                = convertView.findViewById(R.id.order_number_data);

        // order time
        viewHolder.orderTimeData
                = convertView.findViewById(R.id.order_time_data);

        // get method
        viewHolder.getMethodData
                = convertView.findViewById(R.id.get_method_data);

        // verify no
        viewHolder.verifyNoData
                = convertView.findViewById(R.id.verify_no_data);

        // pay method
        viewHolder.payMethodData
                = convertView.findViewById(R.id.pay_method_data);

        // order price
        viewHolder.orderPriceData
                = convertView.findViewById(R.id.order_price_data);

        // start time
        viewHolder.startTimeData
                = convertView.findViewById(R.id.start_time_data);

        // place name
        viewHolder.placeNameData
                = convertView.findViewById(R.id.place_name_data);

        // order seat
        viewHolder.orderSeatData
                = convertView.findViewById(R.id.order_seat_data);

        // price type
        viewHolder.priceTypeData
                = convertView.findViewById(R.id.price_type_data);

        // btn e return
        viewHolder.btnERtn
                = convertView.findViewById(R.id.btn_e_rtn);

        // btn e receive
        viewHolder.btnERec
                = convertView.findViewById(R.id.btn_e_rec);

        // layout tax
        viewHolder.layoutTax
                = convertView.findViewById(R.id.layout_tax);

        // tax no
        viewHolder.taxNo
                = convertView.findViewById(R.id.tax_no);

        // tax info
        viewHolder.taxInfo
                = convertView.findViewById(R.id.tax_info);

        // 綁定資料
        this.bindItem(viewHolder, position);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, button taps are ignored.
        if (listener == null) {
            return;
        }

        // The view id picks the callback and the tag set in bindItem supplies the ticket id; a
        // click from any other view using this listener matches neither case and does nothing.
        switch (v.getId()) {
            case R.id.btn_e_rec: {
                listener.onBtnERecClick((String) v.getTag());
                break;
            }
            case R.id.btn_e_rtn: {
                listener.onBtnERtnClick((String) v.getTag());
                break;
            }
        }
    }
}
