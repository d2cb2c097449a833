/*
 * Parses an app-action command placed in a web URL after the text AppAction?. The first segment
 * names the action, matched against AppAct without regard to case, and the remaining text supplies
 * a message, target url or backUrl depending on the action. parseAppAction fills and returns a
 * fresh ActionResult, and unknown names give NONE_ACT. Except for STOP_ALERT_MSG, values are cut
 * out by splitting on their key rather than read as query parameters, so they are not URL-decoded.
 */
package com.util.common;

import android.net.Uri;

import app.util.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Objects;

/**
 * 解析 App Action
 */
public class ParserUtil {

    public enum AppAct {
        NONE("NONE"),//NONE not defined
        NONE_ACT("NONE_ACT"),//NONE_ACT appaction 有帶參數,但找不到相對應的值
        NO_ACTION("NO_ACTION"),
        ACTION_URL("ACTION_URL"),
        STOP_ALERT_MSG("STOP_ALERT_MSG"),//STOP_ALERT_MSG 要先轉到其它地方的地址
        ACTION_LOGIN("ACTION_LOGIN"),
        ACTION_NEWLOGIN("ACTION_NEWLOGIN"),
        AUTO_LOGIN("AUTO_LOGIN"),
        RENEWTICKET("RENEWTICKET"),
        LOGOUT("LOGOUT");
        private String val;

        AppAct(String val) {
            this.val = val;
        }

        public String getVal() {
            return val;
        }

        /**
         * Compares lower-cased names, so "logout" and "Logout" both give LOGOUT, and the text
         * "none" matches NONE itself. Any text without a match, including an empty one, gives
         * NONE_ACT.
         */
        public static AppAct getVal(String v) {
            AppAct[] list = values();

            for (AppAct item : list) {
                if (item.getVal().toLowerCase().equals(v.toLowerCase())) {
                    return item;
                }
            }
            return NONE_ACT;
        }

    }

    /**
     * Starts with action NONE and empty strings; parseAppAction never stores null in these fields.
     */
    public static class ActionResult {

        public AppAct action = AppAct.NONE;
        public String url = "";
        public String backUrl = "";
        public String msg = "";
        public String buttonMsg = "";

    }


    public static ActionResult parseAppAction(String webUrl) {
        ActionResult result = new ActionResult();

        // webUrl must not be null. This test is case-sensitive, so parsing goes on only when the
        // exact text AppAction? is present; otherwise the defaults come back.
        if (!webUrl.contains("AppAction?")) {//沒有判別字串
            return result;
        }

        //split on AppAction? in any case
        String[] keys = webUrl.split("(?i)AppAction\\?");

        // split drops trailing empty strings, so a URL ending in AppAction? yields one part and
        // returns the defaults.
        if (keys.length < 2) {//字串得間拆開, 但卻沒有第二欄資料
            return result;
        }
        String key = keys[1];
        String act;
        // The action name runs up to the first &: in LOGOUT&backurl=abc it is LOGOUT.
        if (!key.contains("&")) {
            act = key;
        } else {
            act = key.substring(0, key.indexOf("&"));
        }
        AppAct appAct = AppAct.getVal(act);
        switch (appAct) {
            case NONE_ACT:
                result.action = AppAct.NONE_ACT;
                return result;
            case NO_ACTION:
                result.action = AppAct.NO_ACTION;
                // msg keeps everything after &msg=, including any later parameters, without
                // decoding.
                keys = key.split("(?i)&msg=");
                if (keys.length < 2) {//字串得間拆開, 但卻沒有第二欄資料
                    return result;
                }
                result.msg = keys[1];
                return result;
            case STOP_ALERT_MSG:
                result.action = AppAct.STOP_ALERT_MSG;

                // Lower-cases the key names so the case-sensitive getQueryParameter finds them.
                // BUTTON_MSG= becomes BUTTON_msg= after the first pass and button_msg= after the
                // second.
                webUrl = webUrl.replaceAll("(?i)msg=", "msg=");
                webUrl = webUrl.replaceAll("(?i)button_msg=", "button_msg=");
                webUrl = webUrl.replaceAll("(?i)url=", "url=");

                Uri uriParameter = Uri.parse(webUrl);

                // Missing parameters become empty strings through Objects.toString, and
                // surrounding spaces are trimmed.
                String msg = Objects.toString(uriParameter.getQueryParameter("msg"), "").trim();
                String button_msg = Objects.toString(uriParameter.getQueryParameter("button_msg"), "").trim();
                String urlParameter = Objects.toString(uriParameter.getQueryParameter("url"), "").trim();

                result.msg = msg;
                result.buttonMsg = button_msg;
                try {
                    // getQueryParameter already decodes once. This second decode also turns '+'
                    // into a space; a text it cannot read stays as decoded once. url is not
                    // decoded again.
                    result.msg = URLDecoder.decode(msg, "UTF-8");
                    result.buttonMsg = URLDecoder.decode(button_msg, "UTF-8");


                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                result.url = urlParameter;
                break;
            case ACTION_URL:
                result.action = AppAct.ACTION_URL;
                // url keeps everything after &url=, undecoded, including the target's own query:
                // ACTION_URL&url=a?b=1&c=2 gives a?b=1&c=2.
                keys = key.split("(?i)&url=");
                if (keys.length < 2) {//字串得間拆開, 但卻沒有第二欄資料
                    return result;
                }
                result.url = keys[1];
                break;
            // The login, logout and renew cases all take backUrl the same way: the text after
            // &backurl=, matched without regard to case and not decoded. Without that key the
            // action is still set and backUrl stays empty.
            case AUTO_LOGIN:
                result.action = AppAct.AUTO_LOGIN;
                keys = key.split("(?i)&backurl=");
                if (keys.length < 2) {//字串得間拆開, 但卻沒有第二欄資料
                    return result;
                }
                result.backUrl = keys[1];
                break;
            case ACTION_LOGIN:
                result.action = AppAct.ACTION_LOGIN;
                keys = key.split("(?i)&backurl=");
                if (keys.length < 2) {//字串得間拆開, 但卻沒有第二欄資料
                    return result;
                }
                result.backUrl = keys[1];
                break;
            case ACTION_NEWLOGIN:
                result.action = AppAct.ACTION_NEWLOGIN;
                keys = key.split("(?i)&backurl=");
                if (keys.length < 2) {//字串得間拆開, 但卻沒有第二欄資料
                    return result;
                }
                result.backUrl = keys[1];
                break;
            case LOGOUT:
                result.action = AppAct.LOGOUT;
                keys = key.split("(?i)&backurl=");
                if (keys.length < 2) {//字串得間拆開, 但卻沒有第二欄資料
                    return result;
                }
                result.backUrl = keys[1];
                return result;
            case RENEWTICKET:
                result.action = AppAct.RENEWTICKET;
                keys = key.split("(?i)&backurl=");
                if (keys.length < 2) {//字串得間拆開, 但卻沒有第二欄資料
                    return result;
                }
                result.backUrl = keys[1];
                return result;
            // Reached only for NONE, when the action text is literally none; the result keeps its
            // defaults.
            default:
                break;
        }
        return result;
    }


}
