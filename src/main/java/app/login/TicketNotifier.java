/*
 * Runs on the UI thread after TicketPerformanceSaver has saved the taken tickets. It starts the
 * untaken request, reusing the dialog, auth, cs, account and token held by the
 * TicketResultListener.
 */
package app.login;

public class TicketNotifier implements Runnable {
    public final TicketPerformanceSaver saver;

    public TicketNotifier(TicketPerformanceSaver saver) {
        this.saver = saver;
    }

    @Override
    public void run() {
        TicketLoader.requestUnTaken(this.saver.resultListener.loader, this.saver.resultListener.progressDialog, this.saver.resultListener.auth, this.saver.resultListener.cs, this.saver.resultListener.account, this.saver.resultListener.interfaceTokenId);
    }
}
