package scratch3;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.galmebex.udntickets.api.Api;
import com.galmebex.udntickets.base.BaseSqlActivity;
import com.galmebex.udntickets.model.LoginItem;
import com.galmebex.udntickets.model.TakenTicketGroup;
import com.galmebex.udntickets.model.UnTakenTicketGroup;
import com.util.common.GenericList;
import com.util.sys.SysPrefer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import app.login.AdChecker;
import app.login.TicketLoader;
import server.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Area3ScratchTest {
    static void await(AtomicBoolean b) throws Exception {
        for (int i = 0; i < 200 && !b.get(); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
    }
    @Test
    public void chain() throws Exception {
        ReplacementServer s = ReplacementServer.start(0);
        System.setProperty("udn.baseUrl", s.baseUrl());
        Context ctx = RuntimeEnvironment.getApplication();
        String err = null;
        try { Api.getU0110Url(ctx); } catch (Throwable t) { err = t.toString(); }
        System.out.println("SCRATCH3 ANDROID_ID crash: " + err);
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "abcdef1234567890");
        System.out.println("SCRATCH3 url " + Api.getU0110Url(ctx));
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicBoolean ad = new AtomicBoolean(); final boolean[] adv = new boolean[1];
        s.setHaveAd(true);
        new AdChecker(act, "", "", v -> { adv[0] = v; ad.set(true); });
        await(ad);
        System.out.println("SCRATCH3 ad " + ad.get() + " " + adv[0]);
        LoginItem li = new LoginItem(); li.setAccount("alice"); li.setInterface_token_id("tok-alice");
        SysPrefer.saveLogin(act, li.getJSON());
        final AtomicBoolean done = new AtomicBoolean();
        new TicketLoader(act, d -> done.set(true));
        await(done);
        GenericList<TakenTicketGroup> taken = new GenericList<>();
        BaseSqlActivity.loadTakenTicketGroups(act, "alice", taken);
        GenericList<UnTakenTicketGroup> untaken = new GenericList<>();
        BaseSqlActivity.loadUnTakenTicketGroups(act, "alice", untaken);
        System.out.println("SCRATCH3 done " + done.get() + " taken " + taken.size() + " untaken " + untaken.size());
        for (TakenTicketGroup g : taken) System.out.println("SCRATCH3 " + g.getProduct_name() + " / " + g.getCategories_name() + " " + g.getGcount() + " " + g.getImg_url() + " end=" + g.getEnd_time());
        s.stop();
    }
}
