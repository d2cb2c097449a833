/*
 * Runs an HTTP GET in the background and turns the JSON response into one object of a caller-given
 * class. The object's STATUS and MESSAGE tell the outcome: success with the localized success
 * text, a no-network failure or a system-error failure. The constructor shows an optional progress
 * dialog. doInBackground builds the URL, fetches and parses it, replacing a preset failure object
 * only when parsing succeeds. onPostExecute closes the dialog and passes the URL, the raw body and
 * the object to the listeners. The URL and connection result sit in fields shared by the two
 * steps.
 */
package com.galmebex.udntickets.async.extra;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galmebex.udntickets.R;
import com.galmebex.udntickets.api.Api;
import com.galmebex.udntickets.base.extra.BaseParam;
import com.galmebex.udntickets.base.extra.BaseRtn;
import com.galmebex.udntickets.enums.ApiStatus;
import com.galmebex.udntickets.enums.ConnStatus;
import com.util.common.HttpConnector;
import com.util.common.model.ConnRst;
import com.util.gson.NullStringToEmptyAdapterFactory;

public class ApiGetTask<SubBaseParam extends BaseParam, SubBaseRtn extends BaseRtn> extends AsyncTask<String, Void, SubBaseRtn> {

    public interface ApiAsyncTaskListener {
        void onApiAsyncTaskCompleted(String requestUrl, String responseString, BaseRtn result);
    }

    public interface ApiAsyncTaskCusListener {
        BaseRtn onApiAsyncTaskDoInBackground();
        void onApiAsyncTaskCompleted(String requestUrl, String responseString, BaseRtn result);
    }

    private String baseUrl;
    private String url;
    private Class<SubBaseRtn> rtnClass;

    private String tag = "ApiGetTask";

    private ProgressDialog progressDialog;
    private Context context;
    private ApiAsyncTaskListener listener;
    private ApiAsyncTaskCusListener cusListener;

    private ConnRst connRst;

    private ApiGetTask(Class<SubBaseRtn> rtnClass, ApiAsyncTaskListener listener) {
        baseUrl = "";
        url = "";
        this.rtnClass = rtnClass;
        this.listener = listener;
    }

    /**
     * Shows the dialog at construction, so create the task on the UI thread. An exception from
     * show is swallowed.
     */
    public ApiGetTask(ProgressDialog progressDialog, Context context, String baseUrl, Class<SubBaseRtn> rtnClass, ApiAsyncTaskListener listener) {
        this(rtnClass, listener);
        this.progressDialog = progressDialog;
        this.context = context;
        this.baseUrl = baseUrl;

        if (progressDialog != null) {
            try { progressDialog.show(); } catch (Exception e) {}
        }
    }

    /**
     * Builds a plain BaseRtn carrying Fail status and msg, then serializes it. Callers parse that
     * JSON back into rtnClass, so failures still come out as the caller's subtype, with fields
     * other than status and message left at whatever the parse gives them.
     */
    private String buildFailJson(String msg) {
        BaseRtn baseRtn= new BaseRtn();
        baseRtn.setSTATUS(ApiStatus.Fail.getVal());
        baseRtn.setMESSAGE(msg);

        return baseRtn.getJSON();
    }

    @Override
    public SubBaseRtn doInBackground(String... params) {
        // Only the first argument is read. For example, "api/item" with "id=7" gives
        // "api/item?id=7", and an empty string leaves the base URL as is.
        String param = params[0];
        url = this.baseUrl;
        if(!param.isEmpty()) {
            url += "?" + param;
        }
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<BaseRtn>());
        Gson gson = gsonBuilder.create();
        SubBaseRtn result;
        // The default result is a system-error failure, so a path that never assigns a better
        // value reports sys_error.
        result = gson.fromJson(buildFailJson(context.getString(R.string.sys_error)), rtnClass);

        if (this.cusListener != null) {
            // The callback's BaseRtn is round-tripped through JSON to produce an rtnClass
            // instance. If that throws, a fresh sys_error failure replaces it.
            BaseRtn callbackRst = this.cusListener.onApiAsyncTaskDoInBackground();

            try {
                result = gson.fromJson(callbackRst.getJSON(), rtnClass);
            } catch (Exception e) {
                e.printStackTrace();
                result = gson.fromJson(buildFailJson(context.getString(R.string.sys_error)), rtnClass);
            }
        } else {
            this.connRst = HttpConnector.fetchUrl(context, url);

            // Any of these five transport codes ends the task early with a no_network failure.
            // connRst stays set for onPostExecute.
            if (connRst.getResponseCode() == ConnStatus.Timeout.getVal()
                    || connRst.getResponseCode() == ConnStatus.Cancellation.getVal()
                    || connRst.getResponseCode() == ConnStatus.Execution.getVal()
                    || connRst.getResponseCode() == ConnStatus.Interrupted.getVal()
                    || connRst.getResponseCode() == ConnStatus.NoValidResponseCode.getVal()) {

                result = gson.fromJson(buildFailJson(context.getString(R.string.no_network)), rtnClass);

                return result;
            }

            try {
                // The server's own status and message are overwritten with Success and the
                // localized success text. An empty body makes fromJson return null, so setSTATUS
                // throws and the catch reports a system error.
                result = gson.fromJson(this.connRst.getStrInputStream(), rtnClass);
                result.setSTATUS(ApiStatus.Success.getVal());
                result.setMESSAGE(context.getString(R.string.success));
            } catch (Exception e) {
                e.printStackTrace();
                String errMsg = context.getString(R.string.sys_error);
                // outside production, the raw response and error are appended for debugging
                if (!Api.isProduction) {
                    // For example, the message becomes the sys_error text, a newline, the raw
                    // body, a newline and the exception message.
                    errMsg = new StringBuilder(errMsg).append("\n").append(this.connRst.getStrInputStream()).append("\n").append(e.getMessage()).toString();
                }
                result = gson.fromJson(buildFailJson(errMsg), rtnClass);
            }
        }

        return result;
    }


    /**
     * Runs on the main thread: it closes the dialog first, then passes the URL, the raw body and
     * the result to each listener that is set.
     */
    @Override
    public void onPostExecute(SubBaseRtn result) {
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
        if (this.listener != null) {
            this.listener.onApiAsyncTaskCompleted(url, rst, result);
        }
        if (this.cusListener != null) {
            this.cusListener.onApiAsyncTaskCompleted(url, rst, result);
        }
    }
}
