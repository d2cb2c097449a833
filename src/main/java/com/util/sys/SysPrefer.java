/*
 * Reads and writes app settings in the private "Settings" SharedPreferences file: the UI language,
 * a registration id and the login record. The login record is stored after AesCipher.encrypt and
 * is read back by decrypting it and parsing it with Gson into a LoginItem. The account, name and
 * token getters all derive from getLoginItem and return "" when it yields null.
 */
package com.util.sys;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.AesCipher;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galmebex.udntickets.model.LoginItem;
import com.util.gson.NullStringToEmptyAdapterFactory;

/**
 * 存取設定檔
 */
public class SysPrefer {
    /**
     * SETTINGS names the preferences file; the other constants are keys inside it.
     */
    public interface SHARE {
        String SETTINGS = "Settings";
        String SYS_LANG = "sys_lang";
        String LOGIN = "cslogin";
        String REG_ID = "reg_id";
    }


    //////////////////////////////////////////// SETTER
    public static void setSysLang(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences(SHARE.SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(SHARE.SYS_LANG, value);
        // apply updates the in-memory values at once, so the getters see the new value before the
        // disk write finishes.
        editor.apply();
    }

    public static void saveLogin(Context context, String value){
        SharedPreferences pref = context.getSharedPreferences(SHARE.SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The stored text is the encrypted form, so getLoginData returns ciphertext and only
        // getLoginItem decrypts it.
        editor.putString(SHARE.LOGIN, AesCipher.encrypt(value));
        editor.apply();
    }
    public static void clearLogin(Context context, String value){
        SharedPreferences pref = context.getSharedPreferences(SHARE.SETTINGS, Context.MODE_PRIVATE);
        // Once the key is removed, getLoginData falls back to "".
        pref.edit().remove(SHARE.LOGIN).apply();
    }
    public static void setRegId(Context context, String value){
        SharedPreferences pref = context.getSharedPreferences(SHARE.SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(SHARE.REG_ID, value);
        editor.apply();
    }

    //////////////////////////////////////////// GETTER
    public static String getSysLang(Context context){
        // Returns "" when the key has never been written.
        return context.getSharedPreferences(SHARE.SETTINGS, Context.MODE_PRIVATE).getString(SHARE.SYS_LANG, "");
    }
    public static String getLoginData(Context context){
        return context.getSharedPreferences(SHARE.SETTINGS, Context.MODE_PRIVATE).getString(SHARE.LOGIN, "");
    }

    public static String getRegId(Context context){
        return context.getSharedPreferences(SHARE.SETTINGS, Context.MODE_PRIVATE).getString(SHARE.REG_ID, "");
    }

    /**
     * Re-encrypts the plain account with AesCipher, or returns "" when there is no login item.
     */
    public static String getEncodedAccount(Context context){
        LoginItem loginItem = getLoginItem(context);
        return loginItem==null?"":AesCipher.encrypt(loginItem.getAccount());
    }

    public static String getAccount(Context context){
        LoginItem loginItem = getLoginItem(context);
        return loginItem==null?"":loginItem.getAccount();
    }

    /**
     * Unlike getAccount and getEncodedAccount, this getter and the two below catch any exception
     * from decrypting or parsing and return "" instead.
     */
    public static String getUserName(Context context){
        String username = "";
        try{
            LoginItem loginItem = getLoginItem(context);
            username = loginItem==null?"":loginItem.getName();
        }catch (Exception exc){}
        return username;
    }

    public static String getLoginToken(Context context){
        String token = "";
        try{
            LoginItem loginItem = getLoginItem(context);
            token = loginItem==null?"":loginItem.getT();
        }catch (Exception exc){}
        return token;
    }

    public static String getInterfaceTokenId(Context context){
        String interfaceTokenId = "";
        try{
            LoginItem loginItem = getLoginItem(context);
            interfaceTokenId = loginItem==null?"":loginItem.getInterface_token_id();
        }catch (Exception exception){}
        return interfaceTokenId;
    }

    /**
     * Each call reads preferences, decrypts and parses anew, so later changes from saveLogin or
     * clearLogin are always reflected; Gson's fromJson throws JsonSyntaxException on malformed
     * text.
     */
    public static LoginItem getLoginItem(Context context){
        String loginRaw = getLoginData(context);
        loginRaw = AesCipher.decrypt(loginRaw);
        // The factory routes every String field of LoginItem through NullStringToEmptyAdapter
        // during parsing.
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
        LoginItem item = gson.fromJson(loginRaw, LoginItem.class);
        return item;

    }

}
