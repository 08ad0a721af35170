// Stand-in for the restaurant's back-office server, written for this project: its state and business rules.
package backoffice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The back office's in-memory state, loaded from the seed file, and the rules the SOAP methods
 * apply to it. Every method that reads or changes open orders, invoices or customers holds the
 * object's lock; the catalogue (staff, halls, tables, items, addons, ...) does not change after
 * loading.
 */
public class Restaurant {

    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    static final DateTimeFormatter PRINTED = DateTimeFormatter.ofPattern("dd.MM.yyyy. HH:mm:ss");
    static final int LINE = 42;

    /** A request the rules turn down; the SOAP layer answers false, a failure code or the message. */
    static final class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    public static class Staff {
        public long id;
        public String pin;
        public String firstName;
        public String lastName;
        public String oib;
        public String username;
        public boolean owner;

        String fullName() {
            return firstName + " " + lastName;
        }
    }

    static class Hall {
        String code;
        String name;
    }

    static class Table {
        long id;
        String hallCode;
        String caption;
        String name;
        final List<Row> rows = new ArrayList<>();
    }

    static class Category {
        String code;
        String name;
    }

    static class Item {
        long id;
        String categoryCode;
        String name;
        String unit;
        double price;
        double vat;
        double pnp;
        double fee;
        boolean optionsAreAddons;
        final List<Long> optionIds = new ArrayList<>();
        long parentId;
    }

    static class Addon {
        String id;
        String name;
        final List<Long> itemIds = new ArrayList<>();
    }

    public static class Customer {
        public long id = -1;
        public String oib = "";
        public String vatId = "";
        public String name = "";
        public String street = "";
        public String houseNo = "";
        public String postCode = "";
        public String city = "";
        public String country = "";

        Customer copy() {
            Customer c = new Customer();
            c.id = id;
            c.oib = oib;
            c.vatId = vatId;
            c.name = name;
            c.street = street;
            c.houseNo = houseNo;
            c.postCode = postCode;
            c.city = city;
            c.country = country;
            return c;
        }
    }

    /** A row of a table's open order, or (with invoiceId set) a row of an invoice. */
    public static class Row {
        public long id;
        public String orderRowId;
        public long invoiceId;
        public long itemId;
        public String name;
        public String unit;
        public double price;
        public double quantity;
        public double discount;
        public double sum;
        public double feePerUnit;
        public double vat;
        public double pnp;
        public boolean paid;
        public long orderNo;
        public String orderDate;
        public String orderTime;
        public List<String> addonIds = new ArrayList<>();
        public List<String> addonNames = new ArrayList<>();
        public List<String> addonsAsOptions = new ArrayList<>();
        public int course;
        public long splitFrom;
        public String notice = "";
        public long staffId;

        /** The refundable fee included in the row's sum (per unit times quantity). */
        public double feeAmount() {
            return feePerUnit > 0 ? round2(feePerUnit * quantity) : 0;
        }

        Row copy() {
            Row r = new Row();
            r.id = id;
            r.orderRowId = orderRowId;
            r.invoiceId = invoiceId;
            r.itemId = itemId;
            r.name = name;
            r.unit = unit;
            r.price = price;
            r.quantity = quantity;
            r.discount = discount;
            r.sum = sum;
            r.feePerUnit = feePerUnit;
            r.vat = vat;
            r.pnp = pnp;
            r.paid = paid;
            r.orderNo = orderNo;
            r.orderDate = orderDate;
            r.orderTime = orderTime;
            r.addonIds = new ArrayList<>(addonIds);
            r.addonNames = new ArrayList<>(addonNames);
            r.addonsAsOptions = new ArrayList<>(addonsAsOptions);
            r.course = course;
            r.splitFrom = splitFrom;
            r.notice = notice;
            r.staffId = staffId;
            return r;
        }
    }

    public static class Payment {
        public String method;
        public double amount;

        public Payment(String method, double amount) {
            this.method = method;
            this.amount = amount;
        }
    }

    public static class Invoice {
        public long id;
        public long number;
        public int device;
        public String spaceMark;
        public LocalDateTime issued;
        public long staffId;
        public String operatorName;
        public String operatorOib;
        public long tableId;
        public String tableName;
        public double totalBeforeDiscount;
        public double discount;
        public double total;
        public String paymentMethod;
        public List<Payment> payments = new ArrayList<>();
        public List<Row> rows = new ArrayList<>();
        public Customer customer;
        public String note = "";
        public String zki;
        public String jir;
        public int copies;
        public double tip;
        public String tipMethod;

