/*
 * Shows one taken ticket as a page. onCreateView decodes the ticket group and ticket bean from the
 * JSON arguments written by newInstance, collects the views into an ItemViews holder, and calls
 * bindTicket to fill the text and choose which layouts, buttons and codes show. The used flag
 * comes from the admission status and can later be set by a scan broadcast; it drives most
 * visibility choices and decides whether fresh code text is built. E tickets get a QR code built
 * on a worker thread from the performance number, ticket id and a seed key, and startRefresh
 * renews the seed and redraws the code on a timer until stopRefresh. V tickets get a CODE_39
 * barcode that opens full-screen on tap, and button taps are passed with their tag values to the
 * listener given through setListener.
 */
package com.galmebex.udntickets.ui.myticket.taken.horizontal;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.login.TicketRefresher;
import app.ticket.presenter.TakenPresenter;
import app.util.BitmapHelper;
import app.util.ChecksumCodeGenerator;
import app.util.QrCodeUtil;
import app.util.ValueHolder;

import com.google.gson.Gson;
import com.galmebex.udntickets.R;
import com.galmebex.udntickets.base.BaseFragment;
import com.galmebex.udntickets.base.CameraPreviewFragment;
import com.galmebex.udntickets.enums.LightCode;
import com.galmebex.udntickets.model.TakenTicketGroup;
import com.galmebex.udntickets.model.rtn.ticket.taken.RtnTaken;
import com.util.common.PageUtil;
import com.util.glide.GlideUtil;

/**
 * The fragment itself is the click listener for the six action buttons; bindTicket registers it on
 * each button and onClick routes the tap by view id.
 */
public class TakenFrag_2_H_ChildFrag extends BaseFragment implements View.OnClickListener {

    /**
     * Starting value for verifyNo, virtualNo and seedKey until bindTicket or the refresh task
     * replaces them.
     */
    public static final String DEFAULT_VALUE = "";
    /**
     * Bundle key for the ticket bean JSON; newInstance writes the same literal, so the two must
     * stay equal.
     */
    public static final String TICKET_BEAN_KEY = "taken_h_bean";

    /**
     * Decoded from the arguments in onCreateView and null before that, which is why bindTicket and
     * refreshTask check it.
     */
    private RtnTaken.PerformanceBean.TicketBean ticketBean;

    /**
     * Created in onCreateView; every visibility helper dereferences it, so those helpers may only
     * run after the view exists.
     */
    private ItemViews itemViews;
    /**
     * True when the admission status is "1" or after a scan-success broadcast. While it is true,
     * no new code text is built, the QR switch stays hidden and the pass image shows with the
     * light code.
     */
    private boolean used;
    /**
     * Page position and page total, read from the newInstance arguments.
     */
    private int totalPages;
    private int currentPage;

    private TakenPresenter loader;
    /**
     * Non-null only between startRefresh and stopRefresh; refreshTask stops rescheduling itself
     * once this is null.
     */
    private Handler handler;
    /**
     * Group-level data that the ticket relies on: the performance number for codes, the light-code
     * flag and image URL, and the names, place and times shown.
     */
    private TakenTicketGroup ticketGroup;


    /**
     * Reacts to light-code broadcasts. It runs on the main thread, so it cannot fire before
     * onCreateView has decoded ticketBean and ticketGroup.
     */
    private BroadcastReceiver lightCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {return;}

