package com.galmebex.udntickets.interfaces;

import com.galmebex.udntickets.model.LoginItem;
import com.galmebex.udntickets.model.param.ParamFbUnregistered;
import com.galmebex.udntickets.model.rtn.RtnLogin;

/**
 * Callbacks follow ApiStatus codes: L05 goes to the browser callbacks, BU1 to onModifyMem, and
 * E004 to onOpenFbBrowser.
 */
public interface LoginListener  {
    /** 登入成功回傳 */
    void onLoginCompleted(LoginItem login);
    /** 登入失敗回傳 */
    void onLoginFailed(boolean isLogined);
    /** api 回傳為「L05」則會切換到瀏覽器 */
    void onOpenBrowser(RtnLogin rtnLoginModel);
    /** 「FB登入」時 api 回傳為「L05」則會切換到瀏覽器 */
    void onOpenBUFbBrowser(RtnLogin rtnLoginModel,ParamFbUnregistered paramFbUnregistered);
    /** email 與 fb 都註冊,且 password 為空值,則要修改資料 api 回傳為「BU1」 */
    void onModifyMem(RtnLogin rtnLogin, String memId, String memPwd);
    /** 使用者要註冊需 api 回傳為「E004」則會切換到 FB上註冊 */
    void onOpenFbBrowser(ParamFbUnregistered paramFbUnregistered);
    /** FB 登入成功回傳 */
    void onFbLoginCompleted(LoginItem login);
}
