/*
 * Runs the same spinner-dialog pattern around an AsyncTask with a Boolean result: the dialog is
 * shown in onPreExecute and dismissed in onPostExecute, and doInBackground itself returns null.
 */
package infos.pos.infosposorder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

public class AsyncTaskWithLoader extends AsyncTask<Object, Void, Boolean> {
    private ProgressDialog progDailog;
    private Activity activity;

    public AsyncTaskWithLoader(Activity activity){
        progDailog = new ProgressDialog(activity);
        this.activity = activity;
    }

    /**
     * Lets code close the spinner without waiting for onPostExecute, which dismisses it again
     * later.
     */
    public void closeProgDialog(){
        progDailog.dismiss();
    }
    @Override
    protected Boolean doInBackground(Object... arg0) {
        return null;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(activity != null)
            progDailog.setMessage(activity.getResources().getString(R.string.progress_bar_loading));
        else
            progDailog.setMessage("Loading...");
        progDailog.setIndeterminate(false);
        progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDailog.setCancelable(true);
        progDailog.show();
    }
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        progDailog.dismiss();
    }

}
