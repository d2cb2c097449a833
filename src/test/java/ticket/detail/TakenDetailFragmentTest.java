/*
 * Tests the taken-ticket detail: each test logs in, opens the ticket tab, taps a row of the taken
 * list and inspects the detail's ViewPager pages. Codes are checked by decoding the drawn bitmaps
 * with ZXing (QR for e-tickets, Code 39 for V tickets), text drawn onto bitmaps through
 * TextRecordingCanvas, and web pages through PostingWebView's recorded posts. Refresh threads
 * redraw the QR code, so pictures are compared by object identity and decoding is retried. One
 * test reseeds the server before opening any screen.
 */
package ticket.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galmebex.udntickets.MainActivity;
import com.galmebex.udntickets.R;
import com.galmebex.udntickets.adapter.myticket.taken.vertical.TakenFrag_2_V_Adpt;
import com.galmebex.udntickets.enums.LightCode;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.ReaderException;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code39Reader;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.io.FileReader;
import java.time.Instant;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import adapters.TicketPagerAdapter;
import app.rwd.RwdFragment;
import app.ticket2.TakenTicketFragment;
import app.ticket2.TicketFragment;
import app.ticket2.TicketTab;
import app.util.ChecksumCodeGenerator;
import host.Host;
import host.PostingWebView;
import server.ReplacementServer;

/** The taken ticket: its pages, the codes by ticket type, transfer and take-back, return, and back to the list. */
@RunWith(RobolectricTestRunner.class)
public class TakenDetailFragmentTest {

    // rows of alice's taken list, by start time
    private static final int WINTER_PLAY = 0, SPRING_CONCERT = 1, ART_EXPO = 2;

    /**
     * Rebuilt by openTickets in every test, along with the ticket fragment below.
     */
    private MainActivity activity;
    private TicketFragment tickets;

    /**
     * The order matters: the screen first, then login, then the ticket tab, whose list needs the
     * stored login.
     */
    private void openTickets() {
        activity = Host.startMain();
        Host.login(activity, "alice", "alice-pass");
        tickets = TicketTab.open(activity);
    }

    /** Taps a row of the taken list and waits for the detail's pages. */
    private TakenDetailFragment openRow(int row) {
        // The wait needs both conditions, because the detail fragment is in place before its pager
        // controller exists.
        TicketTab.tapRow(TicketTab.child(tickets), row);
        Host.waitFor(() -> TicketTab.child(tickets) instanceof TakenDetailFragment
                && ((TakenDetailFragment) TicketTab.child(tickets)).getPagerController() != null);
        return (TakenDetailFragment) TicketTab.child(tickets);
    }

    private static ViewPager pager(TakenDetailFragment detail) {
        return detail.getView().findViewById(R.id.viewPager);
    }

    private static View page(TakenDetailFragment detail, int i) {
        Fragment page = ((TicketPagerAdapter) pager(detail).getAdapter()).getItem(i);
        return page.getView();
    }

