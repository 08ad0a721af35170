/*
 * Handles the events of a web service call (start, result, failure, end) by writing each one to
 * the log and changing no state.
 */
package infos.pos.infosposorder;

/**
 * Logs each web service request as it starts, finishes or fails.
 */
public class WSDLCodeEvents implements IWsdl2CodeEvents {

    private static final String TAG = "WSDLCodeEvents";

    @Override
    public void Wsdl2CodeStartedRequest() {
        LogUtils.d(TAG, "Wsdl2CodeStartedRequest");
    }

    @Override
    public void Wsdl2CodeFinished(String methodName, Object Data) {
        LogUtils.d(TAG, "Wsdl2CodeFinished " + methodName + " = " + Data);
    }

    @Override
    public void Wsdl2CodeFinishedWithException(Exception ex) {
        // The exception is passed along with the message so that its stack trace is logged too.
        LogUtils.e(TAG, "Wsdl2CodeFinishedWithException " + ex.getMessage(), ex);
    }

    @Override
    public void Wsdl2CodeEndedRequest() {
        LogUtils.d(TAG, "Wsdl2CodeEndedRequest");
    }
}
