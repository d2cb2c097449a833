/*
 * Runs caller-supplied work through AsyncTask using one of two listener kinds, TaskListener or
 * ProgTaskListener. Constructors taking a LoadingDialog show it at once and ignore any exception
 * from doing so. doInBackground starts from a failure response built with BaseRtn and parsed by
 * Gson into clazz, then replaces it with the listener's result. onPostExecute dismisses the dialog
 * itself only on the TaskListener path, while ProgTaskListener receives the dialog to handle.
 */
package com.galmebex.udntickets.async;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galmebex.udntickets.base.extra.BaseRtn;
import com.galmebex.udntickets.enums.ApiStatus;
import com.util.gson.NullStringToEmptyAdapterFactory;

import dialog.LoadingDialog;

public class CusAsyncTask<T> extends AsyncTask<Object, Void, T> {
    private String tag = "CusAsyncTask";
    /**
     * Stays null when a constructor without a dialog parameter is used.
     */
    private LoadingDialog progressDialog;
    private Context ctx;
    private Class<T> clazz;

    private TaskListener<T> taskListener;
    private ProgTaskListener<T> progTaskListener;

    public CusAsyncTask(Class<T> clazz, TaskListener<T> taskListener) {
        this.clazz = clazz;
        this.taskListener = taskListener;
    }

    public CusAsyncTask(LoadingDialog progressDialog, Context context, Class<T> clazz, TaskListener<T> taskListener) {
        this.progressDialog = progressDialog;
        ctx = context;
        this.clazz = clazz;
        this.taskListener = taskListener;

        // The dialog is shown on the constructing thread, before execute is called; an exception
        // from show() is swallowed so construction still completes.
        try {
            if (progressDialog != null)
                progressDialog.show();

        } catch (Exception e) {

        }
    }

    public CusAsyncTask(Class<T> clazz, ProgTaskListener<T> progTaskListener) {
        this.clazz = clazz;
        this.progTaskListener = progTaskListener;
    }

    public CusAsyncTask(LoadingDialog progressDialog, Context context, Class<T> clazz, ProgTaskListener<T> progTaskListener) {
        this.progressDialog = progressDialog;
        ctx = context;
        this.clazz = clazz;
        this.progTaskListener = progTaskListener;

        try {
            if (progressDialog != null)
                progressDialog.show();
        } catch (Exception ex) {

        }
    }


    private String buildFailJson() {
        BaseRtn br = new BaseRtn();
        br.setSTATUS(ApiStatus.Fail.getVal());
        br.setMESSAGE("Fail");
        return br.getJSON();
    }


    @Override
    public T doInBackground(Object... params) {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<T>()).create();
        T callBackObj = null;

        // Default result is a "Fail" response, replaced by the listener's result if any
        if (this.clazz != null) callBackObj = gson.fromJson(buildFailJson(), this.clazz);

        // Each constructor sets at most one listener, so at most one of these branches runs; a
        // listener's return value, even null, replaces the failure default, and with no listener
        // and a null clazz the result is null.
        if (this.taskListener != null)
            callBackObj = this.taskListener.onTaskDoInBackground();

        if (this.progTaskListener != null)
            callBackObj = this.progTaskListener.onTaskDoInBackground();

        return callBackObj;
    }

    @Override
    public void onPostExecute(T result) {
        super.onPostExecute(result);

        // Only the TaskListener path dismisses the dialog here; ProgTaskListener gets it passed to
        // onTaskCompleted below instead.
        try {
            if (this.taskListener != null)
                if (progressDialog != null) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs after doInBackground and receives its return value unchanged.
        if (this.taskListener != null)
            this.taskListener.onTaskCompleted(result);

        if (this.progTaskListener != null)
            this.progTaskListener.onTaskCompleted(progressDialog, result);

    }

    public interface TaskListener<T> {
        T onTaskDoInBackground();

        void onTaskCompleted(T result);
    }

    /**
     * The dialog passed to onTaskCompleted is null when the task was built with the two-argument
     * constructor.
     */
    public interface ProgTaskListener<T> {
        T onTaskDoInBackground();

        void onTaskCompleted(LoadingDialog progressDialog, T result);
    }

}
