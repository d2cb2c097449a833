/*
 * Passes back the member ID when the forgot-password request completes.
 */
package com.galmebex.udntickets.interfaces;

//忘記密碼的回傳 interface
public interface ForgotPwdListener    {
    void onForgotPwdCompleted(String memId);
}
