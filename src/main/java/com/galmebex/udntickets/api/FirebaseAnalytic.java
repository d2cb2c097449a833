/*
 * Holds named sets of analytics label strings, one nested interface per tracked screen element,
 * each giving ID, Name, Type and Bundle values in the same order as the four string parameters of
 * logItemSelect. logItemSelect first reads the static Api.isProduction flag and stops when it is
 * false. Otherwise it copies ID, Name and Type into a new android Bundle under the item_id,
 * item_name and content_type keys. The nested interfaces hold only constants and share no state
 * with the method.
 */
package com.galmebex.udntickets.api;

import android.content.Context;
import android.os.Bundle;

public class FirebaseAnalytic {

    /**
     * Analytics item keys.
     * <p>
     * ID            //item_id
     * Name          //item_name
     * Type          //content_type
     * Bundle        //event label
     */

    public interface RecomProg {
        /**
         * Interface fields are implicitly public static final constants, so code reads them as
         * FirebaseAnalytic.RecomProg.ID without an instance; in every group ID and Name hold
         * identical text.
         */
        String ID = "發現_節目";
        String Name = "發現_節目";
        String Type = "點擊";
        /**
         * In most groups Bundle is the ID text with one fixed suffix appended.
         */
        String Bundle = "發現_節目點擊率";
    }

    public interface RecomPAR {
        String ID = "PAR";
        String Name = "PAR";
        String Type = "點擊";
        String Bundle = "PAR點擊率";
    }

    public interface RecomEditor {
        String ID = "小編";
        String Name = "小編";
        String Type = "點擊";
        String Bundle = "小編點擊率";
    }

    public interface Recom {
        String ID = "發現";
        String Name = "發現";
        String Type = "點擊";
        String Bundle = "發現點擊率";
    }