            final String act = intent.getAction();
            final String orderNumber = intent.getStringExtra("");
            String ticketType = ticketBean.getTicket_type();
            String originOrderNumber = ticketBean.getOrder_number();
            // Three guards follow: the group must be a light-code group, the ticket must be type
            // E, and the broadcast's order number must match this ticket's order. Pages for other
            // orders therefore ignore the broadcast.
            boolean own = LightCode.isLightCode(ticketGroup.getIs_light_code());
            if(!own){return;}
            if(!ticketType.equals("E")){return;}
            if(!orderNumber.equals(originOrderNumber)){return;}
            // Timeout shows the panel in any state. ShowQR hides the panel and ScanSucc marks the
            // ticket scanned, but both act only while the ticket is unused. ScanFail is in the
            // filter but falls to default and changes nothing.
            switch (LightCode.getIntentAct(act)) {
                case Timeout:
                    showLightCode(true);
                    break;
                case ShowQR:
                    if(!used){showLightCode(false);}
                    break;
                case ScanSucc:
                    if(!used){markScanned();}
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Filled by bindTicket. verifyNo decides whether the R-ticket layout shows, and virtualNo is
     * shown under the enlarged barcode.
     */
    public String verifyNo = DEFAULT_VALUE;
    public String virtualNo = DEFAULT_VALUE;
    /**
     * The last text encoded into a code. The background builders overwrite it for unused tickets
     * and reuse it as it stands otherwise.
     */
    private String codeText = "已使用";
    /**
     * Appended to both the QR text and the checksum input. refreshTask sets it to a new time stamp
     * on each pass, so the QR changes every refresh.
     */
    private String seedKey = DEFAULT_VALUE;

    // Renews the seed key and redraws the ticket code, then reschedules itself
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // The new seed must be in place before applyTicketState runs, because loadQrCode reads
            // seedKey on its own thread.
            setSeedKey(ChecksumCodeGenerator.currentTimeStamp());
            if(ticketBean != null) {
                String transferFlag = ticketBean.getTransfer_flag();
                String ticketType = ticketBean.getTicket_type();
                String ticketId = ticketBean.getTicket_id();
                // For an E ticket with transfer flag N this rebuilds the QR; any other flag only
                // hides the image.
                applyTicketState(transferFlag,ticketType,ticketId,verifyNo, virtualNo);
            }
            // Rescheduling depends on handler, so once stopRefresh sets it to null the loop ends
            // after the current pass at most.
            if(handler != null) {
                handler.postDelayed(this, TicketRefresher.refreshInterval);
            }
        }
    };

    private View rootView;

    /**
     * Serialises the group and the bean with Gson into string arguments so the fragment can be
     * recreated from its Bundle; onCreateView decodes them back.
     */
    public static TakenFrag_2_H_ChildFrag newInstance(int currentPageNum, int pageTotalNum,
                                                      TakenTicketGroup ticketGroup,
                                                      RtnTaken.PerformanceBean.TicketBean ticketBean) {
        Bundle args = new Bundle();
        args.putInt("current_page_num", currentPageNum);
        args.putInt("page_total_num", pageTotalNum);
        args.putString("taken_group", (new Gson()).toJson(ticketGroup));
        args.putString("taken_h_bean", (new Gson()).toJson(ticketBean));

        TakenFrag_2_H_ChildFrag fragment = new TakenFrag_2_H_ChildFrag();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be set through setListener before any button is tapped, since onClick calls it without
     * a null check.
     */
    private OnAdapterLister listener;

    /**
     * Receives the tag values from onClick. The E and V return buttons send the order number, the
     * three send buttons send the ticket id, and the wallet button sends its URL.
     */
    public interface OnAdapterLister {
        void onBtnERtnClick(String orderNumber);
        void onBtnESendClick(String ticketId);
        void onBtnESendRtn(String ticketId);
        void onBtnENotBuySelfSend(String ticketId);
        void onBtnVRtn(String orderNumber);
        void onBtnAddSamsungWalletRtn(String samsungWalletUrl);
    }
    
    /**
     * Builds the V-ticket CODE_39 barcode of the ticket id off the main thread, then posts the
     * bitmap back to the image view.
     */
    private void loadBarcode(ImageView imgBarcode, String performanceNo, String ticketId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When the ticket is used, codeText keeps whatever it last held. The label "已使用"
                // is not CODE_39 text, so no barcode is built and the image stays empty.
                if (!used) {
                    // The ticket id is written into the shared codeText field from the worker
                    // thread.
                    codeText = ticketId;
                }
                // The used flag is passed to the helper along with the text. A null result leaves
                // the previous image in place.
                final Bitmap barcode = QrCodeUtil.createCode39Bitmap(
                        getContext(), used,
                        false, false, true, codeText, "");

                // View changes must happen on the main thread, so the bitmap is handed over with
                // runOnUiThread.
                getBaseActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (barcode != null) {
                            imgBarcode.setImageBitmap(barcode);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Chooses which action layout and which transfer texts show. For example, an unused type E
     * ticket with transfer flag N and buy-by-self Y shows only layoutTypeE, while the same ticket
     * with buy-by-self N shows only layoutTypeEBuybyselfN. In every branch, rockNo shows whenever
     * it is non-empty.
     */
    private void updateTypeVisibility(String ticketType, String transferFlag, String buyBySelf, String sendName, String sendMsg, String sendNotice, String rockNo) {
        switch (ticketType) {
            // V tickets get only the V return layout, and all transfer texts are hidden.
            case "V":
                itemViews.layoutTypeE.setVisibility(View.GONE);
                itemViews.layoutTypeESendRtn.setVisibility(View.GONE);
                itemViews.layoutTypeEBuybyselfN.setVisibility(View.GONE);
                itemViews.layoutTypeV.setVisibility(View.VISIBLE);
                itemViews.sendName.setVisibility(View.GONE);
                itemViews.sendMsgTitle.setVisibility(View.GONE);
                itemViews.sendMsg.setVisibility(View.GONE);
                itemViews.sendNotice.setVisibility(View.GONE);
                itemViews.rockNo.setVisibility(rockNo.isEmpty() ? View.GONE : View.VISIBLE);
                break;
            case "E":
                // A used E ticket hides every action layout but still shows the transfer texts
                // that have content. It returns here, so the break below is skipped.
                if(used){
                    itemViews.layoutTypeE.setVisibility(View.GONE);
                    itemViews.layoutTypeESendRtn.setVisibility(View.GONE);
                    itemViews.layoutTypeEBuybyselfN.setVisibility(View.GONE);
                    itemViews.layoutTypeV.setVisibility(View.GONE);
                    itemViews.sendName.setVisibility(sendName.isEmpty() ? View.GONE : View.VISIBLE);
                    itemViews.sendMsgTitle.setVisibility(sendName.isEmpty() ? View.GONE : View.VISIBLE);
                    itemViews.sendMsg.setVisibility(sendMsg.isEmpty() ? View.GONE : View.VISIBLE);
                    itemViews.sendNotice.setVisibility(sendNotice.isEmpty() ? View.GONE : View.VISIBLE);
                    itemViews.rockNo.setVisibility(rockNo.isEmpty() ? View.GONE : View.VISIBLE);
                    return;
                }else{
                    // For a transferred ticket the send-return layout shows, and the message title
                    // is always visible even when there is no sender name.
                    if (transferFlag.equals("Y")) {
                        itemViews.layoutTypeE.setVisibility(View.GONE);
                        itemViews.layoutTypeESendRtn.setVisibility(View.VISIBLE);
                        itemViews.layoutTypeEBuybyselfN.setVisibility(View.GONE);
                        itemViews.layoutTypeV.setVisibility(View.GONE);
                        itemViews.sendName.setVisibility(sendName.isEmpty() ? View.GONE : View.VISIBLE);
                        itemViews.sendMsgTitle.setVisibility(View.VISIBLE);
                        itemViews.sendMsg.setVisibility(sendMsg.isEmpty() ? View.GONE : View.VISIBLE);
                        itemViews.sendNotice.setVisibility(sendNotice.isEmpty() ? View.GONE : View.VISIBLE);
                        itemViews.rockNo.setVisibility(rockNo.isEmpty() ? View.GONE : View.VISIBLE);
                    } else {
                        // For a ticket bought by the holder, the message title follows the sender
                        // name, so it hides when nobody sent the ticket.
                        if (buyBySelf.equals("Y")) {
                            itemViews.layoutTypeE.setVisibility(View.VISIBLE);
                            itemViews.layoutTypeESendRtn.setVisibility(View.GONE);
                            itemViews.layoutTypeEBuybyselfN.setVisibility(View.GONE);
                            itemViews.layoutTypeV.setVisibility(View.GONE);
                            itemViews.sendName.setVisibility(sendName.isEmpty() ? View.GONE : View.VISIBLE);
                            itemViews.sendMsgTitle.setVisibility(sendName.isEmpty() ? View.GONE : View.VISIBLE);
                            itemViews.sendMsg.setVisibility(sendMsg.isEmpty() ? View.GONE : View.VISIBLE);
                            itemViews.sendNotice.setVisibility(sendNotice.isEmpty() ? View.GONE : View.VISIBLE);
                            itemViews.rockNo.setVisibility(rockNo.isEmpty() ? View.GONE : View.VISIBLE);
                        } else {
                            itemViews.layoutTypeE.setVisibility(View.GONE);
                            itemViews.layoutTypeESendRtn.setVisibility(View.GONE);
                            itemViews.layoutTypeEBuybyselfN.setVisibility(View.VISIBLE);
                            itemViews.layoutTypeV.setVisibility(View.GONE);
                            itemViews.sendName.setVisibility(sendName.isEmpty() ? View.GONE : View.VISIBLE);
                            itemViews.sendMsgTitle.setVisibility(View.VISIBLE);
                            itemViews.sendMsg.setVisibility(sendMsg.isEmpty() ? View.GONE : View.VISIBLE);
                            itemViews.sendNotice.setVisibility(sendNotice.isEmpty() ? View.GONE : View.VISIBLE);
                            itemViews.rockNo.setVisibility(rockNo.isEmpty() ? View.GONE : View.VISIBLE);
                        }
                    }
                }

                break;
            // Any other ticket type hides all action layouts and transfer texts.
            default:
                itemViews.layoutTypeE.setVisibility(View.GONE);
                itemViews.layoutTypeESendRtn.setVisibility(View.GONE);
                itemViews.layoutTypeEBuybyselfN.setVisibility(View.GONE);
                itemViews.layoutTypeV.setVisibility(View.GONE);
                itemViews.sendName.setVisibility(View.GONE);
                itemViews.sendMsgTitle.setVisibility(View.GONE);
                itemViews.sendMsg.setVisibility(View.GONE);
                itemViews.sendNotice.setVisibility(View.GONE);
                itemViews.rockNo.setVisibility(rockNo.isEmpty() ? View.GONE : View.VISIBLE);
                break;
        }
    }

    /**
     * Sets up the light-code switch and the starting state of the light-code panel. It must run
     * after used is set, because the switch is hidden for used tickets.
     */
    private void updateQrSwitch(String transferFlag, String ticketType){
        // 是否顯示開啟QR Code按鈕
        if (!ticketType.equals("E")) {
            // Non-E tickets never show the switch or the panel.
            itemViews.switchQr.setVisibility(View.GONE);
            showLightCode(false);
            return;
        }// 不是E就不出現QR code

        // A transferred E ticket gets neither the switch nor the panel.
        if (transferFlag.equals("Y")) {
            itemViews.switchQr.setVisibility(View.GONE);
            showLightCode(false);

        } else {
            // The switch shows only when camera preview is enabled, the group is a light-code
            // group and the ticket is unused.
            itemViews.switchQr.setVisibility(CameraPreviewFragment.previewEnabled &&
                    LightCode.isLightCode(ticketGroup.getIs_light_code()) && !used ? View.VISIBLE : View.GONE);
            // This listener is set again on each bindTicket; toggleLightCode flips the panel based
            // on its current visibility.
            itemViews.switchQr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleLightCode();
                }
            });

            // For light-code groups the image is loaded from the group URL and the panel starts
            // open; through showLightCode, a used ticket also gets the pass image.
            if (CameraPreviewFragment.previewEnabled && LightCode.isLightCode(ticketGroup.getIs_light_code())) {
                GlideUtil.loadImageWithErrorLog(getBaseActivity(), itemViews.imgLightcode, ticketGroup.getImg_url());
                showLightCode(true);
            } else {
                showLightCode(false);
            }
        }
    }

    /**
     * Builds the E-ticket QR on a worker thread. For example, performance "P1", ticket "T9" and
     * seed "S" give the checksum input "CP1T9S" and the text "C02P1T9-S02" followed by the check
     * code.
     */
    private void loadQrCode(ImageView imgQrcode, String performanceNo, String ticketId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Asks the VM to collect garbage before the bitmap is made; the VM treats this
                // only as a hint.
                System.gc();
                // Only an unused ticket gets fresh text; a used ticket reuses codeText as it
                // stands.
                if (!used) {
                    String checkCode = ChecksumCodeGenerator.computeCheckCode(
                            "C" + performanceNo + ticketId + seedKey);
                    codeText = "C02" + performanceNo + ticketId + "-" + seedKey + "02" + checkCode;
                }

                // The ticket id is passed as a separate argument next to the text, together with
                // the used flag.
                final Bitmap qrCode = QrCodeUtil.createQrBitmapWithRetry(
                        getContext(), used,
                        false, false, true,
                        codeText, ticketId);

                // The result is applied on the main thread, and a null result keeps whatever the
                // image showed before.
                getBaseActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (qrCode != null) {
                            imgQrcode.setImageBitmap(qrCode);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Picks which code area shows for the ticket type and starts the matching builder. It is
     * called from bindTicket and on every refresh pass.
     */
    private void applyTicketState(String transferFlag, String ticketType, String ticketId, String verifyNo, String virtualNo) {
        switch (ticketType) {
            case "E":
                // 是否已轉讓
                if (transferFlag.equals("N")) {
                    // EQR Code
                    itemViews.imgQrcode.setVisibility(View.VISIBLE);
                    // Only untransferred E tickets get a QR; for E tickets the barcode and verify
                    // areas are hidden in both cases.
                    loadQrCode(itemViews.imgQrcode, ticketGroup.getPerformance_no(), ticketId);
                } else {
                    itemViews.imgQrcode.setVisibility(View.GONE);
                }

                itemViews.layoutBarcode.setVisibility(View.GONE);
                itemViews.layoutVerifyNo.setVisibility(View.GONE);
                break;
            case "V":
                // 不顯示EQR Code
                itemViews.imgQrcode.setVisibility(View.GONE);

                // VBarcode
                itemViews.layoutBarcode.setVisibility(View.VISIBLE);
                itemViews.layoutVerifyNo.setVisibility(View.GONE);
                // Tapping the barcode opens the enlarged dialog, which reads the bitmap that this
                // thread puts into imgBarcode.
                loadBarcode(itemViews.imgBarcode, ticketGroup.getPerformance_no(), ticketId);
                itemViews.imgBarcode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showBarcodeDialog();
                    }
                });
                break;
            case "R":
                // 不顯示EQR Code
                itemViews.imgQrcode.setVisibility(View.GONE);

                itemViews.layoutBarcode.setVisibility(View.GONE);
                // For R tickets the verify layout is first shown, then kept only when verifyNo is
                // non-empty.
                itemViews.layoutVerifyNo.setVisibility(View.VISIBLE);
                if (!verifyNo.isEmpty()) {
                    // 核銷消憑證
                    itemViews.layoutVerifyNo.setVisibility(View.VISIBLE);
                } else {
                    itemViews.layoutVerifyNo.setVisibility(View.GONE);
                }
                break;
            // Unknown ticket types show no code at all.
            default:
                // 不顯示EQR Code
                itemViews.imgQrcode.setVisibility(View.GONE);

                // 不顯示V Barcode
                itemViews.layoutBarcode.setVisibility(View.GONE);
                itemViews.layoutVerifyNo.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows the barcode enlarged in a full-screen dialog, or returns when the views are missing.
     */
    private void showBarcodeDialog() {
        if (itemViews == null || itemViews.imgBarcode == null) {return;}

        // The holders act as out parameters; getScreenSize fills in the width and height.
        ValueHolder<Integer> screenHeightPxHolder = new ValueHolder<>(0);
        ValueHolder<Integer> screenWidthPxHolder = new ValueHolder<>(0);
        PageUtil.getScreenSize(getBaseActivity(), screenWidthPxHolder, screenHeightPxHolder);
                // 因為Prevent content overflow, 所以用螢幕尺寸來作為最大的尺寸
        int screenHeightPxModified = screenHeightPxHolder.getValue() - PageUtil.dpToPx(getContext(), 200.0F); // 保留header+footer
        int screenWidthPxModified = screenWidthPxHolder.getValue() - PageUtil.dpToPx(getContext(), 150.0F); // 保留header+footer
                // 會縮小兩邊長度

        Bitmap oldBitmap = ((BitmapDrawable) itemViews.imgBarcode.getDrawable()).getBitmap();
        // Expects imgBarcode to hold a BitmapDrawable, as set by loadBarcode through
        // setImageBitmap.
        Bitmap bitmap = Bitmap.createScaledBitmap(oldBitmap, screenWidthPxModified, screenHeightPxModified, true);
        View layout = LayoutInflater.from(getBaseActivity()).inflate(R.layout.alert_barcode, null);
        ImageView imageView = layout.findViewById(R.id.img_barcode);
        TextView virtualNoData = layout.findViewById(R.id.virtual_no_data);

        imageView.setImageBitmap(bitmap);
        virtualNoData.setText(virtualNo);

        // The dialog closes on Back, on a tap outside it, or on a tap on its own layout.
        Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // 點擊螢幕時也將頁面關閉
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows or hides the light-code frame, the image and the pass mark together; the pass mark
     * shows only for used tickets.
     */
    private void showLightCode(boolean show) {
        if (!show) {
            itemViews.frameLightcode.setVisibility(View.GONE);
            itemViews.imgLightcode.setVisibility(View.GONE);
            itemViews.imgTicketPass.setVisibility(View.GONE);
        } else {
            itemViews.frameLightcode.setVisibility(View.VISIBLE);
            itemViews.imgLightcode.setVisibility(View.VISIBLE);
            itemViews.imgTicketPass.setVisibility(used ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Called on a scan-success broadcast. showLightCode reads used before it is set here, so the
     * pass image is then shown explicitly.
     */
    private void markScanned(){
        showLightCode(true);
        itemViews.switchQr.setVisibility(View.GONE);
        used = true;
        itemViews.imgTicketPass.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the panel when it is hidden and closes it otherwise, judging by frameLightcode's
     * visibility.
     */
    private void toggleLightCode() {
        showLightCode(!(itemViews.frameLightcode.getVisibility() == View.VISIBLE));
    }

    public RtnTaken.PerformanceBean.TicketBean getTicketBean() {return ticketBean;}

    /**
     * Fills every view from ticketBean and ticketGroup, and returns when there is no bean. The
     * strings read here must be non-null, because isEmpty or equals is called on them directly.
     */
    public void bindTicket() {
        if(ticketBean == null){return;}

        final String ticketType = ticketBean.getTicket_type();
        final String transferFlag = ticketBean.getTransfer_flag();
        final String buyBySelf = ticketBean.getBuybyself();

        final String categoriesName = ticketGroup.getCategories_name();
        final String performanceName = ticketGroup.getPerformance_name();
        final String orderNumber = ticketBean.getOrder_number();
        final String orderTime = ticketBean.getOrder_time();
        final String getMethod = ticketBean.getGet_method();
        verifyNo = ticketBean.getVerify_no();
        virtualNo = ticketBean.getVirtual_no();
        final String payMethod = ticketBean.getPay_method();
        final String orderPrice = ticketBean.getOrder_price();
        String tempStartTime = ticketGroup.getStart_time();
        String tempEndTime = ticketGroup.getEnd_time();
        // Example: start "19:30" and end "21:00" show as "19:30 ~ 21:00"; an empty end shows only
        // the start.
        final String startTime = !tempEndTime.isEmpty()
                ?  (tempStartTime + " ~ " + ticketGroup.getEnd_time())
                : tempStartTime;
        final String placeName = ticketGroup.getPlace_name();
        final String orderSeat = ticketBean.getOrder_seat();
        final String rockNo = ticketBean.getRockNo();
        final String priceType = ticketBean.getPrice_type();
        final String taxNo = ticketBean.getTax_number();
        final String taxInfo = ticketBean.getTax_info();
        final String ticketId = ticketBean.getTicket_id();
        final String admissionStatus = ticketBean.getAdmission_status(); // 1隱藏條碼及憑證
        final String receiverName = ticketBean.getReceiver_name();
        final String sendName = ticketBean.getSend_name();
        final String sendMsg = ticketBean.getSend_msg();
        final String sendNotice = ticketBean.getNotice_msg();
        final String samsungWalletUrl = ticketBean.getSamsung_wallet_url();

        // The tax area needs both the tax number and the tax info.
        if(!taxNo.isEmpty() && !taxInfo.isEmpty()){
            itemViews.layoutTax.setVisibility(View.VISIBLE);
        }else{
            itemViews.layoutTax.setVisibility(View.GONE);
        }

        // used must be settled before updateQrSwitch, applyTicketState and updateTypeVisibility
        // run, because all three read it.
        if(admissionStatus.equals("1")){
            used = true;
        }else{
            used = false;
        }

        itemViews.categoriesName.setText(categoriesName);
        itemViews.performanceName.setText(performanceName);

        // The switch and panel are set up first, then the code area; applyTicketState may start a
        // background code build.
        updateQrSwitch(transferFlag, ticketType);
        applyTicketState(transferFlag, ticketType, ticketId, verifyNo, virtualNo);

        itemViews.orderNumberData.setText(orderNumber);
        itemViews.orderTimeData.setText(orderTime);
        itemViews.getMethodData.setText(getMethod);
        itemViews.verifyNoData.setText(verifyNo);
        itemViews.virtualNoData.setText(virtualNo);
        itemViews.payMethodData.setText(payMethod);
        itemViews.orderPriceData.setText(orderPrice);
        itemViews.startTimeData.setText(startTime);
        itemViews.placeNameData.setText(placeName);
        itemViews.orderSeatData.setText(orderSeat);
        itemViews.rockNo.setText(rockNo);
        itemViews.priceTypeData.setText(priceType);
        itemViews.taxNo.setText(taxNo);
        itemViews.taxInfo.setText(taxInfo);

        // 轉讓資訊
        if (transferFlag.equals("N")) {
            // Transfer flag N shows the sender's name; any other flag shows the receiver and a
            // message addressed to them.
            String transSend = "轉送自：" + sendName;
            itemViews.sendName.setText(transSend);
            itemViews.sendMsgTitle.setText("給你的訊息：");
            itemViews.sendMsg.setText(sendMsg);
        } else {
            String transReceiver = "轉送給：" + receiverName;
            itemViews.sendName.setText(transReceiver);
            itemViews.sendMsgTitle.setText("給他的訊息：");
            itemViews.sendMsg.setText(sendMsg);
        }
        itemViews.sendNotice.setText(sendNotice);

        // 加入三星電子票夾
        if (samsungWalletUrl.isEmpty()) {
            // The wallet button appears only when the ticket has a wallet URL.
            itemViews.btnAddSamsungWalletRtn.setVisibility(View.GONE);
        } else {
            itemViews.btnAddSamsungWalletRtn.setVisibility(View.VISIBLE);
        }

        // Click listeners and tags
        itemViews.btnERtn.setOnClickListener(this);
        // Each button gets this fragment as its listener, so all taps arrive in onClick.
        itemViews.btnESend.setOnClickListener(this);
        itemViews.btnESendRtn.setOnClickListener(this);
        itemViews.btnENotBuyselfSend.setOnClickListener(this);
        itemViews.btnAddSamsungWalletRtn.setOnClickListener(this);
        itemViews.btnVRtn.setOnClickListener(this);

        // The tags carry the value each button sends; onClick reads them back and casts them to
        // String.
        itemViews.btnERtn.setTag(orderNumber);
        itemViews.btnESend.setTag(ticketId);
        itemViews.btnESendRtn.setTag(ticketId);
        itemViews.btnENotBuyselfSend.setTag(ticketId);
        itemViews.btnVRtn.setTag(orderNumber);
        itemViews.btnAddSamsungWalletRtn.setTag(samsungWalletUrl);

        // Layout visibility is decided last, from the same values read above and the used flag set
        // earlier.
        updateTypeVisibility(ticketType, transferFlag, buyBySelf, sendName, sendMsg, sendNotice, rockNo);

    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public TakenFrag_2_H_ChildFrag setListener(OnAdapterLister listener){
        this.listener = listener;
        return this;
    }

    /**
     * Returns this for chaining; refreshTask also calls it with a fresh time stamp on each pass.
     */
    public TakenFrag_2_H_ChildFrag setSeedKey(String seedKey){
        this.seedKey = seedKey;
        return this;
    }

    /**
     * Starts the refresh loop for E tickets. It also starts when ticketBean is still null, in
     * which case each pass only reschedules itself.
     */
    public void startRefresh() {
        if (ticketBean != null && !ticketBean.getTicket_type().equals("E")) {
            return;
        }
        // A Handler built without arguments uses the calling thread's looper, so this must be
        // called on a thread that has one. A delay of 0 runs the first pass on the next turn of
        // the message queue.
        handler = new Handler();
        handler.postDelayed(refreshTask, 0);
    }

    /**
     * Removes the pending passes and drops the handler; a later startRefresh creates a new one.
     */
    public void stopRefresh() {
        if (handler != null && refreshTask != null) {
            // Only the handler is cleared; the task stays for the next startRefresh.
            handler.removeCallbacks(refreshTask);
            handler = null;
        }
    }




    @Override
    public void onClick(View view) {
        // Routes by view id, and each case passes the button's tag to the matching listener
        // method. Ids not listed do nothing.
        switch (view.getId()) {
            case R.id.btn_e_rtn:
                listener.onBtnERtnClick((String) view.getTag());
                break;
            case R.id.btn_e_send:
                listener.onBtnESendClick((String) view.getTag());
                break;
            case R.id.btn_e_send_rtn:
                listener.onBtnESendRtn((String) view.getTag());
                break;
            case R.id.btn_e_not_buyself_send:
                listener.onBtnENotBuySelfSend((String) view.getTag());
                break;
            case R.id.btn_add_samsung_wallet_rtn:
                listener.onBtnAddSamsungWalletRtn((String) view.getTag());
                break;
            case R.id.btn_v_rtn:
                listener.onBtnVRtn((String) view.getTag());
                break;
        }

    }

    /**
     * Holds the views looked up in onCreateView, so the helpers reach them without repeated
     * findViewById calls.
     */
    public class ItemViews {
        public ViewGroup layoutTypeE;
        public ViewGroup layoutTypeESendRtn;
        public ViewGroup layoutTypeEBuybyselfN;
        public ViewGroup layoutTypeV;
        public ViewGroup layoutVirtualNo;
        public ViewGroup layoutVerifyNo;
        public TextView categoriesName;
        public TextView performanceName;
        public TextView switchQr;
        public RelativeLayout frameLightcode;
        public ImageView imgLightcode;
        public ImageView imgTicketPass;
        public ImageView imgQrcode;
        public ViewGroup layoutBarcode;
        public ImageView imgBarcode;
        public TextView orderNumberData;
        public TextView orderTimeData;
        public TextView getMethodData;
        public TextView verifyNoData;
        public TextView virtualNoData;
        public TextView payMethodData;
        public TextView orderPriceData;
        public TextView startTimeData;
        public TextView placeNameData;
        public TextView orderSeatData;
        public TextView rockNo;
        public TextView priceTypeData;
        public TextView btnERtn;
        public TextView btnESend;
        public TextView btnESendRtn;
        public TextView btnENotBuyselfSend;
        public TextView btnVRtn;
        public TextView btnAddSamsungWalletRtn;
        public ViewGroup layoutTax;
        public TextView taxNo;
        public TextView taxInfo;
        public TextView sendName;
        public TextView sendMsgTitle;
        public TextView sendMsg;
        public TextView sendNotice;

        /**
         * The constructor is private, so only this fragment creates the holder.
         */
        private ItemViews() {}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager adds the view itself.
        rootView = inflater.inflate(R.layout.adpt_taken_frag_2_h, container, false);

        // Four light-code actions are registered: the three the receiver handles plus ScanFail.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(LightCode.Timeout.getIntentAct());
        iFilter.addAction(LightCode.ShowQR.getIntentAct());
        iFilter.addAction(LightCode.ScanSucc.getIntentAct());
        iFilter.addAction(LightCode.ScanFail.getIntentAct());
        // From Android 13 the exported flag can be passed, and RECEIVER_NOT_EXPORTED keeps other
        // apps from delivering these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(lightCodeReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(lightCodeReceiver,iFilter);
        }

        // The arguments are decoded after registration, but broadcasts are delivered on the main
        // thread only after this method returns, so the receiver sees them set.
        currentPage = getArguments().getInt("current_page_num");
        totalPages = getArguments().getInt("page_total_num");
        ticketGroup = new Gson().fromJson(getArguments().getString("taken_group"),TakenTicketGroup.class);
        ticketBean = new Gson().fromJson(getArguments().getString(TICKET_BEAN_KEY), RtnTaken.PerformanceBean.TicketBean.class);

        // All view references must be in place before bindTicket below.
        itemViews = new ItemViews();
        itemViews.layoutTypeE = rootView.findViewById(R.id.layout_type_e);
        itemViews.layoutTypeESendRtn = rootView.findViewById(R.id.layout_type_e_send_rtn);
        itemViews.layoutTypeEBuybyselfN = rootView.findViewById(R.id.layout_type_e_buybyself_is_n);
        itemViews.layoutTypeV = rootView.findViewById(R.id.layout_type_v);
        itemViews.layoutVirtualNo = rootView.findViewById(R.id.layout_virtual_no);
        itemViews.layoutVerifyNo = rootView.findViewById(R.id.layout_verify_no);
        itemViews.categoriesName = rootView.findViewById(R.id.categories_name);
        itemViews.performanceName = rootView.findViewById(R.id.performance_name);
        itemViews.switchQr = rootView.findViewById(R.id.switch_qr);
        itemViews.frameLightcode = rootView.findViewById(R.id.frame_lightcode);
        itemViews.imgLightcode = rootView.findViewById(R.id.img_lightcode);
        itemViews.imgTicketPass = rootView.findViewById(R.id.img_ticket_pass);
        itemViews.imgQrcode = rootView.findViewById(R.id.img_qrcode);
        itemViews.layoutBarcode = rootView.findViewById(R.id.layout_barcode);
        itemViews.imgBarcode = rootView.findViewById(R.id.img_barcode);
        itemViews.orderNumberData = rootView.findViewById(R.id.order_number_data);
        itemViews.orderTimeData = rootView.findViewById(R.id.order_time_data);
        itemViews.getMethodData = rootView.findViewById(R.id.get_method_data);
        itemViews.verifyNoData = rootView.findViewById(R.id.verify_no_data);
        itemViews.virtualNoData = rootView.findViewById(R.id.virtual_no_data);
        itemViews.payMethodData = rootView.findViewById(R.id.pay_method_data);
        itemViews.orderPriceData = rootView.findViewById(R.id.order_price_data);
        itemViews.startTimeData = rootView.findViewById(R.id.start_time_data);
        itemViews.placeNameData = rootView.findViewById(R.id.place_name_data);
        itemViews.orderSeatData = rootView.findViewById(R.id.order_seat_data);
        itemViews.rockNo = rootView.findViewById(R.id.rockNo);
        itemViews.priceTypeData = rootView.findViewById(R.id.price_type_data);
        itemViews.btnERtn = rootView.findViewById(R.id.btn_e_rtn);
        itemViews.btnESend = rootView.findViewById(R.id.btn_e_send);
        itemViews.btnESendRtn = rootView.findViewById(R.id.btn_e_send_rtn);
        itemViews.btnENotBuyselfSend = rootView.findViewById(R.id.btn_e_not_buyself_send);
        itemViews.btnVRtn = rootView.findViewById(R.id.btn_v_rtn);
        itemViews.btnAddSamsungWalletRtn = rootView.findViewById(R.id.btn_add_samsung_wallet_rtn);
        itemViews.layoutTax = rootView.findViewById(R.id.layout_tax);
        itemViews.taxNo = rootView.findViewById(R.id.tax_no);
        itemViews.taxInfo = rootView.findViewById(R.id.tax_info);
        itemViews.sendName = rootView.findViewById(R.id.send_name);
        itemViews.sendMsgTitle = rootView.findViewById(R.id.send_msg_title);
        itemViews.sendMsg = rootView.findViewById(R.id.send_msg);
        itemViews.sendNotice = rootView.findViewById(R.id.send_notice);

        // Fills the page right away from the decoded data.
        bindTicket();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so the receiver stops when the views go
        // away.
        getContext().unregisterReceiver(lightCodeReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Recycles bitmaps made from the two code images. Each null check returns from the whole
        // method, so a missing QR bitmap also skips the barcode step.
        if(itemViews==null){return;}

        if (itemViews.imgQrcode == null) {return;}
        Bitmap qrBitmap = BitmapHelper.captureView(itemViews.imgQrcode);
        if (qrBitmap == null) {return;}
        // A bitmap is recycled only when it is not recycled already.
        if (!qrBitmap.isRecycled()) {qrBitmap.recycle();}

        if(itemViews.imgBarcode == null){return;}
        Bitmap barCodeBitmap = BitmapHelper.captureView(itemViews.imgBarcode);
        if(barCodeBitmap == null){return;}
        if(!barCodeBitmap.isRecycled()){barCodeBitmap.recycle();}

    }


    /**
     * Pause, resume and stop add nothing to the base behaviour; the refresh loop is controlled
     * only through startRefresh and stopRefresh, not from these callbacks.
     */
    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
