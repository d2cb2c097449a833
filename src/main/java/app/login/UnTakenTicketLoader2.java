/*
 * Loads the signed-in member's untaken-ticket groups from the local database on a background task,
 * sorts them by start time, and passes them to the listener. The constructor stores the account id
 * from preferences and starts the load at once, so building the object begins the work. The groups
 * field links the two callbacks: the background side creates, fills and sorts it, and the
 * completion side hands it over.
 */
package app.login;

import android.content.Context;
import android.text.TextUtils;

import dialog.LoadingDialog;

import com.galmebex.udntickets.async.CusAsyncTask;
import com.galmebex.udntickets.base.BaseSqlActivity;
import com.galmebex.udntickets.interfaces.LoadTicketUnTakenListener;
import com.galmebex.udntickets.model.UnTakenTicketGroup;
import com.util.common.GenericList;
import com.util.common.TimeUtil;
import com.util.sys.SysPrefer;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class UnTakenTicketLoader2 {

    private GenericList<UnTakenTicketGroup> groups;
    private LoadingDialog dialog;
    private Context context;
    private String memberId = "";
    private LoadTicketUnTakenListener listener;

    public UnTakenTicketLoader2(LoadingDialog custDialog, Context _context, LoadTicketUnTakenListener listener) {
        this.dialog = custDialog;
        this.context = _context;
        this.memberId = SysPrefer.getAccount(context);
        this.listener = listener;

        // Call method to extract the data from SQLite.
        loadGroups();
    }

    /**
     * Load and restore the local data, which matched SQLite data, from SQLite into local memory
     */
    private void loadGroups() {
        new CusAsyncTask(dialog, context, null,
            new CusAsyncTask.TaskListener() {

                // The task's result argument is ignored. The data comes from the groups field set
                // by the background callback.
                public void onTaskCompleted(Object result) {
                    listener.onLoadTicketCompleted(groups);
                }

                public Object onTaskDoInBackground() {
                    groups = new GenericList(UnTakenTicketGroup.class);
                    BaseSqlActivity.loadUnTakenTicketGroups(context, memberId, groups);
                    // Sorting happens here in the background callback, before the completion
                    // callback reads the field. The true argument means ascending start time.
                    sortGroupList(groups, true);
                    return null;
                }
            }
        ).execute();
    }

    private void sortGroupList(GenericList<UnTakenTicketGroup> genericList, final boolean isAscending) {
        Collections.sort(genericList, new Comparator<UnTakenTicketGroup>() {
            public int compare(UnTakenTicketGroup o1, UnTakenTicketGroup o2) {
                // A group with a null or empty start time comes after the dated ones.
                if (o1.getStart_time() == null || o2.getStart_time() == null
                        || o1.getStart_time().isEmpty() || o2.getStart_time().isEmpty()) {
                    // Boolean.compare(false, true) is negative, so a dated group sorts before an
                    // undated one, and two undated groups compare equal.
                    return Boolean.compare(TextUtils.isEmpty(o1.getStart_time()), TextUtils.isEmpty(o2.getStart_time()));
                }

                // Both times are parsed with a pattern that stops at minutes, so groups starting
                // in the same minute compare equal. Because Collections.sort is stable, those
                // groups keep their load order.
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
