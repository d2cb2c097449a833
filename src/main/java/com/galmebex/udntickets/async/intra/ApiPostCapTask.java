/*
 * Runs one POST off the main thread and returns the reply as an instance of the BaseCapRtn
 * subclass given at construction. A public constructor stores the URL, the result class and one
 * listener, and shows the ProgressDialog straight away. doInBackground posts params[0] through
 * HttpConnector, or takes a model from cusListener instead, and parses it with Gson into rtnClass.
 * onPostExecute then reports the request tag, the raw body and that result. Connection failures
 * and unparseable bodies come back as failure results built by buildFailJson rather than as
 * exceptions.
 */
package com.galmebex.udntickets.async.intra;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galmebex.udntickets.R;
import com.galmebex.udntickets.api.Api;
import com.galmebex.udntickets.base.BaseModel;
import com.galmebex.udntickets.base.intra.BaseCapRtn;
import com.galmebex.udntickets.base.intra.BaseParam;
import com.galmebex.udntickets.enums.ApiStatus;
import com.galmebex.udntickets.enums.ConnStatus;
import com.util.common.HttpConnector;
import com.util.common.model.ConnRst;
import com.util.gson.NullStringToEmptyAdapterFactory;

public class ApiPostCapTask<SubBaseParam extends BaseParam, SubBaseRtn extends BaseCapRtn> extends AsyncTask<String, Void, SubBaseRtn> {
    private String logTag = "ApiPostTask";
    private String requestTag = "";
    private String paramPrefix = "";
    /**
     * Target type of every Gson parse, so callers get their own subclass back instead of a plain
     * BaseCapRtn.
     */
    private Class<SubBaseRtn> rtnClass = null;

    private ProgressDialog progressDialog = null;
    private Context context = null;
    /**
     * Assigned only on the network path of doInBackground; onPostExecute reads its raw body again.
     */
    private ConnRst connRst = null;

    private ApiAsyncTaskListener taskListener = null;
    private ApiAsyncProgTaskListener progTaskListener = null;
    private ApiAsyncTaskCusListener cusListener = null;

    /**
     * Returns JSON text rather than an object because callers parse it with rtnClass, which yields
     * an instance of the caller's subclass without constructing it directly.
     */
    private String buildFailJson(String str) {
        BaseCapRtn rtn = new BaseCapRtn();
        rtn.setSTATUS(ApiStatus.Fail.getVal());
        rtn.setMESSAGE(str);
        return rtn.getJSON();
    }

    /**
     * The public constructor with an ApiAsyncTaskListener chains here, so for such a task
     * progTaskListener stays null.
     */
    private ApiPostCapTask(Class<SubBaseRtn> subBaseRtnClass, ApiAsyncTaskListener listener) {
        this.rtnClass = subBaseRtnClass;
        this.taskListener = listener;
    }

    /**
     * url becomes paramPrefix, which is both the POST target and the front of requestTag.
     */
    public ApiPostCapTask(ProgressDialog progressD, Context ctx, String url, Class<SubBaseRtn> subBaseRtnClass, ApiAsyncTaskListener listener) {
        this(subBaseRtnClass, listener);
        this.progressDialog = progressD;
        this.context = ctx;
        this.paramPrefix = url;

        // The dialog is shown on the constructing thread, before execute(). A failure to show it
        // is swallowed so the task can still run.
        try {
            if (progressDialog != null) progressDialog.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Used when the caller wants the dialog handed to its callback; taskListener stays null here.
     */
    private ApiPostCapTask(Class<SubBaseRtn> subBaseRtnClass, ApiAsyncProgTaskListener listener) {
        this.rtnClass = subBaseRtnClass;
        this.progTaskListener = listener;
    }

    public ApiPostCapTask(ProgressDialog progressD, Context ctx, String url, Class<SubBaseRtn> subBaseRtnClass, ApiAsyncProgTaskListener listener) {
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
        // Only params[0] is read. With prefix "u" and param "id=5" the tag becomes "u&id=5".
        String param = params[0];
        this.requestTag = paramPrefix + "&" + param;

        SubBaseRtn rtn = null;
        String json = "";

        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<SubBaseRtn>())
                .create();

        // Starting value is a failure that carries the sys_error string.
        rtn = gson.fromJson(buildFailJson(context.getString(R.string.sys_error)), rtnClass);
        if (cusListener != null) {
            // With cusListener set, no HTTP call is made. The model it returns is serialized and
            // parsed back into rtnClass, and any exception here yields the sys_error failure.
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

            // These five connection statuses mean no usable reply arrived, so the result becomes a
            // failure carrying the no_network text. Any other code goes on to parsing.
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
                    // Gson returns null for an empty body, so the getMESSAGE call then throws and
                    // the catch builds the failure. A parsed reply whose MESSAGE is empty gets the
                    // sys_error text plus a note.
                    rtn = gson.fromJson(json, rtnClass);
                    if (rtn.getMESSAGE().isEmpty()) {
                        rtn.setMESSAGE(context.getString(R.string.sys_error) + ": No message field from server!");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

                    String errMsg = context.getString(R.string.sys_error);
                    // Outside production the message also carries the raw body and the exception
                    // text, laid out as "sys_error text\nbody\nexception message".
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
            // The dialog is dismissed here only when taskListener is set. progTaskListener instead
            // receives the dialog, which may still be showing.
            if (this.taskListener != null) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // requestTag and connRst were set in doInBackground, and AsyncTask makes those fields
        // visible here. response is the raw body, passed alongside the parsed result.
        final String response = connRst.getStrInputStream();
        // Every non-null listener is notified, in this fixed order.
        if (this.taskListener != null) this.taskListener.onApiAsyncTaskCompleted(requestTag, response, rtn);
        if (this.progTaskListener != null) this.progTaskListener.onApiAsyncTaskCompleted(progressDialog, requestTag, response, rtn);
        if (this.cusListener != null) this.cusListener.onApiAsyncTaskCompleted(requestTag, response, rtn);
    }

    public interface ApiAsyncTaskListener {
        void onApiAsyncTaskCompleted(String requestTag, String response, BaseCapRtn rtn);
    }

    /**
     * Same as the plain callback, but it also gets the dialog so it can close it itself.
     */
    public interface ApiAsyncProgTaskListener {
        void onApiAsyncTaskCompleted(ProgressDialog progressDialog, String requestTag, String response, BaseCapRtn rtn);
    }

    /**
     * Supplies a result in place of the network call, and is told of completion like the other
     * listeners.
     */
    public interface ApiAsyncTaskCusListener {
        BaseCapRtn onApiAsyncTaskDoInBackground();

        void onApiAsyncTaskCompleted(String requestTag, String response, BaseCapRtn rtn);
    }
}
