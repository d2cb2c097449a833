/*
 * Runs on the UI thread after UnTakenPerformanceSaver has stored the untaken tickets. It passes
 * the flow's loading dialog and the untaken response to the loader's listener, and does nothing if
 * there is no listener.
 */
package app.login;

public class UnTakenListenerNotifier implements Runnable {
    public final UnTakenPerformanceSaver saver;

    public UnTakenListenerNotifier(UnTakenPerformanceSaver saver) {
        this.saver = saver;
    }

    @Override
    public void run() {
        if (UnTakenTicketLoader.getListener(this.saver.resultListener.loader) != null) {
            UnTakenTicketLoader.getListener(this.saver.resultListener.loader).onDwnUnTakenCompleted(this.saver.resultListener.progressDialog, this.saver.rtnUnTaken);
        }
    }
}
