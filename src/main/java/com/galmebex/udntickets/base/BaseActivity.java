/*
 * Abstract base activity that runs the app's fragment navigation. Its helpers add, replace and pop
 * fragments on the support FragmentManager or on a child manager. Each fragment's tag and each
 * back-stack entry's name is the fragment's class string, which lets getTopBackStackFragment find
 * the top fragment from the entry name. onKeyDown matches the top fragment's tag against the
 * RemFrag values and sends the press to the reward or ticket handler, or else asks whether to
 * quit. A static counter tracks started instances through onStart and onStop, and most helpers
 * swallow exceptions and return null or false.
 */
package com.galmebex.udntickets.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import google.GoogleServiceChecker;
import page.PagePresenter;
import app.presenter.MainPresenter;
import app.rwd.RwdFragment;
import app.ticket.untaken.UnTakenDetailFragment;
import app.ticket2.HistoryFragment;
import app.ticket2.TakenTicketFragment;
import app.ticket2.TicketFragment;
import app.ticket2.UnTakenTicketFragment;
import app.util.CommonUtil;
import ticket.detail.TakenDetailFragment;

import com.galmebex.udntickets.R;
import com.galmebex.udntickets.config.TAB;
import com.galmebex.udntickets.enums.ChgFragAnim;
import com.galmebex.udntickets.enums.RemFrag;
import com.util.common.AlertUtil;
import com.util.common.PageUtil;
import com.util.sys.GlobalApplication;
import com.util.sys.SysPrefer;
import com.util.webview.WebViewHelper;

public abstract class BaseActivity extends AppCompatActivity{

	/**
	 * When true, going back on the reward fragment's ticket tab while a TakenDetailFragment is
	 * shown reloads its tickets; set through setRefreshOnBack.
	 */
	private boolean refreshOnBack;
	private MainPresenter pageNavigator;
	private PagePresenter pagePresenter;
	/**
	 * Top back-stack fragment captured on the latest back-key press.
	 */
	private Fragment lastKeyFragment;

	private Fragment currentFragment;

	/**
	 * Set to this in onCreate, so getActivityContext returns null before onCreate has run.
	 */
	private Context context;

	private Fragment selectedFragment;

	/**
	 * Static, so the starts of every BaseActivity subclass are counted together: onStart
	 * increments it and onStop decrements it.
	 */
	private static int activityStartCount = 0;

	public Fragment getSelectedFragment() {
		return selectedFragment;
	}

	/**
	 * The top entry's name is the same class string the add and replace helpers use as the tag, so
	 * the lookup finds the fragment that entry added. With an empty stack the index is -1, the
	 * call throws, and null is returned.
	 */
	public Fragment getTopBackStackFragment() {
		Fragment frag = null;
		try {
			FragmentManager fm = getSupportFragmentManager();
			frag = fm.findFragmentByTag(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
		} catch (Exception ignored) {

		}
		return frag;
	}

	/**
	 * Position counts down from the top: 1 is the top entry and 2 the one beneath it. With 3
	 * entries, position 3 reaches index 0, while position 0 or 4 is out of range and yields null.
	 */
	public Fragment getBackStackFragment(int position) {
		Fragment frag = null;
		try {
			FragmentManager fm = getSupportFragmentManager();
			frag = fm.findFragmentByTag(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - position).getName());
		} catch (Exception ignored) {
		}
		return frag;
	}

