/*
 * Loads the signed-in member's taken-ticket groups from the local database on a background task,
 * sorts them by start time, and hands the list to the listener. The constructor reads the account
 * id and starts the load at once, so creating the object is what triggers the work. The groups
 * field is created and sorted in the background callback, and the completion callback reads it and
 * passes it on. No other state is shared between the two callbacks.
 */
package app.login;

import android.content.Context;
import android.text.TextUtils;

import dialog.LoadingDialog;

import com.galmebex.udntickets.async.CusAsyncTask;
import com.galmebex.udntickets.base.BaseSqlActivity;
import com.galmebex.udntickets.interfaces.LoadTicketTakenListener;
import com.galmebex.udntickets.model.TakenTicketGroup;
import com.util.common.GenericList;
import com.util.common.TimeUtil;
import com.util.sys.SysPrefer;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * 取得已取票的票券資料。
 */
public class TakenTicketLoader2 {

    private GenericList<TakenTicketGroup> groups;
    private LoadingDialog dialog;
    private Context context;
    private String memberId = "";
    private LoadTicketTakenListener listener;

    public TakenTicketLoader2(LoadingDialog custDialog, Context _context, LoadTicketTakenListener listener) {
        this.dialog = custDialog;
        this.context = _context;
        this.memberId = SysPrefer.getAccount(context);
        this.listener = listener;

        loadGroups();
    }

    private void loadGroups() {
        new CusAsyncTask(dialog, context, null, new CusAsyncTask.TaskListener() {

            @Override
            public void onTaskCompleted(Object result) {
                listener.onLoadTicketCompleted(groups);
            }

            @Override
            public Object onTaskDoInBackground() {
                // A fresh list is made for each load, and the database call below fills it in
                // place.
                groups = new GenericList(TakenTicketGroup.class);
                BaseSqlActivity.loadTakenTicketGroups(context, memberId, groups);
                // The sort is called with true, so the listener receives groups ordered with the
                // earliest start first. The descending branch is not used by this class.
                sortGroupList(groups, true);
                return null;
            }
        }).execute();
    }

    private void sortGroupList(GenericList<TakenTicketGroup> genericList, final boolean isAscending) {
        Collections.sort(genericList, new Comparator<TakenTicketGroup>() {
            public int compare(TakenTicketGroup o1, TakenTicketGroup o2) {
                // A group without a start time comes after the dated ones. Such groups keep their
                // load order, because Collections.sort is stable.
                if (o1.getStart_time() == null || o2.getStart_time() == null
                        || o1.getStart_time().isEmpty() || o2.getStart_time().isEmpty()) {
                    return Boolean.compare(TextUtils.isEmpty(o1.getStart_time()), TextUtils.isEmpty(o2.getStart_time()));
                }

                Date d1 = TimeUtil.parseDate("yyyy/MM/dd HH:mm", o1.getStart_time());
                Date d2 = TimeUtil.parseDate("yyyy/MM/dd HH:mm", o2.getStart_time());
                if (isAscending) {
                    // For example, start times of 10:30 and 11:00 on the same day give a negative
                    // result, so the 10:30 group comes first.
                    return d1.compareTo(d2);
                } else {
                    return d2.compareTo(d1);
                }
            }
        });
    }
}
