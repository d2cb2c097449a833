/*
 * Runs a request in the background and converts the outcome into one object of a caller-given
 * class whose STATUS and MESSAGE mark success or failure. One constructor pair takes a base URL
 * and a plain listener. That path POSTs the parameter object's getParam() value to the base URL.
 * The other pair takes a custom listener that produces the result itself and reports the URL it
 * used through a ValueHolder. doInBackground picks the path by which listener field is set and
 * starts from a system-error failure that later steps may replace. onPostExecute closes the dialog
 * and passes only the result to the listeners.
 */
package com.galmebex.udntickets.async.intra;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import app.util.ValueHolder;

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

/**
 * The execute argument is a parameter object rather than a query string.
 */
public class ApiBaseTask<SubBaseParam extends BaseParam, SubBaseRtn extends BaseRtn> extends AsyncTask<SubBaseParam, Void, SubBaseRtn> {
    public interface ApiAsyncTaskListener {
        void onApiAsyncTaskCompleted(BaseRtn result);
    }

    public interface ApiAsyncTaskCusListener {
        BaseRtn onApiAsyncTaskDoInBackground(ValueHolder<String> requestUrl);
        void onApiAsyncTaskCompleted(BaseRtn result);
    }

    private String baseUrl;
    private String requestUrl;
    private Class<SubBaseRtn> rtnClass;

    private String tag = "ApiAsyncTask";

    private ProgressDialog progressDialog;
    private Context context;
    private ApiAsyncTaskListener listener;
    private ApiAsyncTaskCusListener cusListener;

    /**
     * Each private constructor sets only one of the two listener fields. The other stays null, and
     * doInBackground relies on that to choose its path.
     */
    private ApiBaseTask(Class<SubBaseRtn> rtnClass, ApiAsyncTaskListener listener) {
        baseUrl = "";
        requestUrl = "";
        this.rtnClass = rtnClass;
        this.listener = listener;
    }

    public ApiBaseTask(ProgressDialog progressDialog, Context context, String baseUrl, Class<SubBaseRtn> rtnClass, ApiAsyncTaskListener listener) {
        this(rtnClass, listener);
        this.progressDialog = progressDialog;
        this.context = context;
        this.baseUrl = baseUrl;

        if (progressDialog != null) {
            try { progressDialog.show(); } catch (Exception e) {}
        }
    }

    private ApiBaseTask(Class<SubBaseRtn> rtnClass, ApiAsyncTaskCusListener cusListener) {
        baseUrl = "";
        requestUrl = "";
        this.rtnClass = rtnClass;
        this.cusListener = cusListener;
    }

    /**
     * Leaves baseUrl empty, since the custom listener supplies the request. Unlike the other
     * public constructor, an exception from show reaches the caller.
     */
    public ApiBaseTask(ProgressDialog progressDialog, Context context, Class<SubBaseRtn> rtnClass, ApiAsyncTaskCusListener cusListener) {
        this(rtnClass, cusListener);
        this.progressDialog = progressDialog;
        this.context = context;

        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    private String buildFailJson(String msg) {
        BaseRtn baseRtn= new BaseRtn();
        baseRtn.setSTATUS(ApiStatus.Fail.getVal());
        baseRtn.setMESSAGE(msg);

        return baseRtn.getJSON();
    }

    @Override
    public SubBaseRtn doInBackground(SubBaseParam... params) {
        // At least one argument must be passed because params[0] is read on both paths. Only the
        // POST path calls param.getParam().
        SubBaseParam param = params[0];
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<BaseRtn>());
        Gson gson = gsonBuilder.create();
        // Starts as a system-error failure, so any path that does not assign a parsed result
        // reports sys_error.
        SubBaseRtn result = gson.fromJson(buildFailJson(context.getString(R.string.sys_error)), rtnClass);

        if (this.cusListener != null) {
            // the custom listener reports the request URL it used through the holder
            ValueHolder<String> holder = new ValueHolder<String>("");
            BaseRtn callbackRst = this.cusListener.onApiAsyncTaskDoInBackground(holder);
            // Stays "" if the callback does not set the holder.
            this.requestUrl = holder.getValue();

            try {
                // The callback's BaseRtn is serialized and parsed back as rtnClass. A throw there,
                // including a null callback result, becomes a sys_error failure.
                result = gson.fromJson(callbackRst.getJSON(), rtnClass);
            } catch (Exception e) {
                e.printStackTrace();
                result = gson.fromJson(buildFailJson(context.getString(R.string.sys_error)), rtnClass);
            }
        } else {
            // Recorded only for reference. For example, "api/buy" and "a=1" give "api/buy&a=1",
            // while the request itself gets the base URL and getParam() as separate arguments.
            requestUrl = baseUrl + "&" + param.getParam();

            ConnRst rst = HttpConnector.postUrl(context, baseUrl, param.getParam());

            // These five transport codes produce a no_network failure and return early without
            // reading the body.
            if (rst.getResponseCode() == ConnStatus.Timeout.getVal()
                    || rst.getResponseCode() == ConnStatus.Cancellation.getVal()
                    || rst.getResponseCode() == ConnStatus.Execution.getVal()
                    || rst.getResponseCode() == ConnStatus.Interrupted.getVal()
                    || rst.getResponseCode() == ConnStatus.NoValidResponseCode.getVal()) {

                result = gson.fromJson(buildFailJson(context.getString(R.string.no_network)), rtnClass);

                return result;
            }

            try {
                // An empty body gives null from fromJson, which the catch turns into a system-error
                // failure.
                result = gson.fromJson(rst.getStrInputStream(), rtnClass);
                if (result == null) throw new IllegalStateException("Empty response");
            } catch (Exception e) {
                e.printStackTrace();
                String errMsg = context.getString(R.string.sys_error);
                // outside production, the raw response and error are appended for debugging
                if (!Api.isProduction) {
                    // For example, the message becomes the sys_error text, a newline, the raw
                    // body, a newline and the exception message.
                    errMsg = new StringBuilder(errMsg).append("\n").append(rst.getStrInputStream()).append("\n").append(e.getMessage()).toString();
                }
                result = gson.fromJson(buildFailJson(errMsg), rtnClass);
            }
        }

        return result;
    }


    /**
     * Runs on the main thread after doInBackground. It closes the dialog before the listeners run
     * and passes them only the result, not the URL or raw body.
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
        if (this.listener != null) {
            this.listener.onApiAsyncTaskCompleted(result);
        }
        if (this.cusListener != null) {
            this.cusListener.onApiAsyncTaskCompleted(result);
        }
    }
}
