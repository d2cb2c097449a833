/*
 * Runs an HTTP GET in the background and parses the JSON response into one object of a
 * caller-given class, keeping the status the server sent. The constructor shows an optional
 * progress dialog. doInBackground appends the argument to the base URL, fetches it, and starts
 * from a system-error failure that a successful parse replaces. onPostExecute closes the dialog
 * and gives the URL, the raw body and the result to each listener that is set. The URL and
 * connection result live in fields shared by the background and main-thread steps.
 */
package com.galmebex.udntickets.async.intra;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galmebex.udntickets.R;
import com.galmebex.udntickets.api.Api;
import com.galmebex.udntickets.base.intra.BaseParam;
import com.galmebex.udntickets.base.intra.BaseRtn;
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
     * Shows the dialog at construction, so create the task on the UI thread. Exceptions from show
     * are swallowed.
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
     * Serializes a Fail-status BaseRtn with msg. Parsing it back as rtnClass gives failures the
     * caller's subtype.
     */
    private String buildFailJson(String msg) {
        BaseRtn baseRtn= new BaseRtn();
        baseRtn.setSTATUS(ApiStatus.Fail.getVal());
        baseRtn.setMESSAGE(msg);

        return baseRtn.getJSON();
    }

    @Override
    public SubBaseRtn doInBackground(String... params) {
        String param = params[0];
        // The argument is joined with "&" and no emptiness check. For example, "api/get?k=v" with
        // "id=3" gives "api/get?k=v&id=3", and an empty argument leaves a trailing "&".
        url = baseUrl + "&" + param;
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<BaseRtn>());
        Gson gson = gsonBuilder.create();
        // The default is a system-error failure, kept by any path that does not assign a new
        // result.
        SubBaseRtn result = gson.fromJson(buildFailJson(context.getString(R.string.sys_error)), rtnClass);

        if (this.cusListener != null) {
            BaseRtn callbackRst = this.cusListener.onApiAsyncTaskDoInBackground();
            try {
                result = gson.fromJson(callbackRst.getJSON(), rtnClass);
            } catch (Exception e) {
                e.printStackTrace();
                result = gson.fromJson(buildFailJson(context.getString(R.string.sys_error)), rtnClass);
            }
        } else {
            this.connRst = HttpConnector.fetchUrl(context, url);

            // Any of these five transport codes returns a no_network failure at once. connRst
            // stays set for onPostExecute.
            if (connRst.getResponseCode() == ConnStatus.Timeout.getVal()
                    || connRst.getResponseCode() == ConnStatus.Cancellation.getVal()
                    || connRst.getResponseCode() == ConnStatus.Execution.getVal()
                    || connRst.getResponseCode() == ConnStatus.Interrupted.getVal()
                    || connRst.getResponseCode() == ConnStatus.NoValidResponseCode.getVal()) {

                result = gson.fromJson(buildFailJson(context.getString(R.string.no_network)), rtnClass);

                return result;
            }

            try {
                // Unlike a forced success, the status parsed from the server is kept as is. A null
                // result from an empty body, or a null MESSAGE, throws in the next check and is
                // reported as a system error.
                result = gson.fromJson(this.connRst.getStrInputStream(), rtnClass);

                if (result.getMESSAGE().isEmpty()) {
                    // For example, the message becomes the sys_error text followed by ": No
                    // message field from server!".
                    result.setMESSAGE(context.getString(R.string.sys_error) + ": No message field from server!");
                }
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
     * Runs on the main thread: it closes the dialog first, then reports the URL built in
     * doInBackground together with the raw body and the result.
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
