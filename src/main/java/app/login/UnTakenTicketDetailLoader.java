package app.login;

import android.content.Context;
import android.text.TextUtils;

import dialog.LoadingDialog;

import com.galmebex.udntickets.async.CusAsyncTask;
import com.galmebex.udntickets.base.BaseSqlActivity;
import com.galmebex.udntickets.interfaces.LoadTicketUnTakenDetailListener;
import com.galmebex.udntickets.model.rtn.ticket.untaken.RtnUnTaken;
import com.util.common.GenericList;
import com.util.common.TimeUtil;
import com.util.sys.SysPrefer;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Loads the untaken tickets of one performance for the stored account and passes them to the
 * listener, sorted by order time. Loading starts inside the constructor.
 */
public class UnTakenTicketDetailLoader {

    private GenericList<RtnUnTaken.PerformanceBean.TicketBean> tickets;
    private LoadingDialog dialog;
    private Context context;
    private String performanceId = "";
    private String memberId = "";
    private LoadTicketUnTakenDetailListener detailListener;

    /**
     * Constructor of the UnTakenTicketDetailLoader object
     * @param custDialog LoadingDialog object which displays the loading progress of the background thread
     * @param _context Context object
     * @param customPerformanceId string Performance ID
     * @param _detailListener LoadTicketUnTakenDetailListener object
     */
    public UnTakenTicketDetailLoader(LoadingDialog custDialog, Context _context,
                                      String customPerformanceId, LoadTicketUnTakenDetailListener _detailListener) {
        this.dialog = custDialog;
        this.context = _context;
        this.performanceId = customPerformanceId;
        // The account is read once here and used for every query of this loader.
        this.memberId = SysPrefer.getAccount(context);
        this.detailListener = _detailListener;

        loadTickets();
    }

    /**
     * Load and restore the local data, which matched SQLite data, from SQLite into local memory
     */
    private void loadTickets() {
        new CusAsyncTask(dialog, context, null,
            new CusAsyncTask.TaskListener() {

                public void onTaskCompleted(Object result) {
                    // Passes the field set by the background step. The task result is always null.
                    detailListener.onLoadUnTakenCompleted(tickets);
                }

                public Object onTaskDoInBackground() {
                    // A new list is made on each run, so earlier results are never appended to.
                    tickets = new GenericList(RtnUnTaken.PerformanceBean.TicketBean.class);
                    BaseSqlActivity.loadUnTakenTickets(context, performanceId, memberId, tickets);
                    sortTicketList(tickets, true);
                    return null;
                }
            }
        ).execute();
    }

    /**
     * Sort the TicketBean objects inside the list
     * @param genericList GenericList of the RtnUnTaken.PerformanceBean.TicketBean object
     * @param isAscending boolean Indicate sorting order
     */
    private void sortTicketList(GenericList<RtnUnTaken.PerformanceBean.TicketBean> genericList, final boolean isAscending) {
        Collections.sort(genericList, new Comparator<RtnUnTaken.PerformanceBean.TicketBean>() {
            public int compare(RtnUnTaken.PerformanceBean.TicketBean o1, RtnUnTaken.PerformanceBean.TicketBean o2) {
                // A ticket with a null or empty order time comes after the dated ones.
                if (o1.getOrder_time() == null || o2.getOrder_time() == null
                        || o1.getOrder_time().isEmpty() || o2.getOrder_time().isEmpty())
                    return Boolean.compare(TextUtils.isEmpty(o1.getOrder_time()), TextUtils.isEmpty(o2.getOrder_time()));

                // Minute precision with no order-number tie-break, unlike the taken-ticket loader.
                // Tickets ordered in the same minute keep their load order.
                Date d1 = TimeUtil.parseDate("yyyy/MM/dd HH:mm", o1.getOrder_time());
                Date d2 = TimeUtil.parseDate("yyyy/MM/dd HH:mm", o2.getOrder_time());
                if (isAscending) {
                    return d1.compareTo(d2);
                } else {
                    return d2.compareTo(d1);
                }
            }
        });
    }

}
