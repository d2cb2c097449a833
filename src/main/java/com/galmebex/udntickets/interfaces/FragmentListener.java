/*
 * The type parameter fixes what ValueHolder payload the second overload carries; the first
 * overload sends only the action.
 */
package com.galmebex.udntickets.interfaces;

import app.util.ValueHolder;

import com.galmebex.udntickets.enums.FragAct;

/**
 *  fragment 跟 activity 直接的溝通
 *
 */


public interface FragmentListener<T>  {

void onFragmentInteract(FragAct act) ;

void onFragmentInteract(FragAct act, ValueHolder<T> data) ;

}