        /** The number as the receipt shows it: number/business space/device. */
        public String label() {
            return number + "/" + spaceMark + "/" + device;
        }

        Invoice copy() {
            Invoice i = new Invoice();
            i.id = id;
            i.number = number;
            i.device = device;
            i.spaceMark = spaceMark;
            i.issued = issued;
            i.staffId = staffId;
            i.operatorName = operatorName;
            i.operatorOib = operatorOib;
            i.tableId = tableId;
            i.tableName = tableName;
            i.totalBeforeDiscount = totalBeforeDiscount;
            i.discount = discount;
            i.total = total;
            i.paymentMethod = paymentMethod;
            for (Payment p : payments) {
                i.payments.add(new Payment(p.method, p.amount));
            }
            for (Row r : rows) {
                i.rows.add(r.copy());
            }
            i.customer = customer == null ? null : customer.copy();
            i.note = note;
            i.zki = zki;
            i.jir = jir;
            i.copies = copies;
            i.tip = tip;
            i.tipMethod = tipMethod;
            return i;
        }
    }

    // catalogue, fixed after loading
    String businessOib = "";
    String spaceMark = "";
    String vatNotice = "";
    String currency = "";
    final List<String> header = new ArrayList<>();
    final List<String> footer = new ArrayList<>();
    final List<Staff> staff = new ArrayList<>();
    final List<Hall> halls = new ArrayList<>();
    final Map<Long, Table> tables = new LinkedHashMap<>();
    final List<Category> categories = new ArrayList<>();
    final Map<Long, Item> items = new LinkedHashMap<>();
    final List<Addon> addons = new ArrayList<>();
    final List<String> paymentMethods = new ArrayList<>();
    final List<String> printers = new ArrayList<>();

    // state
    private final List<Customer> customers = new ArrayList<>();
    private final Map<String, Staff> sessions = new HashMap<>();
    private final Map<Integer, Long> invoiceNumbers = new HashMap<>();
    private final Map<Integer, Invoice> lastInvoices = new HashMap<>();
    private final Path printerDir;
    private long lastRowId;
    private long lastOrderNo;
    private long lastInvoiceId;

    Restaurant(Reader seed, Path printerDir) throws IOException {
        this.printerDir = printerDir;
        load(new BufferedReader(seed));
    }

    static Restaurant fromClassPath(Path printerDir) throws IOException {
        var in = Restaurant.class.getResourceAsStream("/backoffice/seed.txt");
        if (in == null) {
            throw new IOException("class path resource backoffice/seed.txt not found");
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Restaurant(r, printerDir);
        }
    }

