/*
 * Talks to a SOAP order service through ksoap2. It turns screen actions such as placing an order,
 * reading a table's items, closing a table into an invoice, moving items between tables, adding a
 * tip or printing a message into requests, and unpacks the answers into Global fields. Most public
 * methods store the calling CategoryActivity, install a fresh WSDLCodeEvents handler and start a
 * private ...Async method. That method runs a blocking private call inside an AsyncTaskWithLoader
 * or AsyncTaskObjectWithLoader, then reports to eventHandler and calls back a matching
 * CategoryActivity method. Login, GetCustomersList(String) and GetOccupiedTables(String) do their
 * network work in the calling thread. Replies come either as a Vector or as a SoapObject of
 * positional values led by a success flag, and the instance fields categoryActivity and
 * eventHandler are read when each task finishes, so a newer call that overwrites them also
 * redirects the callbacks of a task still running.
 */
package infos.pos.infosposorder;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.MarshalDate;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceClient
{

    private static final String TAG = "WebServiceClient";
    /**
     * Used both as the namespace of every request element and as the prefix of every SOAP action,
     * so it has to match the namespace the service declares for its operations.
     */
    private static final String NAMESPACE = "http://tempuri.org/";
    /**
     * Public and static, so every client instance shares it; each request method reads it when it
     * builds its HttpTransportSE, so a change takes effect from the next request on.
     */
    public static String URL = "http://192.168.1.105:61188/POSInfosOrder.asmx";
    /**
     * Receives start, end, finish and exception notifications for the background calls. Each
     * public entry point replaces it with a new WSDLCodeEvents, and several private ...Async
     * methods create one when it is null, because their onPreExecute and onPostExecute dereference
     * it without checking.
     */
    public IWsdl2CodeEvents eventHandler;

    /**
     * Operation names placed in each request's SoapObject; they also form the SOAP actions below,
     * so both must equal the server's operation names exactly, including long names such as the
     * one for closing a table.
     */
    private final String METHOD_NAME_LOGIN = "Login";
    private final String METHOD_NAME_MAKE_ORDER = "MakeOrder";
    private final String METHOD_NAME_GET_ORDER = "GetOrder";
    private final String METHOD_NAME_GET_TABLE_SUM = "GetTableSum";
    private final String METHOD_NAME_GET_CUSTOMERS_LIST = "GetCustomersList";
    private final String METHOD_NAME_CLOSE_TABLE_CREATE_INVOICE = "CloseTableCreateInvoiceWholeOrPartiallyR1SelectPrinter";
    private final String METHOD_NAME_SEPARATE_COMBINED_ITEMS = "SeparateCombinedItems";
    private final String METHOD_NAME_GET_LAST_INVOICE = "GetLastInvoiceR1SelectPrinter";
    private final String METHOD_NAME_GET_OCCUPIED_TABLES = "GetOccupiedTables";
    private final String METHOD_NAME_SWITCH_TABLES = "SwitchTables";
    private final String METHOD_NAME_SWITCH_TABLES_WHOLE_OR_PARTIALLY = "SwitchTablesWholeOrPartially";
    private final String METHOD_NAME_SEND_MESSAGE_TO_PRINTER = "PrintMessage";
    private final String METHOD_NAME_ADD_TIP = "AddTip";

    /**
     * Each action is NAMESPACE followed by the operation name, for example the namespace plus
     * "MakeOrder", and is passed as the first argument of HttpTransportSE.call for the matching
     * request.
     */
    private String SOAP_ACTION_MAKE_ORDER = NAMESPACE + METHOD_NAME_MAKE_ORDER;
    private String SOAP_ACTION_CLOSE_TABLE_CREATE_INVOICE = NAMESPACE + METHOD_NAME_CLOSE_TABLE_CREATE_INVOICE;
    private String SOAP_ACTION_SEPARATE_COMBINED_ITEMS = NAMESPACE + METHOD_NAME_SEPARATE_COMBINED_ITEMS;
    private String SOAP_ACTION_GET_LAST_INVOICE = NAMESPACE + METHOD_NAME_GET_LAST_INVOICE;
    private String SOAP_ACTION_GET_ORDER = NAMESPACE + METHOD_NAME_GET_ORDER;
    private String SOAP_ACTION_GET_CUSMTOMERS_LIST = NAMESPACE + METHOD_NAME_GET_CUSTOMERS_LIST;
    private final String SOAP_ACTION_LOGIN = NAMESPACE + METHOD_NAME_LOGIN;
    private String SOAP_ACTION_GET_TABLE_SUM = NAMESPACE + METHOD_NAME_GET_TABLE_SUM;
    private String SOAP_ACTION_GET_OCCUPIED_TABLES = NAMESPACE + METHOD_NAME_GET_OCCUPIED_TABLES;
    private String SOAP_ACTION_SWITCH_TABLES = NAMESPACE + METHOD_NAME_SWITCH_TABLES;
    private String SOAP_ACTION_SWITCH_TABLES_WHOLE_OR_PARTIALLY = NAMESPACE + METHOD_NAME_SWITCH_TABLES_WHOLE_OR_PARTIALLY;
    private String SOAP_ACTION_SEND_MESSAGE_TO_PRINTER = NAMESPACE + METHOD_NAME_SEND_MESSAGE_TO_PRINTER;
    private String SOAP_ACTION_ADD_TIP = NAMESPACE + METHOD_NAME_ADD_TIP;
    /**
     * Handed to each new HttpTransportSE; 20000 ms is 20 seconds. When a call exceeds it the
     * transport throws, and the method's catch reports the exception and returns its failure
     * value.
     */
    public int timeOut = 20000; //this is in miliseconds

    /**
     * The screen that hosts the loader and receives results. Public entry points set it before
     * starting a task, and the anonymous tasks read this field, not a captured copy, when
     * onPostExecute runs.
     */
    private CategoryActivity categoryActivity = null;

    /**
     * Starts the AddTip call in the background and, for a non-null result, passes it to
     * eventHandler and to categoryActivity.AddTipFinished.
     */
    private void AddTipAsync(String token, double tip, String nacinPlacanjaNapojnce, List<HeaderProperty> headers)
    {
        // onPreExecute and onPostExecute below call eventHandler directly, so a handler is created
        // here if none is set.
        if (this.eventHandler == null)
        {
            this.eventHandler = new WSDLCodeEvents();
        }
        // The loader is built with the current categoryActivity; onPreExecute signals the request
        // start, doInBackground performs the blocking SOAP call, and onPostExecute reports the
        // result.
        new AsyncTaskWithLoader(this.categoryActivity){
            @Override
            protected Boolean doInBackground(Object... params) {
                super.doInBackground(params);
                // The token, tip, payment method and headers are the references captured when the
                // task was created, not values read later from the caller.
                return AddTip(token, tip, nacinPlacanjaNapojnce, headers);
            }

            @Override
            protected void onPostExecute(Boolean res) {
                // The end of the request is signalled first and for every result, so the handler's
                // start and end notifications stay paired even when res is null.
                eventHandler.Wsdl2CodeEndedRequest();
                super.onPostExecute(res);
                // Finished and the activity callback fire only for a non-null result; AddTip
                // returns a boxed false on its error paths, so failures still reach AddTipFinished
                // as false.
                if (res != null) {
                    eventHandler.Wsdl2CodeFinished("AddTip", res);
                    categoryActivity.AddTipFinished(res);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                eventHandler.Wsdl2CodeStartedRequest();
            }


        }.execute();
    }

    /**
     * Sends the tip for Global.zaposleni and the device label and returns the server's success
     * flag. The reply can be a Vector (flag at index 0, message at index 1), a SoapObject with the
     * same two properties, or a bare SoapPrimitive holding only the flag; the message goes to
     * Global.addTipSuccessMessage. Any exception yields false after being reported to
     * eventHandler.
     */
    private Boolean AddTip(String token, double tip, String nacinPlacanjaNapojnce, List<HeaderProperty> headers)
    {
        LogUtils.d(TAG, "AddTip tip =" + tip);
        // SOAP 1.1 envelope; every request in this class uses the same version.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // The marshals let date and double values be written into the envelope; the tip amount is
        // a double and is serialized through the registered MarshalDouble.
        new MarshalDate().register(envelope);
        new MarshalDouble().register(envelope);
        // implicitTypes leaves out xsi:type attributes and dotNet switches ksoap2 to the
        // element-style parameter encoding that .NET web services read.
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_ADD_TIP);
        request.addProperty("token", token);
        // Global.zaposleni must be non-null here; this dereference sits before the try, so a null
        // is not turned into a false result.
        request.addProperty("zaposleniId", Global.zaposleni.id);
        request.addProperty("oznakaNaplatnogUredjaja", Global.oznakaNaplatnogUredjaja);
        request.addProperty("iznosNapojnice", tip);
        request.addProperty("nacinPlacanjaNapojnice", nacinPlacanjaNapojnce);
        envelope.setOutputSoapObject(request);
        // A new transport per request, built with the current URL and timeOut.
        HttpTransportSE httpTransport = new HttpTransportSE(this.URL, timeOut);
        try
        {
            LogUtils.d(TAG, "SendMessageToPrinter before httpTransport.call");
            // Every public wrapper passes null headers, so in practice the plain call overload
            // runs; the header overload serves callers that supply extra HTTP headers.
            if (headers != null)
            {
                httpTransport.call(SOAP_ACTION_ADD_TIP, envelope, headers);
            }
            else
            {
                httpTransport.call(SOAP_ACTION_ADD_TIP, envelope);
            }
            SoapPrimitive response = null;
            Boolean success = false;
            Vector<Object> responseVector = null;
            SoapObject responseSoapObject = null;
            // ksoap2's getResponse throws the SoapFault when the server faulted, returns null for
            // an empty body, the single value when the body holds one, and a Vector when it holds
            // several; the branches below cover each shape.
            Object o = envelope.getResponse();
            String poruka = "";
            // Vector shape: index 0 is the success flag and index 1 the message text.
            if(o instanceof Vector<?>) {
                responseVector = (Vector<Object>) o;
                response = (SoapPrimitive) responseVector.get(1);
                poruka = response.toString();
            }
            else if(o instanceof SoapObject) {
                responseSoapObject = (SoapObject)o;
                poruka = responseSoapObject.getProperty(1).toString();
            }
            else if(o instanceof SoapPrimitive)
            {
                response= (SoapPrimitive) envelope.getResponse();
                String responsetring = response.getValue().toString();
                // Boolean.parseBoolean yields true only for "true" in any letter case; "1", "yes"
                // or any other text gives false.
                success = Boolean.parseBoolean(responsetring);
            }
            // Stored whatever the flag says. Example: a Vector of "true" and "Tip saved" stores
            // "Tip saved" and later yields true; a bare "false" stores "" and yields false.
            Global.addTipSuccessMessage = poruka;
            // For the Vector and SoapObject shapes the flag is read only now, after the message
            // has been taken from index 1.
            if(responseVector != null)
            {
                LogUtils.d(TAG, "AddTip before responseVector != null");
                response = (SoapPrimitive) responseVector.get(0);
                String responsetring = response.getValue().toString();
                success = Boolean.parseBoolean(responsetring);
            }
            else if(responseSoapObject != null)
            {
                LogUtils.d(TAG, "AddTip responseVector = null");
                String responsetring = responseSoapObject.getProperty(0).toString();
                success = Boolean.parseBoolean(responsetring);
            }
            try
            {

                LogUtils.d(TAG, "AddTip   success= " + success);

                // When the reply has no values, getResponse gives null, no branch matched above
                // and false is returned.
                return success;

            }
            catch (Exception innerEx) {
                LogUtils.e(TAG, "AddTip innerEx:" + innerEx.getMessage());
                if (envelope.bodyIn instanceof SoapFault)
                {
                    SoapFault fault = (SoapFault) envelope.bodyIn;
                    Exception ex = new Exception(fault.faultstring);
                    LogUtils.e(TAG, "AddTip ex:" + ex.getMessage());
                    if (this.eventHandler != null)
                    {
                        this.eventHandler.Wsdl2CodeFinishedWithException(ex);
                        return false;
                    }
                }

            }
        }
        catch (Exception e) {
            // Transport errors, timeouts, SOAP faults thrown by getResponse and cast failures for
            // an unexpected reply shape all land here; they are reported to eventHandler and the
            // method falls through to false.
            LogUtils.e(TAG, "AddTip e:" + e.getMessage());
            if (this.eventHandler != null)
            {
                this.eventHandler.Wsdl2CodeFinishedWithException(e);
            }
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Runs CloseTableAndCreateInvoice in the background and hands its result, with the chosen
     * printer number and name, to
     * categoryActivity.PrintInvoiceAtCloseTableAndCreateInvoiceFinished.
     */
    private void CloseTableAndCreateInvoiceAsync(String token
                                                    , GumbStol stol
                                                    , VectorNacinPlacanjaRacuna nacini
                                                    , int izabraniPrinterBroj
                                                    , String izabraniPrinterName
                                                    , VectorRacunUgostPostavkaNormativ stavkeZaDjelomicniRacun
                                                    , StrankaOrderman stranka, double popust, List<HeaderProperty> headers)
    {
        if (this.eventHandler == null)
        {
            this.eventHandler = new WSDLCodeEvents();
        }
        new AsyncTaskWithLoader(this.categoryActivity){
            @Override
            protected Boolean doInBackground(Object... params) {
                super.doInBackground(params);
                return CloseTableAndCreateInvoice(token, stol, nacini, izabraniPrinterBroj, izabraniPrinterName, stavkeZaDjelomicniRacun, stranka, popust, headers);
            }

            @Override
            protected void onPostExecute(Boolean res) {
                eventHandler.Wsdl2CodeEndedRequest();
                super.onPostExecute(res);
                if (res != null) {
                    eventHandler.Wsdl2CodeFinished("CloseTableAndCreateInvoice", res);
                    // The false flag marks the close-table path; GetLastInvoiceAsync calls the
                    // same activity method with true.
                    categoryActivity.PrintInvoiceAtCloseTableAndCreateInvoiceFinished(res, false, izabraniPrinterBroj, izabraniPrinterName);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                eventHandler.Wsdl2CodeStartedRequest();
            }
        }.execute();
    }

    /**
     * Asks the server to close a table into an invoice. Sends the table, nacini, the printer
     * choice, stavkeZaDjelomicniRacun, stranka and popust; the reply holds the success flag, the
     * invoice and its items at positions 0, 1 and 2. On success it fills Global.racunZaIspis and
     * Global.stavkeRacunaZaIspis and returns true.
     */
    private boolean CloseTableAndCreateInvoice(String token
                                              , GumbStol stol
                                              , VectorNacinPlacanjaRacuna nacini
                                              , int izabraniPrinterBroj
                                              , String izabraniPrinterName
                                              , VectorRacunUgostPostavkaNormativ stavkeZaDjelomicniRacun
                                              , StrankaOrderman stranka, double popust, List<HeaderProperty> headers)
    {
        // stol is dereferenced before the try, so it must be non-null; the same holds for nacini
        // in the loop below and for Global.zaposleni.
        LogUtils.d(TAG, "CloseTableAndCreateInvoice enter... stol=" + stol.nazivStola);
        for (int i = 0; i < nacini.size(); i++)
        {
            LogUtils.d(TAG, "CloseTableAndCreateInvoice nacin placanja " + (i + 1) + ": " + nacini.get(i).nacin + "=" + nacini.get(i).iznos);
        }

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        new MarshalDate().register(envelope);
        new MarshalDouble().register(envelope);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_CLOSE_TABLE_CREATE_INVOICE);
        request.addProperty("token", token);
        request.addProperty("zaposleniId", Global.zaposleni.id);
        request.addProperty("stolId", stol.stolId);
        request.addProperty("stolNaziv", stol.nazivStola);
        request.addProperty("oznakaNaplatnogUredjaja", Global.oznakaNaplatnogUredjaja);
        // Complex arguments are added as whole objects and serialized by their own types; the
        // double popust goes through the MarshalDouble registered above.
        request.addProperty("naciniPlacanjaRacuna", nacini);
        request.addProperty("ispisNaPrinterUsali", izabraniPrinterBroj);
        request.addProperty("ispisNaPrinterUsaliPrinterName", izabraniPrinterName);
        request.addProperty("stavkeZaDjelomicniRacun", stavkeZaDjelomicniRacun);
        request.addProperty("stranka", stranka);
        request.addProperty("popust", popust);
        envelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(this.URL, this.timeOut);
        try
        {
            LogUtils.d(TAG, "CloseTableAndCreateInvoice before httpTransport.call");
            if (headers != null)
            {
                httpTransport.call(SOAP_ACTION_CLOSE_TABLE_CREATE_INVOICE, envelope, headers);
            }
            else
            {
                httpTransport.call(SOAP_ACTION_CLOSE_TABLE_CREATE_INVOICE, envelope);
            }
            SoapPrimitive response = null;
            Vector<Object> responseVector = null;
            SoapObject responseSoapObject = null;
            Object o = envelope.getResponse();
            if(o instanceof Vector<?>)
            {
                responseVector = (Vector<Object>) o;
            }
            else if(o instanceof SoapObject)
            {
                responseSoapObject = (SoapObject)o;
            }
            Boolean success = false;
            SoapObject stavke = null;
            SoapObject raidRacunUgost = null;
            // Both reply shapes carry the same three positions: flag, invoice, items.
            if(responseVector != null)
            {
                LogUtils.d(TAG, "CloseTableAndCreateInvoice before responseVector != null");
                response = (SoapPrimitive) responseVector.get(0);
                String responsetring = response.getValue().toString();
                success = Boolean.parseBoolean(responsetring);
                raidRacunUgost = (SoapObject) responseVector.get(1);
                stavke = (SoapObject) responseVector.get(2);
            }
            else if(responseSoapObject != null)
            {
                LogUtils.d(TAG, "CloseTableAndCreateInvoice responseVector = null");
                String responsetring = responseSoapObject.getProperty(0).toString();
                success = Boolean.parseBoolean(responsetring);
                raidRacunUgost = (SoapObject) responseSoapObject.getProperty(1);
                stavke = (SoapObject) responseSoapObject.getProperty(2);
            }
            try
            {

                if (success)
                {
                    LogUtils.d(TAG, "CloseTableAndCreateInvoice   success");
                    // The invoice is rebuilt from position 1; when it names no table, the name and
                    // id are copied from stol.
                    Global.racunZaIspis = new RacunUgostiteljstvo(raidRacunUgost);
                    if (Global.racunZaIspis.stol == null)
                    {
                        Global.racunZaIspis.stol = stol.nazivStola;
                        Global.racunZaIspis.stolId = stol.stolId;
                    }
                    // The array is sized from the item count and filled in order. A null stavke on
                    // success throws here; the inner catch logs it and, unless bodyIn is a
                    // SoapFault, the method returns false with Global.racunZaIspis already
                    // replaced.
                    Global.stavkeRacunaZaIspis = new  RacunUgostPostavkaNormativ[stavke.getPropertyCount()];
                    for (int i = 0; i < stavke.getPropertyCount(); i++)
                    {
                        RacunUgostPostavkaNormativ r = new RacunUgostPostavkaNormativ((SoapObject)stavke.getProperty(i));
                        Global.stavkeRacunaZaIspis[i] = r;
                    }
                }
                else
                {
                    LogUtils.d(TAG, "CloseTableAndCreateInvoice   false");
                    if(stavke != null)
                    {
                        if(stavke.getPropertyCount() == 0)
                            return false;
                    }
                }
                return success;

            }
            catch (Exception innerEx) {
                LogUtils.e(TAG, "CloseTableAndCreateInvoice innerEx:" + innerEx.getMessage());
                // Only a SoapFault body is reported to eventHandler here; any other inner error is
                // just logged and the method returns false at its end.
                if (envelope.bodyIn instanceof SoapFault)
                {
                    SoapFault fault = (SoapFault) envelope.bodyIn;
                    Exception ex = new Exception(fault.faultstring);
                    LogUtils.e(TAG, "CloseTableAndCreateInvoice ex:" + ex.getMessage());
                    if (this.eventHandler != null)
                    {
                        this.eventHandler.Wsdl2CodeFinishedWithException(ex);
                        return false;
                    }
                }

            }
        }
        catch (Exception e) {
            LogUtils.e(TAG, "CloseTableAndCreateInvoice e:" + e.getMessage());
            if (this.eventHandler != null)
            {
                this.eventHandler.Wsdl2CodeFinishedWithException(e);
            }
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Fetching the items for a partial invoice is the same GetOrder request, so it fills
     * Global.pregledIzabraniStol and Global.pregledStavkeNaIzabranomStolu exactly as GetOrder
     * does.
     */
    private boolean CloseTableAndCreateInvoicePartiallyGetItems(String token, GumbStol stol, List<HeaderProperty> headers)
    {
        return GetOrderInternal(token, stol, headers);
    }

    /**
     * Overload without HTTP headers; it delegates to the three-argument form, which also ensures a
     * handler exists.
     */
    private void CloseTableAndCreateInvoicePartiallyGetItemsAsync(String token, GumbStol stol){
          if (this.eventHandler == null)
          {
              this.eventHandler = new WSDLCodeEvents();
          }
        CloseTableAndCreateInvoicePartiallyGetItemsAsync(token, stol, null);
    }

    private void CloseTableAndCreateInvoicePartiallyGetItemsAsync(String token, GumbStol stol, List<HeaderProperty> headers){
        if (this.eventHandler == null)
        {
            this.eventHandler = new WSDLCodeEvents();
        }
        new AsyncTaskWithLoader(this.categoryActivity){
            @Override
            protected Boolean doInBackground(Object... params) {
                super.doInBackground(params);
                return CloseTableAndCreateInvoicePartiallyGetItems(token, stol, headers);
            }

            @Override
            protected void onPostExecute(Boolean res) {
                eventHandler.Wsdl2CodeEndedRequest();
                super.onPostExecute(res);
                if (res != null) {
                    eventHandler.Wsdl2CodeFinished("CloseTableAndCreateInvoicePartiallyGetItemsAsync", res);
                    // Only the flag is passed; the items themselves are in the Global fields
                    // filled by GetOrderInternal.
                    categoryActivity.CreateInvoicePartiallyGetItemsFinished(res);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                eventHandler.Wsdl2CodeStartedRequest();
            }
        }.execute();
    }

    /**
     * Loads the customer list in the background through the public GetCustomersList(String), which
     * refills Global.stranke, then calls categoryActivity.getCustomersListFinished with the flag.
     * No HTTP headers are sent on this path.
     */
    private void GetCustomersListAsync(String token)
    {
        if (this.eventHandler == null)
        {
            this.eventHandler = new WSDLCodeEvents();
        }
        new AsyncTaskWithLoader(this.categoryActivity){
            @Override
            protected Boolean doInBackground(Object... params) {
                super.doInBackground(params);
                return GetCustomersList(token);
            }

            @Override
            protected void onPostExecute(Boolean res) {
                eventHandler.Wsdl2CodeEndedRequest();
                super.onPostExecute(res);
                if (res != null) {
                    eventHandler.Wsdl2CodeFinished("GetCustomersListAsync", res);
                    categoryActivity.getCustomersListFinished(res);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                eventHandler.Wsdl2CodeStartedRequest();
            }
        }.execute();

    }

    /**
     * Fetches the last invoice for the chosen printer. The reply positions are flag, invoice,
     * items, nacPlacRac and stranka (0 to 4); on success all four are unpacked into
     * Global.racunZaIspis, Global.stavkeRacunaZaIspis, Global.naciniPlacanjaPotvrdjeni and
     * Global.strankaZaRacun, and true is returned.
     */
    private boolean GetLastInvoice(String token, int izabraniPrinterBroj, String izabraniPrinterName, List<HeaderProperty> headers)
    {

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        new MarshalDate().register(envelope);
        new MarshalDouble().register(envelope);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_GET_LAST_INVOICE);
        request.addProperty("token", token);
        request.addProperty("zaposleniId", Global.zaposleni.id);
        request.addProperty("oznakaNaplatnogUredjaja", Global.oznakaNaplatnogUredjaja);
        request.addProperty("ispisNaPrinterUsali", izabraniPrinterBroj);
        request.addProperty("ispisNaPrinterUsaliPrinterName", izabraniPrinterName);
        envelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(this.URL, timeOut);
        try
        {
            if (headers != null)
            {
                httpTransport.call(SOAP_ACTION_GET_LAST_INVOICE, envelope, headers);
            }
            else
            {
                httpTransport.call(SOAP_ACTION_GET_LAST_INVOICE, envelope);
            }
            SoapPrimitive response = null;
            Vector<Object> responseVector = null;
            SoapObject responseSoapObject = null;
            Object o = envelope.getResponse();
            if(o instanceof Vector<?>)
            {
                responseVector = (Vector<Object>) o;
            }
            else if(o instanceof SoapObject)
            {
                responseSoapObject = (SoapObject)o;
            }
            Boolean success = false;
            SoapObject strankaSc = null;
            SoapObject stavke = null;
            SoapObject raidRacunUgost = null;
            SoapObject nacPlacRac = null;
            // A Vector with fewer than five entries throws ArrayIndexOutOfBoundsException in this
            // block, which the outer catch reports before the method returns false.
            if(responseVector != null)
            {
                response = (SoapPrimitive) responseVector.get(0);
                String responsetring = response.getValue().toString();
                success = Boolean.parseBoolean(responsetring);
                raidRacunUgost = (SoapObject) responseVector.get(1);
                stavke = (SoapObject) responseVector.get(2);
                nacPlacRac = (SoapObject) responseVector.get(3);
                strankaSc = (SoapObject) responseVector.get(4);
            }
            else if(responseSoapObject != null)
            {
                String responsetring = responseSoapObject.getProperty(0).toString();
                success = Boolean.parseBoolean(responsetring);
                raidRacunUgost = (SoapObject) responseSoapObject.getProperty(1);
                stavke = (SoapObject) responseSoapObject.getProperty(2);
                nacPlacRac = (SoapObject) responseSoapObject.getProperty(3);
                strankaSc = (SoapObject) responseSoapObject.getProperty(4);
            }
            try
            {

                if (success)
                {
                    // The Global fields are replaced one after another, so if items or nacPlacRac
                    // fail to parse, the fields already assigned hold this invoice while the later
                    // ones keep the previous invoice's data.
                    Global.racunZaIspis = new RacunUgostiteljstvo(raidRacunUgost);
                    Global.stavkeRacunaZaIspis = new  RacunUgostPostavkaNormativ[stavke.getPropertyCount()];
                    for (int i = 0; i < stavke.getPropertyCount(); i++)
                    {
                        RacunUgostPostavkaNormativ r = new RacunUgostPostavkaNormativ((SoapObject)stavke.getProperty(i));
                        Global.stavkeRacunaZaIspis[i] = r;
                    }
                    // A new vector replaces the old one rather than being appended to, so only
                    // this invoice's entries remain.
                    Global.naciniPlacanjaPotvrdjeni = new VectorNacinPlacanjaRacuna();
                    for (int i = 0; i < nacPlacRac.getPropertyCount(); i++)
                    {
                        NacinPlacanjaRacuna r = new NacinPlacanjaRacuna((SoapObject)nacPlacRac.getProperty(i));
                        Global.naciniPlacanjaPotvrdjeni.add(r);
                    }
                    Global.strankaZaRacun = new StrankaOrderman(strankaSc);
                }
                else
                {
                    if(stavke != null)
                    {
                        if(stavke.getPropertyCount() == 0)
                            return false;
                    }
                }
                return success;

            }
            catch (Exception innerEx) {
                LogUtils.e("GetLastInvoice", innerEx.getMessage());
                if (envelope.bodyIn instanceof SoapFault)
                {
                    SoapFault fault = (SoapFault) envelope.bodyIn;
                    Exception ex = new Exception(fault.faultstring);
                    if (this.eventHandler != null)
                    {
                        this.eventHandler.Wsdl2CodeFinishedWithException(ex);
                        return false;
                    }
                }

            }
        }
        catch (Exception e) {
            if (this.eventHandler != null)
            {
                this.eventHandler.Wsdl2CodeFinishedWithException(e);
            }
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Overload without HTTP headers; it delegates with null headers.
     */
    private void GetLastInvoiceAsync(String token, int izabraniPrinterBroj, String izabraniPrinterName)
    {
          if (this.eventHandler == null)
          {
              this.eventHandler = new WSDLCodeEvents();
          }
        GetLastInvoiceAsync(token, izabraniPrinterBroj, izabraniPrinterName, null);
    }

    /**
     * Runs GetLastInvoice in the background and reports through the same activity method used
     * after closing a table.
     */
    private void GetLastInvoiceAsync(String token, int izabraniPrinterBroj, String izabraniPrinterName, List<HeaderProperty> headers)
    {
        if (this.eventHandler == null)
        {
            this.eventHandler = new WSDLCodeEvents();
        }
        new AsyncTaskWithLoader(this.categoryActivity){
            @Override
            protected Boolean doInBackground(Object... params) {
                super.doInBackground(params);
                return GetLastInvoice(token, izabraniPrinterBroj, izabraniPrinterName, headers);
            }

            @Override
            protected void onPostExecute(Boolean res) {
                eventHandler.Wsdl2CodeEndedRequest();
                super.onPostExecute(res);
                if (res != null) {
                    eventHandler.Wsdl2CodeFinished("GetLastInvoice", res);
                    // true marks the last-invoice path; CloseTableAndCreateInvoiceAsync passes
                    // false to the same method.
                    categoryActivity.PrintInvoiceAtCloseTableAndCreateInvoiceFinished(res, true,
                            izabraniPrinterBroj, izabraniPrinterName);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                eventHandler.Wsdl2CodeStartedRequest();
            }
        }.execute();
    }


    /**
     * Refreshes Global.occupiedTablesIds in the background and then hands the given Category to
     * categoryActivity.getOccupiedTablesFinished. The flag from GetOccupiedTables is dropped; the
     * category travels through execute as params[0] and comes back unchanged as the task result.
     */
    private void GetOccupiedTablesAsync(String token, Category category)
    {
        if (this.eventHandler == null)
        {
            this.eventHandler = new WSDLCodeEvents();
        }
        new AsyncTaskObjectWithLoader(this.categoryActivity){
            @Override
            protected Object doInBackground(Object... params) {
                super.doInBackground(params);
                GetOccupiedTables(token);
                // Returning params[0] rather than the flag means the activity callback fires
                // whenever category is non-null, even if the request failed; with a null category
                // nothing reaches the activity.
                return params[0];
            }

            @Override
            protected void onPostExecute(Object res) {
                eventHandler.Wsdl2CodeEndedRequest();
                super.onPostExecute(res);
                if (res != null) {
                    // The cast holds because execute received the category argument.
                    eventHandler.Wsdl2CodeFinished("GetOccupiedTablesAsync", res);
                    categoryActivity.getOccupiedTablesFinished((Category) res);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                eventHandler.Wsdl2CodeStartedRequest();
            }
        }.execute(category);
    }

    /**
     * Shares GetOrderInternal with the partial-invoice path, so both fill the same Global view
     * fields.
     */
    private boolean GetOrder(String token, GumbStol stol, List<HeaderProperty> headers)
    {
        return GetOrderInternal(token, stol, headers);
    }


    /**
     * Overload without HTTP headers; it delegates with null headers.
     */
    private void GetOrderAsync(String token, GumbStol stol){
        if (this.eventHandler == null)
        {
            this.eventHandler = new WSDLCodeEvents();
        }
        GetOrderAsync(token, stol, null);
    }

    private void GetOrderAsync(String token, GumbStol stol, List<HeaderProperty> headers){
          if (this.eventHandler == null)
          {
              this.eventHandler = new WSDLCodeEvents();
          }
        new AsyncTaskWithLoader(this.categoryActivity){
            @Override
            protected Boolean doInBackground(Object... params) {
                super.doInBackground(params);
                return GetOrder(token, stol, headers);
            }

            @Override
            protected void onPostExecute(Boolean res) {
                eventHandler.Wsdl2CodeEndedRequest();
                super.onPostExecute(res);
                if (res != null) {
                    eventHandler.Wsdl2CodeFinished("GetOrder", res);
                    // Only the flag is passed; the table and its items are read from the Global
                    // view fields.
                    categoryActivity.getOrderFinishedShowMessage(res);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                eventHandler.Wsdl2CodeStartedRequest();
            }
        }.execute();
    }

    /**
     * Loads the items on one table. It clears the two Global view fields first, so any failure
     * leaves them null, and on success fills them with the table and its items. A false flag with
     * an empty item list is treated as an empty table: a zero-length array is stored and true
     * returned.
     */
    private boolean GetOrderInternal(String token, GumbStol pregledIzabraniStol, List<HeaderProperty> headers)
    {

        Global.pregledStavkeNaIzabranomStolu = null;
        Global.pregledIzabraniStol = null;
        // No marshals are registered because only a string and a long are sent.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_GET_ORDER);
        request.addProperty("token", token);
        request.addProperty("stolId", pregledIzabraniStol.stolId);
        envelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(this.URL, timeOut);
        try {
            if (headers != null)
            {
                httpTransport.call(SOAP_ACTION_GET_ORDER, envelope, headers);
            }
            else
            {
                httpTransport.call(SOAP_ACTION_GET_ORDER, envelope);
            }
            SoapPrimitive response = null;
            Vector<Object> responseVector = null;
            SoapObject responseSoapObject = null;
            Object o = envelope.getResponse();
            if(o instanceof Vector<?>){
                responseVector = (Vector<Object>) o;
            }
            else if(o instanceof SoapObject) {
                responseSoapObject = (SoapObject) o;
            }
            Boolean success = false;
            SoapObject stavke = null;
            // Both reply shapes carry the flag at position 0 and the items at position 1.
            if(responseVector != null) {
                response = (SoapPrimitive) responseVector.get(0);
                String responsetring = response.getValue().toString();
                success = Boolean.parseBoolean(responsetring);
                stavke = (SoapObject) responseVector.get(1);
            }
            else if(responseSoapObject != null) {
                String responsetring = responseSoapObject.getProperty(0).toString();
                success = Boolean.parseBoolean(responsetring);
                stavke = (SoapObject) responseSoapObject.getProperty(1);
            }
            try
            {
                // Set before the branch, so the table is recorded for every parsed reply,
                // including a failure that ends in false; only the item array stays null then.
                Global.pregledIzabraniStol = pregledIzabraniStol;
                if (success)
                {
                    Global.pregledStavkeNaIzabranomStolu = new  RacunUgostPostavkaNormativ[stavke.getPropertyCount()];
                    for (int i = 0; i < stavke.getPropertyCount(); i++)
                    {
                        RacunUgostPostavkaNormativ r = new RacunUgostPostavkaNormativ((SoapObject)stavke.getProperty(i));
                        Global.pregledStavkeNaIzabranomStolu[i] = r;
                        Global.pregledIzabraniStol = pregledIzabraniStol;
                    }
                }
                else
                {
                    if(stavke != null)
                    {
                        // Example: flag "false" with zero items returns true with a length-0
                        // array, while "false" with three items returns false and leaves the array
                        // null.
                        if(stavke.getPropertyCount() == 0)
                        {
                            Global.pregledStavkeNaIzabranomStolu = new  RacunUgostPostavkaNormativ[0];
                            Global.pregledIzabraniStol = pregledIzabraniStol;
                            return true;
                        }
                    }
                }
                return success;

            }
            catch (Exception innerEx) {
                LogUtils.e("GetOrder2", innerEx.getMessage());
                if (envelope.bodyIn instanceof SoapFault)
                {
                    SoapFault fault = (SoapFault) envelope.bodyIn;
                    Exception ex = new Exception(fault.faultstring);
                    if (this.eventHandler != null)
                    {
                        this.eventHandler.Wsdl2CodeFinishedWithException(ex);
                        return false;
                    }
                }

            }
        }
        catch (Exception e) {
            if (this.eventHandler != null)
            {
                this.eventHandler.Wsdl2CodeFinishedWithException(e);
            }
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Reads a table's total and stores it in Global. The total is copied to both the before- and
     * after-popust amounts and the popust field is reset to 0, so any popust set earlier is
     * cleared. The return value is false only when an exception is thrown.
     */
    private boolean GetTableSum(String token, long stolId, List<HeaderProperty> headers)
    {

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_GET_TABLE_SUM);
        request.addProperty("token", token);
        request.addProperty("stolId", stolId);
        envelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(this.URL, timeOut);
        try
        {

            if (headers != null)
            {
                httpTransport.call(SOAP_ACTION_GET_TABLE_SUM, envelope, headers);
            }
            else
            {
                httpTransport.call(SOAP_ACTION_GET_TABLE_SUM, envelope);
            }

            SoapPrimitive response = null;
            // A reply that is not a single primitive leaves res at 0.0, which is still stored and
            // reported as true.
            double res = 0.0;
            Object o = envelope.getResponse();
            if(o instanceof SoapPrimitive)
            {
                response= (SoapPrimitive) envelope.getResponse();
                String responsetring = response.getValue().toString();
                // Double.parseDouble expects a dot as decimal separator: "152.50" gives 152.5 for
                // both amounts, while "152,50" throws NumberFormatException and the method returns
                // false before the Global amounts are touched.
                res = Double.parseDouble(responsetring);
            }
            Global.iznosRacunaZaIspisPoslijePopusta = res;
            Global.iznosRacunaZaIspisPrijePopusta = res;
            Global.iznosRacunaZaIspisPopust = 0;
            if (envelope.bodyIn instanceof SoapFault)
            {
                SoapFault fault = (SoapFault) envelope.bodyIn;
                Exception ex = new Exception(fault.faultstring);
                if (this.eventHandler != null)
                {
                    this.eventHandler.Wsdl2CodeFinishedWithException(ex);
                }
            }
        }
        catch (Exception e) {
            if (this.eventHandler != null)
            {
                this.eventHandler.Wsdl2CodeFinishedWithException(e);
            }
            e.printStackTrace();
            return false;
        }
        return true;

    }

    /**
     * Runs GetTableSum in the background and passes its flag to
     * categoryActivity.GetTableSumFinished; the amounts themselves are read from Global.
     */
    private void GetTableSumAsync(String token, long stolId, List<HeaderProperty> headers){
         if (this.eventHandler == null)
         {
             this.eventHandler = new WSDLCodeEvents();
         }
        new AsyncTaskWithLoader(this.categoryActivity){
            @Override
            protected Boolean doInBackground(Object... params) {
                super.doInBackground(params);
                return GetTableSum(token, stolId, headers);
            }

            @Override
            protected void onPostExecute(Boolean res) {
                eventHandler.Wsdl2CodeEndedRequest();
                super.onPostExecute(res);
                if (res != null) {
                    eventHandler.Wsdl2CodeFinished("GetTableSumAsync", res);
                    // closeProgDialog is called on the task itself, after super.onPostExecute and
                    // before the activity callback.
                    this.closeProgDialog();
                    categoryActivity.GetTableSumFinished(res);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                eventHandler.Wsdl2CodeStartedRequest();
            }
        }.execute();
    }

    /**
     * Sends a new order for a table: zaposleniId, table id and name, device label and the order
     * lines. The result is read from bodyIn's first property instead of getResponse, and only a
     * SoapPrimitive that parses to true or a Boolean true gives true; a fault, an empty body or
     * any other value gives false.
     */
    private boolean MakeOrder(String token
                                , long zaposleniId
                                , long stolId
                                , String stolNaziv
                                , VectorRacunUgostPostavkaNormativ postavke
                                , List<HeaderProperty> headers)
    {

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        new MarshalDate().register(envelope);
        new MarshalDouble().register(envelope);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_MAKE_ORDER);
        request.addProperty("token", token);
        request.addProperty("zaposleniId", zaposleniId);
        request.addProperty("stolId", stolId);
        request.addProperty("stolNaziv", stolNaziv);
        request.addProperty("oznakaNaplatnogUredjaja", Global.oznakaNaplatnogUredjaja);
        request.addProperty("postavke", postavke);
        envelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(this.URL, timeOut);
        try
        {

            if (headers != null)
            {
                httpTransport.call(SOAP_ACTION_MAKE_ORDER, envelope, headers);
            }
            else
            {
                httpTransport.call(SOAP_ACTION_MAKE_ORDER,  envelope);
            }

            // A fault is passed to eventHandler and the method falls through to false.
            if (envelope.bodyIn instanceof SoapFault)
            {
                SoapFault fault = (SoapFault) envelope.bodyIn;
                Exception ex = new Exception(fault.faultstring);
                if (this.eventHandler != null)
                {
                    this.eventHandler.Wsdl2CodeFinishedWithException(ex);
                }
            }
            else
            {
                SoapObject result = (SoapObject) envelope.bodyIn;
                // An empty body skips both checks below and ends in false.
                if (result.getPropertyCount() > 0)
                {
                    Object resultVariant = result.getProperty(0);
                    // getClass().equals requires exactly SoapPrimitive; an object of a subclass is
                    // not matched here and, not being a Boolean either, ends in false.
                    if (resultVariant != null && resultVariant.getClass().equals(SoapPrimitive.class))
                    {
                        SoapPrimitive primitive =(SoapPrimitive) resultVariant;
                        return Boolean.parseBoolean(primitive.toString());
                    }
                    else if (resultVariant != null && resultVariant instanceof Boolean)
                    {
                        return (boolean)resultVariant;
                    }

                }
            }
        }
        catch (Exception e) {
            if (this.eventHandler != null)
            {
                this.eventHandler.Wsdl2CodeFinishedWithException(e);
            }
            e.printStackTrace();
        }
        return false;

    }

    /**
     * This overload refuses to start without a handler and throws instead of creating one; the
     * public MakeOrder calls the six-argument overload directly.
     */
    private void MakeOrderAsync(String token, long zaposleniId, long stolId, String stolNaziv, VectorRacunUgostPostavkaNormativ postavke) throws Exception{
        if (this.eventHandler == null)
        {
            throw new Exception("Async Methods Requires IWsdl2CodeEvents");
        }
        MakeOrderAsync(token, zaposleniId, stolId, stolNaziv, postavke, null);
    }

    /**
     * Does not create a handler; its callbacks dereference eventHandler, so the caller must set
     * one first, as the public MakeOrder does.
     */
    private void MakeOrderAsync(String token
                                , long zaposleniId
                                , long stolId
                                , String stolNaziv
                                , VectorRacunUgostPostavkaNormativ postavke
                                , List<HeaderProperty> headers)
    {
        new AsyncTaskWithLoader(this.categoryActivity){
            @Override
            protected Boolean doInBackground(Object... params) {
                super.doInBackground(params);
                return MakeOrder(token, zaposleniId, stolId, stolNaziv, postavke, headers);
            }

            @Override
            protected void onPostExecute(Boolean res) {
                eventHandler.Wsdl2CodeEndedRequest();
                super.onPostExecute(res);
                if(res != null){
                    eventHandler.Wsdl2CodeFinished("MakeOrder", res);
                    // Only a successful order clears the activity's list; on false the list is
                    // kept and only the message is shown.
                    if (res)
                    {
                        categoryActivity.clearList();
                    }
                    categoryActivity.makeOrderFinishedShowMessage(res);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                eventHandler.Wsdl2CodeStartedRequest();
            }
        }.execute();
    }

    /**
     * Sends a free-text message to the chosen printer and returns the server's flag, parsing the
     * same three reply shapes as AddTip but storing no message.
     */
    private boolean SendMessageToPrinter(String token, String poruka, int izabraniPrinterBroj, String izabraniPrinterName, List<HeaderProperty> headers)
    {
        LogUtils.d(TAG, "SendMessageToPrinter message =" + poruka);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        new MarshalDate().register(envelope);
        new MarshalDouble().register(envelope);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_SEND_MESSAGE_TO_PRINTER);
        request.addProperty("token", token);
        request.addProperty("zaposleniId", Global.zaposleni.id);
        request.addProperty("poruka", poruka);
        request.addProperty("ispisNaPrinterUsali", izabraniPrinterBroj);
        request.addProperty("ispisNaPrinterUsaliPrinterName", izabraniPrinterName);
        envelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(this.URL, timeOut);
        try
        {
            LogUtils.d(TAG, "SendMessageToPrinter before httpTransport.call");
            if (headers != null)
            {
                httpTransport.call(SOAP_ACTION_SEND_MESSAGE_TO_PRINTER, envelope, headers);
            }
            else
            {
                httpTransport.call(SOAP_ACTION_SEND_MESSAGE_TO_PRINTER, envelope);
            }
            SoapPrimitive response = null;
            Boolean success = false;
            Vector<Object> responseVector = null;
            SoapObject responseSoapObject = null;
            Object o = envelope.getResponse();
            if(o instanceof Vector<?>) {
                responseVector = (Vector<Object>) o;
            }
            else if(o instanceof SoapObject) {
                responseSoapObject = (SoapObject)o;
            }
            else if(o instanceof SoapPrimitive)
            {
                response= (SoapPrimitive) envelope.getResponse();
                String responsetring = response.getValue().toString();
                success = Boolean.parseBoolean(responsetring);
            }
            // For the Vector and SoapObject shapes only position 0 is read, so any further
            // positions are ignored.
            if(responseVector != null)
            {
                LogUtils.d(TAG, "SendMessageToPrinter before responseVector != null");
                response = (SoapPrimitive) responseVector.get(0);
                String responsetring = response.getValue().toString();
                success = Boolean.parseBoolean(responsetring);
            }
            else if(responseSoapObject != null)
            {
                LogUtils.d(TAG, "SendMessageToPrinter responseVector = null");
                String responsetring = responseSoapObject.getProperty(0).toString();
                success = Boolean.parseBoolean(responsetring);
            }
            try
            {

                LogUtils.d(TAG, "SendMessageToPrinter   success= " + success);

                return success;

            }
            catch (Exception innerEx) {
                LogUtils.e(TAG, "SendMessageToPrinter innerEx:" + innerEx.getMessage());
                if (envelope.bodyIn instanceof SoapFault)
                {
                    SoapFault fault = (SoapFault) envelope.bodyIn;
                    Exception ex = new Exception(fault.faultstring);
                    LogUtils.e(TAG, "SendMessageToPrinter ex:" + ex.getMessage());
                    if (this.eventHandler != null)
                    {
                        this.eventHandler.Wsdl2CodeFinishedWithException(ex);
                        return false;
                    }
                }

            }
        }
        catch (Exception e) {
            LogUtils.e(TAG, "SendMessageToPrinter e:" + e.getMessage());
            if (this.eventHandler != null)
            {
                this.eventHandler.Wsdl2CodeFinishedWithException(e);
            }
            e.printStackTrace();
        }
        return false;

    }


    /**
     * Runs SendMessageToPrinter in the background and reports the flag to
     * categoryActivity.PrintMessageFinished.
     */
    private void SendMessageToPrinterAsync(String token, String poruka, int izabraniPrinterBroj, String izabraniPrinterName, List<HeaderProperty> headers)
    {
        if (this.eventHandler == null)
        {
            this.eventHandler = new WSDLCodeEvents();
        }
        new AsyncTaskWithLoader(this.categoryActivity){
            @Override
            protected Boolean doInBackground(Object... params) {
                super.doInBackground(params);
                return SendMessageToPrinter(token, poruka, izabraniPrinterBroj, izabraniPrinterName, headers);
            }

            @Override
            protected void onPostExecute(Boolean res) {
                eventHandler.Wsdl2CodeEndedRequest();
                super.onPostExecute(res);
                if (res != null) {
                    eventHandler.Wsdl2CodeFinished("SendMessageToPrinter", res);
                    categoryActivity.PrintMessageFinished(res);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                eventHandler.Wsdl2CodeStartedRequest();
            }
        }.execute();
    }

    /**
     * Sends a single item to the SeparateCombinedItems operation; the reply holds the flag and a
     * list of items, which on success are stored in Global.stavkeRazdijeljene and true is
     * returned.
     */
    private boolean SeparateCombinedItems(String token, RacunUgostPostavkaNormativ stavkaZaRazdijeliti, List<HeaderProperty> headers)
    {
        LogUtils.d(TAG, "SeparateCombinedItems enter... ");

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        new MarshalDate().register(envelope);
        new MarshalDouble().register(envelope);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_SEPARATE_COMBINED_ITEMS);
        request.addProperty("token", token);
        request.addProperty("stavkaZaRazdijeliti", stavkaZaRazdijeliti);
        envelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(this.URL, timeOut);
        try
        {
            LogUtils.d(TAG, "SeparateCombinedItems before httpTransport.call");
            if (headers != null)
            {
                httpTransport.call(SOAP_ACTION_SEPARATE_COMBINED_ITEMS, envelope, headers);
            }
            else
            {
                httpTransport.call(SOAP_ACTION_SEPARATE_COMBINED_ITEMS, envelope);
            }
            SoapPrimitive response = null;
            Vector<Object> responseVector = null;
            SoapObject responseSoapObject = null;
            Object o = envelope.getResponse();
            if(o instanceof Vector<?>)
            {
                responseVector = (Vector<Object>) o;
            }
            else if(o instanceof SoapObject)
            {
                responseSoapObject = (SoapObject)o;
            }
            Boolean success = false;
            SoapObject stavke = null;
            if(responseVector != null)
            {
                LogUtils.d(TAG, "SeparateCombinedItems before responseVector != null");
                response = (SoapPrimitive) responseVector.get(0);
                String responsetring = response.getValue().toString();
                success = Boolean.parseBoolean(responsetring);
                stavke = (SoapObject) responseVector.get(1);
            }
            else if(responseSoapObject != null)
            {
                LogUtils.d(TAG, "SeparateCombinedItems responseVector = null");
                String responsetring = responseSoapObject.getProperty(0).toString();
                success = Boolean.parseBoolean(responsetring);
                stavke = (SoapObject) responseSoapObject.getProperty(1);
            }
            // Cleared before parsing the items, so a failed or malformed reply leaves it null
            // rather than holding an older result.
            Global.stavkeRazdijeljene = null;
            try
            {

                if (success)
                {
                    LogUtils.d(TAG, "SeparateCombinedItems   success");
                    Global.stavkeRazdijeljene = new  RacunUgostPostavkaNormativ[stavke.getPropertyCount()];
                    for (int i = 0; i < stavke.getPropertyCount(); i++)
                    {
                        RacunUgostPostavkaNormativ r = new RacunUgostPostavkaNormativ((SoapObject)stavke.getProperty(i));
                        Global.stavkeRazdijeljene[i] = r;
                    }
                }
                else
                {
                    LogUtils.d(TAG, "SeparateCombinedItems   false");
                    if(stavke != null)
                    {
                        if(stavke.getPropertyCount() == 0)
                            return false;
                    }
                }
                return success;

            }
            catch (Exception innerEx) {
                LogUtils.e(TAG, "SeparateCombinedItems innerEx:" + innerEx.getMessage());
                if (envelope.bodyIn instanceof SoapFault)
                {
                    SoapFault fault = (SoapFault)envelope.bodyIn;
                    Exception ex = new Exception(fault.faultstring);
                    LogUtils.e(TAG, "SeparateCombinedItems ex:" + ex.getMessage());
                    if (this.eventHandler != null)
                    {
                        this.eventHandler.Wsdl2CodeFinishedWithException(ex);
                        return false;
                    }
                }

            }
        }
        catch (Exception e) {
            LogUtils.e(TAG, "SeparateCombinedItems e:" + e.getMessage());
            if (this.eventHandler != null)
            {
                this.eventHandler.Wsdl2CodeFinishedWithException(e);
            }
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Overload without HTTP headers; it delegates with null headers.
     */
    private void SeparateCombinedItemsAsync(String token, RacunUgostPostavkaNormativ stavkaZaRazdijeliti)
    {

        if (this.eventHandler == null)
        {
            this.eventHandler = new WSDLCodeEvents();
        }
        SeparateCombinedItemsAsync(token, stavkaZaRazdijeliti, null);
    }

    private void SeparateCombinedItemsAsync(String token, RacunUgostPostavkaNormativ stavkaZaRazdijeliti, List<HeaderProperty> headers)
    {
        if (this.eventHandler == null)
        {
            this.eventHandler = new WSDLCodeEvents();
        }
        new AsyncTaskWithLoader(this.categoryActivity){
            @Override
            protected Boolean doInBackground(Object... params) {
                super.doInBackground(params);
                return SeparateCombinedItems(token, stavkaZaRazdijeliti, headers);
            }

            @Override
            protected void onPostExecute(Boolean res) {
                eventHandler.Wsdl2CodeEndedRequest();
                super.onPostExecute(res);
                if (res != null) {
                    eventHandler.Wsdl2CodeFinished("SeparateCombinedItems", res);
                    // Only the flag is passed; the resulting items are read from
                    // Global.stavkeRazdijeljene.
                    categoryActivity.SeparateCombinedItemsFinished(res);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                eventHandler.Wsdl2CodeStartedRequest();
            }
        }.execute();
    }

    /**
     * Sends source and target table ids and names plus napomena to SwitchTables and returns the
     * integer the server answers. Integer.MIN_VALUE is returned for a fault, an empty body, a
     * value of another type or an exception.
     */
    private int SwitchTables(String token, long zaposleniId, long stolIdFrom, String stolNazivFrom, long stolIdTo, String stolNazivTo,
                             String napomena, List<HeaderProperty> headers)
    {

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_SWITCH_TABLES);
        request.addProperty("token", token);
        request.addProperty("zaposleniId", zaposleniId);
        request.addProperty("stolIdFrom", stolIdFrom);
        request.addProperty("stolFrom", stolNazivFrom);
        request.addProperty("stolIdTo", stolIdTo);
        request.addProperty("stolTo", stolNazivTo);
        request.addProperty("napomena", napomena);

        envelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(this.URL, timeOut);
        try {

            if (headers != null) {
                httpTransport.call(SOAP_ACTION_SWITCH_TABLES, envelope, headers);
            } else {
                httpTransport.call(SOAP_ACTION_SWITCH_TABLES, envelope);
            }
            if (envelope.bodyIn instanceof SoapFault) {
                SoapFault fault = (SoapFault) envelope.bodyIn;
                Exception ex = new Exception(fault.faultstring);
                if (this.eventHandler != null) {
                    this.eventHandler.Wsdl2CodeFinishedWithException(ex);
                }
            } else {
                SoapObject result = (SoapObject) envelope.bodyIn;
                if (result.getPropertyCount() > 0) {
                    Object resultVariant = result.getProperty(0);
                    if (resultVariant != null && resultVariant.getClass().equals(SoapPrimitive.class)) {
                        SoapPrimitive primitive = (SoapPrimitive) resultVariant;
                        // "2" gives 2; text such as "2.0" throws NumberFormatException, which is
                        // reported before the method returns Integer.MIN_VALUE.
                        return Integer.parseInt(primitive.toString());
                    } else if (resultVariant != null && resultVariant instanceof Integer) {
                        return (int) resultVariant;
                    }

                }
            }
        } catch (Exception e) {
            if (this.eventHandler != null) {
                this.eventHandler.Wsdl2CodeFinishedWithException(e);
            }
            e.printStackTrace();
        }
        // Integer.MIN_VALUE is the failure value; switchTablesFinishedShowMessage receives it like
        // any other code.
        return Integer.MIN_VALUE;

    }

    /**
     * No handler check here: eventHandler must already be set, as the public SwitchTables does.
     * The Integer result, including Integer.MIN_VALUE, is unboxed and passed to
     * switchTablesFinishedShowMessage.
     */
    private void SwitchTablesAsync(String token, long zaposleniId, long stolIdFrom, String stolNazivFrom, long stolIdTo, String stolNazivTo,
                                   String napomena, List<HeaderProperty> headers) {
        new AsyncTaskObjectWithLoader(this.categoryActivity) {
            @Override
            protected Integer doInBackground(Object... params) {
                super.doInBackground(params);
                return SwitchTables(token, zaposleniId, stolIdFrom, stolNazivFrom, stolIdTo, stolNazivTo, napomena, headers);
            }

            @Override
            protected void onPostExecute(Object res) {
                eventHandler.Wsdl2CodeEndedRequest();
                super.onPostExecute(res);
                if (res != null) {
                    eventHandler.Wsdl2CodeFinished("SwitchTables", res);
                    categoryActivity.switchTablesFinishedShowMessage((int) res);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                eventHandler.Wsdl2CodeStartedRequest();
            }
        }.execute();
    }

    /**
     * Same request and result handling as SwitchTables plus stavkeZaPrebaciti; the marshals are
     * registered because that item vector is serialized into the request.
     */
    private int SwitchTablesWholeOrPartially(String token, long zaposleniId, long stolIdFrom, String stolNazivFrom, long stolIdTo, String stolNazivTo,
                                             VectorRacunUgostPostavkaNormativ stavkeZaPrebaciti, String napomena, List<HeaderProperty> headers) {

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        new MarshalDate().register(envelope);
        new MarshalDouble().register(envelope);
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_SWITCH_TABLES_WHOLE_OR_PARTIALLY);
        request.addProperty("token", token);
        request.addProperty("zaposleniId", zaposleniId);
        request.addProperty("stolIdFrom", stolIdFrom);
        request.addProperty("stolFrom", stolNazivFrom);
        request.addProperty("stolIdTo", stolIdTo);
        request.addProperty("stolTo", stolNazivTo);
        request.addProperty("stavkeZaPrebaciti", stavkeZaPrebaciti);
        request.addProperty("napomena", napomena);

        envelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(this.URL, timeOut);
        try {

            if (headers != null) {
                httpTransport.call(SOAP_ACTION_SWITCH_TABLES_WHOLE_OR_PARTIALLY, envelope, headers);
            } else {
                httpTransport.call(SOAP_ACTION_SWITCH_TABLES_WHOLE_OR_PARTIALLY, envelope);
            }
            if (envelope.bodyIn instanceof SoapFault) {
                SoapFault fault = (SoapFault) envelope.bodyIn;
                Exception ex = new Exception(fault.faultstring);
                if (this.eventHandler != null) {
                    this.eventHandler.Wsdl2CodeFinishedWithException(ex);
                }
            } else {
                SoapObject result = (SoapObject) envelope.bodyIn;
                if (result.getPropertyCount() > 0) {
                    Object resultVariant = result.getProperty(0);
                    if (resultVariant != null && resultVariant.getClass().equals(SoapPrimitive.class)) {
                        SoapPrimitive primitive = (SoapPrimitive) resultVariant;
                        return Integer.parseInt(primitive.toString());
                    } else if (resultVariant != null && resultVariant instanceof Integer) {
                        return (int) resultVariant;
                    }

                }
            }
        } catch (Exception e) {
            if (this.eventHandler != null) {
                this.eventHandler.Wsdl2CodeFinishedWithException(e);
            }
            e.printStackTrace();
        }
        return Integer.MIN_VALUE;

    }

    /**
     * Like SwitchTablesAsync, relies on eventHandler being set by its public caller and reports
     * through switchTablesFinishedShowMessage.
     */
    private void SwitchTablesWholeOrPartiallyAsync (String token, long zaposleniId, long stolIdFrom, String stolNazivFrom, long stolIdTo, String stolNazivTo,
                                                    VectorRacunUgostPostavkaNormativ stavkeZaPrebaciti, String napomena, List<HeaderProperty> headers)
    {
        new AsyncTaskObjectWithLoader(this.categoryActivity){
            @Override
            protected Integer doInBackground(Object... params) {
                super.doInBackground(params);
                return SwitchTablesWholeOrPartially(token, zaposleniId, stolIdFrom, stolNazivFrom, stolIdTo, stolNazivTo, stavkeZaPrebaciti, napomena, headers);
            }

            @Override
            protected void onPostExecute(Object res) {
                eventHandler.Wsdl2CodeEndedRequest();
                super.onPostExecute(res);
                if (res != null) {
                    eventHandler.Wsdl2CodeFinished("SwitchTablesWholeOrPartially", res);
                    categoryActivity.switchTablesFinishedShowMessage((int) res);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                eventHandler.Wsdl2CodeStartedRequest();
            }
        }.execute();
    }

    /**
     * Records the screen, installs a new handler and starts the background tip call. It always
     * returns true; the server's answer arrives later in AddTipFinished, and
     * Global.addTipSuccessMessage holds its message.
     */
    public Boolean AddTip(String token, double tip, String paymentMethod, CategoryActivity context)
    {
        this.categoryActivity = context;
        eventHandler = new WSDLCodeEvents();
        try
        {
            AddTipAsync(token, tip, paymentMethod, null);
            return true;
        }
        catch (Exception ex)
        {
            LogUtils.e("error-AddTip", ex.getMessage(), ex);
        }
        return true;
    }

    /**
     * popust comes from Global.iznosRacunaZaIspisPopust, which GetTableSum resets to 0, so a
     * popust must be set after the table sum is read and before this call. Always returns true;
     * the invoice result arrives via PrintInvoiceAtCloseTableAndCreateInvoiceFinished.
     */
    public Boolean CloseTableAndCreateInvoice(String token
            , GumbStol stol
            , VectorNacinPlacanjaRacuna nacini
            , int izabraniPrinterBroj
            , String izabraniPrinterName
            , VectorRacunUgostPostavkaNormativ stavkeZaDjelomicniRacun
            , StrankaOrderman stranka
            , CategoryActivity context)
    {
        this.categoryActivity = context;
        eventHandler = new WSDLCodeEvents();
        try
        {
            CloseTableAndCreateInvoiceAsync (token, stol, nacini, izabraniPrinterBroj, izabraniPrinterName, stavkeZaDjelomicniRacun, stranka, Global.iznosRacunaZaIspisPopust, null);
            return true;
        }
        catch (Exception ex)
        {
            LogUtils.e("error-close-table", ex.getMessage(), ex);
        }
        return true;
    }

    /**
     * Returns false only if starting the task throws; the items arrive via
     * CreateInvoicePartiallyGetItemsFinished and the Global view fields.
     */
    public boolean CloseTableAndCreateInvoicePartiallyGetItems(String token, GumbStol stol, CategoryActivity context)
    {
        eventHandler = new WSDLCodeEvents();
        this.categoryActivity = context;
        try
        {
            CloseTableAndCreateInvoicePartiallyGetItemsAsync (token, stol, null);
            return true;
        }
        catch (Exception ex)
        {
            LogUtils.e( "CloseTableAndCreateInvoicePartiallyGetItems", ex.getMessage(), ex);
            return false;
        }
    }

    /**
     * Uses the token stored on Global.zaposleni rather than a parameter, so Global.zaposleni must
     * be set before this is called; returns true whether or not starting the task throws.
     */
    public boolean GetCustomersList(CategoryActivity context)
    {
        this.categoryActivity = context;
        eventHandler = new WSDLCodeEvents();
        try
        {
            GetCustomersListAsync(Global.zaposleni.token);
        }
            catch (Exception ex)
        {
            LogUtils.e( "GetCustomersList", ex.getMessage(), ex);
        }
        return true;
    }

    /**
     * Blocking customer-list request, also called from GetCustomersListAsync's background step.
     * Global.stranke is replaced by a new empty list up front; the positions are flag (0) and list
     * (1). Returns the flag, or false on a transport or reply-shape exception.
     */
    public boolean GetCustomersList(String token) {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        SoapObject customerList = null;
        SoapPrimitive response = null;
        Vector<Object> responseVector = null;
        SoapObject responseSoapObject = null;
        LogUtils.d(TAG, "GetCustomersList(): ");
        Global.stranke = new ArrayList<StrankaOrderman>();
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_GET_CUSTOMERS_LIST);
        request.addProperty("token", token);
        envelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(this.URL, timeOut);
        // debug keeps the raw request and response text on the transport for inspection.
        httpTransport.debug = true;
        try {
            httpTransport.call(SOAP_ACTION_GET_CUSMTOMERS_LIST, envelope);
            Object o = envelope.getResponse();
            if(o instanceof Vector<?>) {
                responseVector = (Vector<Object>) o;
            }
            else if(o instanceof SoapObject) {
                responseSoapObject = (SoapObject)o;
            }
            Boolean success = false;
            if(responseVector != null)
            {
                response = (SoapPrimitive) responseVector.get(0);
                String responsetring = response.getValue().toString();
                success = Boolean.parseBoolean(responsetring);
                // The list position is optional: a one-entry Vector leaves customerList null.
                if (responseVector.size() > 1) {
                    customerList = (SoapObject) responseVector.get(1);
                }
            }
            else if(responseSoapObject != null)
            {
                // In the SoapObject shape only the flag is read, so customerList stays null.
                String responsetring = responseSoapObject.getProperty(0).toString();
                success = Boolean.parseBoolean(responsetring);
            }
        try {

            Global.stranke = new ArrayList<StrankaOrderman>();
            // With a null customerList this loop throws NullPointerException, which the inner
            // catch logs; Global.stranke then stays empty and the flag is still returned. Example:
            // a SoapObject reply holding "true" returns true with no customers.
            for (int i = 0; i < customerList.getPropertyCount(); i++) {
                StrankaOrderman stranka = new StrankaOrderman((SoapObject) customerList.getProperty(i));
                Global.stranke.add(stranka);
            }
        } catch (Exception innerEx1) {
            LogUtils.e(TAG, "GetCustomersList: innerExMess =" + innerEx1.getMessage(), innerEx1);
        }
        return success;
    }catch (Exception ex) {
        LogUtils.e(TAG,"GetCustomersList(): ex=" + ex.getMessage(), ex);
        return false;
    }

}

    /**
     * Starts the last-invoice request for the chosen printer; always returns true, with the result
     * arriving through PrintInvoiceAtCloseTableAndCreateInvoiceFinished.
     */
    public Boolean GetLastInvoiceInvoice(String token, CategoryActivity context, int izabraniPrinterBroj, String izabraniPrinterName)
    {
        this.categoryActivity = context;
        eventHandler = new WSDLCodeEvents();
        try
        {
            GetLastInvoiceAsync(token, izabraniPrinterBroj, izabraniPrinterName,null);
            return true;
        }
        catch (Exception ex)
        {
            LogUtils.e("GetLastInvoice", ex.getMessage(),ex);
        }
        return true;
    }

    /**
     * Takes the token from Global.zaposleni and passes cat through the task to
     * getOccupiedTablesFinished; always returns true.
     */
    public boolean GetOccupiedTables(CategoryActivity context, Category cat)
    {
        this.categoryActivity = context;
        eventHandler = new WSDLCodeEvents();
        try
        {
            GetOccupiedTablesAsync(Global.zaposleni.token, cat);
        }
        catch (Exception ex)
        {
            LogUtils.e("GetOccupiedTables", ex.getMessage(), ex);
        }
        return true;
    }

    /**
     * Blocking request for the ids of occupied tables, stored as strings in
     * Global.occupiedTablesIds. The collection is cleared before the call, so a failure leaves it
     * empty rather than stale. Returns the flag, or false on an exception.
     */
    public boolean GetOccupiedTables(String token) {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        SoapObject okupiraniStolovi = null;
        SoapPrimitive response = null;
        Vector<Object> responseVector = null;
        SoapObject responseSoapObject = null;

        Global.occupiedTablesIds.clear();
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_GET_OCCUPIED_TABLES);
        request.addProperty("token", token);
        envelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(this.URL, timeOut);
        httpTransport.debug = true;
        try {
            // Only the overload without headers is used, so no HTTP headers are sent.
            httpTransport.call(SOAP_ACTION_GET_OCCUPIED_TABLES, envelope);
            Object o = envelope.getResponse();
            if(o instanceof Vector<?>) {
                responseVector = (Vector<Object>) o;
            }
            else if(o instanceof SoapObject) {
                responseSoapObject = (SoapObject)o;
            }
            Boolean success = false;
            if(responseVector != null)
            {
                response = (SoapPrimitive) responseVector.get(0);
                String responsetring = response.getValue().toString();
                success = Boolean.parseBoolean(responsetring);
                if (responseVector.size() > 1)
                {
                    okupiraniStolovi = (SoapObject) responseVector.get(1);
                }
            }
            else if(responseSoapObject != null)
            {
                String responsetring = responseSoapObject.getProperty(0).toString();
                success = Boolean.parseBoolean(responsetring);
                // The SoapObject shape reads position 1 directly, while the Vector shape checks
                // the size first.
                okupiraniStolovi = (SoapObject) responseSoapObject.getProperty(1);
            }
            //lista sa brojevima stolova
            try
            {
                // A missing list throws here; the catch discards the exception and the flag is
                // still returned, with no ids stored.
                for (int i = 0; i < okupiraniStolovi.getPropertyCount(); i++)
                {
                    String id = ((SoapPrimitive) okupiraniStolovi.getProperty(i)).getValue().toString();
                    Global.occupiedTablesIds.add(id);
                }
            }
            catch (Exception ex)
            {
                ex.getMessage();
            }
            return success;
        }catch (Exception ex) {
            return false;
        }

    }

    /**
     * Returns true once the task is started, false if starting throws; the items arrive through
     * getOrderFinishedShowMessage and the Global view fields.
     */
    public boolean GetOrder(String token, GumbStol stol, CategoryActivity context)
    {
        eventHandler = new WSDLCodeEvents();
        this.categoryActivity = context;
        try
        {
            GetOrderAsync(token, stol, null);
            return true;
        }
        catch (Exception ex)
        {
            LogUtils.e("GetOrder", ex.getMessage(), ex);
            return false;
        }
    }

    /**
     * Always returns true; the flag arrives via GetTableSumFinished and the amounts in the Global
     * fields set by GetTableSum.
     */
    public boolean GetTableSum(String token, long stolId, CategoryActivity context)
    {
        this.categoryActivity = context;
        eventHandler = new WSDLCodeEvents();
        try
        {
             GetTableSumAsync(token, stolId, null);
        }
        catch (Exception ex)
        {
            LogUtils.e("error-GetTableSum", ex.getMessage(), ex);
        }
        return true;
    }

    /**
     * Blocking login. Clears cached Global data, sends the PIN and terminal id, and unpacks the
     * reply into the caller's zaposleni, both category maps and the groups, groupText and seats
     * lists, plus Global fields such as stranke, occupiedTablesIds, naciniPlacanja, printeriUsali,
     * zaglavlje, valuta and the pdv results. Each part is parsed in its own try, so a missing or
     * malformed part is logged and skipped while the rest still loads; the flag is returned, or
     * false when the call or the reply shape fails.
     */
    public boolean Login(Activity context
                         , String pass
                         , Zaposleni zaposleni
                         , TreeMap<Category,ArrayList<Gumb>> gumbiNormativ
                         , TreeMap<Category,ArrayList<GumbStol>> gumbiStolovi
                         , ArrayList<String> groups
                         , ArrayList<String> groupText
                         , ArrayList<String> seats
                         , String idTerminala)
    {
        SoapPrimitive response = null;
        // last button that was fully read, used in the error logs
        Gumb gumb = null;
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_LOGIN);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;

        LogUtils.d(TAG, "Login()");

        // Cleared first so nothing from an earlier session mixes with this login's data.
        Global.gumbi.clear();
        Global.gumbiStolovi.clear();
        Global.pregledStavkeNaIzabranomStolu = null;
        Global.pregledIzabraniStol = null;
        Global.dodaciIds.clear();
        Global.dodaci.clear();
        Global.dodaciKaoOpcije.clear();
        Global.occupiedTablesIds.clear();
        // PIN and ID are the only request values; no token exists yet at this point.
        request.addProperty("PIN", pass);
        request.addProperty("ID", idTerminala);
        envelope.setOutputSoapObject(request);
        HttpTransportSE httpTransport = new HttpTransportSE(this.URL, this.timeOut);
        httpTransport.debug = true;
        Boolean success = false;
        SoapObject zaposleniSc = null;
        String token = null;
        SoapObject gumbi = null;
        SoapObject stolovi = null;
        SoapObject groupsSc = null;
        SoapObject groupTextSc = null;
        SoapObject seatsSc = null;
        Vector<Object> responseVector = null;
        SoapObject customerList = null;
        SoapObject nacPlac = null;
        SoapObject okupiraniStolovi = null;
        String valuta = null;
        String pdv = "";
        SoapObject headerData = null;
        SoapObject porukeNaRacunu = null;
        SoapObject printeri = null;
        SoapObject responseSoapObject = null;

        try {

            httpTransport.call(SOAP_ACTION_LOGIN, envelope);
            Object o = envelope.getResponse();
            if(o instanceof Vector<?>) {
                responseVector = (Vector<Object>) o;
            }
            else if(o instanceof SoapObject) {
                responseSoapObject = (SoapObject)o;
            }
            // Vector layout by position: 0 flag, 1 zaposleni, 2 token, 3 buttons, 4 tables, 5
            // groups, 6 group texts, 7 occupied tables, 8 nacPlac, 9 valuta, 10 headerData, 11
            // porukeNaRacunu, 12 pdv, 13 printers, 14 seats, 15 customers. Each position after 1
            // is read only if the Vector is long enough, so a shorter reply leaves the later
            // locals null and their sections below fail inside their own catches.
            if(responseVector != null)
            {
                response = (SoapPrimitive) responseVector.get(0);
                String responsetring = response.getValue().toString();
                success = Boolean.parseBoolean(responsetring);
                zaposleniSc = (SoapObject) responseVector.get(1);
                if (responseVector.size() > 2)
                {
                    response = (SoapPrimitive) responseVector.get(2);
                    token = response.getValue().toString();
                }
                if (responseVector.size() > 3)
                {
                    gumbi = (SoapObject) responseVector.get(3);
                }
                if (responseVector.size() > 4)
                {
                    stolovi = (SoapObject) responseVector.get(4);
                }
                if (responseVector.size() > 5)
                {
                    groupsSc = (SoapObject) responseVector.get(5);
                }
                if (responseVector.size() > 6)
                {
                    groupTextSc = (SoapObject) responseVector.get(6);
                }
                if (responseVector.size() > 7)
                {
                    okupiraniStolovi = (SoapObject) responseVector.get(7);
                }
                if (responseVector.size() > 8)
                {
                    nacPlac = (SoapObject) responseVector.get(8);
                }
                if (responseVector.size() > 9)
                {
                    response = (SoapPrimitive) responseVector.get(9);
                    valuta = response.getValue().toString();
                }
                if (responseVector.size() > 10)
                {
                    headerData = (SoapObject) responseVector.get(10);
                }
                if (responseVector.size() > 11)
                {
                    porukeNaRacunu = (SoapObject) responseVector.get(11);
                }
                if (responseVector.size() > 12)
                {
                    // Position 12 is either one primitive or a list of lines; lines are joined
                    // with single spaces and trimmed. Example: lines "A" and "B" build " A B",
                    // which trims to "A B".
                    Object pdvResponse = responseVector.get(12);
                    if (!(pdvResponse instanceof SoapObject)) {
                        response = (SoapPrimitive) responseVector.get(12);
                        pdv = response.getValue().toString();
                    }
                    else{
                        SoapObject pdvLines = (SoapObject)pdvResponse;
                        try {
                            pdv = "";
                            for (int i = 0; i < pdvLines.getPropertyCount(); i++)
                            {
                                pdv = pdv + " " + ((SoapPrimitive)pdvLines.getProperty(i)).getValue().toString();
                            }
                            pdv = pdv.trim();
                        }
                        catch (Exception innerExMess) {
                            innerExMess.getMessage();
                        }
                    }
                }
                if (responseVector.size() > 13)
                {
                    printeri = (SoapObject) responseVector.get(13);
                }
                if (responseVector.size() > 14)
                {
                    seatsSc = (SoapObject) responseVector.get(14);
                }
                if (responseVector.size() > 15)
                {
                    customerList = (SoapObject) responseVector.get(15);
                }
            }
            else if(responseSoapObject != null) {
                // The SoapObject shape carries only flag, zaposleni and token; every other local
                // stays null, so each later section throws inside its own try, logs, and is
                // skipped.
                String responsetring = responseSoapObject.getProperty(0).toString();
                success = Boolean.parseBoolean(responsetring);
                zaposleniSc = (SoapObject) responseSoapObject.getProperty(1);
                token = responseSoapObject.getProperty(2).toString();
            }
            // Written even when null, so a reply without position 2 clears the caller's token;
            // Global.valuta likewise becomes null when position 9 is absent.
            zaposleni.token = token;
            Global.valuta = valuta;
        try {
                // If zaposleniSc is null or malformed, the exception also skips the whole button
                // block, since both share this try.
                Zaposleni z = new Zaposleni(zaposleniSc);
                zaposleni.ime = z.ime;
                zaposleni.prezime = z.prezime;
                zaposleni.id = z.id;

                ArrayList<Category> categories = new ArrayList<Category>();

                // Each button is parsed, its normativ options become option buttons under
                // Global.gumbiOpcije, and the button itself is filed by category.
                for (int i = 0; i < gumbi.getPropertyCount(); i++)
                {
                    Gumb noviGumb = new Gumb((SoapObject) gumbi.getProperty(i));
                    try {
                        if (noviGumb.normativ.opcije != null && noviGumb.normativ.opcije.size() > 0)
                        {
                            Iterator<Normativ> opcijeIterator = noviGumb.normativ.opcije.iterator();
                            while (opcijeIterator.hasNext())
                            {
                                Normativ n = opcijeIterator.next();
                                // Global.normativiKojiSuPodopcije holds every normativ id already
                                // used as an option, across all buttons, so an option shared by
                                // two parents is attached only to the first parent read.
                                if (Global.normativiKojiSuPodopcije.contains(n.id))
                                {
                                    continue;
                                }
                                Global.normativiKojiSuPodopcije.add(n.id);
                                Gumb gumbOpcija = new Gumb();
                                gumbOpcija.normativId = n.id;
                                // The label is the option's naziv with every occurrence of the
                                // parent's naziv removed, then its first character uppercased.
                                // Example: parent "Tea" and option "Teamint" give "mint", then
                                // "Mint". If nothing is left, substring throws, the catch below
                                // logs it and the button's remaining options are skipped, although
                                // this option's id is already recorded.
                                gumbOpcija.natpis = n.naziv.replace(noviGumb.normativ.naziv, "");
                                //prvo slovo mora biti veliko
                                gumbOpcija.natpis = gumbOpcija.natpis.substring(0, 1).toUpperCase() + gumbOpcija.natpis.substring(1);
                                gumbOpcija.normativ = n;
                                // The first option of a parent starts its list; later ones are
                                // appended unless an option with the same normativId is already
                                // there.
                                if (Global.gumbiOpcije.get(noviGumb.normativId) == null)
                                {
                                    ArrayList<Gumb> opcijeGumba = new ArrayList<Gumb>();
                                    opcijeGumba.add(gumbOpcija);
                                    Global.gumbiOpcije.put(noviGumb.normativId, opcijeGumba);
                                    continue;
                                }
                                ArrayList<Gumb> gumbList = Global.gumbiOpcije.get(noviGumb.normativId);
                                boolean imaJos = true;
                                for (Gumb g: gumbList)
                                {
                                    if(g.normativId == gumbOpcija.normativId)
                                    {
                                        imaJos = false;
                                        break;
                                    }
                                }
                                if(imaJos)
                                {
                                    gumbList.add(gumbOpcija);
                                }
                            }
                        }
                    } catch (Exception opcijeEx) {
                        // the button whose options failed; gumb is still the one read before it
                        LogUtils.e(TAG, "Login(): opcijeEx =" + opcijeEx.getMessage() + noviGumb.toString(), opcijeEx);
                    }
                    gumb = noviGumb;
                    // Buttons are grouped by a Category built from groupName and groupText; the
                    // TreeMap finds an existing list through Category's comparison, and each new
                    // category is also appended to categories, which keeps first-seen order for
                    // the loop below.
                    Category category = new Category(gumb.groupName, gumb.groupText);
                    if (gumbiNormativ.get(category) == null) {
                        ArrayList<Gumb> tab = new ArrayList<Gumb>();
                        tab.add(gumb);
                        gumbiNormativ.put(category, tab);
                        categories.add(category);
                    } else {
                        gumbiNormativ.get(category).add(gumb);
                    }
                }
                // The lists put here are the same objects held in gumbiNormativ, so the sort and
                // removals below change the caller's map as well.
                TreeMap<Category, ArrayList<Gumb>> gumbiZaPrikazDict = new TreeMap<Category, ArrayList<Gumb>>();
                for (int i = 0; i < categories.size(); i++)
                {
                    ArrayList<Gumb> gumbiGrupe = gumbiNormativ.get(categories.get(i));
                    // GumbComparator decides the order inside each group.
                    Collections.sort(gumbiGrupe, new GumbComparator());
                    // buttons that are options of another button are not shown on their own
                    Iterator<Gumb> iterator = gumbiGrupe.iterator();
                    // Removing through the iterator allows deleting while walking the list without
                    // ConcurrentModificationException.
                    while (iterator.hasNext())
                    {
                        if (Global.normativiKojiSuPodopcije.contains(iterator.next().normativId))
                        {
                            iterator.remove();
                        }
                    }
                    gumbiZaPrikazDict.put(categories.get(i), gumbiGrupe);
                }
            }catch (Exception innerExMess) {
                LogUtils.e(TAG, "Login(): innerExMess =" + innerExMess.getMessage() + gumb, innerExMess);
            }
            try {
                // Global.stranke is replaced before the loop, so a missing customer list still
                // leaves it empty rather than holding the previous login's customers.
                Global.stranke = new ArrayList<StrankaOrderman>();
                for (int i = 0; i < customerList.getPropertyCount(); i++) {
                    StrankaOrderman stranka = new StrankaOrderman((SoapObject) customerList.getProperty(i));
                    Global.stranke.add(stranka);
                }
            }catch (Exception innerExMess) {
                LogUtils.e(TAG, "Login StrankaOrderman(): innerExMess =" + innerExMess.getMessage() + gumb, innerExMess);
            }
            try {
                ArrayList<Category> kategorijeNormativiStolovi = new ArrayList<Category>();
                // Tables are grouped into the caller's gumbiStolovi the same way buttons are, then
                // each group is sorted in place by GumbStolComparator.
                for (int i = 0; i < stolovi.getPropertyCount(); i++)
                {
                    SoapObject stol = (SoapObject)stolovi.getProperty(i);
                    GumbStol gumbStol = new GumbStol(stol);
                    Category category = new Category(gumbStol.groupName, gumbStol.groupText);
                    if (gumbiStolovi.get(category) == null)
                    {
                        ArrayList<GumbStol> tab = new ArrayList<GumbStol>();
                        tab.add(gumbStol);
                        gumbiStolovi.put(category, tab);
                        kategorijeNormativiStolovi.add(category);
                    }
                    else
                    {
                        gumbiStolovi.get(category).add(gumbStol);
                    }
                }
                TreeMap<Category,ArrayList<GumbStol>> stoloviZaPrikazDict = new TreeMap<Category, ArrayList<GumbStol>>();
                //sortiraj grupe, pa unutar njih sortiraj stolove
                for(int i = 0; i < kategorijeNormativiStolovi.size(); i++)
                {
                    ArrayList<GumbStol> stoloviGrupe = gumbiStolovi.get(kategorijeNormativiStolovi.get(i));
                    Collections.sort(stoloviGrupe, new GumbStolComparator());
                    stoloviZaPrikazDict.put(kategorijeNormativiStolovi.get(i), stoloviGrupe);
                }
            }catch (Exception innerExMess) {
                LogUtils.e(TAG, "Login1(): innerExMess =" + innerExMess.getMessage(), innerExMess);
            }
            try {
                // Groups, group texts and seats are read by the same index, and all three are read
                // before any is added, so the caller's three lists stay the same length; if
                // groupTextSc or seatsSc has fewer entries, the loop stops at the first missing
                // one.
                for (int i = 0; i < groupsSc.getPropertyCount(); i++) {
                    String group = ((SoapPrimitive) groupsSc.getProperty(i)).getValue().toString();
                    String text = ((SoapPrimitive) groupTextSc.getProperty(i)).getValue().toString();
                    String seat = ((SoapPrimitive) seatsSc.getProperty(i)).getValue().toString();
                    groups.add(group);
                    groupText.add(text);
                    seats.add(seat);
                }
            }catch (Exception innerExMess) {
                LogUtils.e(TAG, "Login2(): innerExMess =" + innerExMess.getMessage(), innerExMess);
            }
            try {
                // Occupied table ids go into the collection cleared at the start of login.
                for (int i = 0; i < okupiraniStolovi.getPropertyCount(); i++) {
                    String occupiedTableId = ((SoapPrimitive) okupiraniStolovi.getProperty(i)).getValue().toString();
                    Global.occupiedTablesIds.add(occupiedTableId);
                }
            }catch (Exception innerExMess) {
                LogUtils.e(TAG, "Login3(): innerExMess =" + innerExMess.getMessage(), innerExMess);
            }
        try {

            // The array is allocated from the count before filling, so a null nacPlac throws
            // before the assignment and Global.naciniPlacanja keeps its previous value.
            Global.naciniPlacanja = new String[nacPlac.getPropertyCount()];
            for (int i = 0; i < nacPlac.getPropertyCount(); i++)
            {
                String id = ((SoapPrimitive)nacPlac.getProperty(i)).getValue().toString();
                Global.naciniPlacanja[i] = id;
            }
        }
        catch (Exception innerExMess){
            LogUtils.e(TAG, "Login4(): innerExMess =" + innerExMess.getMessage(), innerExMess);
        }
        try {

            // One extra slot: index 0 holds the local mobile printer label from resources, and the
            // server's printers follow from index 1. Example: two server printers give an array of
            // three.
            Global.printeriUsali = new String[printeri.getPropertyCount() + 1];
            Global.printeriUsali[0] = context.getResources().getString(R.string.LocalMobilePrinter);
            for (int i = 0; i < printeri.getPropertyCount(); i++)
            {
                String id = ((SoapPrimitive)printeri.getProperty(i)).getValue().toString();
                Global.printeriUsali[i + 1] = id;
            }
        }
        catch (Exception innerExMess){
            LogUtils.e(TAG, "LoginPrinteriUsali(): innerExMess =" + innerExMess.getMessage(), innerExMess);
        }
        try {
            // Same pattern as above: a null headerData leaves Global.zaglavlje unchanged,
            // otherwise each entry's text is copied in order.
            Global.zaglavlje = new String[headerData.getPropertyCount()];
            for (int i = 0; i < headerData.getPropertyCount(); i++)
            {
                String id = ((SoapPrimitive) headerData.getProperty(i)).getValue().toString();
                Global.zaglavlje[i] = id;
            }
        }
        catch (Exception innerExMess){
            LogUtils.e(TAG, "Login5(): innerExMess =" + innerExMess.getMessage(), innerExMess);
        }
        // Runs even when pdv is still "" because position 12 was missing.
        // Global.objektUSustavuPDVa is true when pdv is empty or contains "prema napla", and false
        // for any other text.
        Global.objektNijeUSustavuPDVAPoruka = Utils.ispisRazdvojiTekst_u_vise_redaka_ispisNapomene (pdv);
        Global.objektUSustavuPDVa = pdv.isEmpty();
        if (pdv.contains("prema napla"))
        {
            Global.objektUSustavuPDVa = true;
        }
            try {
        // Each entry that is a SoapPrimitive becomes its text; a nested SoapObject is only logged
        // and its slot keeps "".
        Global.porukeNaRacunuObject = new String[porukeNaRacunu.getPropertyCount()];
        for (int i = 0; i < porukeNaRacunu.getPropertyCount(); i++)
        {
            Object poruka = porukeNaRacunu.getProperty(i);
            LogUtils.d(TAG, "Login6(): firstObjectType =" + poruka.getClass().getName());
            String id = "";
            if(poruka instanceof SoapPrimitive) {
                id = ((SoapPrimitive) porukeNaRacunu.getProperty(i)).getValue().toString();
            }
            if(poruka instanceof SoapObject) {
                SoapObject porukaSoapObject = (SoapObject)poruka;
                LogUtils.d(TAG, "Login6(): secondObjectType =" + porukaSoapObject.getClass().getName());
                LogUtils.d(TAG, "Login6(): secondObjectPropertyCount =" + porukaSoapObject.getPropertyCount());
            }
            Global.porukeNaRacunuObject[i] = id;
        }
            }
            catch (Exception innerExMess){
            LogUtils.e(TAG, "Login6(): innerExMess =" + innerExMess.getMessage(), innerExMess);
        }
        // Reached whenever the call and reply shape succeeded, whichever sections failed; only
        // exceptions outside the section trys lead to the false below.
        return success;


        }catch (Exception ex) {
            LogUtils.e(TAG, "Login7(): ex=" + ex.getMessage(), ex);

        }
        return false;

    }

    /**
     * Builds the order lines from items and starts the background MakeOrder call for stol; always
     * returns true, with the server's answer arriving in makeOrderFinishedShowMessage and, on
     * success, clearList.
     */
    public Boolean MakeOrder(String token, GumbStol stol, ArrayList<Item> items, CategoryActivity context)
    {
        this.categoryActivity = context;

        // One Date for the whole order, so every line carries the same date and time, formatted as
        // yyyy-MM-dd and HH:mm:ss in the device's default time zone.
        Date date = new Date();
        SimpleDateFormat sdfdatum = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfvrijeme = new SimpleDateFormat("HH:mm:ss");

        VectorRacunUgostPostavkaNormativ rup = new VectorRacunUgostPostavkaNormativ();
        for (int i = 0; i < items.size();i++)
        {
            Item it = items.get(i);
            RacunUgostPostavkaNormativ rupn = new RacunUgostPostavkaNormativ();
            rupn.kolicina = it.getQuantity();
            rupn.sifraNormativa = it.getId();
            // Utils splits the item's name into the name without addons and the addon names.
            rupn.naziv = Utils.getItemNameWithoutAddons(it.getName());
            rupn.datumNarudzbe = sdfdatum.format(date);
            rupn.vrijemeNarudzbe = sdfvrijeme.format(date);
            // slijed is set only for a course above 0; otherwise the value from the
            // RacunUgostPostavkaNormativ constructor is kept.
            if(it.getCourse() > 0) {
                rupn.slijed = it.getCourse();
            }
            rupn.dodaciIds = null;
            rupn.dodaciNaziv = null;

            String[] dodaci = Utils.getAddonsWithoutName(it.getName());
            VectorString dodaciNaziv = new VectorString();
            VectorString dodaciIds = new VectorString();
            VectorString dodaciOpcije = new VectorString();
            if(dodaci != null)
            {
                for (int j = 0; j < dodaci.length; j++)
                {
                    dodaciNaziv.add(dodaci[j]);
                    // An addon whose index is found adds its entries from the parallel
                    // Global.dodaciIds and Global.dodaciKaoOpcije lists; one not found keeps only
                    // its name, so dodaciNaziv can be longer than dodaciIds.
                    int index = Utils.getAddonIndexFromAddonName(dodaci[j]);
                    if(index >= 0) {
                        dodaciIds.add(Global.dodaciIds.get(index));
                        dodaciOpcije.add(Global.dodaciKaoOpcije.get(index));
                    }
                }
            }
            // it.getNormativ() must be non-null; pdv and pnp are copied from it for each line.
            rupn.stopaPDV = it.getNormativ().pdv;
            rupn.stopaPNP = it.getNormativ().pnp;
            rupn.dodaciNaziv = dodaciNaziv;
            rupn.dodaciIds = dodaciIds;
            rupn.dodaciKaoOpcije = dodaciOpcije;
            rup.add(rupn);
        }

        // Created after the lines are built; the six-argument MakeOrderAsync relies on it and does
        // not create one.
        eventHandler = new WSDLCodeEvents();
        try
        {
            // The zaposleniId sent is Global.zaposleni.id, and the table id and name come from
            // stol.
            this.MakeOrderAsync(token, Global.zaposleni.id, stol.stolId, stol.nazivStola, rup, null);
        }
        catch (Exception ex)
        {
            LogUtils.e("error-make-order", ex.getMessage(),ex);
        }
        return true;
    }

    /**
     * Starts printing the message on the chosen printer; always returns true, with the result in
     * PrintMessageFinished.
     */
    public Boolean SendMessageToPrinter(String token, String poruka, int izabraniPrinterBroj, String izabraniPrinterName, CategoryActivity context)
    {
        this.categoryActivity = context;
        eventHandler = new WSDLCodeEvents();
        try
        {
            SendMessageToPrinterAsync(token, poruka, izabraniPrinterBroj, izabraniPrinterName, null);
        }
        catch (Exception ex)
        {
            LogUtils.e("error-SendMessageToPrinter", ex.getMessage(), ex);
        }
        return true;
    }

    /**
     * Starts the item split; always returns true, with the flag in SeparateCombinedItemsFinished
     * and the items in Global.stavkeRazdijeljene.
     */
    public Boolean SeparateCombinedItems(String token, RacunUgostPostavkaNormativ stavkaZaRazdijeliti, CategoryActivity context)
    {
        this.categoryActivity = context;
        eventHandler = new WSDLCodeEvents();
        try
        {
            SeparateCombinedItemsAsync(token, stavkaZaRazdijeliti, null);
        }
        catch (Exception ex)
        {
            LogUtils.e("error-SeparateCombinedItems", ex.getMessage(), ex);
        }
        return true;
    }

    /**
     * The id sent as zaposleniId is Global.zaposleni.id. Always returns true; the integer result
     * reaches switchTablesFinishedShowMessage.
     */
    public Boolean SwitchTables(String token, long zaposleniId, long stolIdFrom, String stolNazivFrom, long stolIdTo, String stolNazivTo,
                                String napomena, CategoryActivity context) {
        this.categoryActivity = context;
        eventHandler = new WSDLCodeEvents();
        try
        {
            this.SwitchTablesAsync(token, Global.zaposleni.id, stolIdFrom, stolNazivFrom, stolIdTo, stolNazivTo, napomena, null);
        }
        catch (Exception ex)
        {
            LogUtils.e("error-switch-tables", ex.getMessage(), ex);
        }
        return true;
    }

    /**
     * Here the zaposleniId argument is sent as given. Always returns true; the integer result
     * reaches switchTablesFinishedShowMessage.
     */
    public Boolean SwitchTablesWholeOrPartially(String token, long zaposleniId, long stolIdFrom, String stolNazivFrom, long stolIdTo, String stolNazivTo,
                                                VectorRacunUgostPostavkaNormativ stavkeZaPrebaciti, String napomena, CategoryActivity context)
    {
        this.categoryActivity = context;
        eventHandler = new WSDLCodeEvents();
        try
        {
            SwitchTablesWholeOrPartiallyAsync(token, zaposleniId, stolIdFrom, stolNazivFrom, stolIdTo, stolNazivTo, stavkeZaPrebaciti, napomena, null);
        }
        catch (Exception ex)
        {
            LogUtils.e("error-switch-tables-WholeOrPartially", ex.getMessage(), ex);
        }
        return true;
    }

    /**
     * For every button in gumbi whose normativId equals normativId, adds it to Global.gumbiOpcije
     * under key id, creating the list on first use and skipping a button whose normativId is
     * already there; since all matches share one normativId, at most one button is added per key.
     */
    private void pronadjiGumbPoNormativuId(ArrayList<Gumb> gumbi,long id, long normativId)
    {
        for (Gumb g: gumbi)
        {
            if(g.normativId == normativId)
            {
                if(Global.gumbiOpcije.get(id) == null)
                {
                    ArrayList<Gumb> lg = new ArrayList<Gumb>();
                    lg.add(g);
                    Global.gumbiOpcije.put(id, lg);
                }
                else
                {
                    ArrayList<Gumb> lg = Global.gumbiOpcije.get(id);
                    boolean imaJos = true;
                    for (Gumb g1 : lg)
                    {
                        if(g1.normativId == g.normativId)
                        {
                            imaJos = false;
                            break;
                        }
                    }
                    if(imaJos)
                    {
                        lg.add(g);
                    }
                }
            }
        }
    }

}
