/*
 * Refreshes one list adapter on a timer. Each run sets the adapter's keyword or filter text to the
 * current timestamp from ChecksumCodeGenerator, redraws it, and posts itself back onto the
 * Handler.
 */
package app.login;

import android.os.Handler;

import app.util.ChecksumCodeGenerator;

import com.galmebex.udntickets.adapter.myticket.taken.vertical.TakenFrag_2_V_Adpt;
import com.galmebex.udntickets.adapter.myticket.untaken.vertical.UnTakenFrag_2_V_Adpt;
import com.galmebex.udntickets.base.BaseActivity;

public class TicketRefresher implements Runnable {

    /**
     * Static, so all instances share it. It is read on every run, so a change applies from the
     * next reschedule. The unit is milliseconds, as Handler.postDelayed uses.
     */
    public static int refreshInterval = 2000;

    private Handler handler;
    private BaseActivity activity;
    private TakenFrag_2_V_Adpt takenAdapter;
    private UnTakenFrag_2_V_Adpt unTakenAdapter;

    /**
     * Each constructor sets only one adapter and leaves the other null, and run() skips the null
     * one.
     */
    public TicketRefresher(BaseActivity activity, Handler handler, TakenFrag_2_V_Adpt adapter) {
        this.activity = activity;
        this.handler = handler;
        this.takenAdapter = adapter;
    }

    public TicketRefresher(BaseActivity activity, Handler handler, UnTakenFrag_2_V_Adpt adapter) {
        this.activity = activity;
        this.handler = handler;
        this.unTakenAdapter = adapter;
    }

    @Override
    public void run() {
        if(takenAdapter != null) {
            takenAdapter.setKeyword(ChecksumCodeGenerator.currentTimeStamp());
            takenAdapter.notifyDataSetChanged();
        }

        if(unTakenAdapter != null) {
            unTakenAdapter.setFilterText(ChecksumCodeGenerator.currentTimeStamp());
            unTakenAdapter.notifyDataSetChanged();
        }

        // Each run schedules the next, so the loop goes on until this Runnable is removed from the
        // same Handler. With a null handler it runs once.
        if(handler != null) {
            handler.postDelayed(this, refreshInterval);
        }
    }
}
