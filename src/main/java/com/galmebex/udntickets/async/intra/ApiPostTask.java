/*
 * Posts params[0] to a URL on a background thread and returns the reply parsed into a
 * caller-chosen BaseRtn subclass, while a LoadingDialog is shown. A public constructor fixes the
 * URL, the result class and one listener, and shows the dialog. doInBackground either calls
 * HttpConnector.postUrl or serializes the model from cusListener, then parses the JSON with Gson
 * into rtnClass. onPostExecute hands the tag, the raw body and the result to the listeners.
 * Transport failures and bad JSON are turned into failure results built by buildFailJson.
 */
package com.galmebex.udntickets.async.intra;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galmebex.udntickets.R;
import com.galmebex.udntickets.api.Api;
import com.galmebex.udntickets.base.BaseModel;
import com.galmebex.udntickets.base.intra.BaseParam;
import com.galmebex.udntickets.base.intra.BaseRtn;
import com.galmebex.udntickets.enums.ApiStatus;
import com.galmebex.udntickets.enums.ConnStatus;
import com.util.common.HttpConnector;
import com.util.common.model.ConnRst;
import com.util.gson.NullStringToEmptyAdapterFactory;

import dialog.LoadingDialog;

public class ApiPostTask<SubBaseParam extends BaseParam, SubBaseRtn extends BaseRtn> extends AsyncTask<String, Void, SubBaseRtn> {
    private String logTag = "ApiPostTask";
    private String requestTag = "";
    private String paramPrefix = "";
    /**
     * Class that every Gson parse targets, so callbacks receive the caller's own subclass.
     */
    private Class<SubBaseRtn> rtnClass = null;

    private LoadingDialog progressDialog = null;
    private Context context = null;
    /**
     * Filled only when the HTTP path runs; onPostExecute reads the raw body from it.
     */
    private ConnRst connRst = null;

    private ApiAsyncTaskListener taskListener = null;
    private ApiAsyncProgTaskListener progTaskListener = null;
    private ApiAsyncTaskCusListener cusListener = null;

    /**
     * Serializes a failure BaseRtn to JSON so it can be reparsed as rtnClass, giving a failure of
     * the caller's own type.
     */
    private String buildFailJson(String str) {
        BaseRtn rtn = new BaseRtn();
        rtn.setSTATUS(ApiStatus.Fail.getVal());
        rtn.setMESSAGE(str);
        return rtn.getJSON();
    }

    /**
     * Reached from the public constructor with an ApiAsyncTaskListener, which leaves
     * progTaskListener null.
     */
    private ApiPostTask(Class<SubBaseRtn> subBaseRtnClass, ApiAsyncTaskListener listener) {
        this.rtnClass = subBaseRtnClass;
        this.taskListener = listener;
    }

    /**
     * The url is kept as paramPrefix. It serves as the POST target and also starts requestTag.
     */
    public ApiPostTask(LoadingDialog progressD, Context ctx, String url, Class<SubBaseRtn> subBaseRtnClass, ApiAsyncTaskListener listener) {
        this(subBaseRtnClass, listener);
        this.progressDialog = progressD;
        this.context = ctx;
        this.paramPrefix = url;

        // Shown before the task is executed, on the caller's thread. Any exception from show() is
        // dropped so the request still goes out.
        try {
            if (progressDialog != null) progressDialog.show();
        } catch (Exception ex) {
        }
    }

    /**
     * For callers that take the dialog in their callback. taskListener is left null.
     */
    private ApiPostTask(Class<SubBaseRtn> subBaseRtnClass, ApiAsyncProgTaskListener listener) {
        this.rtnClass = subBaseRtnClass;
        this.progTaskListener = listener;
    }

    public ApiPostTask(LoadingDialog progressD, Context ctx, String url, Class<SubBaseRtn> subBaseRtnClass, ApiAsyncProgTaskListener listener) {
        this(subBaseRtnClass, listener);
        this.progressDialog = progressD;
        this.context = ctx;
        this.paramPrefix = url;

        try {
            if (progressDialog != null) progressDialog.show();
        } catch (Exception ex) {

        }
    }

