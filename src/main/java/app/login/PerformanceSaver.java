/*
 * Background job for the taken-ticket flow. It writes the performances from a successful taken
 * response to the local database under the result listener's account. It then posts a
 * TakenListenerNotifier to the loader's activity UI thread, so the listener is told only after the
 * save has finished.
 */
package app.login;

import com.galmebex.udntickets.base.BaseSqlActivity;
import com.galmebex.udntickets.model.rtn.ticket.taken.RtnTaken;

public class PerformanceSaver implements Runnable {
    public final TakenResultListener resultListener;
    public final RtnTaken taken;

    public PerformanceSaver(TakenResultListener takenResultListener, RtnTaken rtnTaken) {
        this.resultListener = takenResultListener;
        this.taken = rtnTaken;
    }

    @Override
    public void run() {
        BaseSqlActivity.saveTakenTickets(TakenTicketLoader.getActivity(this.resultListener.loader), this.resultListener.account, this.taken.getPerformance());
        TakenTicketLoader.getActivity(this.resultListener.loader).runOnUiThread(new TakenListenerNotifier(this));
    }
}
