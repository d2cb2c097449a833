/*
 * Performs one background POST like the other task classes in this package, but with caller-set
 * connect timeout, read timeout and retry count, and with a choice of whether to show the
 * LoadingDialog. Each public constructor takes those three numbers plus a showDialog flag, along
 * with the URL, the result class and one listener. doInBackground hands them to
 * HttpConnector.postWithTimeouts, or uses the model from cusListener, and parses the JSON into
 * rtnClass with Gson. Connection failures become a no_network failure, and unparseable replies
 * become a sys_error failure. onPostExecute passes the tag, the raw body and the result to the set
 * listeners.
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

public class ApiPostTimeTask<SubBaseParam extends BaseParam, SubBaseRtn extends BaseRtn> extends AsyncTask<String, Void, SubBaseRtn> {
    private String logTag = "ApiPostTask";
    private String requestTag = "";
    private String paramPrefix = "";
    /**
     * Every Gson parse produces this type, so listeners get the caller's own BaseRtn subclass.
     */
    private Class<SubBaseRtn> rtnClass = null;

    private LoadingDialog progressDialog = null;
    private Context context = null;
    /**
     * Set only on the HTTP path; onPostExecute reads the raw body from it again.
     */
    private ConnRst connRst = null;

    private ApiAsyncTaskListener taskListener = null;
    private ApiAsyncProgTaskListener progTaskListener = null;
    private ApiAsyncTaskCusListener cusListener = null;

    /**
     * These defaults are replaced by both public constructors, which take all three values as
     * arguments.
     */
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    private int retryCount = 10;

    /**
     * Builds a failure BaseRtn as JSON so it can be parsed into rtnClass, producing a failure of
     * the caller's type.
     */
    private String buildFailJson(String str) {
        BaseRtn rtn = new BaseRtn();
        rtn.setSTATUS(ApiStatus.Fail.getVal());
        rtn.setMESSAGE(str);
        return rtn.getJSON();
    }

    /**
     * Chained from the public constructor that takes an ApiAsyncTaskListener, so progTaskListener
     * stays null.
     */
    private ApiPostTimeTask(Class<SubBaseRtn> subBaseRtnClass, ApiAsyncTaskListener listener) {
        this.rtnClass = subBaseRtnClass;
        this.taskListener = listener;
    }

    /**
     * url is stored as paramPrefix, used as the POST target and as the start of requestTag. The
     * three numbers override the field defaults.
     */
    public ApiPostTimeTask(LoadingDialog progressD, Context ctx, String url, Class<SubBaseRtn> subBaseRtnClass, ApiAsyncTaskListener listener, int connectTimeout, int readTimeout, int retryCount, boolean showDialog) {
        this(subBaseRtnClass, listener);
        this.progressDialog = progressD;
        this.context = ctx;
        this.paramPrefix = url;

        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.retryCount = retryCount;

        try {
            // With showDialog false the dialog is kept but not shown, so the isShowing check in
            // onPostExecute skips dismissing it. Errors from show() are swallowed.
            if (progressDialog != null && showDialog) progressDialog.show();
        } catch (Exception ex) {
        }
    }

    /**
     * For callers whose callback takes the dialog. taskListener stays null.
     */
    private ApiPostTimeTask(Class<SubBaseRtn> subBaseRtnClass, ApiAsyncProgTaskListener listener) {
        this.rtnClass = subBaseRtnClass;
        this.progTaskListener = listener;
    }

    public ApiPostTimeTask(LoadingDialog progressD, Context ctx, String url, Class<SubBaseRtn> subBaseRtnClass, ApiAsyncProgTaskListener listener
            , int connectTimeout, int readTimeout, int retryCount, boolean showDialog) {
        this(subBaseRtnClass, listener);
        this.progressDialog = progressD;
        this.context = ctx;
        this.paramPrefix = url;

        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.retryCount = retryCount;

        try {
            if (progressDialog != null && showDialog) progressDialog.show();
        } catch (Exception ex) {

        }
    }

    @Override
    public SubBaseRtn doInBackground(String... params) {
        // Only params[0] is posted, so execute() must get at least one string. The tag is prefix,
        // "&", then param, so "p" and "a=1" give "p&a=1".
        String param = params[0];
        this.requestTag = paramPrefix + "&" + param;

        SubBaseRtn rtn = null;
        String json = "";

        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<SubBaseRtn>())
                .create();

        // Starts out as a sys_error failure.
        rtn = gson.fromJson(buildFailJson(context.getString(R.string.sys_error)), rtnClass);
        if (cusListener != null) {
            // A non-null cusListener replaces the network call. Its model is serialized and parsed
            // into rtnClass, and any exception yields the sys_error failure.
            BaseModel m = cusListener.onApiAsyncTaskDoInBackground();
            try {
                json = m.getJSON();
                rtn = gson.fromJson(json, rtnClass);
            } catch (Exception ex) {
                ex.printStackTrace();
                rtn = gson.fromJson(buildFailJson(context.getString(R.string.sys_error)), rtnClass);
            }
        } else {
            // The constructor's connectTimeout, readTimeout and retryCount are passed through
            // unchanged.
            connRst = HttpConnector.postWithTimeouts(context, paramPrefix, param, connectTimeout, readTimeout, retryCount);
            json = connRst.getStrInputStream();

            // These five statuses mean no usable reply, and give a failure with the no_network
            // text. Every other code is parsed as JSON.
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
                    // Gson returns null for an empty body, so getMESSAGE then throws and the catch
                    // builds the failure. An empty MESSAGE gets the sys_error text and a note
                    // instead.
                    rtn = gson.fromJson(json, rtnClass);
                    if (rtn.getMESSAGE().isEmpty()) {
                        rtn.setMESSAGE(context.getString(R.string.sys_error) + ": No message field from server!");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                    String errMsg = context.getString(R.string.sys_error);
                    // Outside production the message becomes "sys_error text\nraw body\nexception
                    // message" to help debugging.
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
            // The dialog is closed here only when taskListener is set. progTaskListener receives
            // the dialog itself.
            if (this.taskListener != null) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // requestTag and connRst come from doInBackground, and AsyncTask makes them visible here.
        // The raw body travels with the parsed result.
        final String response = connRst.getStrInputStream();
        // Each listener that is set is notified, in this order.
        if (this.taskListener != null) this.taskListener.onApiAsyncTaskCompleted(requestTag, response, rtn);
        if (this.progTaskListener != null) this.progTaskListener.onApiAsyncTaskCompleted(progressDialog, requestTag, response, rtn);
        if (this.cusListener != null) this.cusListener.onApiAsyncTaskCompleted(requestTag, response, rtn);
    }

    public interface ApiAsyncTaskListener {
        void onApiAsyncTaskCompleted(String requestTag, String response, BaseRtn rtn);
    }

    /**
     * Also receives the LoadingDialog, so the callback decides when to close it.
     */
    public interface ApiAsyncProgTaskListener {
        void onApiAsyncTaskCompleted(LoadingDialog progressDialog, String requestTag, String response, BaseRtn rtn);
    }

    /**
     * Supplies the result in place of the HTTP request and is notified on completion like the
     * others.
     */
    public interface ApiAsyncTaskCusListener {
        BaseRtn onApiAsyncTaskDoInBackground();

        void onApiAsyncTaskCompleted(String requestTag, String response, BaseRtn rtn);
    }
}
