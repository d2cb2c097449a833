/*
 * Background job in TicketLoader's flow. It casts the successful response to RtnTaken and writes
 * its performances to the database under the listener's account. It then posts a TicketNotifier to
 * the activity's UI thread, so the untaken request starts only after the save.
 */
package app.login;

import com.galmebex.udntickets.base.BaseSqlActivity;
import com.galmebex.udntickets.base.intra.BaseRtn;
import com.galmebex.udntickets.model.rtn.ticket.taken.RtnTaken;

public class TicketPerformanceSaver implements Runnable {

    public final TicketResultListener resultListener;
    public final BaseRtn rtn;

    public TicketPerformanceSaver(TicketResultListener resultListener, BaseRtn rtn) {
        this.resultListener = resultListener;
        this.rtn = rtn;
    }

    @Override
    public void run() {
        RtnTaken rtnTaken = (RtnTaken)this.rtn;
        BaseSqlActivity.saveTakenTickets(TicketLoader.getActivity(this.resultListener.loader), this.resultListener.account, rtnTaken.getPerformance());
        TicketLoader.getActivity(this.resultListener.loader).runOnUiThread(new TicketNotifier(this));
    }
}
