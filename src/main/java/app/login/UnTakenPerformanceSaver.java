/*
 * Background job for the untaken-ticket flow. It writes the performances from a successful untaken
 * response to the local database under the result listener's account. It then posts an
 * UnTakenListenerNotifier to the loader's activity UI thread, so the listener hears of the result
 * only after the save.
 */
package app.login;

import com.galmebex.udntickets.base.BaseSqlActivity;
import com.galmebex.udntickets.model.rtn.ticket.untaken.RtnUnTaken;

public class UnTakenPerformanceSaver implements Runnable {
    public final UnTakenResultListener resultListener;
    public final RtnUnTaken rtnUnTaken;

    public UnTakenPerformanceSaver(UnTakenResultListener resultListener, RtnUnTaken rtnUnTaken) {
        this.resultListener = resultListener;
        this.rtnUnTaken = rtnUnTaken;
    }

    @Override
    public void run() {
        BaseSqlActivity.saveUnTakenTickets(UnTakenTicketLoader.getActivity(this.resultListener.loader), this.resultListener.account, this.rtnUnTaken.getPerformance());
        UnTakenTicketLoader.getActivity(this.resultListener.loader).runOnUiThread(new UnTakenListenerNotifier(this));
    }
}