	/**
	 * Shows nothing when Google services are available; otherwise confirm opens the update page
	 * and cancel finishes this activity.
	 */
	public void checkGoogleService() {
		final GoogleServiceChecker checker = new GoogleServiceChecker(this);
		if (!checker.isAvailable()) {
			AlertUtil.showCustomViewDialog(this, null, R.string.app_update_google_service, R.string.confirm,
					R.string.cancel, new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							checker.openUpdatePage();
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							finish();
						}
					});
		}
	}

	/**
	 * Returns false both when entries exist and when reading the count throws.
	 */
	public boolean isBackStackEmpty() {
		boolean isEmpty = false;
		try {
			System.gc();
			int stackCount = getSupportFragmentManager()
					.getBackStackEntryCount();
			if (stackCount < 1) {
				isEmpty = true;
			}
		} catch (Exception ignored) {
		}
		return isEmpty;
	}

	/**
	 * True when the shared start counter is exactly 1, that is, one start not yet matched by a
	 * stop.
	 */
	public boolean isStartedOnly() {
		return activityStartCount == 1;
	}

	/**
	 * Shows the no-network message and returns false when offline, so callers can stop before
	 * making a request.
	 */
	public boolean checkNetworkOrAlert() {
		if (!CommonUtil.isNetworkConnected(getActivityContext())) {
			AlertUtil.showMessageResDialog(getActivityContext(), R.string.no_network);
			return false;
		}

		return true;
	}

	/**
	 * An empty login-info string means logged out. clearUserData removes it to mark logout.
	 */
	public boolean hasLoginInfo() {
		return !SysPrefer.getLoginData(this).isEmpty();
	}

	/**
	 * Runs the same check as checkGoogleService but shows the dialog on the given activity and
	 * returns the result. Cancel still finishes this activity, not the one passed in.
	 */
	public boolean checkGoogleServiceFor(Activity activity) {
		final GoogleServiceChecker checker = new GoogleServiceChecker(activity);
		if (!checker.isAvailable()) {
			AlertUtil.showCustomViewDialog(activity, null, R.string.app_update_google_service,
					R.string.confirm,
					R.string.cancel,
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							checker.openUpdatePage();
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							finish();
						}
					});
			return false;
		}

		return true;
	}

	/**
	 * True only with three or more entries; false otherwise or if reading the count throws.
	 */
	public boolean hasDeepBackStack() {
		try {
			System.gc();
			int stackCount = getSupportFragmentManager()
					.getBackStackEntryCount();
			if (stackCount > 2) {
				return true;
			}
		} catch (Exception ignored) {
		}
		return false;
	}

	/**
	 * The account is read before the login data is cleared, and that account selects which ticket
	 * data is removed; cookies are cleared last.
	 */
	public void clearUserData(Context context) {
		BaseSqlActivity.clearTicketData(context, SysPrefer.getAccount(context));
		SysPrefer.clearLogin(context, "");
		WebViewHelper.clearCookies(context);
	}

	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	public void setCurrentFragment(Fragment currentFragment) {
		this.currentFragment = currentFragment;
	}

	public void setSelectedFragment(Fragment fragment) {
		this.selectedFragment = fragment;
		if (fragment instanceof TakenTicketFragment
				|| fragment instanceof TakenDetailFragment
				|| fragment instanceof UnTakenTicketFragment
				|| fragment instanceof UnTakenDetailFragment
				|| fragment instanceof HistoryFragment) {
		}
	}

	/**
	 * Immediately pops the activity-level top entry, but only when the given fragment's child back
	 * stack holds more than one entry. Returns false otherwise or on any exception.
	 */
	public boolean popChildFragment(Fragment fragment) {
		boolean result = false;
		try {
			System.gc();
			if (fragment.getChildFragmentManager()
					.getBackStackEntryCount() > 1) {
				result = getSupportFragmentManager().popBackStackImmediate();
			}
		} catch (Exception ignored) {
		}
		return result;
	}

	/**
	 * Keeps the last entry: with 3 entries one is popped and true is returned, with 1 entry
	 * nothing happens and false is returned.
	 */
	public boolean popBackStack() {
		boolean result = false;
		try {
			System.gc();
			if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
				result = getSupportFragmentManager().popBackStackImmediate();
			}
		} catch (Exception ignored) {
		}
		return result;
	}

	/**
	 * popBackStack is asynchronous, so this schedules one pop for each entry counted now. The
	 * entries are gone only after the manager runs the queued pops.
	 */
	public void clearAllFragments() {
		System.gc();
		try {
			int count = getSupportFragmentManager().getBackStackEntryCount();
			for (int i = 0; i < count; i++) {
				getSupportFragmentManager().popBackStack();
			}
		} catch (IllegalArgumentException ignored) {
		} catch (IllegalStateException ignored) {
		}
	}

	/**
	 * Pops count-1 entries immediately and leaves the root: 4 entries give 3 pops. The result is
	 * that of the last pop, and false when there was at most one entry.
	 */
	public boolean popToRoot() {
		System.gc();
		boolean result = false;
		try {
			int count = getSupportFragmentManager().getBackStackEntryCount();
			for (int i = 1; i < count; i++) {
				result = getSupportFragmentManager().popBackStackImmediate();
			}
		} catch (Exception ignored) {
		}
		return result;
	}

	/**
	 * Pops count minus fromFragment entries from the top and leaves fromFragment entries: with 5
	 * entries and fromFragment 2, three pops leave 2.
	 */
	public boolean popFragmentsFrom(int fromFragment) {
		System.gc();
		boolean result = false;
		try {
			int count = getSupportFragmentManager().getBackStackEntryCount();
			for (int i = fromFragment; i < count; i++) {
				result = getSupportFragmentManager().popBackStackImmediate();
			}
		} catch (Exception ignored) {
		}
		return result;
	}

	/**
	 * Schedules one asynchronous pop for each entry in the fragment's child back stack.
	 */
	public void clearChildFragments(Fragment fragment) {
		System.gc();
		try {
			int count = fragment.getChildFragmentManager()
					.getBackStackEntryCount();
			for (int i = 0; i < count; i++) {
				fragment.getChildFragmentManager().popBackStack();
			}
		} catch (IllegalArgumentException ignored) {
		}
	}

	public Context getActivityContext() {
		return context;
	}

	public void setRefreshOnBack(boolean isRefreshOnBack) {
		this.refreshOnBack = isRefreshOnBack;
	}

	/**
	 * Also passes every result to the fragment found for the top back-stack entry, so that
	 * fragment sees results delivered to the activity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment frag = getTopBackStackFragment();
		if (frag != null) {
			frag.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stored for getActivityContext; cookies are cleared each time an instance of any subclass
		// is created.
		context = this;
		WebViewHelper.clearCookies(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();


		System.gc();
	}

	/**
	 * Back presses are not passed to super. If the top fragment is visible and its tag matches a
	 * RemFrag value, that handler runs and the method returns early. An unmatched, hidden or
	 * missing top fragment falls through to the quit dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			lastKeyFragment = getTopBackStackFragment();
			if (lastKeyFragment != null && lastKeyFragment.isVisible()
					&& lastKeyFragment.getTag() != null) {

				for (RemFrag remFrag : RemFrag.values()) {
					if (lastKeyFragment.getTag() != null
							&& (lastKeyFragment.getTag().equals(remFrag.getVal()))) {
						switch (remFrag) {
							case RwdFrag:
								handleRewardBack(lastKeyFragment);
								break;
							case TicketFrag:
								handleTicketBack(lastKeyFragment);
								break;
							case EmptyFrag:
								try {
									handleEmptyFrag(remFrag);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
						}
						return true;
					}

				}
			}

			showQuitDialog();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void handleEmptyFrag(RemFrag remFrag) throws Exception {

		switch (remFrag) {
			case EmptyFrag:
				break;
		}

	}

	/**
	 * The caller must pass a TicketFragment, since the cast fails otherwise. Tab 0 reloads the
	 * taken ticket groups and tab 1 the untaken ones, each only when that tab shows its detail
	 * fragment rather than its list. Other tab positions do nothing.
	 */
	private void handleTicketBack(Fragment topBackStackFragment) {
		TicketFragment ticketFragment = (TicketFragment) topBackStackFragment;
		int currentTabPosition = ticketFragment.getSelectedTabPosition();
		switch (currentTabPosition) {
			case 0:
				Fragment frag = ticketFragment.getFragment(0);
				if (!(frag instanceof TakenTicketFragment) && frag instanceof TakenDetailFragment) {
					ticketFragment.getPresenter().loadTakenTicketGroups(PageUtil.createLoadingDialog(getActivityContext()));
				}
				break;
			case 1:
				frag = ticketFragment.getFragment(1);
				if (!(frag instanceof UnTakenTicketFragment) && frag instanceof UnTakenDetailFragment) {
					ticketFragment.getPresenter().loadUnTakenTicketGroups(PageUtil.createLoadingDialog(getActivityContext()));
				}
				break;
		}
	}

	/**
	 * The reward fragment first tries its own back step. If that succeeds, footer visibility
	 * follows canGoBackInHistory on the news and FBuy tabs, and on the ticket tab only when logged
	 * out. If it fails, the logged-in ticket tab may refresh a TakenDetailFragment and then pops
	 * the activity back stack, and the login tab pops too.
	 */
	private void handleRewardBack(Fragment topBackStackFragment) {
		RwdFragment rwdFragment = (RwdFragment) topBackStackFragment;
		boolean wentBack = rwdFragment.handleBack();
		if (wentBack) {
			switch (TAB.getCurrentTab(rwdFragment.getTabIndex())) {
				case NewsFrag:
				case FBuyFrag:
					boolean canGoBack = rwdFragment.canGoBackInHistory();
					rwdFragment.setFooterVisible(canGoBack);
					break;
				case TicketFrag:
					if (hasLoginInfo()) {
						break;
					}
					canGoBack = rwdFragment.canGoBackInHistory();
					rwdFragment.setFooterVisible(canGoBack);
					break;
			}
		} else {
			switch (TAB.getCurrentTab(rwdFragment.getTabIndex())) {
				case TicketFrag:
					boolean canGoBack;
					// When logged in, the footer is updated only for the list, history and
					// unmatched fragments; both detail fragments leave it as it is before the pop.
					if (hasLoginInfo()) {
						Fragment frag = rwdFragment.getFragment();
						if (frag instanceof TakenTicketFragment || frag instanceof UnTakenTicketFragment || frag instanceof HistoryFragment) {
							canGoBack = rwdFragment.canGoBackInHistory();
							rwdFragment.setFooterVisible(rwdFragment.canGoBackInHistory());
						} else if (frag instanceof TakenDetailFragment) {
							if (refreshOnBack) {
								((TakenDetailFragment) frag).reloadTickets();
							}
							canGoBack = rwdFragment.canGoBackInHistory();
						} else if (frag instanceof UnTakenDetailFragment) {
							canGoBack = rwdFragment.canGoBackInHistory();
						} else {
							canGoBack = rwdFragment.canGoBackInHistory();
							rwdFragment.setFooterVisible(rwdFragment.canGoBackInHistory());
						}
						// popBackStack keeps the root entry, so this does nothing when the reward
						// fragment is the only entry.
						popBackStack();
						break;
					}
					canGoBack = rwdFragment.canGoBackInHistory();
					rwdFragment.setFooterVisible(canGoBack);
					break;
				case LoginFrag:
					popBackStack();
					break;
			}
		}
	}

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    /**
     * Consumes every item without acting on it, so no selection reaches the default handling.
     */
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	/**
	 * Reports the pause to GlobalApplication, paired with the resume report in onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		GlobalApplication.activityPaused();

		System.gc();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		System.gc();
		GlobalApplication.activityResumed();
	}

	@Override
	public void onStart() {
		super.onStart();
		activityStartCount++;
	}

	@Override
	public void onStop() {
		super.onStop();
		// The guard stops the shared counter from going negative if stops outnumber starts.
		if (activityStartCount > 0) {
			--activityStartCount;
		}

	}

	/**
	 * Confirm finishes this activity; the cancel listener does nothing.
	 */
	public void showQuitDialog() {
		AlertUtil.showCustomButtonDialog(this, null, R.string.is_quit, R.string.confirm, R.string.cancel, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		},
		new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}

		});
	}

	/**
	 * Uses the parent's child FragmentManager. The custom animations are set before replace
	 * because they apply only to operations added after them. The class string is both the tag and
	 * the entry name, and any animation value other than the two handled cases adds no custom
	 * animations.
	 */
	public void replaceChildFragment(Fragment parent, int container, Fragment fragment, boolean addToStack, ChgFragAnim animation) {
		try {
			System.gc();

			FragmentManager fm = parent.getChildFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			switch (animation) {
				case FADE_IN_OUT:
					ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
							R.anim.fade_out, R.anim.fade_in);
					break;
				case ENTER_EXIT_POP:
					ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
					break;
				default:
					break;
			}
			ft.replace(container, fragment, fragment.getClass().toString());
			ft.setTransition(FragmentTransaction.TRANSIT_NONE);
			if (addToStack) {
				ft.addToBackStack(fragment.getClass().toString());
			}
			ft.commit();
		} catch (Exception ignored) {
		}
	}

	/**
	 * If fragment has not been added yet, it is added to container and the fragments already there
	 * stay. Otherwise replacedFragment is removed and fragment is shown. replacedFragment is used
	 * only in that second branch.
	 */
	public void replaceFragment(int container, Fragment replacedFragment, Fragment fragment, boolean addToStack, ChgFragAnim animation) {

		try {
			System.gc();
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			switch (animation) {
				case FADE_IN_OUT:
					ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
									R.anim.fade_out, R.anim.fade_in);
					break;
				case ENTER_EXIT_POP:
					ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
					break;
				default:
					break;
			}

			if (!fragment.isAdded()) {
				ft.add(container, fragment, fragment.getClass().toString());
				ft.setTransition(FragmentTransaction.TRANSIT_NONE);
				if (addToStack) {
					ft.addToBackStack(fragment.getClass().toString());
				}
				ft.commit();
			} else {
				ft.remove(replacedFragment);
				ft.show(fragment);
				ft.setTransition(FragmentTransaction.TRANSIT_NONE);
				if (addToStack) {
					ft.addToBackStack(fragment.getClass().toString());
				}
				ft.commit();
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Uses replace, so fragments already in container are removed before fragment goes in. The tag
	 * and entry name come from Class.toString, for example "class app.ticket2.TicketFragment" for
	 * TicketFragment.
	 */
	public void addFragment(int container, Fragment fragment, boolean addToStack, ChgFragAnim animation) {

		try {
			System.gc();
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			switch (animation) {
				case FADE_IN_OUT:
					ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
							R.anim.fade_out, R.anim.fade_in);
					break;
				case ENTER_EXIT_POP:
					ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
					break;
				default:
					break;
			}

			ft.replace(container, fragment, fragment.getClass().toString());
			ft.setTransition(FragmentTransaction.TRANSIT_NONE);
			if (addToStack) {
				ft.addToBackStack(fragment.getClass().toString());
			}
			ft.commit();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Same replace flow on a manager the caller supplies, such as a fragment's child manager.
	 * There is no default branch, so other animation values add no custom animations.
	 */
	public void addFragmentToManager(FragmentManager fm, int container, Fragment fragment, boolean addToStack, ChgFragAnim animation) {
		try {
			System.gc();
			FragmentTransaction ft = fm.beginTransaction();
			switch (animation) {
				case FADE_IN_OUT:
					ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
							R.anim.fade_out, R.anim.fade_in);
					break;
				case ENTER_EXIT_POP:
					ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
					break;
			}

			ft.replace(container, fragment, fragment.getClass().toString());
			ft.setTransition(FragmentTransaction.TRANSIT_NONE);
			if (addToStack) {
				ft.addToBackStack(fragment.getClass().toString());
			}
			ft.commit();
		} catch (Exception ignored) {
		}
	}


	/**
	 * A click anywhere on the toolbar finishes the activity. The support action bar is read only
	 * after setSupportActionBar has installed the toolbar.
	 */
	private void setupToolbar(Toolbar toolbar) {
		toolbar.setTitle("");
		toolbar.setLogo(R.mipmap.ic_launcher);
		toolbar.setBackgroundResource(R.color.colorBrown);
		toolbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                finish();
			}
		});
		setSupportActionBar(toolbar);

		final ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
	}

}
