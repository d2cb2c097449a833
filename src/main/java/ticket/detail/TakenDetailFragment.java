/*
 * Shows the details of taken tickets in a pager and turns the ticket buttons into actions: sending
 * or returning e-tickets, opening a wallet link, and starting a return flow. setPreviewActive
 * calls loadData, which builds a TakenPresenter from the arguments that newInstance packed. The
 * presenter reports back through onLoadTakenDetailCompleted, which builds the
 * TakenPagerController, and through onDwnTakenCompleted. Button callbacks reach this class from
 * the adapters and child fragments. Send and return actions call into the presenter. Their
 * completion callbacks reload the ticket list and show the server's message.
 */
package ticket.detail;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import adapter.TicketListAdapter;
import app.rwd.RwdFragment;
import app.ticket.presenter.TakenPresenter;

import com.google.gson.Gson;
import com.galmebex.udntickets.R;
import com.galmebex.udntickets.adapter.myticket.taken.vertical.TakenFrag_2_V_Adpt;
import com.galmebex.udntickets.api.Api;
import com.galmebex.udntickets.base.CameraPreviewFragment;
import com.galmebex.udntickets.enums.ChgFragAnim;
import com.galmebex.udntickets.enums.LightCode;
import com.galmebex.udntickets.enums.RwdAct;
import com.galmebex.udntickets.interfaces.TicketTakenFragListener_1;
import com.galmebex.udntickets.model.TakenTicketGroup;
import com.galmebex.udntickets.model.rtn.ticket.taken.RtnESend;
import com.galmebex.udntickets.model.rtn.ticket.taken.RtnESendRtn;
import com.galmebex.udntickets.model.rtn.ticket.taken.RtnTaken;
import com.galmebex.udntickets.ui.myticket.taken.horizontal.TakenFrag_2_H_ChildFrag;
import com.galmebex.udntickets.ui.myticket.taken.horizontal.TakenPagerController;
import com.galmebex.udntickets.view.ticket.TakenDetailView;
import com.util.common.AlertUtil;
import com.util.common.GenericList;
import com.util.common.PageUtil;

import dialog.LoadingDialog;

import java.net.URISyntaxException;
import java.util.Objects;

/**
 * Implements both adapter listener interfaces, so ticket buttons reach the same handlers whether
 * the list is shown vertically or in the horizontal child fragments.
 */