    private static boolean shown(View page, int id) {
        // The id must exist in the page, otherwise this throws instead of returning false.
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static Bitmap image(View page, int id) {
        ImageView img = page.findViewById(id);
        // Images are drawn on other threads, so this waits for the first drawable and returns the
        // bitmap object shown at that moment.
        Host.waitFor(() -> img.getDrawable() != null);
        return ((BitmapDrawable) img.getDrawable()).getBitmap();
    }

    /** Reads a code image the way a scanner does (a white margin added around it). */
    private static String decode(Bitmap bitmap, Reader reader) throws Exception {
        // Worked example: a 200×200 image with m = 40 gives a 280×280 white canvas, and image row
        // y is copied to index (y + 40) × 280 + 40.
        int w = bitmap.getWidth(), h = bitmap.getHeight(), m = 40, W = w + 2 * m;
        int[] pixels = new int[W * (h + 2 * m)];
        // Opaque white everywhere first, so the margin is the blank quiet zone the readers look
        // for.
        Arrays.fill(pixels, 0xffffffff);
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            System.arraycopy(row, 0, pixels, (y + m) * W + m, w);
        }
        // Throws a ReaderException when no code is found.
        return reader.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(W, h + 2 * m, pixels)))).getText();
    }

    /** The shown QR code's payload; a picture that Robolectric's bitmaps garbled while several refresh threads drew at once gives way to the next. */
    private static String decodeQr(View page) throws Exception {
        // At most three tries (i = 0, 1, 2); the third failure is rethrown, and each retry waits
        // for a different bitmap object first.
        for (int i = 0; ; i++) {
            Bitmap shown = image(page, R.id.img_qrcode);
            try {
                return decode(shown, new QRCodeReader());
            } catch (ReaderException e) {
                if (i == 2) throw e;
                Host.waitFor(() -> image(page, R.id.img_qrcode) != shown);
            }
        }
    }

    private static String seed(Instant t) {
        // Day, hour, minute and second in GMT+8, eight digits; e.g. 09:05:07 on the 3rd gives
        // "03090507".
        return DateTimeFormatter.ofPattern("ddHHmmss").withZone(ZoneId.of("GMT+8")).format(t);
    }

    @Test
    public void aRowOpensOnePagePerTicketAndTheButtonsPageThrough() {
        openTickets();
        TakenDetailFragment detail = openRow(SPRING_CONCERT);

        // This row holds two tickets, one page each, with seats A-1-1 and A-1-2.
        assertEquals(2, pager(detail).getAdapter().getCount());
        List<String> first = Host.texts(page(detail, 0));
        for (String s : new String[]{"Spring Concert", "O1001-1", "A-1-1", "1200", "City Hall", "2030/04/01 19:30 ~ 2030/04/01 21:30"}) {
            assertTrue(s + " in " + first, first.contains(s));
        }
        assertTrue(Host.texts(page(detail, 1)).contains("A-1-2"));

        View left = detail.getView().findViewById(R.id.page_left), right = detail.getView().findViewById(R.id.page_right);
        // The left arrow is hidden on the first page and the right one on the last, so with two
        // pages one tap flips both.
        assertEquals(View.INVISIBLE, left.getVisibility());
        right.performClick();
        Host.idle();
        assertEquals(1, pager(detail).getCurrentItem());
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.INVISIBLE, right.getVisibility());
        left.performClick();
        Host.idle();
        assertEquals(0, pager(detail).getCurrentItem());
    }

    @Test
    public void anETicketShowsTheQrCodeOfItsTimeAndCheckCharacter() throws Exception {
        openTickets();
        // Truncated to whole seconds, so the loop below visits every second from before to after,
        // one of which the code was built in.
        Instant before = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        TakenDetailFragment detail = openRow(SPRING_CONCERT);
        View page = page(detail, 0);

        assertTrue(shown(page, R.id.img_qrcode));
        String payload = decodeQr(page);
        Instant after = Instant.now();

        List<String> expected = new ArrayList<>();
        for (Instant t = before; !t.isAfter(after); t = t.plusSeconds(1)) {
            String seed = seed(t);
            // The expected payload for second s is "C02P001T1001-" + s + "02" + the check code of
            // "CP001T1001" + s.
            expected.add("C02P001T1001-" + seed + "02" + ChecksumCodeGenerator.computeCheckCode("CP001T1001" + seed));
        }
        assertTrue(payload + " not in " + expected, expected.contains(payload));
        // rebuilt every 2 s with the time of then
        Bitmap shown = image(page, R.id.img_qrcode);
        // The sleep lets real time pass, so the next picture carries a later second and its
        // payload must differ.
        Thread.sleep(1000);
        Host.waitFor(() -> image(page, R.id.img_qrcode) != shown);
        String next = decodeQr(page);
        assertTrue(next, next.startsWith("C02P001T1001-") && !next.equals(payload));
        // the black modules of an unused ticket
        assertTrue(hasColor(image(page, R.id.img_qrcode), 0xff000000));
        // not transferred, bought by the user: transfer and return offered
        assertTrue(shown(page, R.id.layout_type_e));
        // The take-back layout stays hidden while the ticket is not transferred.
        assertTrue(!shown(page, R.id.layout_type_e_send_rtn));
    }

    @Test
    public void aCodeWhoseRefreshStoppedRefreshesAgainWhenStarted() throws Exception {
        openTickets();
        TakenDetailFragment detail = openRow(SPRING_CONCERT);
        View page = page(detail, 0);

        // reloadFragments and half a second of real time, then the picture shown is kept as the
        // stopped one; refreshFragments("") must bring a different bitmap object within the 20 s
        // of waitFor.
        detail.getPagerController().reloadFragments();
        Thread.sleep(500);
        Host.idle();
        Bitmap stopped = image(page, R.id.img_qrcode);
        detail.getPagerController().refreshFragments("");
        Host.waitFor(() -> image(page, R.id.img_qrcode) != stopped);
    }

    private static boolean hasColor(Bitmap b, int color) {
        // Exact ARGB match over every pixel; one pixel of the color is enough.
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) if (b.getPixel(x, y) == color) return true;
        }
        return false;
    }

    /** Robolectric's Canvas keeps the text drawn on it to itself; this one also files it under its bitmap. */
    @Implements(Canvas.class)
    public static class TextRecordingCanvas extends ShadowLegacyCanvas {
        /**
         * Keyed weakly so entries go with their bitmaps; synchronized because refresh threads draw
         * at the same time.
         */
        static final Map<Bitmap, List<String>> TEXT = Collections.synchronizedMap(new WeakHashMap<>());
        private Bitmap bitmap;

        @Implementation
        @Override
        protected void __constructor__(Bitmap bitmap) {
            super.__constructor__(bitmap);
            // Kept so drawText can file each text under the bitmap this canvas draws on.
            this.bitmap = bitmap;
        }

        @Implementation
        @Override
        protected void drawText(String text, float x, float y, Paint paint) {
            super.drawText(text, x, y, paint);
            // Texts are appended in drawing order, so the expected lists below depend on that
            // order.
            TEXT.computeIfAbsent(bitmap, b -> new ArrayList<>()).add(text);
        }
    }

    @Test
    @Config(shadows = TextRecordingCanvas.class)
    public void aUsedTicketShowsItsCodeGreyWithTheUsedLabelAndNoActions() throws Exception {
        // the server knows T1001 as used (admission_status 1), and T1002 beside it as kept, unused
        JsonObject seed;
        // The application, and with it Host.setUp, has already started a default server; the
        // changed seed replaces it before any screen is opened.
        try (FileReader r = new FileReader(ReplacementServer.DEFAULT_SEED)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (JsonElement t : seed.getAsJsonArray("tickets")) {
            if (t.getAsJsonObject().get("ticket_id").getAsString().equals("T1001")) t.getAsJsonObject().addProperty("admission_status", "1");
            if (t.getAsJsonObject().get("ticket_id").getAsString().equals("T1002")) t.getAsJsonObject().remove("transfer_to");
        }
        Host.startServer(seed.toString());

        openTickets();
        View page = page(openRow(SPRING_CONCERT), 0);

        // grey modules (unused_qrcode), none black, and the used label with the ticket id drawn over it
        Bitmap qr = image(page, R.id.img_qrcode);
        // The used code is drawn in the unused_qrcode color.
        assertTrue(hasColor(qr, activity.getColor(R.color.unused_qrcode)));
        assertTrue(!hasColor(qr, 0xff000000));
        assertEquals(Arrays.asList("已使用", "T1001"), TextRecordingCanvas.TEXT.get(qr));
        assertTrue(!shown(page, R.id.layout_type_e) && !shown(page, R.id.layout_type_e_send_rtn) && !shown(page, R.id.layout_type_e_buybyself_is_n));

        // the list form of the tickets: the used one expanded after the unused T1002 still shows the used label
        TakenDetailFragment detail = (TakenDetailFragment) TicketTab.child(tickets);
        // The adapter is built directly from the detail's presenter group and its pager
        // controller's tickets.
        TakenFrag_2_V_Adpt rows = new TakenFrag_2_V_Adpt(activity, TakenDetailFragment.getPresenter(detail).getTakenGroup(), detail.getPagerController().tickets, null);
        // Every row marked selected, so each one draws its code.
        Arrays.fill(rows.getSelected(), true);
        ListView list = new ListView(activity);
        // Row 1 is drawn before row 0; each call gets a null convertView, so both rows inflate
        // fresh views.
        rows.getView(1, null, list);
        Bitmap used = ((BitmapDrawable) ((ImageView) rows.getView(0, null, list).findViewById(R.id.img_qrcode)).getDrawable()).getBitmap();
        assertEquals(Arrays.asList("已使用", "T1001"), TextRecordingCanvas.TEXT.get(used));
    }

    @Test
    public void aVTicketShowsTheBarcodeOfItsIdThatOpensFullScreenAndItsReturnButton() throws Exception {
        openTickets();
        View page = page(openRow(ART_EXPO), 0);

        assertTrue(shown(page, R.id.layout_barcode));
        assertTrue(!shown(page, R.id.img_qrcode));
        // The barcode decodes to the ticket id.
        assertEquals("T2001", decode(image(page, R.id.img_barcode), new Code39Reader()));

        // Tapping the barcode opens a dialog with the ticket's number and a larger barcode.
        page.findViewById(R.id.img_barcode).performClick();
        Host.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains("VN-2001"));
        assertTrue(((ImageView) dialog.findViewById(R.id.img_barcode)).getDrawable() != null);
        dialog.dismiss();

        // its return button opens the return page of its order
        assertTrue(shown(page, R.id.layout_type_v));
        page.findViewById(R.id.btn_v_rtn).performClick();
        Host.idle();
        // The web fragment is found by the tag made from its class's toString.
        RwdFragment rwd = (RwdFragment) activity.getSupportFragmentManager().findFragmentByTag(RwdFragment.class.toString());
        // The WebView's shadow, read as PostingWebView to get the recorded post.
        PostingWebView web = Shadow.extract(webView(rwd));
        Host.waitFor(() -> web.getPostedUrl() != null);
        assertTrue(web.getPostedUrl(), web.getPostedUrl().contains("RETURN_TICKET_RWD_.aspx") && web.getPostedUrl().contains("&ORDER_NUMBER=O2001"));
    }

    @Test
    public void anRTicketShowsItsVerifyNumber() {
        openTickets();
        View page = page(openRow(WINTER_PLAY), 0);

        assertTrue(shown(page, R.id.layout_verify_no));
        // The R ticket shows its verify number in place of any code.
        assertTrue(Host.texts(page.findViewById(R.id.layout_verify_no)).contains("R3001"));
        assertTrue(!shown(page, R.id.img_qrcode) && !shown(page, R.id.layout_barcode));
    }

    @Test
    public void transferNeedsPhoneAndEmailThenTheTransferredTicketCanBeTakenBack() {
        openTickets();
        TakenDetailFragment detail = openRow(SPRING_CONCERT);

        page(detail, 0).findViewById(R.id.btn_e_send).performClick();
        Host.idle();
        Dialog form = ShadowDialog.getLatestDialog();
        // The form checks phone first, then email, each with its own message, and stays open until
        // both are given.
        TicketTab.tap(form, R.id.confirm);
        assertEquals("請輸入對方手機號碼", TicketTab.message());
        ((EditText) form.findViewById(R.id.transferPhone)).setText("0912000002");
        TicketTab.tap(form, R.id.confirm);
        assertEquals("請輸入對方電子郵件", TicketTab.message());
        ((EditText) form.findViewById(R.id.transferEmail)).setText("bob@example.com");
        ((EditText) form.findViewById(R.id.transferRemark)).setText("For you");
        TicketTab.tap(form, R.id.confirm);
        // With phone, email and remark given, the form closes and the transfer request is sent.
        assertTrue(!form.isShowing());

        // The success message names the receiver the server knows for that phone and email.
        Host.waitFor(() -> "轉贈成功，已通知 Bob Lin".equals(TicketTab.message()));
        // reloaded: the ticket now offers take-back instead of its code and the transfer/return buttons
        Host.waitFor(() -> shown(page(detail, 0), R.id.layout_type_e_send_rtn));
        View page = page(detail, 0);
        assertTrue(!shown(page, R.id.layout_type_e) && !shown(page, R.id.img_qrcode));
        assertTrue(Host.texts(page).containsAll(java.util.Arrays.asList("轉送給：Bob Lin", "For you")));

        // Take-back asks for confirmation first; the confirm button sends it.
        page.findViewById(R.id.btn_e_send_rtn).performClick();
        Host.idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(confirm.getWindow().getDecorView()).contains("確定要取回已轉送的票券嗎？"));
        TicketTab.tap(confirm, R.id.confirm);

        Host.waitFor(() -> "已取回票券".equals(TicketTab.message()));
        // After take-back the reloaded page offers transfer and return again.
        Host.waitFor(() -> shown(page(detail, 0), R.id.layout_type_e));
        assertTrue(!shown(page(detail, 0), R.id.layout_type_e_send_rtn));
    }

    @Test
    public void returnOpensTheReturnPageOfTheOrderAndBackFromItReloads() {
        openTickets();
        TakenDetailFragment detail = openRow(SPRING_CONCERT);
        // Kept to prove later that the pager controller was replaced by a reload.
        Object pages = detail.getPagerController();

        page(detail, 0).findViewById(R.id.btn_e_rtn).performClick();
        Host.idle();
        RwdFragment rwd = (RwdFragment) activity.getSupportFragmentManager().findFragmentByTag(RwdFragment.class.toString());
        assertTrue(rwd.isVisible());
        PostingWebView web = Shadow.extract(webView(rwd));
        Host.waitFor(() -> web.getPostedUrl() != null);
        assertTrue(web.getPostedUrl(), web.getPostedUrl().contains("RETURN_TICKET_RWD_.aspx") && web.getPostedUrl().contains("&ORDER_NUMBER=O1001"));

        // the return page, once done, asks the app to renew the tickets; back then leaves it
        String renew = Host.server.baseUrl() + "/AppAction?RENEWTICKET&backurl=" + web.getPostedUrl();
        web.getWebViewClient().shouldOverrideUrlLoading(webView(rwd), renew);
        Host.idle();
        // At most three back presses, stopping as soon as the web fragment is gone.
        for (int i = 0; i < 3 && rwd.isAdded(); i++) {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            Host.idle();
        }
        // A new pager controller proves the detail reloaded after leaving the return page.
        Host.waitFor(() -> !rwd.isAdded() && detail.getPagerController() != pages);
        assertNotSame(pages, detail.getPagerController());
        assertTrue(detail.isVisible());
        // the pages of before are gone and no longer listen for the light code
        assertEquals(pager(detail).getAdapter().getCount(),
                shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(LightCode.Timeout.getIntentAct())).size());
    }

    private static WebView webView(RwdFragment rwd) {
        return find(rwd.getView(), WebView.class);
    }

    /**
     * Depth-first, returning the first match in child order, or null if none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void backFromTheDetailReturnsToTheReloadedList() {
        openTickets();
        Fragment list = TicketTab.child(tickets);
        openRow(ART_EXPO);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back replaces the detail with a fresh list fragment, not the one shown before.
        Host.waitFor(() -> TicketTab.child(tickets) instanceof TakenTicketFragment);

        assertNotSame(list, TicketTab.child(tickets));
        // The reloaded list has four rows.
        assertEquals(4, TicketTab.rows(TicketTab.child(tickets)).size());
    }
}
