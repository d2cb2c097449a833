/*
 * Runs on the UI thread once PerformanceSaver has stored the taken tickets. It hands the loader's
 * listener the flow's loading dialog together with the taken response, and does nothing if no
 * listener was given.
 */
package app.login;

public class TakenListenerNotifier implements Runnable {

    public final PerformanceSaver saver;

    public TakenListenerNotifier(PerformanceSaver saver){
        this.saver = saver;
    }

    @Override
    public void run() {
        if (TakenTicketLoader.getListener(this.saver.resultListener.loader) != null) {
            TakenTicketLoader.getListener(this.saver.resultListener.loader).onDwnTakenCompleted(this.saver.resultListener.progressDialog, this.saver.taken);
        }
    }
}
