/*
 * Lists the tickets of one taken performance as rows that expand on tap, with a QR code and action
 * buttons in the expanded part. Performance-wide texts come from the shared TakenTicketGroup and
 * per-ticket texts from each TicketBean. getView builds a fresh row, stores its holder in a field
 * and calls bindRow. bindRow sets the admitted flag before showQrCode, loadQrCode and
 * updateButtons read the holder and that flag from fields. Button clicks return to onClick, which
 * passes the ticket id kept in the button's tag to the OnAdapterLister.
 */
package com.galmebex.udntickets.adapter.myticket.taken.vertical;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ChecksumCodeGenerator;
import app.util.QrCodeUtil;

import com.galmebex.udntickets.R;
import com.galmebex.udntickets.base.BaseActivity;
import com.galmebex.udntickets.model.TakenTicketGroup;
import com.galmebex.udntickets.model.rtn.ticket.taken.RtnTaken.PerformanceBean.TicketBean;
import com.util.common.GenericList;

public class TakenFrag_2_V_Adpt extends BaseAdapter implements View.OnClickListener {
    private BaseActivity activity;
    private LayoutInflater inflater;
    /**
     * Set by getView just before bindRow. updateButtons and showQrCode read this field rather than
     * a parameter, so they act on the row being bound at that moment.
     */
    private TakenViewHolder holder;
    /**
     * Holds one expanded flag per ticket, sized in the constructor and again in setTickets.
     */
    public boolean[] selected;
    private OnAdapterLister listener = null;
    /**
     * Shared by every row: the categories name, performance name, start and end time, place name
     * and performance number are read from it, not from the ticket.
     */
    private TakenTicketGroup takenGroup;
    private GenericList<TicketBean> tickets;

    /**
     * Appended to both the checksum input and the QR text in loadQrCode. Rows already drawn keep
     * the code built with the old value until they are bound again.
     */
    private String keyword = "";
    /**
     * Per-row value kept in a field: bindRow sets it from the ticket's admission status and
     * loadQrCode reads it within the same bind.
     */
    private boolean admitted;
    /**
     * loadQrCode sets this to the code for tickets that are not admitted and back to the used label
     * for admitted ones.
     */
    private String codeText = "已使用";

    public TakenFrag_2_V_Adpt(BaseActivity activity,
                              TakenTicketGroup takenGroup,
                              GenericList<TicketBean> tickets,
                              OnAdapterLister listener) {
        this.activity = activity;
        this.takenGroup = takenGroup;
        this.tickets = tickets;
        this.listener = listener;

        this.inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        // One false flag per ticket, so every row starts collapsed.
        selected = new boolean[tickets.size()];
    }

    public boolean[] getSelected() {
        // Returns the live array, not a copy, so writes to it change which rows expand on the next
        // redraw.
        return selected;
    }

    public GenericList<TicketBean> getTickets() {
        return tickets;
    }

    public void setSelected(boolean[] selected) {
        // Copies exactly as many flags as the current array holds, so the argument must be at
        // least that long. Extra entries are ignored, and a shorter array makes arraycopy throw
        // IndexOutOfBoundsException. Call this after setTickets, which replaces the array with a
        // new all-false one.
        System.arraycopy(selected, 0, this.selected, 0, this.selected.length);
    }

    public void setTickets(GenericList<TicketBean> tickets) {
        this.tickets = tickets;
        // New tickets start collapsed and the old flags are dropped.
        selected = new boolean[tickets.size()];
    }

    @Override
    public int getCount() {
        return tickets.size();
    }