    public interface Search {
        String ID = "搜尋";
        String Name = "搜尋";
        String Type = "點擊";
        String Bundle = "搜尋點擊率";
    }
    public interface SearchProg {
        String ID = "搜尋_節目";
        String Name = "搜尋_節目";
        String Type = "點擊";
        String Bundle = "搜尋_節目點擊率";
    }
    public interface MyTicket
    {
        String ID = "票券";
        String Name = "票券";
        String Type = "點擊";
        String Bundle = "票券點擊率";
    }
    public interface Hall
    {
        String ID = "場館";
        String Name = "場館";
        String Type = "點擊";
        String Bundle = "場館點擊率";
    }
    public interface BuyWeb
    {
        String ID = "節目名";
        String Name = "節目名";
        /**
         * BuyWeb is the only group whose Type differs from the value shared by all other groups.
         */
        String Type = "轉換率";
        /**
         * Unlike most groups, this Bundle is a separate label rather than the ID text plus the
         * common suffix.
         */
        String Bundle = "購票轉換率";
    }
    public interface NOti
    {
        String ID = "跳屏";
        String Name = "跳屏";
        String Type = "點擊";
        String Bundle = "跳屏點擊率";
    }
    public interface Collect_Edit
    {
        String ID = "收藏_小編";
        String Name = "收藏_小編";
        String Type = "點擊";
        String Bundle = "收藏_小編點擊率";
    }
    public interface Collect_Par
    {
        String ID = "收藏_PAR";
        String Name = "收藏_PAR";
        String Type = "點擊";
        String Bundle = "收藏_PAR點擊率";
    }
    public interface Collect_Perfor
    {
        String ID = "收藏_節目";
        String Name = "收藏_節目";
        String Type = "點擊";
        String Bundle = "收藏_節目點擊率";
    }
    public interface Share_Edit
    {
        String ID = "分享_小編";
        String Name = "分享_小編";
        String Type = "點擊";
        String Bundle = "分享_小編點擊率";
    }
    public interface Share_Par
    {
        String ID = "分享_PAR";
        String Name = "分享_PAR";
        String Type = "點擊";
        String Bundle = "分享_PAR點擊率";
    }
    public interface Share_Perfor
    {
        String ID = "分享_節目";
        String Name = "分享_節目";
        String Type = "點擊";
        String Bundle = "分享_節目點擊率";
    }
    public interface Hall_Trafic
    {
        String ID = "交通訊息";
        String Name = "交通訊息";
        String Type = "點擊";
        String Bundle = "交通訊息點擊率";
    }
    public interface Hall_Park
    {
        String ID = "停車場_場館";
        String Name = "停車場_場館";
        String Type = "點擊";
        String Bundle = "停車場_場館點擊率";
    }
    public interface Hall_Cal
    {
        String ID = "節目月曆";
        String Name = "節目月曆";
        String Type = "點擊";
        String Bundle = "節目月曆點擊率";
    }
    public interface Hall_Guide
    {
        String ID = "場館導覽";
        String Name = "場館導覽";
        String Type = "點擊";
        String Bundle = "場館導覽點擊率";
    }
    public interface MyTicket_Exp
    {
        String ID = "旅程體驗_票券";
        String Name = "旅程體驗_票券";
        String Type = "點擊";
        String Bundle = "旅程體驗_票券點擊率";
    }
    public interface MyTicket_Rating
    {
        String ID = "線上評分";
        String Name = "線上評分";
        String Type = "點擊";
        String Bundle = "線上評分點擊率";
    }
    public interface MyTicket_Feedback
    {
        String ID = "意見回饋";
        String Name = "意見回饋";
        String Type = "點擊";
        String Bundle = "意見回饋點擊率";
    }
    public interface MyTicket_Park
    {
        String ID = "停車場_票券_搜尋";
        String Name = "停車場_票券_搜尋";
        String Type = "點擊";
        String Bundle = "停車場_票券_搜尋點擊率";
    }
    public interface Search_Exp
    {
        String ID = "旅程體驗_搜尋";
        String Name = "旅程體驗_搜尋";
        String Type = "點擊";
        String Bundle = "旅程體驗_搜尋點擊率";
    }
    public interface Search_Chat
    {
        String ID = "評論_搜尋";
        String Name = "評論_搜尋";
        String Type = "點擊";
        String Bundle = "評論_搜尋點擊率";
    }
    public interface Search_Cal
    {
        String ID = "搜尋_節目月曆";
        String Name = "搜尋_節目月曆";
        String Type = "點擊";
        String Bundle = "搜尋_節目月曆點擊率";
    }
    public interface MyTicket_TranContact {
        /**
         * In this group and Profile_TranContactMgr, Bundle repeats the ID text exactly instead of
         * adding the suffix.
         */
        String ID = "票券_聯絡人按鈕次數";
        String Name = "票券_聯絡人按鈕次數";
        String Type = "點擊";
        String Bundle = "票券_聯絡人按鈕次數";
    }
    public interface Profile_TranContactMgr {
        String ID = "轉贈聯絡人管理_儲存次數";
        String Name = "轉贈聯絡人管理_儲存次數";
        String Type = "點擊";
        String Bundle = "轉贈聯絡人管理_儲存次數";
    }

    // Builds the item parameters; does nothing outside production.
    public static void logItemSelect(Context context, String ID, String Name, String Type, String Bundle) {

            // The flag is read on each call; when it is false the method returns before allocating
            // anything.
            if (!Api.isProduction)
                return;

            // Bundle after new resolves to android.os.Bundle even though a String parameter is
            // also named Bundle, because Java looks up that name as a type there, not as a
            // variable.
            Bundle bundle = new Bundle();
            // Keys follow the mapping in the comment above RecomProg (ID to item_id, Name to
            // item_name, Type to content_type); putString stores a null argument as a null entry.
            bundle.putString("item_id", ID);
            bundle.putString("item_name", Name);
            bundle.putString("content_type", Type);
    }
}
