// Stand-in for the restaurant's back-office server, written for this project: the SOAP service the app calls.
package backoffice;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A small SOAP server on 127.0.0.1 that answers the methods WebServiceClient calls (SOAPAction
 * http://tempuri.org/&lt;Method&gt;, any path) from the in-memory state of a {@link Restaurant}
 * loaded from the seed file. Hall printers are text files in the printer folder.
 *
 * <p>Run alone: {@code java -cp <classes> backoffice.BackOfficeServer PORT [PRINTER_DIR [SEED_FILE]]}.
 */
public class BackOfficeServer {

    private static final String PATH = "/POSInfosOrder.asmx";

    private final HttpServer http;
    private final Restaurant restaurant;

    private BackOfficeServer(HttpServer http, Restaurant restaurant) {
        this.http = http;
        this.restaurant = restaurant;
    }

    /** Starts on 127.0.0.1 (port 0 = a free port) with the seed from the class path resource backoffice/seed.txt. */
    public static BackOfficeServer start(int port, Path printerDir) throws IOException {
        return start(Restaurant.fromClassPath(printerDir), port);
    }

    /** Starts on 127.0.0.1 (port 0 = a free port) with the seed read from the given file. */
    public static BackOfficeServer start(int port, Path printerDir, Path seedFile) throws IOException {
        return start(Restaurant.fromFile(seedFile, printerDir), port);
    }

    private static BackOfficeServer start(Restaurant restaurant, int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        BackOfficeServer server = new BackOfficeServer(http, restaurant);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The URL to put in the app's server-URL setting. */
    public String url() {
        return "http://127.0.0.1:" + port() + PATH;
    }

    public void stop() {
        http.stop(0);
    }

    /** The table's open rows, in order. */
    public List<Restaurant.Row> tableRows(long tableId) {
        try {
            return restaurant.order(tableId);
        } catch (Restaurant.Refused e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /** The device's last invoice, or null. */
    public Restaurant.Invoice lastInvoice(int device) {
        return restaurant.lastInvoice(device);
    }

    /** The text file a hall printer writes to (it exists once something was printed on it). */
    public Path printerFile(String printerName) {
        return restaurant.printerFile(printerName);
    }

    public List<Restaurant.Customer> customers() {
        return restaurant.customers();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: BackOfficeServer PORT [PRINTER_DIR [SEED_FILE]]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        Path printerDir = args.length > 1 ? Paths.get(args[1]) : Files.createTempDirectory("hall-printers");
        BackOfficeServer server = args.length > 2
                ? start(port, printerDir, Paths.get(args[2]))
                : start(port, printerDir);
        System.out.println(server.url());
        System.out.println("hall printers write to " + printerDir.toAbsolutePath());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain; charset=utf-8", "SOAP 1.1 POST requests only\n");
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            int status = 200;
            String reply;
            try {
                Element call = Soap.parseCall(body);
                String method = Soap.localName(call);
                String action = exchange.getRequestHeaders().getFirst("SOAPAction");
                if (action != null) {
                    action = action.trim().replace("\"", "");
                    if (!action.isEmpty() && !action.substring(action.lastIndexOf('/') + 1).equals(method)) {
                        throw new Soap.Fault("SOAPAction " + action + " does not match method " + method);
                    }
                }
                reply = dispatch(method, call);
            } catch (Soap.Fault f) {
                status = 500;
                reply = Soap.fault(f.getMessage());
            } catch (RuntimeException | IOException e) {
                status = 500;
                reply = Soap.fault("server error: " + e);
            }
            send(exchange, status, "text/xml; charset=utf-8", reply);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String dispatch(String method, Element call) throws Soap.Fault, IOException {
        if (method.equals("Login")) {
            return login(call);
        }
        Restaurant.Staff staff = restaurant.staffForToken(Soap.text(call, "token"));
        if (staff == null) {
            throw new Soap.Fault("invalid or missing token; log in first");
        }
        switch (method) {
            case "MakeOrder": return makeOrder(call, staff);
            case "GetOrder": return getOrder(call);
            case "GetTableSum": return getTableSum(call);
            case "GetOccupiedTables": return getOccupiedTables();
            case "GetCustomersList": return getCustomersList();
            case "SwitchTables": return switchTables(call, false);
            case "SwitchTablesWholeOrPartially": return switchTables(call, true);
            case "SeparateCombinedItems": return separateCombinedItems(call);
            case "CloseTableCreateInvoiceWholeOrPartiallyR1SelectPrinter": return closeTable(call, staff);
            case "GetLastInvoiceR1SelectPrinter": return getLastInvoice(call);
            case "AddTip": return addTip(call);
            case "PrintMessage": return printMessage(call, staff);
            default: throw new Soap.Fault("unknown method " + method);
        }
    }

    // ---------------------------------------------------------------- methods

    private String login(Element call) {
        Soap.Reply r = new Soap.Reply("Login");
        String pin = Soap.textOr(call, "PIN", "");
        String token = restaurant.login(pin);
        if (token == null) {
            return r.value("LoginResult", false).envelope();
        }
        Restaurant.Staff s = restaurant.staffForToken(token);
        r.value("LoginResult", true);
        r.open("zaposleni")
                .value("korisnickoIme", s.username)
                .value("korisnikGazda", s.owner)
                .value("aktivni", true)
                .value("OIB", s.oib)
                .value("Id", s.id)
                .value("Ime", s.firstName)
                .value("Prezime", s.lastName)
                .close("zaposleni");
        r.value("token", token);

        r.open("gumbi");
        for (Restaurant.Item item : restaurant.buttons()) {
            Restaurant.Category c = restaurant.category(item.categoryCode);
            r.open("Gumb")
                    .value("normativId", item.id)
                    .value("meniId", 0L)
                    .value("gumbName", item.name)
                    .value("natpis", item.name);
            normativ(r, "normativ", item);
            r.value("groupName", c.code)
                    .value("groupText", c.name)
                    .close("Gumb");
        }
        r.close("gumbi");

        r.open("stolovi");
        for (Restaurant.Table t : restaurant.tables.values()) {
            Restaurant.Hall h = restaurant.hall(t.hallCode);
            r.open("GumbStol")
                    .value("stolId", t.id)
                    .value("natpis", t.caption)
                    .value("nazivStola", t.name)
                    .value("groupName", h.code)
                    .value("groupText", h.name)
                    .close("GumbStol");
        }
        r.close("stolovi");

        List<String> addonIds = new ArrayList<>();
        List<String> addonNames = new ArrayList<>();
        List<String> addonItems = new ArrayList<>();
        for (Restaurant.Addon a : restaurant.addons) {
            addonIds.add(a.id);
            addonNames.add(a.name);
            List<String> ids = new ArrayList<>();
            for (long id : a.itemIds) {
                ids.add(String.valueOf(id));
            }
            // "0" (no such item) stands for an empty list: an empty element would reach the client as an object
            addonItems.add(ids.isEmpty() ? "0" : String.join(",", ids));
        }
        r.strings("dodaciIds", addonIds);
        r.strings("dodaci", addonNames);
        r.strings("okupiraniStolovi", ids(restaurant.occupiedTables()));
        r.strings("naciniPlacanja", restaurant.paymentMethods);
        r.value("valuta", restaurant.currency);
        r.strings("zaglavlje", restaurant.header);
        r.strings("porukeNaRacunu", restaurant.footer);
        if (restaurant.vatNotice.isEmpty()) {
            r.empty("pdvPoruka");
        } else {
            r.value("pdvPoruka", restaurant.vatNotice);
        }
        r.strings("printeriUsali", restaurant.printers);
        r.strings("dodaciKaoOpcije", addonItems);
        customers(r, "stranke", restaurant.customers());
        return r.envelope();
    }

    private void normativ(Soap.Reply r, String element, Restaurant.Item item) {
        r.open(element)
                .value("id", item.id)
                .value("naziv", item.name)
                .value("jedinicaMjere", item.unit)
                .value("pnp", item.pnp)
                .value("pdv", item.vat)
                .value("cijena", item.price);
        if (!item.optionIds.isEmpty()) {
            r.open("opcije");
            for (long id : item.optionIds) {
                normativ(r, "Normativ", restaurant.items.get(id));
            }
            r.close("opcije");
        }
        r.value("opcijeKaoDodaci", item.optionsAreAddons);
        r.close(element);
    }

    private String makeOrder(Element call, Restaurant.Staff staff) throws Soap.Fault {
        long tableId = Soap.longOf(call, "stolId");
        List<Restaurant.Row> rows = new ArrayList<>();
        for (Element e : Soap.children(Soap.child(call, "postavke"))) {
            Restaurant.Row row = new Restaurant.Row();
            row.itemId = Soap.longOf(e, "sifraNormativa");
            row.quantity = Soap.doubleOf(e, "kolicina");
            row.course = (int) Soap.longOr(e, "slijed", 0);
            row.orderDate = Soap.textOr(e, "datumNarudzbe", "");
            row.orderTime = Soap.textOr(e, "vrijemeNarudzbe", "");
            List<String> ids = Soap.strings(e, "dodaciIds");
            List<String> names = Soap.strings(e, "dodaciNaziv");
            List<String> asOptions = Soap.strings(e, "dodaciKaoOpcije");
            for (int i = 0; i < names.size(); i++) {
                if (names.get(i).isEmpty()) {
                    continue;
                }
                row.addonNames.add(names.get(i));
                // "-1" marks an addon the waiter typed in; "0" an empty item list (see Login)
                row.addonIds.add(i < ids.size() && !ids.get(i).isEmpty() ? ids.get(i) : "-1");
                row.addonsAsOptions.add(i < asOptions.size() && !asOptions.get(i).isEmpty() ? asOptions.get(i) : "0");
            }
            rows.add(row);
        }
        boolean ok;
        try {
            restaurant.makeOrder(staff, tableId, rows);
            ok = true;
        } catch (Restaurant.Refused e) {
            ok = false;
        }
        return new Soap.Reply("MakeOrder").value("MakeOrderResult", ok).envelope();
    }

    private String getOrder(Element call) throws Soap.Fault {
        List<Restaurant.Row> rows = orFault(() -> restaurant.order(Soap.longOf(call, "stolId")));
        Soap.Reply r = new Soap.Reply("GetOrder").value("GetOrderResult", !rows.isEmpty());
        rows(r, "stavke", rows);
        return r.envelope();
    }

    private String getTableSum(Element call) throws Soap.Fault {
        double sum = orFault(() -> restaurant.tableSum(Soap.longOf(call, "stolId")));
        return new Soap.Reply("GetTableSum").value("GetTableSumResult", sum).envelope();
    }

    private String getOccupiedTables() {
        Soap.Reply r = new Soap.Reply("GetOccupiedTables").value("GetOccupiedTablesResult", true);
        return r.strings("okupiraniStolovi", ids(restaurant.occupiedTables())).envelope();
    }

    private String getCustomersList() {
        Soap.Reply r = new Soap.Reply("GetCustomersList").value("GetCustomersListResult", true);
        customers(r, "stranke", restaurant.customers());
        return r.envelope();
    }

    private String switchTables(Element call, boolean chosenRows) throws Soap.Fault {
        long from = Soap.longOf(call, "stolIdFrom");
        long to = Soap.longOf(call, "stolIdTo");
        List<Long> rowIds = null;
        if (chosenRows) {
            rowIds = rowIds(Soap.child(call, "stavkeZaPrebaciti"));
        }
        int code = restaurant.switchTables(from, to, rowIds, Soap.textOr(call, "napomena", ""));
        String method = chosenRows ? "SwitchTablesWholeOrPartially" : "SwitchTables";
        return new Soap.Reply(method).value(method + "Result", code).envelope();
    }

    private String separateCombinedItems(Element call) throws Soap.Fault {
        Element row = Soap.child(call, "stavkaZaRazdijeliti");
        if (row == null) {
            throw new Soap.Fault("missing stavkaZaRazdijeliti");
        }
        long id = Soap.longOf(row, "id");
        Soap.Reply r = new Soap.Reply("SeparateCombinedItems");
        try {
            List<Restaurant.Row> rows = restaurant.separate(id);
            r.value("SeparateCombinedItemsResult", true);
            rows(r, "stavke", rows);
        } catch (Restaurant.Refused e) {
            r.value("SeparateCombinedItemsResult", false).empty("stavke");
        }
        return r.envelope();
    }

    private String closeTable(Element call, Restaurant.Staff staff) throws Soap.Fault, IOException {
        long tableId = Soap.longOf(call, "stolId");
        int device = (int) Soap.longOf(call, "oznakaNaplatnogUredjaja");
        List<Restaurant.Payment> payments = new ArrayList<>();
        for (Element e : Soap.children(Soap.child(call, "naciniPlacanjaRacuna"))) {
            payments.add(new Restaurant.Payment(Soap.textOr(e, "nacin", ""), Soap.doubleOf(e, "iznos")));
        }
        int printer = (int) Soap.longOr(call, "ispisNaPrinterUsali", 0);
        List<Long> rowIds = rowIds(Soap.child(call, "stavkeZaDjelomicniRacun"));
        Restaurant.Customer customer = null;
        Element st = Soap.child(call, "stranka");
        if (st != null) {
            customer = new Restaurant.Customer();
            customer.id = Soap.longOr(st, "id", -1);
            customer.oib = Soap.textOr(st, "oib", "");
            customer.vatId = Soap.textOr(st, "vatId", "");
            customer.name = Soap.textOr(st, "naziv", "");
            customer.street = Soap.textOr(st, "ulica", "");
            customer.houseNo = Soap.textOr(st, "kucniBroj", "");
            customer.postCode = Soap.textOr(st, "posta", "");
            customer.city = Soap.textOr(st, "mjesto", "");
            customer.country = Soap.textOr(st, "drzava", "");
        }
        double discount = Soap.doubleOr(call, "popust", 0);
        String method = "CloseTableCreateInvoiceWholeOrPartiallyR1SelectPrinter";
        Soap.Reply r = new Soap.Reply(method);
        try {
            Restaurant.Invoice inv = restaurant.closeTable(staff, tableId, device, payments, printer, rowIds, customer, discount);
            r.value(method + "Result", true);
            invoice(r, inv);
            rows(r, "stavke", inv.rows);
        } catch (Restaurant.Refused e) {
            r.value(method + "Result", false).empty("racunUgostiteljstvo").empty("stavke");
        }
        return r.envelope();
    }

    private String getLastInvoice(Element call) throws Soap.Fault, IOException {
        int device = (int) Soap.longOf(call, "oznakaNaplatnogUredjaja");
        int printer = (int) Soap.longOr(call, "ispisNaPrinterUsali", 0);
        String method = "GetLastInvoiceR1SelectPrinter";
        Soap.Reply r = new Soap.Reply(method);
        try {
            Restaurant.Invoice inv = restaurant.lastInvoiceCopy(device, printer);
            r.value(method + "Result", true);
            invoice(r, inv);
            rows(r, "stavke", inv.rows);
            r.open("naciniPlacanjaRacuna");
            for (Restaurant.Payment p : inv.payments) {
                r.open("NacinPlacanjaRacuna")
                        .value("racunId", inv.id)
                        .value("nacin", p.method)
                        .value("iznos", p.amount)
                        .close("NacinPlacanjaRacuna");
            }
            r.close("naciniPlacanjaRacuna");
            if (inv.customer == null) {
                r.empty("stranka");
            } else {
                customer(r, "stranka", inv.customer);
            }
        } catch (Restaurant.Refused e) {
            r.value(method + "Result", false).empty("racunUgostiteljstvo").empty("stavke")
                    .empty("naciniPlacanjaRacuna").empty("stranka");
        }
        return r.envelope();
    }

    private String addTip(Element call) throws Soap.Fault {
        int device = (int) Soap.longOf(call, "oznakaNaplatnogUredjaja");
        double amount = Soap.doubleOf(call, "iznosNapojnice");
        String method = Soap.textOr(call, "nacinPlacanjaNapojnice", "");
        Soap.Reply r = new Soap.Reply("AddTip");
        try {
            String message = restaurant.addTip(device, amount, method);
            r.value("AddTipResult", true).value("poruka", message);
        } catch (Restaurant.Refused e) {
            r.value("AddTipResult", false).value("poruka", e.getMessage());
        }
        return r.envelope();
    }

    private String printMessage(Element call, Restaurant.Staff staff) throws Soap.Fault, IOException {
        int printer = (int) Soap.longOr(call, "ispisNaPrinterUsali", 0);
        boolean ok;
        try {
            restaurant.printMessage(staff, printer, Soap.textOr(call, "poruka", ""));
            ok = true;
        } catch (Restaurant.Refused e) {
            ok = false;
        }
        return new Soap.Reply("PrintMessage").value("PrintMessageResult", ok).envelope();
    }

    // ---------------------------------------------------------------- reply parts

    private interface Call<T> {
        T run() throws Restaurant.Refused, Soap.Fault;
    }

    /** Runs a call whose refusal (e.g. an unknown table) the client can only take as a SOAP Fault. */
    private static <T> T orFault(Call<T> call) throws Soap.Fault {
        try {
            return call.run();
        } catch (Restaurant.Refused e) {
            throw new Soap.Fault(e.getMessage());
        }
    }

    private static List<String> ids(List<Long> ids) {
        List<String> list = new ArrayList<>();
        for (long id : ids) {
            list.add(String.valueOf(id));
        }
        return list;
    }

    /** The ids of a list of RacunUgostPostavkaNormativ the client sends back. */
    private static List<Long> rowIds(Element list) throws Soap.Fault {
        List<Long> ids = new ArrayList<>();
        for (Element e : Soap.children(list)) {
            ids.add(Soap.longOf(e, "id"));
        }
        return ids;
    }

    private static void rows(Soap.Reply r, String element, List<Restaurant.Row> rows) {
        if (rows.isEmpty()) {
            r.empty(element);
            return;
        }
        r.open(element);
        for (Restaurant.Row row : rows) {
            r.open("RacunUgostPostavkaNormativ")
                    .value("id", row.id)
                    .value("idPostavkeNarudzbe", row.orderRowId)
                    .value("racunId", row.invoiceId)
                    .value("sifraNormativa", row.itemId)
                    .value("sifraMenija", 0L)
                    .value("naziv", row.name)
                    .value("jedicaMjere", row.unit)
                    .value("cijena", row.price)
                    .value("kolicina", row.quantity)
                    .value("popust", row.discount)
                    .value("svota", row.sum)
                    .value("povratnaNaknadaIznos", row.feeAmount())
                    .value("povratnaNaknada", row.feePerUnit > 0)
                    .value("trgovackaRoba", false)
                    .value("stopaPDV", row.vat)
                    .value("stopaPNP", row.pnp)
                    .value("oslobodjenoPoreza", false)
                    .value("neoporezivo", false)
                    .value("placeno", row.paid)
                    .value("redniBrojNarudzbe", row.orderNo)
                    .value("datumNarudzbe", row.orderDate)
                    .value("vrijemeNarudzbe", row.orderTime)
                    .strings("dodaciIds", row.addonIds)
                    .strings("dodaciNaziv", row.addonNames)
                    .value("slijed", row.course)
                    .value("razdijeljenoOdIda", row.splitFrom)
                    .strings("dodaciKaoOpcije", row.addonsAsOptions)
                    .close("RacunUgostPostavkaNormativ");
        }
        r.close(element);
    }

    private static void invoice(Soap.Reply r, Restaurant.Invoice inv) {
        String date = inv.issued.format(Restaurant.DATE);
        String issued = inv.issued.format(Restaurant.ISO);
        r.open("racunUgostiteljstvo")
                .value("ID", inv.id)
                .value("redniBroj", inv.number)
                .value("StrankaID", inv.customer == null ? 0L : inv.customer.id)
                .value("ZaposleniID", inv.staffId)
                .value("datum", date)
                .value("DatumIsporukeOd", date)
                .value("DatumIsporukeDo", date)
                .value("DatumIspisa", issued)
                .value("R1_2", inv.customer != null)
                .value("ukupno", inv.total)
                .value("DatumDospijeca", date)
                .value("NacinPlacanja", inv.paymentMethod)
                .value("Napomena", inv.note)
                .value("Placeno", true)
                .value("vrijeme", inv.issued.format(Restaurant.TIME))
                .value("vrstaDokumenta", "RAČUN")
                .value("narudzbaIspisana", true)
                .value("stolId", inv.tableId)
                .value("stol", inv.tableName)
                .value("datumDostaveFisk", issued)
                .value("nakDostRacuna", false)
                .value("oznakaNaplatnogUredjaja", String.valueOf(inv.device))
                .value("oznakaPoslovnogProstora", inv.spaceMark)
                .value("JIR", inv.jir)
                .value("ZKI", inv.zki)
                .value("oznakaNaknadeDostaveRacuna", false)
                .value("racunFiskaliziran", true)
                .value("OIB_operatera", inv.operatorOib)
                .value("imePrezimeOperatera", inv.operatorName)
                .value("brojKopijeRacuna", inv.copies)
                .close("racunUgostiteljstvo");
    }

    private static void customers(Soap.Reply r, String element, List<Restaurant.Customer> list) {
        if (list.isEmpty()) {
            r.empty(element);
            return;
        }
        r.open(element);
        for (Restaurant.Customer c : list) {
            customer(r, "StrankaOrderman", c);
        }
        r.close(element);
    }

    private static void customer(Soap.Reply r, String element, Restaurant.Customer c) {
        long postaId = c.postCode.matches("[0-9]{1,9}") ? Long.parseLong(c.postCode) : 0;
        r.open(element)
                .value("id", c.id)
                .value("oib", c.oib)
                .value("vatId", c.vatId)
                .value("naziv", c.name)
                .value("ulica", c.street)
                .value("kucniBroj", c.houseNo)
                .value("posta", c.postCode)
                .value("mjesto", c.city)
                .value("drzava", c.country)
                .value("postaId", postaId)
                .close(element);
    }
}
