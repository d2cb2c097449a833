/*
 * Shows one untaken ticket as a page of the horizontal pager. newInstance stores the page number
 * and page total in the fragment arguments, along with the ticket group and the ticket as JSON.
 * onCreateView inflates the layout, decodes the arguments, looks up every view once into a
 * TicketViews holder and calls bindTicket. bindTicket writes the ticket and group fields into the
 * text views. It then calls applyTicketTypeVisibility, which for "R" or unknown types also calls
 * applyGetMethodVisibility, to choose which rows are shown. The two action buttons carry the
 * ticket ID as their tag, and onClick passes it to the OnAdapterLister set by the pager
 * controller.
 */
package com.galmebex.udntickets.ui.myticket.untaken.horizontal;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galmebex.udntickets.R;
import com.galmebex.udntickets.base.BaseFragment;
import com.galmebex.udntickets.enums.GetMethod;
import com.galmebex.udntickets.model.UnTakenTicketGroup;
import com.galmebex.udntickets.model.rtn.ticket.untaken.RtnUnTaken;

import app.ticket.presenter.UnTakenTicketPresenter;

public class UnTakenFrag_2_H_ChildFrag extends BaseFragment implements View.OnClickListener {

    /**
     * Same key that newInstance uses for the ticket JSON in the arguments.
     */
    public static final String TICKET_BEAN_KEY = "untaken_h_bean";