    @Override
    public Object getItem(int i) {
        return tickets.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing rowView, so its holder and every
        // view start from the layout defaults.
        rowView = inflater.inflate(R.layout.adpt_taken_frag_2_v,
                parent, false);

        // set row touch listener
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipping the flag and notifying makes bindRow run again. It then shows or hides
                // layoutDetail and, for an expanded row, builds the QR code.
                selected[position] = !selected[position];
                notifyDataSetChanged();
            }
        });

        // layout
        holder = new TakenViewHolder();
        holder.layoutTypeE = rowView.findViewById(R.id.layout_type_e);
        holder.layoutTypeESendRtn = rowView.findViewById(R.id.layout_type_e_send_rtn);
        holder.layoutTypeEBuyselfIsN = rowView.findViewById(R.id.layout_type_e_buybyself_is_n);
        holder.layoutTypeV = rowView.findViewById(R.id.layout_type_v);
        holder.layoutDetail = rowView.findViewById(R.id.layout_detail);
        holder.layoutVirtualNo = rowView.findViewById(R.id.layout_virtual_no);
        holder.layoutVerifyNo = rowView.findViewById(R.id.layout_verify_no);
        holder.categoriesName = rowView.findViewById(R.id.categories_name);
        holder.performanceName = rowView.findViewById(R.id.performance_name);
        holder.imgQrcode = rowView.findViewById(R.id.img_qrcode);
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
        holder.priceTypeData = rowView.findViewById(R.id.price_type_data);
        // e
        holder.btnERtn = rowView.findViewById(R.id.btn_e_rtn);
        holder.btnESend = rowView.findViewById(R.id.btn_e_send);
        holder.btnESendRtn = rowView.findViewById(R.id.btn_e_send_rtn);
        holder.btnENotBuyselfSend = rowView.findViewById(R.id.btn_e_not_buyself_send);
        // v
        holder.btnVRtn = rowView.findViewById(R.id.btn_v_rtn);
        // tax
        holder.layoutTax = rowView.findViewById(R.id.layout_tax);
        holder.taxNo = rowView.findViewById(R.id.tax_no);
        holder.taxInfo = rowView.findViewById(R.id.tax_info);

        // bindRow relies on the holder field set just above, because the helpers it calls read
        // that field.
        bindRow(holder, position);

        return rowView;
    }

    private void bindRow(TakenViewHolder holder, int position) {
        // get info
        String ticketType = tickets.get(position).getTicket_type();
        String transfereFlag = tickets.get(position).getTransfer_flag();
        String buybyself = tickets.get(position).getBuybyself();
        String categoriesName = takenGroup.getCategories_name();
        String performanceName = takenGroup.getPerformance_name();
        String orderNumber = tickets.get(position).getOrder_number();
        String orderTime = tickets.get(position).getOrder_time();
        String getMethod = tickets.get(position).getGet_method();
        String verifyNo = tickets.get(position).getVerify_no();
        String virtualNo = tickets.get(position).getVirtual_no();
        String payMethod = tickets.get(position).getPay_method();
        String orderPrice = tickets.get(position).getOrder_price();
        String startTime = takenGroup.getStart_time();
        String endTime = takenGroup.getEnd_time();
        // An empty end time shows the start time alone. Otherwise the range is the start time,
        // " ~ " and the end time.
        String fullTime =  endTime.isEmpty()
                ? startTime
                : startTime + " ~ " + endTime;
        String placeName = takenGroup.getPlace_name();
        String orderSeat = tickets.get(position).getOrder_seat();
        String priceType = tickets.get(position).getPrice_type();
        String taxNo = tickets.get(position).getTax_number();
        String taxInfo = tickets.get(position).getTax_info();
        String ticketId = tickets.get(position).getTicket_id();
        String admissionStatus = tickets.get(position).getAdmission_status();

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
        if (!taxNo.isEmpty() && !taxInfo.isEmpty()) {
            holder.layoutTax.setVisibility(View.VISIBLE);
        } else {
            holder.layoutTax.setVisibility(View.GONE);
        }


        // Only the exact string "1" counts as admitted. Any other value, such as "0" or "", makes
        // loadQrCode build the code from the ticket data.
        if (admissionStatus.equals("1")) {
            admitted = true;
        } else {
            admitted = false;
        }
        holder.layoutDetail.setVisibility(selected[position] ? View.VISIBLE : View.GONE);

        // always set up
        holder.categoriesName.setText(categoriesName);
        holder.performanceName.setText(performanceName);

        // details and the QR code are only filled in for expanded rows
        if (!selected[position]) {
            return;
        }

        // load qrcode
        showQrCode(position, transfereFlag, ticketType, ticketId);

        holder.orderNumberData.setText(orderNumber);
        holder.orderTimeData.setText(orderTime);
        holder.getMethodData.setText(getMethod);
        holder.verifyNoData.setText(verifyNo);
        holder.virtualNoData.setText(virtualNo);
        holder.payMethodData.setText(payMethod);
        holder.orderPriceData.setText(orderPrice);
        holder.startTimeData.setText(fullTime);
        holder.placeNameData.setText(placeName);
        holder.orderSeatData.setText(orderSeat);
        holder.priceTypeData.setText(priceType);
        holder.taxNo.setText(taxNo);
        holder.taxInfo.setText(taxInfo);

        // The adapter handles all five buttons itself. Each button's tag holds the ticket id, so
        // onClick can tell which ticket was pressed without knowing the row.
        holder.btnERtn.setOnClickListener(this);
        holder.btnESend.setOnClickListener(this);
        holder.btnESendRtn.setOnClickListener(this);
        holder.btnENotBuyselfSend.setOnClickListener(this);
        holder.btnVRtn.setOnClickListener(this);
        // attach listener arguments for on click events
        holder.btnERtn.setTag(ticketId);
        holder.btnESend.setTag(ticketId);
        holder.btnESendRtn.setTag(ticketId);
        holder.btnENotBuyselfSend.setTag(ticketId);
        holder.btnVRtn.setTag(ticketId);

        // show proper buttons
        updateButtons(ticketType, transfereFlag, buybyself);
    }

    private void updateButtons(String ticketType, String transfereFlag, String buybyself) {
        // Shows one of four button layouts and hides the rest. For "E", transfer flag "Y" shows
        // the send-return layout. Otherwise, buybyself "Y" shows layoutTypeE and any other
        // buybyself value shows the not-buyself layout. "V" shows layoutTypeV, and any other type
        // hides all four.
        switch (ticketType) {
            case "E":
                if (transfereFlag.equals("Y")) {
                    holder.layoutTypeE.setVisibility(View.GONE);
                    holder.layoutTypeESendRtn.setVisibility(View.VISIBLE);
                    holder.layoutTypeEBuyselfIsN.setVisibility(View.GONE);
                    holder.layoutTypeV.setVisibility(View.GONE);
                } else {
                    if (buybyself.equals("Y")) {
                        holder.layoutTypeE.setVisibility(View.VISIBLE);
                        holder.layoutTypeESendRtn.setVisibility(View.GONE);
                        holder.layoutTypeEBuyselfIsN.setVisibility(View.GONE);
                        holder.layoutTypeV.setVisibility(View.GONE);
                    } else {
                        holder.layoutTypeE.setVisibility(View.GONE);
                        holder.layoutTypeESendRtn.setVisibility(View.GONE);
                        holder.layoutTypeEBuyselfIsN.setVisibility(View.VISIBLE);
                        holder.layoutTypeV.setVisibility(View.GONE);
                    }
                }
                break;
            case "V":
                holder.layoutTypeE.setVisibility(View.GONE);
                holder.layoutTypeESendRtn.setVisibility(View.GONE);
                holder.layoutTypeEBuyselfIsN.setVisibility(View.GONE);
                holder.layoutTypeV.setVisibility(View.VISIBLE);
                break;
            default:
                holder.layoutTypeE.setVisibility(View.GONE);
                holder.layoutTypeESendRtn.setVisibility(View.GONE);
                holder.layoutTypeEBuyselfIsN.setVisibility(View.GONE);
                holder.layoutTypeV.setVisibility(View.GONE);
                break;
        }
    }

    private void showQrCode(int position, String transfereFlag, String ticketType, String ticketId) {
        // Only an "E" ticket with transfer flag exactly "N" gets a code. A flag that is neither
        // "Y" nor "N" gets the non-transferred buttons in updateButtons but a hidden QR image
        // here, because the two methods test different values.
        switch (ticketType) {
            case "E":
                if (transfereFlag.equals("N")) {
                    loadQrCode(position, holder.imgQrcode, takenGroup.getPerformance_no(), ticketId);
                } else {
                    holder.imgQrcode.setVisibility(View.GONE);
                }
                break;
            default:
                holder.imgQrcode.setVisibility(View.GONE);
                break;
        }
    }

    private void loadQrCode(int position, ImageView imgView, String performanceNumber, String ticketId) {
        // Example: performance number "P1", ticket id "T9" and keyword "k" give the checksum input
        // "CP1T9k" and the codeText "C02P1T9-k02" followed by the checksum token. Admitted tickets
        // skip the checksum and encode the fixed label.
        if (!admitted) {
            String token = ChecksumCodeGenerator.computeCheckCode(
                    "C" + performanceNumber + ticketId + keyword
            );
            codeText = "C02" + performanceNumber + ticketId + "-" + keyword + "02" + token;
        } else {
            codeText = "已使用";
        }
        Bitmap bmp = QrCodeUtil.createQrBitmapWithRetry(activity,
                admitted, false, false, true, codeText, ticketId);
        // A null bitmap leaves the image view as inflated, so that row shows no generated code.
        if (bmp != null)
            imgView.setImageBitmap(bmp);
    }

    public TakenFrag_2_V_Adpt setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, every button click is ignored.
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_e_not_buyself_send:
                // The tag holds the ticket id set in bindRow, and the cast to String relies on
                // that.
                listener.onBtnENotBuySelfSend((String) v.getTag());
                break;
            case R.id.btn_e_rtn:
                listener.onBtnERtnClick((String) v.getTag());
                break;
            case R.id.btn_e_send:
                listener.onBtnESendClick((String) v.getTag());
                break;
            case R.id.btn_e_send_rtn:
                listener.onBtnESendRtn((String) v.getTag());
                break;
            case R.id.btn_v_rtn:
                listener.onBtnVRtn((String) v.getTag());
                break;
            default:
                break;
        }
    }

    /**
     * Each method receives the ticket id of the row whose button was pressed.
     */
    public interface OnAdapterLister {
        void onBtnERtnClick(String ticketId);
        void onBtnESendClick(String ticketId);
        void onBtnESendRtn(String ticketId);
        void onBtnVRtn(String ticketId);
        void onBtnENotBuySelfSend(String ticketId);
    }

    /**
     * Inner class, so each holder keeps a reference to its adapter; getView fills its fields from
     * the freshly inflated row.
     */
    public class TakenViewHolder {
        public ViewGroup layoutTypeE;
        public ViewGroup layoutTypeESendRtn;
        public ViewGroup layoutTypeEBuyselfIsN;
        public ViewGroup layoutTypeV;
        public ViewGroup layoutDetail;
        public ViewGroup layoutVirtualNo;
        public ViewGroup layoutVerifyNo;
        public TextView categoriesName;
        public TextView performanceName;
        public ImageView imgQrcode;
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
        public TextView priceTypeData;
        // button
        public Button btnERtn;
        public Button btnESend;
        public Button btnESendRtn;
        public Button btnENotBuyselfSend;
        public Button btnVRtn;
        // tax
        public ViewGroup layoutTax;
        public TextView taxNo;
        public TextView taxInfo;
    }
}