    @Override
    public SubBaseRtn doInBackground(String... params) {
        // Reads params[0] only. Prefix "x" and param "k=v" give the tag "x&k=v".
        String param = params[0];
        this.requestTag = paramPrefix + "&" + param;

        SubBaseRtn rtn = null;
        String json = "";

        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<SubBaseRtn>())
                .create();

        // Begins as a sys_error failure.
        rtn = gson.fromJson(buildFailJson(context.getString(R.string.sys_error)), rtnClass);
        if (cusListener != null) {
            // When cusListener is set, the network is skipped and its model's JSON is parsed into
            // rtnClass. Any exception falls back to the sys_error failure.
            BaseModel m = cusListener.onApiAsyncTaskDoInBackground();
            try {
                json = m.getJSON();
                rtn = gson.fromJson(json, rtnClass);
            } catch (Exception ex) {
                ex.printStackTrace();
                rtn = gson.fromJson(buildFailJson(context.getString(R.string.sys_error)), rtnClass);
            }
        } else {
            connRst = HttpConnector.postUrl(context, paramPrefix, param);
            json = connRst.getStrInputStream();

            // Any of these five statuses means no reply came back, so the result is a no_network
            // failure. Other codes fall through to parsing.
            if (connRst.getResponseCode() == ConnStatus.Timeout.getVal() ||
                    connRst.getResponseCode() == ConnStatus.Cancellation.getVal() ||
                    connRst.getResponseCode() == ConnStatus.Execution.getVal() ||
                    connRst.getResponseCode() == ConnStatus.Interrupted.getVal() ||
                    connRst.getResponseCode() == ConnStatus.NoValidResponseCode.getVal()) {
                rtn = gson.fromJson(
                        buildFailJson(
                                context.getString(R.string.no_network)
                        ),
                        rtnClass
                );
            } else {

                try {
                    // An empty body makes Gson return null, so getMESSAGE throws and the catch
                    // supplies the failure. An empty MESSAGE from the server is replaced with the
                    // sys_error text and a note.
                    rtn = gson.fromJson(json, rtnClass);
                    if (rtn.getMESSAGE().isEmpty()) {
                        rtn.setMESSAGE(context.getString(R.string.sys_error) + ": No message field from server!");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                    String errMsg = context.getString(R.string.sys_error);
                    // When Api.isProduction is false, the raw body and the exception message are
                    // appended on their own lines.
                    if (!Api.isProduction) {
                        errMsg = errMsg + "\n" + connRst.getStrInputStream() + "\n" + ex.getMessage();
                    }
                    json = buildFailJson(errMsg);
                    rtn = gson.fromJson(json, rtnClass);
                }
            }
        }

        return rtn;
    }

    @Override
    public void onPostExecute(SubBaseRtn rtn) {
        super.onPostExecute(rtn);

        try {
            // Only the taskListener path closes the dialog here. progTaskListener gets the dialog
            // object instead.
            if (this.taskListener != null) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Fields written in doInBackground are visible here under AsyncTask's guarantees. response
        // is the raw body, given next to the parsed object.
        final String response = connRst.getStrInputStream();
        // Each non-null listener is called, in this order.
        if (this.taskListener != null) this.taskListener.onApiAsyncTaskCompleted(requestTag, response, rtn);
        if (this.progTaskListener != null) this.progTaskListener.onApiAsyncTaskCompleted(progressDialog, requestTag, response, rtn);
        if (this.cusListener != null) this.cusListener.onApiAsyncTaskCompleted(requestTag, response, rtn);
    }

    public interface ApiAsyncTaskListener {
        void onApiAsyncTaskCompleted(String requestTag, String response, BaseRtn rtn);
    }

    /**
     * Receives the LoadingDialog too, which leaves closing it to the callback.
     */
    public interface ApiAsyncProgTaskListener {
        void onApiAsyncTaskCompleted(LoadingDialog progressDialog, String requestTag, String response, BaseRtn rtn);
    }

    /**
     * Produces the result instead of the HTTP call, and also gets the completion callback.
     */
    public interface ApiAsyncTaskCusListener {
        BaseRtn onApiAsyncTaskDoInBackground();

        void onApiAsyncTaskCompleted(String requestTag, String response, BaseRtn rtn);
    }
}