    /**
     * The group and ticket are stored as Gson JSON strings, so the arguments hold only ints and
     * strings. The listener and seed key are not in the arguments and live only on this instance.
     */
    public static UnTakenFrag_2_H_ChildFrag newInstance(int pageNum, int pageTotal, UnTakenTicketGroup group, RtnUnTaken.PerformanceBean.TicketBean bean) {
        Bundle args = new Bundle();
        args.putInt("current_page_num", pageNum);
        args.putInt("page_total_num", pageTotal);
        args.putString("untaken_group", new Gson().toJson(group));
        args.putString("untaken_h_bean", new Gson().toJson(bean));
        UnTakenFrag_2_H_ChildFrag fragment = new UnTakenFrag_2_H_ChildFrag();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Callbacks for the two action buttons; each receives the ticket ID taken from the pressed
     * button's tag.
     */
    public interface OnAdapterLister {
        void onBtnERtnClick(String ticketId);

        void onBtnERecClick(String ticketId);

    }

    /**
     * Returns this so it can be chained with setSeedKey straight after newInstance.
     */
    public UnTakenFrag_2_H_ChildFrag setListener(OnAdapterLister listener) {
        this.listener = listener;
        return this;
    }
    /**
     * Returns this so it chains after setListener; the key is an empty string until set.
     */
    public UnTakenFrag_2_H_ChildFrag setSeedKey(String seedKey){
        this.seedKey =seedKey;
        return this;
    }

    private View rootView;
    private OnAdapterLister listener;
    private Handler handler;

    private int pageNum;
    private int pageTotal;
    private UnTakenTicketGroup group;
    private RtnUnTaken.PerformanceBean.TicketBean bean;
    private UnTakenTicketPresenter presenter;

    /**
     * Must run after onCreateView has filled views, and does nothing if the ticket JSON decoded to
     * null. The group, end time, tax number and tax info must be non-null because they are
     * dereferenced below.
     */
    public void bindTicket() {

        if (bean == null) {
            return;
        }

        String ticketType = bean.getTicket_type();
        String categoriesName = group.getCategories_name();
        String performanceName = group.getPerformance_name();
        String sendName = bean.getSend_name();
        String sendMsg = bean.getSend_msg();
        String sendNotice = bean.getNotice_msg();
        String printDate = bean.getPrint_date();
        String mailDate = bean.getMail_date();
        String mailSn = bean.getMail_sn();
        String rockNo = bean.getRockNo();
        String getMethodNO = bean.getGet_method_no();
        String verifyNO = bean.getVerify_no();
        String orderNumber = bean.getOrder_number();
        String orderTime = bean.getOrder_time();
        String getMethod = bean.getGet_method();
        String payMethod = bean.getPay_method();
        String orderPrice = bean.getOrder_price();
        String startTime = group.getStart_time();
        String endTime = group.getEnd_time();
        String placeName = group.getPlace_name();
        String orderSeat = bean.getOrder_seat();
        String priceType = bean.getPrice_type();

        String taxNo = bean.getTax_number();
        String taxInfo = bean.getTax_info();
        String ticketId = bean.getTicket_id();

        // The tax row appears only when both the tax number and the tax info are non-empty; if
        // either is empty the whole row is hidden.
        if (taxNo.isEmpty() || taxInfo.isEmpty()) {
            views.layoutTax.setVisibility(View.GONE);
        } else {
            views.layoutTax.setVisibility(View.VISIBLE);
        }

        // With start "A" and end "B" the field shows "A ~ B"; with an empty end it shows only "A".
        String timeRange = startTime;
        if (!endTime.isEmpty()) {
            timeRange = startTime + " ~ " + endTime;
        }

        views.categoriesName.setText(categoriesName);
        views.performanceName.setText(performanceName);
        views.sendName.setText(sendName);
        views.sendMsg.setText(sendMsg);
        views.sendNotice.setText(sendNotice);

        views.orderNumberData.setText(orderNumber);
        views.getMethodData.setText(getMethod);
        views.verifyNoData.setText(verifyNO);
        views.printDateData.setText(printDate);
        views.mailDateData.setText(mailDate);
        views.mailSnData.setText(mailSn);
        views.payMethodData.setText(payMethod);
        views.orderPriceData.setText(orderPrice);
        views.startTimeData.setText(timeRange);
        views.placeNameData.setText(placeName);
        views.orderSeatData.setText(orderSeat);
        views.priceTypeData.setText(priceType);

        views.taxNo.setText(taxNo);
        views.taxInfo.setText(taxInfo);


        // Both buttons share this fragment as their listener and carry the ticket ID as their tag,
        // which onClick forwards.
        views.btnERtn.setOnClickListener(this);
        views.btnERec.setOnClickListener(this);
        views.btnERtn.setTag(ticketId);
        views.btnERec.setTag(ticketId);
        // Runs last, so these visibility rules override whatever the layout sets by default.
        applyTicketTypeVisibility(bean);
    }

    /**
     * Set through setSeedKey by the pager controller; empty until then.
     */
    private String seedKey = "";

    /**
     * Chooses which rows to show from the ticket type; switching on a String throws if ticket_type
     * is null. Type "V" only hides the four get-method detail rows and leaves every other row as
     * the layout had it.
     */
    private void applyTicketTypeVisibility(RtnUnTaken.PerformanceBean.TicketBean bean) {
        String ticketType = bean.getTicket_type();
        String sendName = bean.getSend_name();
        String sendMsg = bean.getSend_msg();
        String sendNotice = bean.getNotice_msg();

        switch (ticketType) {
            case "V":
                views.verifyNoLayout.setVisibility(View.GONE);
                views.printDateLayout.setVisibility(View.GONE);
                views.mailDateLayout.setVisibility(View.GONE);
                views.mailSnLayout.setVisibility(View.GONE);
                break;
            // Sender name and message rows appear only when non-empty. For example, an empty
            // sender name with a non-empty message hides the name row and its text but shows the
            // message. The type E section is shown.
            case "E":
                views.verifyNoLayout.setVisibility(View.GONE);
                views.printDateLayout.setVisibility(View.GONE);
                views.mailDateLayout.setVisibility(View.GONE);
                views.mailSnLayout.setVisibility(View.GONE);
                views.sendNameLayout.setVisibility(sendName.isEmpty() ? View.GONE : View.VISIBLE);
                views.sendMsgLayout.setVisibility(sendMsg.isEmpty() ? View.GONE : View.VISIBLE);
                views.sendName.setVisibility(sendName.isEmpty() ? View.GONE : View.VISIBLE);
                views.sendMsg.setVisibility(sendMsg.isEmpty() ? View.GONE : View.VISIBLE);
                views.sendNotice.setVisibility(sendNotice.isEmpty() ? View.GONE : View.VISIBLE);
                views.getMethodLayout.setVisibility(View.VISIBLE);
                views.payMethodLayout.setVisibility(View.VISIBLE);
                views.orderPriceLayout.setVisibility(View.VISIBLE);
                views.typeELayout.setVisibility(View.VISIBLE);
                break;
            // Here the detail rows follow the get method instead of all being hidden, the sender
            // rows are always hidden, and the type E section is hidden.
            case "R":
            default:
                // any other ticket type is shown like "R"
                applyGetMethodVisibility(bean);
                views.sendNameLayout.setVisibility(View.GONE);
                views.sendMsgLayout.setVisibility(View.GONE);
                views.sendName.setVisibility(View.GONE);
                views.sendMsg.setVisibility(View.GONE);
                views.sendNotice.setVisibility(sendNotice.isEmpty() ? View.GONE : View.VISIBLE);
                views.getMethodLayout.setVisibility(View.VISIBLE);
                views.payMethodLayout.setVisibility(View.VISIBLE);
                views.orderPriceLayout.setVisibility(View.VISIBLE);
                views.typeELayout.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Maps the get-method number to a GetMethod and shows the matching detail row. Live and UdnHQ
     * show the print date, DomesticMail shows the mail date and mail serial, Mart shows the
     * verification number, and App, Virtual and UnKnow show none. Each case sets all four rows, so
     * no row stays visible from an earlier state.
     */
    private void applyGetMethodVisibility(RtnUnTaken.PerformanceBean.TicketBean bean) {
        String printDate = bean.getPrint_date();
        String mailDate = bean.getMail_date();
        String mailSn = bean.getMail_sn();
        // Trimmed so that surrounding whitespace does not change which GetMethod is chosen.
        String getMethodNo = bean.getGet_method_no().trim();
        String verifyNo = bean.getVerify_no();
        GetMethod method = GetMethod.getMethod(getMethodNo);
        switch (method) {
            case Live:
            case UdnHQ:
                views.verifyNoLayout.setVisibility(View.GONE);
                views.printDateLayout.setVisibility(View.VISIBLE);
                views.mailDateLayout.setVisibility(View.GONE);
                views.mailSnLayout.setVisibility(View.GONE);
                break;
            case DomesticMail:
                views.verifyNoLayout.setVisibility(View.GONE);
                views.printDateLayout.setVisibility(View.GONE);
                views.mailDateLayout.setVisibility(View.VISIBLE);
                views.mailSnLayout.setVisibility(View.VISIBLE);
                break;
            case Mart:
                views.verifyNoLayout.setVisibility(View.VISIBLE);
                views.printDateLayout.setVisibility(View.GONE);
                views.mailDateLayout.setVisibility(View.GONE);
                views.mailSnLayout.setVisibility(View.GONE);
                break;
            case App:
            case Virtual:
            case UnKnow:
                views.verifyNoLayout.setVisibility(View.GONE);
                views.printDateLayout.setVisibility(View.GONE);
                views.mailDateLayout.setVisibility(View.GONE);
                views.mailSnLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Called on each page by UnTakenPagerController when its parent resumes; does nothing here.
     */
    public void onParentResume() {

    }

    /**
     * Called on each page by UnTakenPagerController when its parent pauses; does nothing here.
     */
    public void onParentPause() {

    }

    /**
     * Ignores clicks until a listener is set. The tag read here is the ticket ID set in
     * bindTicket; clicks on any other view produce no callback.
     */
    @Override
    public void onClick(View widget) {
        if (listener == null) {
            return;
        }
        switch (widget.getId()) {
            case R.id.btn_e_rec:
                listener.onBtnERecClick((String) widget.getTag());
                break;
            case R.id.btn_e_rtn:
                listener.onBtnERtnClick((String) widget.getTag());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container attaches the view itself, so inflate is told not to attach it to the root.
        rootView = inflater.inflate(R.layout.adpt_untaken_frag_2_h, container, false);

        // Relies on the arguments set by newInstance; a fragment created without them fails here.
        this.pageNum = getArguments().getInt("current_page_num");
        this.pageTotal = getArguments().getInt("page_total_num");

        String groupJson = getArguments().getString("untaken_group");
        String beanJson = getArguments().getString("untaken_h_bean");

        // Decodes the JSON written by newInstance into new objects, so changes here do not reach
        // the objects passed to newInstance.
        UnTakenTicketGroup untakenGroup = new Gson().fromJson(groupJson, UnTakenTicketGroup.class);
        RtnUnTaken.PerformanceBean.TicketBean ticketBean = new Gson().fromJson(beanJson,
                RtnUnTaken.PerformanceBean.TicketBean.class
        );

        this.group = untakenGroup;
        this.bean = ticketBean;


        // A new holder is made per view creation, so its references always belong to the current
        // rootView.
        views = new TicketViews();

        views.getMethodLayout = rootView.findViewById(R.id.layout_get_method);
        views.payMethodLayout = rootView.findViewById(R.id.layout_pay_method);
        views.orderPriceLayout = rootView.findViewById(R.id.layout_order_price);
        views.typeELayout = rootView.findViewById(R.id.layout_type_e);
        views.detailLayout = rootView.findViewById(R.id.layout_detail);
        views.verifyNoLayout = rootView.findViewById(R.id.layout_verify_no);
        views.printDateLayout = rootView.findViewById(R.id.layout_print_date);
        views.mailDateLayout = rootView.findViewById(R.id.layout_mail_date);
        views.mailSnLayout = rootView.findViewById(R.id.layout_mail_sn);

        views.categoriesName = rootView.findViewById(R.id.categories_name);
        views.performanceName = rootView.findViewById(R.id.performance_name);
        views.sendNameLayout = rootView.findViewById(R.id.layout_send_name);
        views.sendMsgLayout = rootView.findViewById(R.id.layout_send_msg);
        views.sendName = rootView.findViewById(R.id.send_name);
        views.sendMsg = rootView.findViewById(R.id.send_msg);
        views.sendNotice = rootView.findViewById(R.id.send_notice);
        views.orderNumberData = rootView.findViewById(R.id.order_number_data);
        views.getMethodData = rootView.findViewById(R.id.get_method_data);
        views.verifyNoData = rootView.findViewById(R.id.verify_no_data);
        views.printDateData = rootView.findViewById(R.id.print_date_data);
        views.mailDateData = rootView.findViewById(R.id.mail_date_data);
        views.mailSnData = rootView.findViewById(R.id.mail_sn_data);
        views.payMethodData = rootView.findViewById(R.id.pay_method_data);
        views.orderPriceData = rootView.findViewById(R.id.order_price_data);
        views.startTimeData = rootView.findViewById(R.id.start_time_data);
        views.placeNameData = rootView.findViewById(R.id.place_name_data);
        views.orderSeatData = rootView.findViewById(R.id.order_seat_data);
        views.priceTypeData = rootView.findViewById(R.id.price_type_data);
        views.btnERtn = rootView.findViewById(R.id.btn_e_rtn);
        views.btnERec = rootView.findViewById(R.id.btn_e_rec);


        views.layoutTax = rootView.findViewById(R.id.layout_tax);
        views.taxNo = rootView.findViewById(R.id.tax_no);
        views.taxInfo = rootView.findViewById(R.id.tax_info);

        // Binding runs only after group, bean and every view reference are set, because bindTicket
        // depends on all of them.
        bindTicket();
        return rootView;
    }

    /**
     * Holds every view reference, looked up once in onCreateView so that binding does not repeat
     * findViewById. The private constructor limits creation to this fragment.
     */
    public class TicketViews {
        public ViewGroup getMethodLayout;
        public ViewGroup payMethodLayout;
        public ViewGroup orderPriceLayout;
        public ViewGroup typeELayout;
        public ViewGroup detailLayout;

        public ViewGroup verifyNoLayout;
        public ViewGroup printDateLayout;
        public ViewGroup mailDateLayout;
        public ViewGroup mailSnLayout;

        public TextView categoriesName;
        public TextView performanceName;
        public ViewGroup sendNameLayout;
        public ViewGroup sendMsgLayout;
        public TextView sendName;
        public TextView sendMsg;
        public TextView sendNotice;

        public TextView orderNumberData;
        public TextView getMethodData;
        public TextView verifyNoData;
        public TextView printDateData;
        public TextView mailDateData;
        public TextView mailSnData;

        public TextView payMethodData;
        public TextView orderPriceData;
        public TextView startTimeData;
        public TextView placeNameData;
        public TextView orderSeatData;
        public TextView priceTypeData;

        public Button btnERec;
        public Button btnERtn;

        public ViewGroup layoutTax;
        public TextView taxNo;
        public TextView taxInfo;

        private TicketViews() {
        }
    }

    /**
     * Null until onCreateView runs.
     */
    private TicketViews views;


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
