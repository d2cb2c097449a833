/*
 * Hosts one full-screen AdFragment loaded from the URL that Api.getRwdAppUrl returns, and sends
 * the user on to MainActivity when back is pressed. onCreate adds that fragment only on a fresh
 * start, because after recreation the fragment manager restores it. changeFragment swaps another
 * fragment into a container, with an optional animation and back-stack entry, and checkNetwork
 * reports connectivity and warns when offline. Both FragmentListener callbacks are empty, so
 * fragment actions have no effect here.
 */
package com.galmebex.udntickets;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ad.AdFragment;
import app.util.CommonUtil;

import com.galmebex.udntickets.api.Api;
import com.galmebex.udntickets.base.BaseActivity;
import com.galmebex.udntickets.enums.ChgFragAnim;
import com.galmebex.udntickets.enums.FragAct;
import com.galmebex.udntickets.interfaces.FragmentListener;
import com.util.common.AlertUtil;
import com.util.common.PageUtil;

import app.util.ValueHolder;

public class AdActivity extends BaseActivity implements
        FragmentListener {
    private Fragment currentFragment;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ad);

        context = this;

        // The fragment is built on every create but only added when savedInstanceState is null;
        // adding it again after a rotation would put a second copy over the one the fragment
        // manager restored.
        AdFragment adFragment = AdFragment.newInstance(0, Api.getRwdAppUrl(this));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, adFragment, adFragment.getClass().toString())
                    .addToBackStack(adFragment.getClass().toString())
                    .commit();
        }
    }

    @Override
    public void onFragmentInteract(FragAct action) {

    }

    @Override
    public void onFragmentInteract(FragAct actions, ValueHolder holder) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts MainActivity and finishes this screen instead of popping the fragment back
        // stack; every key, back or not, is reported as handled by the return true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PageUtil.startActivityOfClass(this, MainActivity.class);
            finish();
        }
        return true;
    }

    public void changeFragment(int resId, Fragment fragment, boolean addForBack, ChgFragAnim anim) {
        try {
            System.gc();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Only the two named modes set custom animations, and any other value keeps the
            // transaction's defaults; a null anim throws here, the catch below ignores it and no
            // change is made.
            switch (anim) {
                case ENTER_EXIT_POP:
                    transaction.setCustomAnimations(
                            R.anim.enter,
                            R.anim.exit,
                            R.anim.pop_enter,
                            R.anim.pop_exit);
                    break;
                case FADE_IN_OUT:
                    transaction.setCustomAnimations(
                            R.anim.fade_in,
                            R.anim.fade_out,
                            R.anim.fade_out,
                            R.anim.fade_in);
                    break;
            }
            // The fragment's class string serves as both tag and back-stack name, so two instances
            // of the same class share one tag.
            transaction.replace(resId, fragment, fragment.getClass().toString());
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            if (addForBack) {
                transaction.addToBackStack(fragment.getClass().toString());
            }
            transaction.commit();

        } catch (Exception e) {
        }
    }

    /**
     * Returns CommonUtil's connection state and, when it is false, also shows the no_network
     * dialog, so a caller only has to stop on false.
     */
    public boolean checkNetwork() {
        boolean isConnected = CommonUtil.isNetworkConnected(this);
        if (!isConnected) {
            AlertUtil.showMessageResDialog(this, R.string.no_network);
        }
        return isConnected;
    }

    public void setCurrentFragment(Fragment fragment) {
        currentFragment = fragment;
    }
}
