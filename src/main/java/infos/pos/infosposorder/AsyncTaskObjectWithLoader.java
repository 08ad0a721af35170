/*
 * Wraps an AsyncTask with a spinner dialog: the dialog is built in the constructor, shown in
 * onPreExecute before doInBackground, and dismissed in onPostExecute. doInBackground here does no
 * work and returns null.
 */
package infos.pos.infosposorder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

public class AsyncTaskObjectWithLoader extends AsyncTask<Object, Object, Object> {
    private ProgressDialog progDailog;
    private Activity activity;

    public AsyncTaskObjectWithLoader(Activity activity){
        progDailog = new ProgressDialog(activity);
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... arg0) {
        return null;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Without an activity the message falls back to fixed English text instead of the string
        // resource.
        if(activity != null)
            progDailog.setMessage(activity.getResources().getString(R.string.progress_bar_loading));
        else
            progDailog.setMessage("Loading...");
        progDailog.setIndeterminate(false);
        progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Being cancelable lets the user close the dialog with back; that does not cancel the
        // task.
        progDailog.setCancelable(true);
        progDailog.show();
    }
    @Override
    protected void onProgressUpdate(Object... values) {

    }
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        progDailog.dismiss();
    }

}