    static Restaurant fromFile(Path seed, Path printerDir) throws IOException {
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            return new Restaurant(r, printerDir);
        }
    }

    // ---------------------------------------------------------------- seed

    private void load(BufferedReader in) throws IOException {
        String line;
        int no = 0;
        while ((line = in.readLine()) != null) {
            no++;
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                continue;
            }
            String[] f = trimmed.split("\\|", -1);
            for (int i = 0; i < f.length; i++) {
                f[i] = f[i].trim();
            }
            try {
                record(f);
            } catch (RuntimeException e) {
                throw new IOException("seed line " + no + ": " + e.getMessage() + ": " + line, e);
            }
        }
        check();
    }

    private static void fields(String[] f, int n) {
        if (f.length != n) {
            throw new IllegalArgumentException(f[0] + " needs " + (n - 1) + " fields, has " + (f.length - 1));
        }
    }

    private static String text(String s) {
        if (s.isEmpty()) {
            throw new IllegalArgumentException("empty text");
        }
        return s;
    }

    private static boolean bool(String s) {
        if (!s.equals("true") && !s.equals("false")) {
            throw new IllegalArgumentException("not true/false: " + s);
        }
        return s.equals("true");
    }

    private static List<Long> ids(String s) {
        List<Long> list = new ArrayList<>();
        for (String p : s.split(",")) {
            if (!p.trim().isEmpty()) {
                list.add(Long.parseLong(p.trim()));
            }
        }
        return list;
    }

    private void record(String[] f) {
        switch (f[0]) {
            case "business":
                fields(f, 4);
                businessOib = oib(f[1]);
                spaceMark = text(f[2]);
                vatNotice = f[3];
                break;
            case "currency":
                fields(f, 2);
                currency = text(f[1]);
                break;
            case "header":
                fields(f, 2);
                header.add(text(f[1]));
                break;
            case "footer":
                fields(f, 2);
                footer.add(text(f[1]));
                break;
            case "staff": {
                fields(f, 8);
                Staff s = new Staff();
                s.id = Long.parseLong(f[1]);
                s.pin = text(f[2]);
                s.firstName = text(f[3]);
                s.lastName = text(f[4]);
                s.oib = oib(f[5]);
                s.username = text(f[6]);
                s.owner = bool(f[7]);
                for (Staff other : staff) {
                    if (other.pin.equals(s.pin) || other.id == s.id) {
                        throw new IllegalArgumentException("staff id or PIN used twice");
                    }
                }
                staff.add(s);
                break;
            }
            case "hall": {
                fields(f, 3);
                Hall h = new Hall();
                h.code = text(f[1]);
                h.name = text(f[2]);
                halls.add(h);
                break;
            }
            case "table": {
                fields(f, 5);
                Table t = new Table();
                t.id = Long.parseLong(f[1]);
                t.hallCode = text(f[2]);
                t.caption = text(f[3]);
                t.name = text(f[4]);
                if (tables.put(t.id, t) != null) {
                    throw new IllegalArgumentException("table id used twice");
                }
                break;
            }
            case "category": {
                fields(f, 3);
                Category c = new Category();
                c.code = text(f[1]);
                c.name = text(f[2]);
                categories.add(c);
                break;
            }
            case "item": {
                fields(f, 11);
                Item i = new Item();
                i.id = Long.parseLong(f[1]);
                i.categoryCode = text(f[2]);
                i.name = text(f[3]);
                i.unit = text(f[4]);
                i.price = Double.parseDouble(f[5]);
                i.vat = Double.parseDouble(f[6]);
                i.pnp = Double.parseDouble(f[7]);
                i.fee = Double.parseDouble(f[8]);
                i.optionsAreAddons = bool(f[9]);
                i.optionIds.addAll(ids(f[10]));
                if (items.put(i.id, i) != null) {
                    throw new IllegalArgumentException("item id used twice");
                }
                break;
            }
            case "addon": {
                fields(f, 4);
                Addon a = new Addon();
                a.id = String.valueOf(Long.parseLong(f[1]));
                a.name = text(f[2]);
                a.itemIds.addAll(ids(f[3]));
                addons.add(a);
                break;
            }
            case "payment":
                fields(f, 2);
                paymentMethods.add(text(f[1]));
                break;
            case "printer":
                fields(f, 2);
                printers.add(text(f[1]));
                break;
            case "customer": {
                fields(f, 10);
                Customer c = new Customer();
                c.id = Long.parseLong(f[1]);
                c.oib = f[2].isEmpty() ? "" : oib(f[2]);
                c.vatId = f[3];
                c.name = text(f[4]);
                c.street = f[5];
                c.houseNo = f[6];
                c.postCode = f[7];
                c.city = f[8];
                c.country = f[9];
                customers.add(c);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown record " + f[0]);
        }
    }

    private static String oib(String s) {
        if (!validOib(s)) {
            throw new IllegalArgumentException("invalid OIB " + s);
        }
        return s;
    }

    private void check() throws IOException {
        if (staff.isEmpty() || tables.isEmpty() || items.isEmpty() || paymentMethods.isEmpty()
                || currency.isEmpty() || spaceMark.isEmpty()) {
            throw new IOException("seed lacks staff, tables, items, payment methods, currency or business");
        }
        if (header.size() < 6) {
            throw new IOException("seed needs at least six header lines");
        }
        for (Table t : tables.values()) {
            if (hall(t.hallCode) == null) {
                throw new IOException("table " + t.id + " is in unknown hall " + t.hallCode);
            }
        }
        for (Item i : items.values()) {
            if (category(i.categoryCode) == null) {
                throw new IOException("item " + i.id + " is in unknown category " + i.categoryCode);
            }
            for (long o : i.optionIds) {
                Item option = items.get(o);
                if (option == null || !option.optionIds.isEmpty()) {
                    throw new IOException("item " + i.id + " has option " + o + " that is unknown or has options itself");
                }
                option.parentId = i.id;
            }
        }
        for (Addon a : addons) {
            for (long id : a.itemIds) {
                if (!items.containsKey(id)) {
                    throw new IOException("addon " + a.id + " names unknown item " + id);
                }
            }
        }
    }

    Hall hall(String code) {
        for (Hall h : halls) {
            if (h.code.equals(code)) {
                return h;
            }
        }
        return null;
    }

    Category category(String code) {
        for (Category c : categories) {
            if (c.code.equals(code)) {
                return c;
            }
        }
        return null;
    }

    /** The item buttons: every item that is not an option of another item. */
    List<Item> buttons() {
        List<Item> list = new ArrayList<>();
        for (Item i : items.values()) {
            if (i.parentId == 0) {
                list.add(i);
            }
        }
        return list;
    }

    /** True when the business is in the VAT system (no notice, or VAT charged on payments received). */
    boolean inVatSystem() {
        return vatNotice.isEmpty() || vatNotice.contains("prema napla");
    }

    // ---------------------------------------------------------------- rules

    /** ISO 7064 MOD 11,10 check of an 11-digit OIB. */
    static boolean validOib(String oib) {
        if (oib == null || !oib.matches("[0-9]{11}")) {
            return false;
        }
        int a = 10;
        for (int i = 0; i < 10; i++) {
            a = (a + (oib.charAt(i) - '0')) % 10;
            if (a == 0) {
                a = 10;
            }
            a = (a * 2) % 11;
        }
        int check = 11 - a;
        if (check == 10) {
            check = 0;
        }
        return check == oib.charAt(10) - '0';
    }

    /** Rounds to cents half up from the double's exact value, the way the client rounds. */
    static double round2(double d) {
        return new BigDecimal(d).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    /** Returns a new token for a known PIN, or null. */
    synchronized String login(String pin) {
        for (Staff s : staff) {
            if (s.pin.equals(pin)) {
                String token = UUID.randomUUID().toString();
                sessions.put(token, s);
                return token;
            }
        }
        return null;
    }

    synchronized Staff staffForToken(String token) {
        return token == null ? null : sessions.get(token.trim());
    }

    private Table table(long id) throws Refused {
        Table t = tables.get(id);
        if (t == null) {
            throw new Refused("unknown table " + id);
        }
        return t;
    }

    /** Adds the sent rows to the table's open order; price, unit, taxes and sum come from the item. */
    synchronized void makeOrder(Staff s, long tableId, List<Row> sent) throws Refused {
        Table t = table(tableId);
        if (sent.isEmpty()) {
            throw new Refused("no rows");
        }
        for (Row r : sent) {
            Item item = items.get(r.itemId);
            if (item == null) {
                throw new Refused("unknown item " + r.itemId);
            }
            if (!(r.quantity > 0) || Double.isInfinite(r.quantity)) {
                throw new Refused("quantity must be above zero");
            }
        }
        LocalDateTime now = LocalDateTime.now();
        long orderNo = ++lastOrderNo;
        int n = 0;
        for (Row r : sent) {
            Item item = items.get(r.itemId);
            Row row = new Row();
            row.id = ++lastRowId;
            row.orderRowId = orderNo + "-" + (++n);
            row.itemId = item.id;
            row.name = item.name;
            row.unit = item.unit;
            row.price = item.price;
            row.quantity = r.quantity;
            row.sum = round2(item.price * r.quantity);
            row.feePerUnit = item.fee;
            row.vat = item.vat;
            row.pnp = item.pnp;
            row.orderNo = orderNo;
            row.orderDate = r.orderDate == null || r.orderDate.isEmpty() ? now.format(DATE) : r.orderDate;
            row.orderTime = r.orderTime == null || r.orderTime.isEmpty() ? now.format(TIME) : r.orderTime;
            row.addonIds = r.addonIds;
            row.addonNames = r.addonNames;
            row.addonsAsOptions = r.addonsAsOptions;
            row.course = Math.max(0, r.course);
            row.staffId = s.id;
            t.rows.add(row);
        }
    }

    /** The table's open rows, copied. */
    synchronized List<Row> order(long tableId) throws Refused {
        List<Row> list = new ArrayList<>();
        for (Row r : table(tableId).rows) {
            list.add(r.copy());
        }
        return list;
    }

    /** The sum of the table's open rows, or -1 for an empty table. */
    synchronized double tableSum(long tableId) throws Refused {
        Table t = table(tableId);
        if (t.rows.isEmpty()) {
            return -1;
        }
        double sum = 0;
        for (Row r : t.rows) {
            sum += r.sum;
        }
        return round2(sum);
    }

    synchronized List<Long> occupiedTables() {
        List<Long> ids = new ArrayList<>();
        for (Table t : tables.values()) {
            if (!t.rows.isEmpty()) {
                ids.add(t.id);
            }
        }
        return ids;
    }

    synchronized List<Customer> customers() {
        List<Customer> list = new ArrayList<>();
        for (Customer c : customers) {
            list.add(c.copy());
        }
        return list;
    }

    /**
     * Moves all rows (rowIds null or empty) or the given rows from one table to another, keeping
     * the notice with them. 0 moved, 1 moved onto a table that already had rows, -2 the source is
     * empty, -1 unknown table, same table or a row not on the source table.
     */
    synchronized int switchTables(long fromId, long toId, List<Long> rowIds, String notice) {
        Table from = tables.get(fromId);
        Table to = tables.get(toId);
        if (from == null || to == null || from == to) {
            return -1;
        }
        if (from.rows.isEmpty()) {
            return -2;
        }
        List<Row> moving = new ArrayList<>();
        if (rowIds == null || rowIds.isEmpty()) {
            moving.addAll(from.rows);
        } else {
            for (long id : rowIds) {
                Row r = find(from, id);
                if (r == null || moving.contains(r)) {
                    return -1;
                }
                moving.add(r);
            }
        }
        int code = to.rows.isEmpty() ? 0 : 1;
        String n = notice == null ? "" : notice.trim();
        for (Row r : moving) {
            from.rows.remove(r);
            if (!n.isEmpty()) {
                r.notice = r.notice.isEmpty() ? n : r.notice + "; " + n;
            }
            to.rows.add(r);
        }
        return code;
    }

    private static Row find(Table t, long rowId) {
        for (Row r : t.rows) {
            if (r.id == rowId) {
                return r;
            }
        }
        return null;
    }

    /**
     * Splits an open row of quantity n into rows of quantity 1 (and one of the fraction left, if
     * any): the first keeps the row's id, the others get new ids and splitFrom. Returns the rows.
     */
    synchronized List<Row> separate(long rowId) throws Refused {
        for (Table t : tables.values()) {
            Row row = find(t, rowId);
            if (row == null) {
                continue;
            }
            List<Row> result = new ArrayList<>();
            if (row.quantity > 1) {
                double rest = row.quantity;
                List<Double> parts = new ArrayList<>();
                while (rest > 1 + 1e-9) {
                    parts.add(1.0);
                    rest = new BigDecimal(Double.toString(rest)).subtract(BigDecimal.ONE).doubleValue();
                }
                parts.add(rest);
                int at = t.rows.indexOf(row);
                row.quantity = 1;
                row.sum = round2(row.price);
                for (int k = 1; k < parts.size(); k++) {
                    Row r = row.copy();
                    r.id = ++lastRowId;
                    r.splitFrom = row.id;
                    r.quantity = parts.get(k);
                    r.sum = round2(r.price * r.quantity);
                    t.rows.add(at + k, r);
                    result.add(r);
                }
            }
            result.add(0, row);
            List<Row> copies = new ArrayList<>();
            for (Row r : result) {
                copies.add(r.copy());
            }
            return copies;
        }
        throw new Refused("no open row " + rowId);
    }

    /**
     * Bills the whole table (rowIds empty) or the given rows of it: discount in percent, payments
     * that must add up to the discounted total, optional customer (id -1 = new, added to the
     * customers). Numbers the invoice per device, gives it the ZKI and JIR, removes the billed rows
     * and prints it on the hall printer when printerIndex is above 0.
     */
    synchronized Invoice closeTable(Staff s, long tableId, int device, List<Payment> sentPayments,
                                    int printerIndex, List<Long> rowIds, Customer sentCustomer,
                                    double discount) throws Refused, IOException {
        Table t = table(tableId);
        if (device <= 0) {
            throw new Refused("no cash-register number");
        }
        if (!(discount >= 0 && discount <= 100)) {
            throw new Refused("discount must be 0 to 100 %");
        }
        String printer = printer(printerIndex);
        List<Row> billed = new ArrayList<>();
        if (rowIds.isEmpty()) {
            billed.addAll(t.rows);
        } else {
            for (long id : rowIds) {
                Row r = find(t, id);
                if (r == null || billed.contains(r)) {
                    throw new Refused("row " + id + " is not open on table " + t.name);
                }
                billed.add(r);
            }
        }
        if (billed.isEmpty()) {
            throw new Refused("table " + t.name + " is empty");
        }
        double before = 0;
        for (Row r : billed) {
            before += r.sum;
        }
        before = round2(before);
        double total = round2(before - before * discount / 100);

        List<Payment> payments = new ArrayList<>();
        double paid = 0;
        for (Payment p : sentPayments) {
            String method = paymentMethod(p.method);
            if (method == null) {
                throw new Refused("unknown payment method " + p.method);
            }
            if (p.amount < 0) {
                throw new Refused("negative payment");
            }
            if (p.amount > 0) {
                payments.add(new Payment(method, round2(p.amount)));
                paid += p.amount;
            }
        }
        if (payments.isEmpty() || Math.abs(round2(paid) - total) >= 0.005) {
            throw new Refused("payments " + money(paid) + " do not match the total " + money(total));
        }
        Customer customer = customer(sentCustomer);

        Invoice inv = new Invoice();
        inv.id = ++lastInvoiceId;
        inv.device = device;
        inv.number = invoiceNumbers.merge(device, 1L, Long::sum);
        inv.spaceMark = spaceMark;
        inv.issued = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
        inv.staffId = s.id;
        inv.operatorName = s.fullName();
        inv.operatorOib = s.oib;
        inv.tableId = t.id;
        inv.tableName = t.name;
        inv.totalBeforeDiscount = before;
        inv.discount = discount;
        inv.total = total;
        inv.payments = payments;
        String method = payments.get(0).method;
        for (Payment p : payments) {
            if (!p.method.equals(method)) {
                method = "OSTALO";
            }
        }
        inv.paymentMethod = method;
        inv.customer = customer;
        List<String> notices = new ArrayList<>();
        double rowsTotal = 0;
        for (Row r : billed) {
            Row b = r.copy();
            b.invoiceId = inv.id;
            b.discount = discount;
            b.sum = round2(r.sum - r.sum * discount / 100);
            b.paid = true;
            rowsTotal += b.sum;
            inv.rows.add(b);
            if (!r.notice.isEmpty() && !notices.contains(r.notice)) {
                notices.add(r.notice);
            }
        }
        // the rounding left over by the discount goes to the last row, so the rows add up to the total
        Row last = inv.rows.get(inv.rows.size() - 1);
        last.sum = round2(last.sum + (total - rowsTotal));
        inv.note = String.join("; ", notices);
        inv.zki = zki(inv);
        // stand-in for the tax authority's unique invoice identifier: made up here, not fiscalized anywhere
        inv.jir = UUID.randomUUID().toString();

        t.rows.removeAll(billed);
        lastInvoices.put(device, inv);
        if (printer != null) {
            print(printer, receipt(inv));
        }
        return inv.copy();
    }

    /**
     * Stand-in for the protective code the tax authority's scheme has the issuer compute (there
     * it is derived from a signature made with the business's certificate): here the MD5 hex of
     * the invoice's fields (business OIB, issue time, number, business space, device, total).
     */
    String zki(Invoice inv) {
        String fields = businessOib + inv.issued.format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss"))
                + inv.number + inv.spaceMark + inv.device + money(inv.total);
        try {
            // Because no signature is made first, the same business OIB, issue time, number,
            // space, device and total always give the same code. In the real scheme the code also
            // depends on the business's private key.
            byte[] digest = MessageDigest.getInstance("MD5").digest(fields.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String paymentMethod(String name) {
        for (String m : paymentMethods) {
            if (m.equalsIgnoreCase(name == null ? "" : name.trim())) {
                return m;
            }
        }
        return null;
    }

    /** Null for none, the stored customer for a known id, or a new one (id -1) added to the customers. */
    private Customer customer(Customer sent) throws Refused {
        if (sent == null || (sent.id <= 0 && sent.name.isEmpty() && sent.oib.isEmpty() && sent.vatId.isEmpty())) {
            return null;
        }
        if (sent.id > 0) {
            for (Customer c : customers) {
                if (c.id == sent.id) {
                    return c.copy();
                }
            }
            throw new Refused("unknown customer " + sent.id);
        }
        if (sent.name.isEmpty() || (sent.oib.isEmpty() && sent.vatId.isEmpty())) {
            throw new Refused("a new customer needs a name and an OIB or VAT id");
        }
        if (!sent.oib.isEmpty() && !validOib(sent.oib)) {
            throw new Refused("invalid OIB " + sent.oib);
        }
        long max = 0;
        for (Customer c : customers) {
            if (!sent.oib.isEmpty() && sent.oib.equals(c.oib)) {
                return c.copy();
            }
            max = Math.max(max, c.id);
        }
        Customer c = sent.copy();
        c.id = max + 1;
        customers.add(c);
        return c.copy();
    }

    /** The hall printer for a printer index (0 = the device's own printer, returns null). */
    private String printer(int index) throws Refused {
        if (index < 0 || index > printers.size()) {
            throw new Refused("no printer " + index);
        }
        return index == 0 ? null : printers.get(index - 1);
    }

    /** The device's last invoice again with its copy number raised, printed in the hall when asked. */
    synchronized Invoice lastInvoiceCopy(int device, int printerIndex) throws Refused, IOException {
        String printer = printer(printerIndex);
        Invoice inv = lastInvoices.get(device);
        if (inv == null) {
            throw new Refused("no invoice yet on device " + device);
        }
        inv.copies++;
        if (printer != null) {
            print(printer, receipt(inv));
        }
        return inv.copy();
    }

    synchronized Invoice lastInvoice(int device) {
        Invoice inv = lastInvoices.get(device);
        return inv == null ? null : inv.copy();
    }

    /** Adds the tip to the device's last invoice; returns the message for the waiter. */
    synchronized String addTip(int device, double amount, String method) throws Refused {
        Invoice inv = lastInvoices.get(device);
        if (inv == null) {
            throw new Refused("Nema zadnjeg računa na uređaju " + device + ".");
        }
        String m = paymentMethod(method);
        if (m == null) {
            throw new Refused("Nepoznat način plaćanja napojnice: " + method + ".");
        }
        if (!(amount > 0) || Double.isInfinite(amount)) {
            throw new Refused("Iznos napojnice mora biti veći od nule.");
        }
        if (inv.tip > 0) {
            throw new Refused("Račun " + inv.label() + " već ima napojnicu " + money(inv.tip) + " " + currency + ".");
        }
        inv.tip = round2(amount);
        inv.tipMethod = m;
        return "Napojnica " + money(inv.tip) + " " + currency + " (" + m + ") dodana na račun " + inv.label() + ".";
    }

    synchronized void printMessage(Staff s, int printerIndex, String text) throws Refused, IOException {
        String printer = printer(printerIndex);
        if (printer == null) {
            throw new Refused("a message goes to a hall printer");
        }
        if (text == null || text.trim().isEmpty()) {
            throw new Refused("empty message");
        }
        StringBuilder sb = new StringBuilder();
        sb.append(center("PORUKA")).append('\n');
        sb.append(LocalDateTime.now().format(PRINTED)).append("  ").append(s.fullName()).append('\n');
        sb.append(text.trim()).append('\n');
        print(printer, sb.toString());
    }

    // ---------------------------------------------------------------- hall printers

    /** The text file that stands in for a hall printer: one per printer in the printer folder. */
    Path printerFile(String printer) {
        return printerDir.resolve(printer.replaceAll("[^A-Za-z0-9._-]", "_") + ".txt");
    }

    private void print(String printer, String text) throws IOException {
        Files.createDirectories(printerDir);
        String job = text + "-".repeat(LINE) + "\n\n";
        Files.write(printerFile(printer), job.getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static String center(String s) {
        int pad = Math.max(0, (LINE - s.length()) / 2);
        return " ".repeat(pad) + s;
    }

    /** Appends the text broken at spaces into lines of at most LINE characters. */
    private static void wrap(StringBuilder sb, String text) {
        String line = "";
        for (String word : text.trim().split("\\s+")) {
            if (!line.isEmpty() && line.length() + 1 + word.length() > LINE) {
                sb.append(line).append('\n');
                line = "";
            }
            line = line.isEmpty() ? word : line + " " + word;
        }
        sb.append(line).append('\n');
    }

    private static String spread(String left, String right) {
        int gap = Math.max(1, LINE - left.length() - right.length());
        return left + " ".repeat(gap) + right;
    }

    /** The receipt as the hall printer prints it: the same parts as the device's own receipt. */
    String receipt(Invoice inv) {
        StringBuilder sb = new StringBuilder();
        for (String h : header) {
            sb.append(center(h)).append('\n');
        }
        sb.append("-".repeat(LINE)).append('\n');
        if (inv.copies > 0) {
            sb.append("KOPIJA ").append(inv.copies).append('\n');
        }
        sb.append("RAČUN : ").append(inv.label()).append('\n');
        sb.append("NAČIN PLAĆANJA: ").append(inv.paymentMethod).append('\n');
        if (inv.payments.size() > 1) {
            for (Payment p : inv.payments) {
                sb.append(spread("  " + p.method, money(p.amount))).append('\n');
            }
        }
        sb.append("Datum i vrijeme: ").append(inv.issued.format(PRINTED)).append('\n');
        sb.append("Oznaka operatera: ").append(inv.operatorName).append('\n');
        sb.append("Stol: ").append(inv.tableName).append('\n');
        if (!inv.note.isEmpty()) {
            wrap(sb, "Napomena: " + inv.note);
        }
        if (inv.customer != null) {
            Customer c = inv.customer;
            sb.append("STRANKA\n");
            if (!c.vatId.isEmpty()) {
                sb.append("VAT ID: ").append(c.vatId).append('\n');
            }
            if (!c.oib.isEmpty()) {
                sb.append("OIB   : ").append(c.oib).append('\n');
            }
            sb.append("Naziv : ").append(c.name).append('\n');
            sb.append("Adresa: ").append(c.street).append(' ').append(c.houseNo).append('\n');
            sb.append("Mjesto: ").append(c.postCode).append(' ').append(c.city).append('\n');
            sb.append("Država: ").append(c.country).append('\n');
        }
        sb.append("=".repeat(LINE)).append('\n');
        sb.append(spread("Naziv artikla", "Cijena Kol. Svota(" + currency + ")")).append('\n');
        for (Row r : inv.rows) {
            sb.append(r.name).append('\n');
            String qty = new BigDecimal(Double.toString(r.quantity)).stripTrailingZeros().toPlainString();
            sb.append(spread("", money(r.price) + " x " + qty + " " + r.unit + "  " + money(r.sum))).append('\n');
            if (r.discount != 0) {
                sb.append("  (popust ").append(money(r.discount)).append("%)\n");
            }
        }
        sb.append("=".repeat(LINE)).append('\n');
        sb.append(spread("TOTAL", money(inv.total) + " " + currency)).append('\n');
        sb.append("Porezi\n");
        sb.append(spread("Naziv  Stopa(%)", "Osnovica  Iznos(" + currency + ")")).append('\n');
        Map<String, double[]> taxes = new TreeMap<>();
        double fee = 0;
        for (Row r : inv.rows) {
            double rowFee = r.feeAmount();
            fee += rowFee;
            double base = (r.sum - rowFee) / (1 + (r.vat + r.pnp) / 100.0);
            if (inVatSystem()) {
                tax(taxes, "PDV", r.vat, base);
            }
            if (r.pnp > 0) {
                tax(taxes, "PNP", r.pnp, base);
            }
        }
        for (Map.Entry<String, double[]> e : taxes.entrySet()) {
            double[] v = e.getValue();
            sb.append(spread(e.getKey().substring(9) + "  " + money(v[0]), money(v[1]) + "  " + money(v[2]))).append('\n');
        }
        if (fee > 0) {
            sb.append(spread("Povratna naknada", money(fee))).append('\n');
        }
        if (!vatNotice.isEmpty()) {
            wrap(sb, vatNotice);
        }
        sb.append("=".repeat(LINE)).append('\n');
        sb.append("JIR: ").append(inv.jir).append('\n');
        sb.append("ZKI: ").append(inv.zki).append('\n');
        if (inv.tip > 0) {
            sb.append(spread("Napojnica (" + inv.tipMethod + ")", money(inv.tip) + " " + currency)).append('\n');
        }
        sb.append("-".repeat(LINE)).append('\n');
        for (String f : footer) {
            sb.append(center(f)).append('\n');
        }
        return sb.toString();
    }

    /** Sums one tax line; the key orders lines by rate, then name. */
    private static void tax(Map<String, double[]> taxes, String name, double rate, double base) {
        String key = String.format(Locale.ROOT, "%09.3f", rate) + name;
        double[] v = taxes.computeIfAbsent(key, k -> new double[] {rate, 0, 0});
        v[1] += base;
        v[2] += rate * base / 100.0;
    }
}