public class TakenDetailFragment extends CameraPreviewFragment
        implements TakenDetailView,
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        TakenFrag_2_V_Adpt.OnAdapterLister,
        TakenFrag_2_H_ChildFrag.OnAdapterLister {

    /**
     * Set only through setListener; this class does not read it.
     */
    public FragmentManager fragmentManager;
    /**
     * Replaced with a fresh instance on every loadData call, so it is null until loadData first
     * runs.
     */
    private TakenPresenter presenter;
    private TicketTakenFragListener_1 listener;
    private TicketListAdapter ticketList;
    /**
     * Rebuilt on every non-empty result from onLoadTakenDetailCompleted; it also drives the
     * broadcasts and the pause handling.
     */
    private TakenPagerController pagerController;

    /**
     * The anonymous dialog listeners call this when they are clicked, not when the dialog is
     * built, so they reach whichever presenter loadData created most recently.
     */
    public static TakenPresenter getPresenter(TakenDetailFragment fragment) {
        return fragment.presenter;
    }

    /**
     * The ticket group travels as a Gson JSON string inside the Bundle, and the three ints go
     * under fixed keys. loadData hands this Bundle to the presenter's restoreState, so these keys
     * must match what the presenter reads.
     */
    public static TakenDetailFragment newInstance(int pageIdx,
                                                  int pageNum,
                                                  int listPos, TakenTicketGroup takenGroup) {
        Bundle args = new Bundle();
        args.putInt("current_page_idx", pageIdx);
        args.putInt("current_page_num", pageNum);
        args.putInt("current_list_pos", listPos);
        String json = new Gson().toJson(takenGroup);
        args.putString("taken_group", json);

        TakenDetailFragment frag = new TakenDetailFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_ticket_detail_h;
    }

    /**
     * The three broadcasts below need pagerController, which stays null until
     * onLoadTakenDetailCompleted builds it. Receivers must read the order number under the same
     * extra key used here.
     */
    @Override
    public void onQrTimeout() {
        Intent intent = new Intent(LightCode.Timeout.getIntentAct());
        intent.putExtra("", pagerController.getCurrentOrderNumber());
        getBaseActivity().sendBroadcast(intent);
    }

    @Override
    public void onScanSucceeded() {
        Intent intent = new Intent(LightCode.ScanSucc.getIntentAct());
        intent.putExtra("", pagerController.getCurrentOrderNumber());
        getBaseActivity().sendBroadcast(intent);
    }

    @Override
    public void onQrShown() {
        Intent intent = new Intent(LightCode.ShowQR.getIntentAct());
        intent.putExtra("", pagerController.getCurrentOrderNumber());
        getBaseActivity().sendBroadcast(intent);
    }

    /**
     * Every call rebuilds the presenter and reloads, whether the flag turns preview on or off.
     */
    @Override
    public void setPreviewActive(boolean isActive) {
        previewEnabled = isActive;
        loadData();
    }

    /**
     * Returns the presenter's list position, not a page index, and -1 until loadData has created a
     * presenter.
     */
    public int getPageIdx() {
        return presenter != null ? presenter.getCurrentListPos() : -1;
    }

    public TakenPagerController getPagerController() {
        return pagerController;
    }

    /**
     * Each call discards the old presenter. It creates a new loading dialog and passes it, with
     * the fragment arguments, to restoreState.
     */
    public void loadData() {
        presenter = new TakenPresenter(getBaseActivity(), this);
        presenter.restoreState(PageUtil.createLoadingDialog(getBaseActivity()), getArguments());
    }

    /**
     * The isAdded guard stops a reload after the fragment is detached. The presenter must already
     * exist, so loadData has to have run first.
     */
    public void reloadTickets() {
        if (!isAdded()) return;
        presenter.loadTakenTickets(null);
    }

    @Override
    public void onScanFailed() {

    }

    /**
     * Returns this so the call can be chained directly after newInstance.
     */
    public TakenDetailFragment setListener(TicketTakenFragListener_1 listener, FragmentManager fragmentManager) {
        this.listener = listener;
        this.fragmentManager = fragmentManager;
        return this;
    }

    /**
     * The URL is parsed as an intent: URI. It is marked BROWSABLE, and its component and selector
     * are cleared, so resolution uses the action, data and categories instead of any explicit
     * target written into the URI. Checking resolveActivity first shows a toast instead of failing
     * when no app can handle it.
     */
    @Override
    public void onBtnAddSamsungWalletRtn(String url) {
        try {
            Context context = getContext();
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            if (intent == null) {
                return;
            }
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);

            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, R.string.app_not_found, Toast.LENGTH_SHORT).show();
            }
        } catch (URISyntaxException e) {
        }
    }

    /**
     * Inflates the phone, email and remark form and shows it in a dialog. On confirm, it validates
     * the form and asks the presenter to send the ticket with sendTaken.
     */
    @Override
    public void onBtnENotBuySelfSend(String ticketId) {
        @SuppressLint("InflateParams") View dialogContainer = LayoutInflater.from(getContext()).inflate(R.layout.alert_e_send, null);
        AlertUtil.showLoginDialog(getBaseActivity(),
                dialogContainer,
                R.string.ticket_send,
                R.string.ticket_send_hint,
                R.string.confirm,
                R.string.cancel,
                new AlertUtil.OnCusAlertConfirmListener() {
                    @Override
                    public void onConfirmClick(Dialog dialog, View dialogContainer) {
                        // Confirm does nothing while isNavigating() is false; the dialog stays
                        // open.
                        if (!isNavigating()) return;

                        EditText etPhone = dialogContainer.findViewById(R.id.transferPhone);
                        EditText etEmail = dialogContainer.findViewById(R.id.transferEmail);
                        EditText etRemark = dialogContainer.findViewById(R.id.transferRemark);

                        // The fields are trimmed, so input made only of spaces counts as empty.
                        String textPhone = etPhone.getText().toString().trim();
                        String textEmail = etEmail.getText().toString().trim();
                        String textRemark = etRemark.getText().toString().trim();

                        if (!Api.isProduction && textPhone.isEmpty() && textEmail.isEmpty()) {
                            Objects.requireNonNull(textRemark);
                        }

                        // Phone is checked before email, so when both are empty only the phone
                        // prompt appears. The remark may be left empty.
                        if (textPhone.isEmpty()) {
                            AlertUtil.showMessageDialog(getContext(), "請輸入對方手機號碼");
                            return;
                        }
                        if (textEmail.isEmpty()) {
                            AlertUtil.showMessageDialog(getContext(), "請輸入對方電子郵件");
                            return;
                        }

                        // The request is sent first, then the keyboard is hidden and the dialog
                        // cancelled. A validation failure returns early and leaves the dialog open
                        // for correction.
                        getPresenter(TakenDetailFragment.this).sendTaken(ticketId, textPhone, textEmail, textRemark);
                        PageUtil.hideKeyboard(getBaseActivity(), dialogContainer);
                        dialog.cancel();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }

    /**
     * Opens the return flow in tabContainer for this order, with the presenter's current page
     * index and RwdAct.TAKEN_RTN. setFragment(this) hands the new fragment a reference to this one
     * before swapFragment replaces it.
     */
    @Override
    public void onBtnERtnClick(String orderNum) {
        if (isNavigating()) {
            RwdFragment rewardFrag = RwdFragment.newInstanceWithOrder(R.id.tabContainer,
                    presenter.getCurrentPageIdx(),
                    false,
                    RwdAct.TAKEN_RTN,
                    orderNum);
            rewardFrag.setFragment(this);
            swapFragment(R.id.tabContainer, this, rewardFrag, true, ChgFragAnim.NONE);
        }
    }

    /**
     * Uses the same form and validation as onBtnENotBuySelfSend, but confirming calls sendESend
     * instead of sendTaken.
     */
    @Override
    public void onBtnESendClick(String ticketId) {
        @SuppressLint("InflateParams") View dialogContainer = LayoutInflater.from(getContext()).inflate(R.layout.alert_e_send, null);
        AlertUtil.showLoginDialog(getBaseActivity(),
                dialogContainer,
                R.string.ticket_send,
                R.string.ticket_send_hint,
                R.string.confirm,
                R.string.cancel,
                new AlertUtil.OnCusAlertConfirmListener() {
                    @Override
                    public void onConfirmClick(Dialog dialog, View dialogContainer) {
                        if (!isNavigating()) return;

                        EditText etPhone = dialogContainer.findViewById(R.id.transferPhone);
                        EditText etEmail = dialogContainer.findViewById(R.id.transferEmail);
                        EditText etRemark = dialogContainer.findViewById(R.id.transferRemark);

                        String textPhone = etPhone.getText().toString().trim();
                        String textEmail = etEmail.getText().toString().trim();
                        String textRemark = etRemark.getText().toString().trim();

                        if (textPhone.isEmpty()) {
                            AlertUtil.showMessageDialog(getContext(), "請輸入對方手機號碼");
                            return;
                        }
                        if (textEmail.isEmpty()) {
                            AlertUtil.showMessageDialog(getContext(), "請輸入對方電子郵件");
                            return;
                        }

                        getPresenter(TakenDetailFragment.this).sendESend(ticketId, textPhone, textEmail, textRemark);
                        PageUtil.hideKeyboard(getBaseActivity(), dialogContainer);
                        dialog.cancel();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }

    /**
     * The isAdded guard drops results that arrive after the fragment has detached. The list is
     * reloaded before the server's message dialog is shown.
     */
    @Override
    public void onESendCompleted(RtnESend result) {
        if (!isAdded()) return;

        presenter.loadTakenTickets(null);
        AlertUtil.showMessageDialog(getContext(), result.getMESSAGE());
    }

    /**
     * Asks for confirmation and sends the return only from the confirm button. The cancel button's
     * listener is empty, so cancelling sends nothing.
     */
    @Override
    public void onBtnESendRtn(String ticketId) {
        AlertUtil.showCustomButtonDialog(getBaseActivity(),
                null,
                R.string.ticket_send_rtn_msg,
                R.string.confirm,
                R.string.cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isNavigating()) return;

                        getPresenter(TakenDetailFragment.this).sendESendRtn(ticketId);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }

    /**
     * Handles the return result the same way onESendCompleted handles a send result: it reloads
     * the list, then shows the message.
     */
    @Override
    public void onESendRtnCompleted(RtnESendRtn result) {
        if (!isAdded()) return;

        presenter.loadTakenTickets(null);
        AlertUtil.showMessageDialog(getContext(), result.getMESSAGE());
    }

    /**
     * Starts the same TAKEN_RTN flow as onBtnERtnClick, for the order number given.
     */
    @Override
    public void onBtnVRtn(String orderNum) {
        if (isNavigating()) {
            RwdFragment rewardFrag = RwdFragment.newInstanceWithOrder(R.id.tabContainer,
                    presenter.getCurrentPageIdx(),
                    false,
                    RwdAct.TAKEN_RTN,
                    orderNum);
            rewardFrag.setFragment(this);
            swapFragment(R.id.tabContainer, this, rewardFrag, true, ChgFragAnim.NONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
        }
    }

    /**
     * rootView is read only after the super call, which is expected to have set it. The hint text
     * is then fixed to ticket_hint_1.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        TextView ticketHint = rootView.findViewById(R.id.ticket_hint);
        ticketHint.setText(R.string.ticket_hint_1);

        return rootView;
    }

    /**
     * Hands the loading dialog to the pager controller. If no controller has been built yet,
     * nothing here touches the dialog.
     */
    @Override
    public void onDwnTakenCompleted(LoadingDialog dialog) {
        if (!isAdded()) return;

        if (pagerController != null) {
            pagerController.restoreState(dialog, this);
        }
    }

    /**
     * An empty list resets the tabs and keeps the existing controller. Otherwise the old
     * controller reloads its fragments before it is replaced. The new controller is given
     * rootView, the presenter and the list, then runs setupPager and refreshFragments in that
     * order.
     */
    @Override
    public void onLoadTakenDetailCompleted(GenericList<RtnTaken.PerformanceBean.TicketBean> ticketList) {
        if (!isAdded()) return;
        if (ticketList.size() == 0) {
            resetTabs();
            return;
        }

        if (pagerController != null) {
            pagerController.reloadFragments();
        }
        pagerController = new TakenPagerController(getBaseActivity(), this, rootView, presenter, ticketList);
        pagerController.setupPager();
        pagerController.refreshFragments("");
    }

    /**
     * The pager fragments are reloaded before super.onPause runs, while the fragment is still
     * fully active.
     */
    @Override
    public void onPause() {
        if (pagerController != null) {
            pagerController.reloadFragments();
        }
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
