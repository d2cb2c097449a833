/*
 * Shows ticket history for a date range picked in two date dialogs, which defaults to one month
 * before today through today. onCreateView inflates the layout, wires the start and end rows to
 * onClick, then runs initData. initData creates the HisPresenter, fills the six date fields and
 * their labels, and loads at once when isFullscreen is true. Confirming a picker goes through
 * handleDatePick, which checks the range before asking the presenter to load. The answer arrives
 * in onDwnHisCompleted, which fills or clears the list.
 */
package app.ticket2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.ticket.presenter.HisPresenter;
import app.util.CommonUtil;
import com.galmebex.udntickets.R;
import com.galmebex.udntickets.adapter.myticket.HisAdpt;
import com.galmebex.udntickets.base.BaseFragment;
import com.galmebex.udntickets.model.HisGroup;
import com.galmebex.udntickets.model.rtn.ticket.RtnHis;
import com.galmebex.udntickets.view.ticket.HisView;
import com.util.common.AlertUtil;
import dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;

public class HistoryFragment extends BaseFragment implements View.OnClickListener, HisView, HisAdpt.OnAdapterLister, AdapterView.OnItemClickListener {

    private View rootView;

    // history
    private int startYear;
    /**
     * All month fields are 0-based (0 to 11), like DatePicker and Calendar; the shown text and the
     * yyyyMMdd numbers add one.
     */
    private int startMonth;
    private int startDay;
    private int endYear;
    private int endMonth;
    private int endDay;

