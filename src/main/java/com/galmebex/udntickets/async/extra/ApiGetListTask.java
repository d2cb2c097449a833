/*
 * Runs an HTTP GET off the main thread and parses the response body into a list of objects of a
 * caller-given class, with an optional progress dialog shown while it runs. The constructor shows
 * the dialog. doInBackground builds the URL from the base URL and the single query-string
 * argument, fetches it through HttpConnector and parses the body with JsonUtil. onPostExecute
 * dismisses the dialog and hands the URL, the raw body and the list to the listeners. The URL and
 * the connection result are kept in fields so the main-thread step can report what the background
 * step did.
 */
package com.galmebex.udntickets.async.extra;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galmebex.udntickets.base.extra.BaseParam;
import com.galmebex.udntickets.base.extra.BaseRtn;
import com.galmebex.udntickets.enums.ConnStatus;
import com.util.common.HttpConnector;
import com.util.common.model.ConnRst;
import com.util.gson.NullStringToEmptyAdapterFactory;

import json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The execute argument is a query string, and each list element is parsed as rtnClass.
 */
public class ApiGetListTask<SubBaseParam extends BaseParam, SubBaseRtn extends BaseRtn> extends AsyncTask<String, Void, List<SubBaseRtn>> {

    public interface ApiAsyncTaskListener {
        void onApiAsyncTaskCompleted(String requestUrl, String responseString, List<BaseRtn> result);
    }

    public interface ApiAsyncTaskCusListener {
        BaseRtn onApiAsyncTaskDoInBackground();
        void onApiAsyncTaskCompleted(String requestUrl, String responseString, List<BaseRtn> result);
    }

    private String baseUrl;
    private String url;
    private Class<SubBaseRtn> rtnClass;

    private String tag = "ApiGetListTask";

    private ProgressDialog progressDialog;
    private Context context;
    private ApiAsyncTaskListener listener;
    private ApiAsyncTaskCusListener cusListener;

    private ConnRst connRst;

    /**
     * Both URL fields start as empty strings, so they are non-null before doInBackground runs.
     */
    private ApiGetListTask(Class<SubBaseRtn> rtnClass, ApiAsyncTaskListener listener) {
        baseUrl = "";
        url = "";
        this.rtnClass = rtnClass;
        this.listener = listener;
    }

    /**
     * The dialog is shown at construction time, so build the task on the UI thread. Any exception
     * from show is swallowed.
     */
    public ApiGetListTask(ProgressDialog progressDialog, Context context, String baseUrl, Class<SubBaseRtn> rtnClass, ApiAsyncTaskListener listener) {
        this(rtnClass, listener);
        this.progressDialog = progressDialog;
        this.context = context;
        this.baseUrl = baseUrl;

        if (progressDialog != null) {
            try { progressDialog.show(); } catch (Exception e) {}
        }
    }

    @Override
    public List<SubBaseRtn> doInBackground(String... params) {
        // Only the first argument is read, and it must be non-null for isEmpty. For example,
        // "api/list" with "id=3" gives "api/list?id=3", and an empty argument leaves the base URL
        // unchanged.
        String param = params[0];
        url = baseUrl;
        if(!param.isEmpty()) {
            url += "?" + param;
        }
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<BaseRtn>());
        Gson gson = gsonBuilder.create();

        // The list starts empty, so transport or parse failures yield an empty list rather than
        // null.
        List<SubBaseRtn> result = new ArrayList<SubBaseRtn>();

        if (this.cusListener != null) {
            BaseRtn callbackRst = this.cusListener.onApiAsyncTaskDoInBackground();

            try {
                result = JsonUtil.parseList(this.connRst.getStrInputStream(), rtnClass);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.connRst = HttpConnector.fetchUrl(context, url);

            // These five ConnStatus codes mark a request that got no usable response, and the
            // empty list is returned without parsing.
            if (connRst.getResponseCode() == ConnStatus.Timeout.getVal()
                    || connRst.getResponseCode() == ConnStatus.Cancellation.getVal()
                    || connRst.getResponseCode() == ConnStatus.Execution.getVal()
                    || connRst.getResponseCode() == ConnStatus.Interrupted.getVal()
                    || connRst.getResponseCode() == ConnStatus.NoValidResponseCode.getVal()) {

                return result;
            }
            try {
                // On a parse exception the trace is printed and the empty list is kept.
                result = JsonUtil.parseList(this.connRst.getStrInputStream(), rtnClass);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }


    /**
     * Runs on the main thread after doInBackground. The dialog is closed before the listeners are
     * called.
     */
    @Override
    public void onPostExecute(List<SubBaseRtn> result) {
        super.onPostExecute(result);
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 回傳結果給 UI 接收後，再 display
        String rst = this.connRst.getStrInputStream();
        // The cast to List<BaseRtn> is unchecked but holds at runtime because SubBaseRtn extends
        // BaseRtn and generic types are erased.
        if (this.listener != null) {
            this.listener.onApiAsyncTaskCompleted(url, rst, (List<BaseRtn>)result);
        }
        if (this.cusListener != null) {
            this.cusListener.onApiAsyncTaskCompleted(url, rst, (List<BaseRtn>)result);
        }
    }
}
