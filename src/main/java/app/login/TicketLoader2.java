package app.login;

import android.content.Context;
import android.text.TextUtils;

import dialog.LoadingDialog;

import com.galmebex.udntickets.async.CusAsyncTask;
import com.galmebex.udntickets.base.BaseSqlActivity;
import com.galmebex.udntickets.interfaces.LoadTicketListener;
import com.galmebex.udntickets.model.TakenTicketGroup;
import com.galmebex.udntickets.model.UnTakenTicketGroup;
import com.util.common.GenericList;
import com.util.common.PageUtil;
import com.util.common.TimeUtil;
import com.util.sys.SysPrefer;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * 從資料庫取得票券資料。
 */
public class TicketLoader2 {

    /**
     * Both lists are rebuilt on each run and handed over together in one callback.
     */
    private GenericList<TakenTicketGroup> takenGroups;
    private GenericList<UnTakenTicketGroup> untakenGroups;
    private LoadingDialog dialog;
    private Context context;
    private String memberId = "";
    private LoadTicketListener listener;

    /**
     * Constructor of the TicketLoader2 object
     * @param custDialog LoadingDialog object which displays the loading progress of the background thread
     * @param _context Context object
     * @param _listener LoadTicketListener object
     */
    public TicketLoader2(LoadingDialog custDialog, Context _context, LoadTicketListener _listener) {
        this.dialog = custDialog;
        this.context = _context;
        // The account is read once, so both lists belong to the same account.
        this.memberId = SysPrefer.getAccount(context);
        this.listener = _listener;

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
                    // The dialog is closed before the listener gets the results.
                    PageUtil.dismissDialog(dialog);
                    // Neither list is ever delivered alone. The callback runs only after both are
                    // loaded and sorted.
                    listener.onLoadTicketCompleted(takenGroups, untakenGroups);
                }

                public Object onTaskDoInBackground() {
                    // Taken groups are loaded and sorted first, then untaken ones, in the same
                    // background step.
                    takenGroups = new GenericList(TakenTicketGroup.class);
                    BaseSqlActivity.loadTakenTicketGroups(context, memberId, takenGroups);
                    sortTakenGroupList(takenGroups, true);

                    untakenGroups = new GenericList(UnTakenTicketGroup.class);
                    BaseSqlActivity.loadUnTakenTicketGroups(context, memberId, untakenGroups);
                    sortUntakenGroupList(untakenGroups, true);
                    return null;
                }
            }
        ).execute();
    }

    /**
     * Sort the objects according to the performance time of TakenTicketGroup objects,
     * which is inside the list
     * @param genericList GenericList of the TakenTicketGroup object
     * @param isAscending boolean Indicate sorting order
     */
    private void sortTakenGroupList(GenericList<TakenTicketGroup> genericList, final boolean isAscending) {
        Collections.sort(genericList, new Comparator<TakenTicketGroup>() {
            public int compare(TakenTicketGroup o1, TakenTicketGroup o2) {
                // A group whose start time is null or empty comes after the dated ones. Such
                // groups keep their load order.
                if (o1.getStart_time() == null || o2.getStart_time() == null
                        || o1.getStart_time().isEmpty() || o2.getStart_time().isEmpty()) {
                    return Boolean.compare(TextUtils.isEmpty(o1.getStart_time()), TextUtils.isEmpty(o2.getStart_time()));
                }

                // Minute precision: groups starting in the same minute compare equal, and no
                // further tie-break is applied.
                Date d1 = TimeUtil.parseDate("yyyy/MM/dd HH:mm", o1.getStart_time());
                Date d2 = TimeUtil.parseDate("yyyy/MM/dd HH:mm", o2.getStart_time());
                if (isAscending) {
                    return d1.compareTo(d2);
                } else {
                    return d2.compareTo(d1);
                }
            }
        });
    }

    /**
     * Sort the objects according to the performance time of UnTakenTicketGroup objects,
     * which is inside the list
     * @param genericList GenericList of the UnTakenTicketGroup object
     * @param isAscending boolean Indicate sorting order
     */
    private void sortUntakenGroupList(GenericList<UnTakenTicketGroup> genericList, final boolean isAscending) {
        // Same rules as sortTakenGroupList, applied to the untaken groups.
        Collections.sort(genericList, new Comparator<UnTakenTicketGroup>() {
            public int compare(UnTakenTicketGroup o1, UnTakenTicketGroup o2) {
                if (o1.getStart_time() == null || o2.getStart_time() == null
                        || o1.getStart_time().isEmpty() || o2.getStart_time().isEmpty()) {
                    return Boolean.compare(TextUtils.isEmpty(o1.getStart_time()), TextUtils.isEmpty(o2.getStart_time()));
                }

                Date d1 = TimeUtil.parseDate("yyyy/MM/dd HH:mm", o1.getStart_time());
                Date d2 = TimeUtil.parseDate("yyyy/MM/dd HH:mm", o2.getStart_time());
                if (isAscending) {
                    return d1.compareTo(d2);
                } else {
                    return d2.compareTo(d1);
                }
            }
        });
    }
}