    //--------------------------------------------------------------------------
    // lifecycle
    //--------------------------------------------------------------------------
    public static HistoryFragment newInstance(int currentPageNum) {

        Bundle args = new Bundle();
        args.putInt("current_page_num", currentPageNum);

        HistoryFragment fragment = new HistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //--------------------------------------------------------------------------
    private HisPresenter presenter;

    /**
     * Needs rootView already inflated, because it looks up the two labels there; onCreateView
     * calls it right after inflating.
     */
    public void initData() {
        presenter = new HisPresenter(getBaseActivity(), this); presenter.restoreState(getArguments());

        // 初始化Start date: one month before today
        DatePicker datePicker = new DatePicker(getBaseActivity());
        startYear = datePicker.getYear();
        // DatePicker months are 0-based (0-11), so subtracting one gives the previous month.
        // January becomes -1 and is wrapped below. The day of month is kept unless that month is
        // shorter, e.g. 31 March gives 28 February.
        startMonth = datePicker.getMonth() - 1;
        startDay = datePicker.getDayOfMonth();
        // 初始化End date: today
        endYear = datePicker.getYear();
        endMonth = datePicker.getMonth();
        endDay = datePicker.getDayOfMonth();


        // 跨新的一年Start
        if(startMonth < 0){
            startMonth = 11;
            --startYear;
        }
        // Set to day 1 so that setting cannot roll into the following month; getActualMaximum then
        // gives that month's length, which caps startDay.
        Calendar startMonthDays = Calendar.getInstance();
        startMonthDays.set(startYear, startMonth, 1);
        startDay = Math.min(startDay, startMonthDays.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Shown as year/month/day without zero padding, e.g. month index 0 and day 7 show as
        // Y/1/7.
        String sStart = startYear + "/" + (startMonth+1) + "/" + (startDay);
        String sEnd = endYear + "/" + (endMonth+1) + "/" + (endDay);
        TextView txtStart = rootView.findViewById(R.id.txt_start);
        TextView txtEnd = rootView.findViewById(R.id.txt_end);
        txtStart.setText(sStart);
        txtEnd.setText(sEnd);

        // auto-download history
        if(isFullscreen()) {
            presenter.loadHistory(null, startYear, startMonth, startDay, endYear, endMonth, endDay);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_start: {
                showStartPicker();
                break;
            }
            case R.id.layout_end: {
                showEndPicker();
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_ticket_his, container, false);
        LinearLayout controlStart, controlEnd;
        controlStart = rootView.findViewById(R.id.layout_start);
        controlEnd = rootView.findViewById(R.id.layout_end);
        controlStart.setOnClickListener(this);
        controlEnd.setOnClickListener(this);

        initData();

        return rootView;
    }

    /**
     * Each date becomes one yyyyMMdd integer, so that a numeric compare orders them by date. The
     * two-digit month and day keep that true: unpadded, February 15 and November 1 would give Y215
     * and Y111, putting February after November. Equal dates pass and are loaded.
     */
    private void handleDatePick(){
        if(!isFullscreen()){
            AlertUtil.showMessageResDialog(getContext(), R.string.login_first_please);
            return;
        }

        String date = startYear + CommonUtil.formatPadded(2, startMonth + 1) + CommonUtil.formatPadded(2, startDay);
        int start = Integer.parseInt(date);

        date = endYear + CommonUtil.formatPadded(2, endMonth + 1) + CommonUtil.formatPadded(2, endDay);
        int end = Integer.parseInt(date);

        if(start > end){
            AlertUtil.showMessageResDialog(getContext(), R.string.his_date_err);
        }else{
            presenter.loadHistory(null, startYear, startMonth, startDay, endYear, endMonth, endDay);
        }
    }
    private void showEndPicker(){
        // Opens at the current end date. Every change in the picker is copied into the end fields,
        // while the label is rewritten only on the positive button from the picker's final values.
        // The dialog is closed before handleDatePick checks and loads.
        AlertUtil.showDatePickerDialog(getContext(), endYear, endMonth, endDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int y, int m, int d) {
                // month: 0~11
                endYear = y;
                endMonth = m;
                endDay = d;
            }
        }, new AlertUtil.OnDatePickerListener() {
            @Override
            public void onPosClick(DialogInterface dialog, int which, DatePicker newestPick) {
                String sEnd = newestPick.getYear() + "/" + (newestPick.getMonth() + 1) +
                        "/" + (newestPick.getDayOfMonth());
                TextView txtEnd = rootView.findViewById(R.id.txt_end);
                txtEnd.setText(sEnd);
                dialog.cancel(); handleDatePick();
            }
        });
    }
    private void showStartPicker(){
        // Same flow as showEndPicker, for the start fields and start label.
        AlertUtil.showDatePickerDialog(getContext(), startYear, startMonth, startDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int y, int m, int d) {
                startYear = y; startMonth = m; startDay = d;
            }
        }, new AlertUtil.OnDatePickerListener() {
            @Override
            public void onPosClick(DialogInterface dialog, int which, DatePicker newestPick) {
                String sStart = newestPick.getYear() + "/" + (newestPick.getMonth() + 1) +
                        "/" + (newestPick.getDayOfMonth());
                TextView txtStart = rootView.findViewById(R.id.txt_start);
                txtStart.setText(sStart);
                dialog.cancel(); handleDatePick();
            }
        });
    }

    //-------------------------------------------------------------------------------------------
    @Override
    public void onDwnHisCompleted(LoadingDialog handle, RtnHis dwn){
        // Drops the result once the fragment is detached, as the context and activity used below
        // belong to an attached fragment.
        if(!isAdded()){
            return;
        }

        // No data means either the message holds the server's no-match text or performance is
        // null. The adapter is removed first so rows from an earlier range do not stay under the
        // alert.
        if(dwn.getMESSAGE().contains("查無符合資料") || dwn.getPerformance() == null){
            // clear view & change message
            ListView listView = rootView.findViewById(R.id.listView); listView.setAdapter(null);
            AlertUtil.showResourceAlert(getContext(), R.string.ticket_history, R.string.his_no_data, null);
        }else {
            // The presenter fills this empty list from the response, and a new HisAdpt with this
            // fragment as its listener replaces the old one.
            ArrayList<HisGroup> hisGroups = new ArrayList<>();
            presenter.buildHisGroups(dwn, hisGroups);

            HisAdpt adapter = new HisAdpt(getBaseActivity(), hisGroups, this);
            ListView listView = rootView.findViewById(R.id.listView);
            listView.setOnItemClickListener(this); listView.setAdapter(adapter);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        switch (parent.getId()){
            case R.id.listView: // HisAdpt

                break;
        }
    }

}
