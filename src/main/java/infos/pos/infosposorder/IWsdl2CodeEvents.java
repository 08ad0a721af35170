package infos.pos.infosposorder;

/**
 * This interface defines what is happening while communicating.
 */
public interface IWsdl2CodeEvents {

    /**
     * These are callbacks for one web service request. Wsdl2CodeFinished receives the called
     * method's name and its result.
     */
    public void Wsdl2CodeStartedRequest();
	public void Wsdl2CodeFinished(String methodName, Object Data);
    public void Wsdl2CodeFinishedWithException(Exception ex);
    public void Wsdl2CodeEndedRequest();
}
