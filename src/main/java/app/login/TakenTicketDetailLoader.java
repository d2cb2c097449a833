package app.login;

import android.content.Context;
import android.text.TextUtils;

import dialog.LoadingDialog;

import com.galmebex.udntickets.async.CusAsyncTask;
import com.galmebex.udntickets.base.BaseSqlActivity;
import com.galmebex.udntickets.interfaces.LoadTicketTakenDetailListener;
import com.galmebex.udntickets.model.rtn.ticket.taken.RtnTaken;
import com.util.common.GenericList;
import com.util.common.TimeUtil;
import com.util.sys.SysPrefer;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Loads the taken tickets of one performance for the stored account and passes them to the
 * listener, sorted by order time. Loading starts inside the constructor, so the listener must be
 * ready before construction.
 */
public class TakenTicketDetailLoader {

    private GenericList<RtnTaken.PerformanceBean.TicketBean> tickets;
    private LoadingDialog dialog;
    private Context context;
    private String performanceId = "";
    private String memberId = "";
    private LoadTicketTakenDetailListener detailListener;

    /**
     * Constructor of the TakenTicketDetailLoader object
     * @param custDialog LoadingDialog object which displays the loading progress of the background thread
     * @param _context Context object
     * @param customPerformanceId string Performance ID
     * @param _detailListener LoadTicketTakenDetailListener object
     */
    public TakenTicketDetailLoader(LoadingDialog custDialog, Context _context,
            String customPerformanceId, LoadTicketTakenDetailListener _detailListener) {
        this.dialog = custDialog;
        this.context = _context;
        this.performanceId = customPerformanceId;
        // The account is read once here. A later account change does not affect this loader.
        this.memberId = SysPrefer.getAccount(context);
        this.detailListener = _detailListener;

        // Call method to extract the data from SQLite.
        loadTickets();
    }

    /**
     * Load and restore the local data, which matched SQLite data, from SQLite into local memory
     */
    private void loadTickets() {
        new CusAsyncTask(dialog, context, null,
            new CusAsyncTask.TaskListener() {

                public void onTaskCompleted(Object result) {
                    // Passes the field filled by the background step, not the result argument,
                    // which is always null.
                    detailListener.onLoadTakenCompleted(tickets);
                }

                public Object onTaskDoInBackground() {
                    // A new list is made on each run, so earlier results are never appended to.
                    tickets = new GenericList(RtnTaken.PerformanceBean.TicketBean.class);
                    BaseSqlActivity.loadTakenTickets(context, performanceId, memberId, tickets);
                    sortTicketList(tickets, true);
                    return null;
                }
            }
        ).execute();
    }

    /**
     * Sort the TicketBean objects inside the list
     * @param genericList GenericList of the RtnTaken.PerformanceBean.TicketBean object
     * @param isAscending boolean Indicate sorting order
     */
    private void sortTicketList(GenericList<RtnTaken.PerformanceBean.TicketBean> genericList, final boolean isAscending) {
        Collections.sort(genericList, new Comparator<RtnTaken.PerformanceBean.TicketBean>() {
            public int compare(RtnTaken.PerformanceBean.TicketBean o1, RtnTaken.PerformanceBean.TicketBean o2) {
                // A ticket whose order time is null or empty comes after the dated ones. Such
                // tickets keep their load order, because Collections.sort is stable.
                if (o1.getOrder_time() == null || o2.getOrder_time() == null
                        || o1.getOrder_time().isEmpty() || o2.getOrder_time().isEmpty())
                    return Boolean.compare(TextUtils.isEmpty(o1.getOrder_time()), TextUtils.isEmpty(o2.getOrder_time()));

                // Times have minute precision, so two orders in the same minute tie on time. The
                // order-number tie-break below settles them.
                Date d1 = TimeUtil.parseDate("yyyy/MM/dd HH:mm", o1.getOrder_time());
                Date d2 = TimeUtil.parseDate("yyyy/MM/dd HH:mm", o2.getOrder_time());
                if (isAscending) {
                    int rtn = d1.compareTo(d2);
                    if (rtn == 0) {
                        // Only the part after the first "-" is compared, e.g. "A-0012-3" gives
                        // "0012". A number without "-" is used whole. The parts are compared as
                        // text, so "9" sorts after "10".
                        String no1 = o1.getOrder_number(), no2 = o2.getOrder_number();

                        if (no1.contains("-")) {
                            String[] arrs = no1.split("-");
                            if (arrs.length >= 2) {
                                no1 = arrs[1];
                            }
                        }

                        if (no2.contains("-")) {
                            String[] arrs = no2.split("-");
                            if (arrs.length >= 2) {
                                no2 = arrs[1];
                            }
                        }
                        rtn = no1.compareTo(no2);
                    }
                    return rtn;
                } else {
                    // Descending reverses both the time and the order-number tie-break.
                    int rtn = d2.compareTo(d1);
                    if (rtn == 0) {
                        String no1 = o1.getOrder_number(), no2 = o2.getOrder_number();

                        if (no1.contains("-")) {
                            String[] arrs = no1.split("-");
                            if (arrs.length >= 2) {
                                no1 = arrs[1];
                            }
                        }

                        if (no2.contains("-")) {
                            String[] arrs = no2.split("-");
                            if (arrs.length >= 2) {
                                no2 = arrs[1];
                            }
                        }
                        rtn = no2.compareTo(no1);
                    }
                    return rtn;
                }
            }
        });
    }
}
