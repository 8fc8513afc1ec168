// A stand-in for eBay's Finding and Shopping APIs, for the app's tests: this part holds the item catalog and
// category tree (catalog.tsv, categories.tsv, sellers.tsv, places.tsv beside this file) and builds the answers
// to findItemsAdvanced/findItemsByKeywords/findItemsByCategory, findCompletedItems, GetSingleItem and
// GetCategoryInfo from them, filtering, sorting and paging for real. Written from the app's callers.
// The server is EbayStub; start it with ebaystub.EbayStub.start() or
// `java -cp <classes> ebaystub.EbayStub`.
package ebaystub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class EbayCatalog {
    /**
     * The item ids encode generation and catalog key, so byId resolves any id of this form once
     * its listing has started. Real eBay item ids carry no such meaning.
     */
    static final long ID_BASE = 200000000000L;      // item id = ID_BASE + generation * 100 + key (12 digits)
    static final long MINUTE = 60000L;
    static final String CLOCK_PROPERTY = "ebaystub.clockOffsetMs";

    // ------------------------------------------------------------------ data

    static final class Cat {
        int id, parent, level;
        String name, namePath, idPath;
        final List<Cat> children = new ArrayList<>();
        boolean leaf() { return children.isEmpty(); }
    }

    static final class Seller { String name, percent, star; int score; boolean topRated; }

    static final class Place { String prefix, location, country; double lat, lon; }

    static final class Entry {
        int key, order, bids, offset, duration, cycle, watch, drop;
        Cat cat;
        String type, cond, cur, ship, postal, title, description;
        double price, bin, shipCost;                 // bin and shipCost are NaN when absent
        Seller seller;
        Place place;
        boolean bestOffer, returns, pickup, charity, payPal;
        final Map<String, String> aspects = new LinkedHashMap<>();
    }

    /** One listing (generation) of a catalog entry, as seen at a given moment. */
    static final class Listing {
        Entry e;
        long gen, id, start, end;
        int bids;
        double price;                                // current price in the entry's currency
        boolean active, sold;
    }

    static final class Site {
        final String globalId, siteId, currency, country, unit;
        Site(String g, String s, String c, String co, String u) { globalId = g; siteId = s; currency = c; country = co; unit = u; }
    }

    static final Site[] SITES = {
        new Site("EBAY-US", "0", "USD", "US", "mi"), new Site("EBAY-ENCA", "2", "CAD", "CA", "km"),
        new Site("EBAY-GB", "3", "GBP", "GB", "mi"), new Site("EBAY-AU", "15", "AUD", "AU", "km"),
        new Site("EBAY-AT", "16", "EUR", "AT", "km"), new Site("EBAY-FRBE", "23", "EUR", "BE", "km"),
        new Site("EBAY-FR", "71", "EUR", "FR", "km"), new Site("EBAY-DE", "77", "EUR", "DE", "km"),
        new Site("EBAY-MOTOR", "100", "USD", "US", "mi"), new Site("EBAY-IT", "101", "EUR", "IT", "km"),
        new Site("EBAY-NLBE", "123", "EUR", "BE", "km"), new Site("EBAY-NL", "146", "EUR", "NL", "km"),
        new Site("EBAY-ES", "186", "EUR", "ES", "km"), new Site("EBAY-CH", "193", "CHF", "CH", "km"),
        new Site("EBAY-HK", "201", "HKD", "HK", "km"), new Site("EBAY-IN", "203", "INR", "IN", "km"),
        new Site("EBAY-IE", "205", "EUR", "IE", "km"), new Site("EBAY-MY", "207", "MYR", "MY", "km"),
        new Site("EBAY-FRCA", "210", "CAD", "CA", "km"), new Site("EBAY-PH", "211", "PHP", "PH", "km"),
        new Site("EBAY-PL", "212", "PLN", "PL", "km"), new Site("EBAY-SG", "216", "SGD", "SG", "km"),
    };

    /** Value of one unit of each currency in GBP (fixed, made-up rates). */
    static final Map<String, Double> RATES = new HashMap<>();
    static {
        String[] r = {"GBP", "1", "USD", "0.79", "EUR", "0.85", "CAD", "0.58", "AUD", "0.52", "CHF", "0.89",
                      "HKD", "0.10", "INR", "0.0095", "MYR", "0.17", "PHP", "0.014", "PLN", "0.20", "SGD", "0.59"};
        for (int i = 0; i < r.length; i += 2) RATES.put(r[i], Double.valueOf(r[i + 1]));
    }

    static final Map<String, String> CONDITIONS = new LinkedHashMap<>();
    static {
        CONDITIONS.put("1000", "New");
        CONDITIONS.put("1500", "New other (see details)");
        CONDITIONS.put("1750", "New with defects");
        CONDITIONS.put("2000", "Manufacturer refurbished");
        CONDITIONS.put("2500", "Seller refurbished");
        CONDITIONS.put("3000", "Used");
        CONDITIONS.put("7000", "For parts or not working");
    }

    final Map<Integer, Cat> cats = new LinkedHashMap<>();
    final Map<String, Seller> sellers = new HashMap<>();
    final List<Place> places = new ArrayList<>();
    final List<Entry> entries = new ArrayList<>();
    final Map<Integer, Entry> byKey = new HashMap<>();

    private static EbayCatalog instance;

    static synchronized EbayCatalog get() {
        if (instance == null) instance = new EbayCatalog();
        return instance;
    }

    /** Now, shifted by the stand-in clock offset (system property, so every class loader in the JVM agrees). */
    static long now() { return System.currentTimeMillis() + Long.getLong(CLOCK_PROPERTY, 0L); }

    private EbayCatalog() {
        for (String[] c : table("categories.tsv")) {
            Cat cat = new Cat();
            cat.id = Integer.parseInt(c[0]);
            cat.parent = Integer.parseInt(c[1]);
            cat.name = c[2];
            cats.put(cat.id, cat);
        }
        for (Cat cat : cats.values()) {
            Cat p = cats.get(cat.parent);
            if (p != null) p.children.add(cat);
            List<Cat> chain = new ArrayList<>();
            for (Cat x = cat; x != null && x.id != -1; x = cats.get(x.parent)) chain.add(0, x);
            cat.level = chain.size();
            StringBuilder names = new StringBuilder(), ids = new StringBuilder();
            for (Cat x : chain) {
                names.append(names.length() > 0 ? ":" : "").append(x.name);
                ids.append(ids.length() > 0 ? ":" : "").append(x.id);
            }
            cat.namePath = cat.id == -1 ? cat.name : names.toString();
            cat.idPath = cat.id == -1 ? "-1" : ids.toString();
        }
        for (String[] s : table("sellers.tsv")) {
            Seller x = new Seller();
            x.name = s[0];
            x.score = Integer.parseInt(s[1]);
            x.percent = s[2];
            x.star = s[3];
            x.topRated = Boolean.parseBoolean(s[4]);
            sellers.put(x.name, x);
        }
        for (String[] s : table("places.tsv")) {
            Place p = new Place();
            p.prefix = s[0];
            p.location = s[1];
            p.country = s[2];
            p.lat = Double.parseDouble(s[3]);
            p.lon = Double.parseDouble(s[4]);
            places.add(p);
        }
        for (String[] s : table("catalog.tsv")) {
            Entry e = new Entry();
            e.key = Integer.parseInt(s[0]);
            e.order = entries.size();
            e.cat = cats.get(Integer.parseInt(s[1]));
            e.type = s[2];
            e.cond = s[3];
            e.price = Double.parseDouble(s[4]);
            e.cur = s[5];
            e.bin = num(s[6]);
            e.bids = s[7].equals("-") ? 0 : Integer.parseInt(s[7]);
            e.ship = s[8];
            e.shipCost = num(s[9]);
            e.seller = sellers.get(s[10]);
            e.postal = s[11];
            e.place = place(s[11], null);
            e.offset = Integer.parseInt(s[12]);
            e.duration = Integer.parseInt(s[13]);
            e.cycle = Integer.parseInt(s[14]);
            e.watch = Integer.parseInt(s[15]);
            for (String f : s[16].split(",")) {
                if (f.equals("bestoffer")) e.bestOffer = true;
                else if (f.equals("returns")) e.returns = true;
                else if (f.equals("pickup")) e.pickup = true;
                else if (f.equals("charity")) e.charity = true;
                else if (f.equals("paypal")) e.payPal = true;
                else if (f.startsWith("drop=")) e.drop = Integer.parseInt(f.substring(5));
            }
            e.title = s[17];
            for (String a : s[18].split(";")) {
                int eq = a.indexOf('=');
                if (eq > 0) e.aspects.put(a.substring(0, eq), a.substring(eq + 1));
            }
            e.description = s[19];
            if (e.cat == null || e.seller == null || e.place == null || e.key < 1 || e.key > 99
                    || e.duration > e.cycle || !CONDITIONS.containsKey(e.cond) || !RATES.containsKey(e.cur)
                    || byKey.put(e.key, e) != null) {
                throw new IllegalStateException("ebaystub: bad catalog.tsv line: " + String.join("|", s));
            }
            entries.add(e);
        }
    }

    private static double num(String s) { return s.equals("-") ? Double.NaN : Double.parseDouble(s); }

    /**
     * Reads a tab-separated data file: from the directory in -Debaystub.data, else as the classpath resource
     * /ebaystub/NAME, else from stubs/ebay/ebaystub/ under the working directory (the Maven base directory).
     */
    static List<String[]> table(String name) {
        List<String[]> rows = new ArrayList<>();
        try (InputStream in = open(name);
             BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                rows.add(line.split("\t", -1));
            }
        } catch (IOException ex) {
            throw new IllegalStateException("ebaystub: cannot read " + name, ex);
        }
        return rows;
    }

    private static InputStream open(String name) throws IOException {
        String dir = System.getProperty("ebaystub.data");
        if (dir != null) return new FileInputStream(new File(dir, name));
        InputStream in = EbayCatalog.class.getResourceAsStream("/ebaystub/" + name);
        if (in != null) return in;
        File f = new File(System.getProperty("user.dir"), "stubs/ebay/ebaystub/" + name);
        if (f.isFile()) return new FileInputStream(f);
        throw new IOException("ebaystub: " + name + " not found (set -Debaystub.data=<dir>)");
    }

    // ------------------------------------------------------------------ listings in time

    static boolean isAuction(String type) { return type.equals("Auction") || type.equals("AuctionWithBIN"); }

    /** Small deterministic hash of a listing, for per-listing variation. */
    static int mix(long gen, int key) {
        long x = gen * 1000003L + key * 7919L;
        x ^= x >>> 17;
        x *= 0x9E3779B97F4A7C15L;
        x ^= x >>> 29;
        return (int) ((x >>> 1) % 1000003L);
    }

    /**
     * A coarse four-band bid increment, unlike eBay, whose increment table has many more price
     * bands.
     */
    static double increment(double price) { return price < 5 ? 0.2 : price < 50 ? 1 : price < 500 ? 5 : 10; }

    static double round2(double v) { return Math.round(v * 100) / 100.0; }

    /**
     * Each entry relists on a fixed cycle, and its price, bids and sold state are computed from
     * the clock and a hash. On eBay, listings are not relisted on a schedule, and prices change
     * only through real bids or seller edits.
     */
    Listing listing(Entry e, long gen, long now) {
        Listing l = new Listing();
        l.e = e;
        l.gen = gen;
        l.id = ID_BASE + gen * 100 + e.key;
        l.start = (gen * e.cycle + e.offset) * MINUTE;
        l.end = l.start + e.duration * MINUTE;
        l.active = now >= l.start && now < l.end;
        int h = mix(gen, e.key);
        if (isAuction(e.type)) {
            int finalBids = Math.max(0, e.bids - h % 4);
            double done = (double) (Math.min(Math.max(now, l.start), l.end) - l.start) / (l.end - l.start);
            l.bids = (int) Math.floor(finalBids * done);
            double inc = increment(e.price);
            while (l.bids > 0 && !Double.isNaN(e.bin) && e.price + l.bids * inc >= e.bin) l.bids--;
            l.price = round2(e.price + l.bids * inc);
            l.sold = l.bids > 0;
        } else {
            double price = e.price * (1 + (h % 9 - 4) / 100.0);      // each relisting within +-4%
            if (e.drop > 0 && now >= l.start + (l.end - l.start) / 2) price = price * (100 - e.drop) / 100.0;
            l.price = round2(price);
            // A fixed-price listing counts as sold for about four generations in five, chosen by
            // the hash; on eBay, an item is sold only when someone buys it.
            l.sold = h % 5 != 0;
        }
        return l;
    }

    /** The listing of the entry that started last at or before now (active or not). */
    Listing latest(Entry e, long now) {
        long gen = Math.floorDiv(Math.floorDiv(now, MINUTE) - e.offset, (long) e.cycle);
        return listing(e, gen, now);
    }

    /** The listing with this item id, or null when the id is not one of the catalog's or has not started yet. */
    Listing byId(String id, long now) {
        long n;
        try {
            n = Long.parseLong(id.trim());
        } catch (NumberFormatException ex) {
            return null;
        }
        if (n < ID_BASE) return null;
        Entry e = byKey.get((int) ((n - ID_BASE) % 100));
        if (e == null) return null;
        Listing l = listing(e, (n - ID_BASE) / 100, now);
        return l.start <= now ? l : null;
    }

    static double toCurrency(double amount, String from, String to) {
        return round2(amount * RATES.get(from) / RATES.get(to));
    }

    static Site site(String globalId) {
        for (Site s : SITES) if (s.globalId.equalsIgnoreCase(globalId.trim())) return s;
        return SITES[0];
    }

    static Site siteById(String siteId) {
        for (Site s : SITES) if (s.siteId.equals(siteId.trim())) return s;
        return SITES[0];
    }

    static Site homeSite(Entry e) {
        for (Site s : SITES) if (s.country.equals(e.place.country)) return s;
        return SITES[0];
    }

    /** The place whose prefix is the longest prefix of the postal code, places in the given country first. */
    Place place(String postal, String country) {
        String code = postal.toUpperCase(Locale.ROOT).replaceAll("\\s+", "");
        Place best = null;
        int bestScore = -1;
        for (Place p : places) {
            int score = p.prefix.length() + (p.country.equals(country) ? 1000 : 0);
            if (code.startsWith(p.prefix) && score > bestScore) {
                best = p;
                bestScore = score;
            }
        }
        return best;
    }

    static double distanceKm(Place a, Place b) {
        double la1 = Math.toRadians(a.lat), la2 = Math.toRadians(b.lat);
        double dLa = la2 - la1, dLo = Math.toRadians(b.lon - a.lon);
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    // ------------------------------------------------------------------ Finding API

    /** A keyword term: one of alts must be present (or, when neg, none of them). */
    static final class Term { boolean neg; final List<String> alts = new ArrayList<>(); }

    /** eBay website keyword syntax: words (all required), -word (excluded), (a,b) any of, "exact phrase", word*. */
    static List<Term> parseKeywords(String s) {
        List<Term> terms = new ArrayList<>();
        int i = 0, n = s.length();
        while (i < n) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) { i++; continue; }
            Term t = new Term();
            if (c == '-' && i + 1 < n && !Character.isWhitespace(s.charAt(i + 1))) {
                t.neg = true;
                c = s.charAt(++i);
            }
            int j;
            if (c == '(') {
                j = s.indexOf(')', i);
                if (j < 0) j = n;
                for (String w : s.substring(i + 1, j).split("[,\\s]+")) t.alts.add(w.replace("\"", ""));
                i = j + 1;
            } else if (c == '"') {
                j = s.indexOf('"', i + 1);
                if (j < 0) j = n;
                t.alts.add(s.substring(i + 1, j).trim().replaceAll("\\s+", " "));
                i = j + 1;
            } else {
                j = i;
                while (j < n && !Character.isWhitespace(s.charAt(j))) j++;
                t.alts.add(s.substring(i, j));
                i = j;
            }
            List<String> alts = new ArrayList<>();
            for (String a : t.alts) if (a.matches(".*[\\p{L}\\p{N}].*")) alts.add(a.toLowerCase(Locale.ROOT));
            t.alts.clear();
            t.alts.addAll(alts);
            if (!t.alts.isEmpty()) terms.add(t);
        }
        return terms;
    }

    /** Whole-word (or, with a trailing *, word-prefix) match in lower-case text; an item number matches its item. */
    static boolean contains(String text, String alt, long id) {
        if (alt.equals(Long.toString(id))) return true;
        boolean prefix = alt.endsWith("*");
        if (prefix) alt = alt.substring(0, alt.length() - 1);
        for (int i = text.indexOf(alt); i >= 0 && !alt.isEmpty(); i = text.indexOf(alt, i + 1)) {
            int end = i + alt.length();
            boolean before = i == 0 || !Character.isLetterOrDigit(text.charAt(i - 1));
            boolean after = prefix || end == text.length() || !Character.isLetterOrDigit(text.charAt(end));
            if (before && after) return true;
        }
        return false;
    }

    static final class Filter {
        String name = "", paramName = "", paramValue = "";
        final List<String> values = new ArrayList<>();
        boolean isTrue() { return !values.isEmpty() && (values.get(0).equalsIgnoreCase("true") || values.get(0).equals("1")); }
    }

    private static final Pattern ITEM_FILTER =
            Pattern.compile("itemfilter(?:\\((\\d+)\\))?\\.(name|value|paramname|paramvalue)(?:\\((\\d+)\\))?");
    private static final Pattern ASPECT_FILTER =
            Pattern.compile("aspectfilter(?:\\((\\d+)\\))?\\.(aspectname|aspectvaluename)(?:\\((\\d+)\\))?");
    private static final Pattern OUTPUT_SELECTOR = Pattern.compile("outputselector(?:\\(\\d+\\))?");
    static final Set<String> LISTING_TYPES =
            new HashSet<>(Arrays.asList("FixedPrice", "StoreInventory", "Auction", "AuctionWithBIN", "Classified", "All"));

    /** itemFilter(n) or aspectFilter(n) parameters, in index order. Values are split on | and ,. */
    static List<Filter> filters(Map<String, List<String>> p, Pattern pattern) {
        TreeMap<Integer, TreeMap<Integer, String>> values = new TreeMap<>();
        Map<Integer, Filter> byIndex = new TreeMap<>();
        for (Map.Entry<String, List<String>> kv : p.entrySet()) {
            Matcher m = pattern.matcher(kv.getKey());
            if (!m.matches()) continue;
            int index = m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
            Filter f = byIndex.get(index);
            if (f == null) byIndex.put(index, f = new Filter());
            String v = kv.getValue().get(0).trim();
            switch (m.group(2)) {
                case "name": case "aspectname": f.name = v; break;
                case "paramname": f.paramName = v; break;
                case "paramvalue": f.paramValue = v; break;
                default:
                    TreeMap<Integer, String> vs = values.get(index);
                    if (vs == null) values.put(index, vs = new TreeMap<>());
                    vs.put(m.group(3) == null ? -1 : Integer.parseInt(m.group(3)), v);
            }
        }
        List<Filter> out = new ArrayList<>();
        for (Map.Entry<Integer, Filter> kv : byIndex.entrySet()) {
            Filter f = kv.getValue();
            TreeMap<Integer, String> vs = values.get(kv.getKey());
            if (vs != null) {
                for (String v : vs.values()) {
                    for (String part : v.split("[|,]")) if (!part.trim().isEmpty()) f.values.add(part.trim());
                }
            }
            // A filter written with values but no name (the app's classified-ads variant) is a ListingType filter.
            if (f.name.isEmpty() && !f.values.isEmpty() && LISTING_TYPES.containsAll(f.values)) f.name = "ListingType";
            out.add(f);
        }
        return out;
    }

    static String first(Map<String, List<String>> p, String key) {
        List<String> v = p.get(key.toLowerCase(Locale.ROOT));
        return v == null || v.isEmpty() ? "" : v.get(0);
    }

    static Long parseTime(String s) {
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss"};
        for (String pattern : patterns) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ROOT);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            f.setLenient(false);
            try {
                return f.parse(s.trim()).getTime();
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return null;                                 // e.g. the app's "DummyDate" placeholder: filter not applied
    }

    static String iso(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(ms);
    }

    static String timeLeft(long ms) {
        long s = Math.max(0, ms / 1000);
        return "P" + s / 86400 + "DT" + s % 86400 / 3600 + "H" + s % 3600 / 60 + "M" + s % 60 + "S";
    }

    static String conditionId(String v) {
        if (CONDITIONS.containsKey(v)) return v;
        if (v.equals("3")) return "1000";            // website codes: 3 new, 4 used
        if (v.equals("4")) return "3000";
        for (Map.Entry<String, String> c : CONDITIONS.entrySet()) if (c.getValue().equalsIgnoreCase(v)) return c.getKey();
        return v;
    }

    /** True when the category or one of its ancestors is wanted. */
    boolean inCategory(Cat c, Set<Integer> wanted) {
        for (Cat x = c; x != null; x = x.id == -1 ? null : cats.get(x.parent)) if (wanted.contains(x.id)) return true;
        return false;
    }

    static List<String> paymentMethods(Entry e) {
        List<String> m = new ArrayList<>();
        if (e.payPal) m.add("PayPal");
        if (e.pickup) m.add("CashOnPickup");
        m.add("CreditCard");
        return m;
    }

    /** A Finding API search: the parsed query, applied to listings. */
    final class Search {
        final Map<String, List<String>> p;
        final Site site;
        final long now;
        final List<Term> terms;
        final boolean descriptionSearch;
        final Set<Integer> categories = new HashSet<>();
        final List<Filter> itemFilters, aspectFilters;
        final Set<String> selectors = new HashSet<>();
        final Place buyer;
        boolean hideDuplicates;                      // HideDuplicateItems: one listing per seller and title

        Search(Map<String, List<String>> p, long now) {
            this.p = p;
            this.now = now;
            site = site(first(p, "GLOBAL-ID").isEmpty() ? "EBAY-US" : first(p, "GLOBAL-ID"));
            terms = parseKeywords(first(p, "keywords"));
            descriptionSearch = first(p, "descriptionSearch").equalsIgnoreCase("true");
            List<String> ids = p.get("categoryid");
            if (ids != null) {
                for (String v : ids) {
                    for (String id : v.split(",")) if (id.trim().matches("-?\\d+")) categories.add(Integer.valueOf(id.trim()));
                }
            }
            categories.remove(-1);
            categories.remove(0);
            itemFilters = filters(p, ITEM_FILTER);
            aspectFilters = filters(p, ASPECT_FILTER);
            for (Filter f : itemFilters) hideDuplicates |= f.name.equalsIgnoreCase("HideDuplicateItems") && f.isTrue();
            for (Map.Entry<String, List<String>> kv : p.entrySet()) {
                if (OUTPUT_SELECTOR.matcher(kv.getKey()).matches()) {
                    for (String v : kv.getValue()) selectors.add(v.trim().toLowerCase(Locale.ROOT));
                }
            }
            String postal = first(p, "buyerPostalCode");
            buyer = postal.isEmpty() ? null : place(postal, site.country);
        }

        boolean wants(String selector) { return selectors.contains(selector.toLowerCase(Locale.ROOT)); }

        double converted(Listing l) { return toCurrency(l.price, l.e.cur, site.currency); }

        double convertedShipping(Listing l) {
            return Double.isNaN(l.e.shipCost) ? 0 : toCurrency(l.e.shipCost, l.e.cur, site.currency);
        }

        /** Distance from the buyer in the site's unit, or null without a known buyerPostalCode. */
        Double distance(Listing l) {
            if (buyer == null) return null;
            double km = distanceKm(buyer, l.e.place);
            return site.unit.equals("mi") ? km / 1.609344 : km;
        }

        boolean matches(Listing l) {
            Entry e = l.e;
            String text = (e.title + (descriptionSearch ? " " + e.description : "")).toLowerCase(Locale.ROOT);
            for (Term t : terms) {
                boolean any = false;
                for (String alt : t.alts) any |= contains(text, alt, l.id);
                if (any == t.neg) return false;
            }
            if (!categories.isEmpty() && !inCategory(e.cat, categories)) return false;
            for (Filter a : aspectFilters) {
                if (a.name.isEmpty() || a.values.isEmpty()) continue;
                String have = null;
                for (Map.Entry<String, String> kv : e.aspects.entrySet()) {
                    if (kv.getKey().equalsIgnoreCase(a.name)) have = kv.getValue();
                }
                boolean ok = false;
                for (String want : a.values) ok |= have == null ? want.equalsIgnoreCase("Not Specified") : want.equalsIgnoreCase(have);
                if (!ok) return false;
            }
            for (Filter f : itemFilters) if (!passes(f, l)) return false;
            return true;
        }

        private boolean passes(Filter f, Listing l) {
            Entry e = l.e;
            List<String> v = f.values;
            if (v.isEmpty()) return true;
            String one = v.get(0);
            try {
                switch (f.name.toLowerCase(Locale.ROOT)) {
                    case "feedbackscoremin": return e.seller.score >= Double.parseDouble(one);
                    case "feedbackscoremax": return e.seller.score <= Double.parseDouble(one);
                    case "bestofferonly": return !f.isTrue() || e.bestOffer;
                    case "freeshippingonly": return !f.isTrue() || e.ship.equals("Free");
                    case "charityonly": return !f.isTrue() || e.charity;
                    case "returnsacceptedonly": return !f.isTrue() || e.returns;
                    case "localpickuponly": return !f.isTrue() || e.pickup;
                    case "solditemsonly": return !f.isTrue() || l.sold;
                    case "condition": {
                        for (String c : v) if (conditionId(c).equals(e.cond)) return true;
                        return false;
                    }
                    case "maxprice": case "minprice": {
                        String cur = f.paramName.equalsIgnoreCase("Currency") && RATES.containsKey(f.paramValue) ? f.paramValue : site.currency;
                        double price = toCurrency(l.price, e.cur, cur), limit = Double.parseDouble(one);
                        return f.name.equalsIgnoreCase("MaxPrice") ? price <= limit : price >= limit;
                    }
                    case "minbids": return l.bids >= Integer.parseInt(one);
                    case "maxbids": return l.bids <= Integer.parseInt(one);
                    case "maxdistance": {
                        Double d = distance(l);
                        return d == null || d <= Double.parseDouble(one);   // no known buyerPostalCode: not applied
                    }
                    case "paymentmethod": {
                        for (String m : v) for (String have : paymentMethods(e)) if (have.equalsIgnoreCase(m)) return true;
                        return false;
                    }
                    case "locatedin": {
                        for (String c : v) if (c.equalsIgnoreCase("WorldWide") || c.equalsIgnoreCase(e.place.country)) return true;
                        return false;
                    }
                    case "seller": {
                        for (String s : v) if (s.equalsIgnoreCase(e.seller.name)) return true;
                        return false;
                    }
                    case "excludeseller": {
                        for (String s : v) if (s.equalsIgnoreCase(e.seller.name)) return false;
                        return true;
                    }
                    case "listingtype": {
                        for (String t : v) {
                            if (t.equals("All") || t.equals(e.type) || (t.equals("FixedPrice") && e.type.equals("StoreInventory"))) return true;
                        }
                        return false;
                    }
                    case "endtimefrom": case "endtimeto": case "starttimefrom": case "starttimeto": {
                        Long t = parseTime(one);
                        if (t == null) return true;
                        String n = f.name.toLowerCase(Locale.ROOT);
                        long have = n.startsWith("end") ? l.end : l.start;
                        return n.endsWith("from") ? have >= t : have <= t;
                    }
                    default: return true;                      // filters the stand-in does not know are ignored
                }
            } catch (NumberFormatException ex) {
                return true;                                   // a malformed number: filter not applied
            }
        }

        Comparator<Listing> order(String sortOrder) {
            Comparator<Listing> c;
            switch (sortOrder) {
                case "StartTimeNewest": c = (a, b) -> Long.compare(b.start, a.start); break;
                case "EndTimeSoonest": c = (a, b) -> Long.compare(a.end, b.end); break;
                case "CurrentPriceHighest": c = (a, b) -> Double.compare(converted(b), converted(a)); break;
                case "PricePlusShippingLowest":
                    c = (a, b) -> Double.compare(converted(a) + convertedShipping(a), converted(b) + convertedShipping(b)); break;
                case "PricePlusShippingHighest":
                    c = (a, b) -> Double.compare(converted(b) + convertedShipping(b), converted(a) + convertedShipping(a)); break;
                case "DistanceNearest":
                    c = buyer == null ? (a, b) -> Integer.compare(a.e.order, b.e.order)
                                      : (a, b) -> Double.compare(distance(a), distance(b));
                    break;
                default: c = (a, b) -> Integer.compare(a.e.order, b.e.order);      // BestMatch: catalog order
            }
            return c.thenComparing((a, b) -> Long.compare(b.id, a.id));
        }
    }

    /** findItemsAdvanced, findItemsByKeywords, findItemsByCategory and findCompletedItems. */
    String finding(String operation, Map<String, List<String>> p, long now) {
        boolean completed = operation.equals("findCompletedItems");
        Search s = new Search(p, now);
        if (s.terms.isEmpty() && s.categories.isEmpty()) {
            return findingError(operation, now, "3", "Keywords or category ID are required.");
        }
        List<Listing> found = new ArrayList<>();
        for (Entry e : entries) {
            Listing l = latest(e, now);
            if (!completed) {
                if (l.active && s.matches(l)) found.add(l);
            } else {
                long lastEnded = l.active ? l.gen - 1 : l.gen;
                // Completed searches return at most the three latest ended generations of each
                // entry, unlike eBay, which returns items ended over a far longer period.
                for (long g = lastEnded; g > lastEnded - 3; g--) {
                    Listing old = listing(e, g, now);
                    if (s.matches(old)) found.add(old);
                }
            }
        }
        String sortOrder = first(p, "sortOrder");
        Collections.sort(found, s.order(sortOrder.isEmpty() ? "BestMatch" : sortOrder));
        if (s.hideDuplicates) {
            Set<String> seen = new HashSet<>();
            List<Listing> unique = new ArrayList<>();
            for (Listing l : found) if (seen.add(l.e.seller.name + "\n" + l.e.title.toLowerCase(Locale.ROOT))) unique.add(l);
            found = unique;
        }
        int perPage = clamp(first(p, "paginationInput.entriesPerPage"), 100, 1, 100);
        int page = clamp(first(p, "paginationInput.pageNumber"), 1, 1, 100);
        int total = found.size(), pages = (total + perPage - 1) / perPage;
        List<Listing> shown = found.subList(Math.min(total, (page - 1) * perPage), Math.min(total, page * perPage));

        StringBuilder b = new StringBuilder();
        // The version string is fixed here, whereas eBay reports the version of the service it is
        // running.
        b.append("{\"").append(operation).append("Response\":[{\"ack\":[\"Success\"],\"version\":[\"1.13.0\"],\"timestamp\":")
         .append(a1(iso(now))).append(",\"searchResult\":[{\"@count\":\"").append(shown.size()).append('"');
        if (!shown.isEmpty()) {
            b.append(",\"item\":[");
            for (int i = 0; i < shown.size(); i++) b.append(i > 0 ? "," : "").append(itemJson(shown.get(i), s, completed));
            b.append(']');
        }
        b.append("}],\"paginationOutput\":[{\"pageNumber\":").append(a1("" + page))
         .append(",\"entriesPerPage\":").append(a1("" + perPage))
         .append(",\"totalPages\":").append(a1("" + pages))
         .append(",\"totalEntries\":").append(a1("" + total)).append("}]");
        if (s.wants("AspectHistogram") && !completed) b.append(aspectHistogram(found, s));
        b.append("}]}");
        return b.toString();
    }

    private static int clamp(String v, int dflt, int lo, int hi) {
        try {
            return Math.max(lo, Math.min(hi, Integer.parseInt(v.trim())));
        } catch (NumberFormatException ex) {
            return dflt;
        }
    }

    static String findingError(String operation, long now, String id, String message) {
        String root = operation.isEmpty() ? "findItemsAdvanced" : operation;
        return "{\"" + root + "Response\":[{\"ack\":[\"Failure\"],\"errorMessage\":[{\"error\":[{\"errorId\":" + a1(id)
                + ",\"domain\":[\"Marketplace\"],\"severity\":[\"Error\"],\"category\":[\"Request\"],\"message\":" + a1(message)
                + ",\"subdomain\":[\"Search\"]}]}],\"version\":[\"1.13.0\"],\"timestamp\":" + a1(iso(now)) + "}]}";
    }

    String itemJson(Listing l, Search s, boolean completed) {
        Entry e = l.e;
        Site home = homeSite(e);
        Obj o = new Obj()
            .str("itemId", Long.toString(l.id))
            .str("title", e.title)
            .str("globalId", home.globalId)
            .put("primaryCategory", "[" + new Obj().str("categoryId", "" + e.cat.id).str("categoryName", e.cat.name).end() + "]")
            .str("galleryURL", imageUrl(l.id, "s"))
            .str("viewItemURL", "https://www.ebay.co.uk/itm/" + l.id)
            .put("paymentMethod", strings(paymentMethods(e)))
            .str("autoPay", "false")
            .str("postalCode", e.postal)
            .str("location", e.place.location)
            .str("country", e.place.country);
        Obj ship = new Obj();
        if (!Double.isNaN(e.shipCost)) ship.put("shippingServiceCost", amount(e.cur, e.shipCost));
        else if (e.ship.equals("FreePickup")) ship.put("shippingServiceCost", amount(e.cur, 0));
        ship.str("shippingType", e.ship).str("shipToLocations", e.ship.equals("FreePickup") ? "None" : "Worldwide")
            .str("expeditedShipping", "false").str("oneDayShippingAvailable", "false").str("handlingTime", "2");
        o.put("shippingInfo", "[" + ship.end() + "]");
        Obj selling = new Obj()
            .put("currentPrice", amount(e.cur, l.price))
            .put("convertedCurrentPrice", amount(s.site.currency, s.converted(l)));
        if (isAuction(e.type)) selling.str("bidCount", "" + l.bids);
        selling.str("sellingState", completed ? (l.sold ? "EndedWithSales" : "EndedWithoutSales") : "Active")
               .str("timeLeft", timeLeft(l.end - s.now));
        o.put("sellingStatus", "[" + selling.end() + "]");
        Obj info = new Obj()
            .str("bestOfferEnabled", "" + e.bestOffer)
            .str("buyItNowAvailable", "" + !Double.isNaN(e.bin));
        if (!Double.isNaN(e.bin)) {
            info.put("buyItNowPrice", amount(e.cur, e.bin))
                .put("convertedBuyItNowPrice", amount(s.site.currency, toCurrency(e.bin, e.cur, s.site.currency)));
        }
        info.str("startTime", iso(l.start)).str("endTime", iso(l.end)).str("listingType", e.type).str("gift", "false");
        if (e.watch > 0) info.str("watchCount", "" + e.watch);
        o.put("listingInfo", "[" + info.end() + "]");
        // topRatedListing is true only when the seller is top rated and returns are accepted, a
        // simplification of eBay's own criteria.
        o.str("returnsAccepted", "" + e.returns)
         .put("condition", "[" + new Obj().str("conditionId", e.cond).str("conditionDisplayName", CONDITIONS.get(e.cond)).end() + "]")
         .str("isMultiVariationListing", "false")
         .str("topRatedListing", "" + (e.seller.topRated && e.returns));
        if (e.charity) o.str("charityId", "" + (1000 + e.key));
        Double d = s.distance(l);
        if (d != null) o.put("distance", "[{\"@unit\":\"" + s.site.unit + "\",\"__value__\":\"" + money(d) + "\"}]");
        if (s.wants("SellerInfo")) {
            o.put("sellerInfo", "[" + new Obj().str("sellerUserName", e.seller.name).str("feedbackScore", "" + e.seller.score)
                    .str("positiveFeedbackPercent", e.seller.percent).str("feedbackRatingStar", e.seller.star)
                    .str("topRatedSeller", "" + e.seller.topRated).end() + "]");
        }
        if (s.wants("PictureURLLarge")) o.str("pictureURLLarge", imageUrl(l.id, "l"));
        if (s.wants("PictureURLSuperSize")) o.str("pictureURLSuperSize", imageUrl(l.id, "x"));
        return o.end();
    }

    /** Aspect names in order of first appearance; values by count, highest first, "Not Specified" for items without. */
    String aspectHistogram(List<Listing> found, Search s) {
        Map<String, Map<String, Integer>> counts = new LinkedHashMap<>();
        for (Listing l : found) for (String name : l.e.aspects.keySet()) counts.put(name, new HashMap<String, Integer>());
        if (counts.isEmpty()) return "";
        for (Listing l : found) {
            for (Map.Entry<String, Map<String, Integer>> a : counts.entrySet()) {
                String v = l.e.aspects.get(a.getKey());
                a.getValue().merge(v == null ? "Not Specified" : v, 1, Integer::sum);
            }
        }
        StringBuilder b = new StringBuilder(",\"aspectHistogramContainer\":[{\"domainDisplayName\":");
        b.append(a1(found.get(0).e.cat.name)).append(",\"aspect\":[");
        boolean firstAspect = true;
        for (Map.Entry<String, Map<String, Integer>> a : counts.entrySet()) {
            List<Map.Entry<String, Integer>> values = new ArrayList<>(a.getValue().entrySet());
            values.sort((x, y) -> x.getValue().equals(y.getValue()) ? x.getKey().compareTo(y.getKey()) : y.getValue() - x.getValue());
            b.append(firstAspect ? "" : ",").append("{\"@name\":").append(q(a.getKey())).append(",\"valueHistogram\":[");
            for (int i = 0; i < values.size(); i++) {
                b.append(i > 0 ? "," : "").append("{\"@valueName\":").append(q(values.get(i).getKey()))
                 .append(",\"count\":").append(a1("" + values.get(i).getValue())).append('}');
            }
            b.append("]}");
            firstAspect = false;
        }
        return b.append("]}]").toString();
    }

    static String imageUrl(long id, String variant) { return "https://svcs.ebay.com/img/" + id + "_" + variant + ".png"; }

    // ------------------------------------------------------------------ Shopping API (XML on one line)

    static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    static final String XMLNS = " xmlns=\"urn:ebay:apis:eBLBaseComponents\"";

    String shopping(Map<String, List<String>> p, long now) {
        String call = first(p, "callname");
        String version = first(p, "version").isEmpty() ? "1199" : first(p, "version");
        if (call.equalsIgnoreCase("GetSingleItem")) return getSingleItem(p, now, version);
        if (call.equalsIgnoreCase("GetCategoryInfo")) return getCategoryInfo(p, now, version);
        // Only GetSingleItem and GetCategoryInfo are answered. Any other Shopping call that eBay
        // offers gets this error here.
        return shoppingError(call.matches("[A-Za-z]+") ? call : "Shopping", now, version, "1.20",
                "Unsupported API call.", "The API call \"" + call + "\" is not supported by this stand-in.");
    }

    static String shoppingError(String call, long now, String version, String code, String shortMessage, String longMessage) {
        return XML_HEAD + "<" + call + "Response" + XMLNS + ">" + x("Timestamp", iso(now)) + x("Ack", "Failure")
                + "<Errors>" + x("ShortMessage", shortMessage) + x("LongMessage", longMessage) + x("ErrorCode", code)
                + x("SeverityCode", "Error") + x("ErrorClassification", "RequestError") + "</Errors>"
                + x("Build", "ebay-stand-in") + x("Version", version) + "</" + call + "Response>";
    }

    String getSingleItem(Map<String, List<String>> p, long now, String version) {
        String id = first(p, "ItemID");
        Listing l = byId(id, now);
        if (l == null) {
            return shoppingError("GetSingleItem", now, version, "10.12", "Invalid item ID.",
                    "Item \"" + id + "\" is invalid, not activated, or no longer in our database.");
        }
        Entry e = l.e;
        String selectors = first(p, "IncludeSelector").toLowerCase(Locale.ROOT);
        Site site = siteById(first(p, "siteid").isEmpty() ? "0" : first(p, "siteid"));
        boolean active = l.active;
        String shoppingType = e.type.equals("Auction") || e.type.equals("AuctionWithBIN") ? "Chinese"
                : e.type.equals("Classified") ? "AdType" : e.type.equals("StoreInventory") ? "StoresFixedPrice" : "FixedPriceItem";
        StringBuilder b = new StringBuilder(XML_HEAD).append("<GetSingleItemResponse").append(XMLNS).append('>')
            .append(x("Timestamp", iso(now))).append(x("Ack", "Success")).append(x("Build", "ebay-stand-in"))
            .append(x("Version", version)).append("<Item>")
            .append(x("BestOfferEnabled", "" + e.bestOffer));
        if (selectors.contains("description")) b.append(x("Description", e.description));
        b.append(x("ItemID", Long.toString(l.id))).append(x("EndTime", iso(l.end)))
         .append(x("StartTime", iso(l.start))).append(x("ViewItemURLForNaturalSearch", "https://www.ebay.co.uk/itm/" + l.id))
         .append(x("ListingType", shoppingType)).append(x("Location", e.place.location));
        for (String m : paymentMethods(e)) b.append(x("PaymentMethods", m));
        b.append(x("GalleryURL", imageUrl(l.id, "s")));
        // Every item gets exactly three picture URLs, unlike eBay, where the count follows the
        // seller's photos.
        for (int i = 1; i <= 3; i++) b.append(x("PictureURL", imageUrl(l.id, "" + i)));
        // Quantity is always 1 here, whereas eBay reports the listing's actual quantity.
        b.append(x("PostalCode", e.postal)).append(x("PrimaryCategoryID", "" + e.cat.id))
         .append(x("PrimaryCategoryName", e.cat.namePath)).append(x("Quantity", "1"))
         .append("<Seller>").append(x("UserID", e.seller.name)).append(x("FeedbackRatingStar", e.seller.star))
         .append(x("FeedbackScore", "" + e.seller.score)).append(x("PositiveFeedbackPercent", e.seller.percent))
         .append(x("TopRatedSeller", "" + e.seller.topRated)).append("</Seller>");
        if (isAuction(e.type)) b.append(x("BidCount", "" + l.bids));
        b.append("<ConvertedCurrentPrice currencyID=\"").append(site.currency).append("\">")
         .append(money(toCurrency(l.price, e.cur, site.currency))).append("</ConvertedCurrentPrice>")
         .append("<CurrentPrice currencyID=\"").append(e.cur).append("\">").append(money(l.price)).append("</CurrentPrice>");
        if (!Double.isNaN(e.bin)) {
            b.append("<BuyItNowPrice currencyID=\"").append(e.cur).append("\">").append(money(e.bin)).append("</BuyItNowPrice>");
        }
        b.append(x("ListingStatus", active ? "Active" : "Completed"))
         .append(x("QuantitySold", !active && l.sold ? "1" : "0"))
         .append(x("ShipToLocations", e.ship.equals("FreePickup") ? "None" : "Worldwide"))
         .append(x("Site", homeSite(e).globalId.substring(5)))
         .append(x("TimeLeft", timeLeft(l.end - now)))
         .append(x("Title", e.title));
        if (selectors.contains("shippingcosts")) {
            b.append("<ShippingCostSummary>");
            if (!Double.isNaN(e.shipCost)) {
                b.append("<ShippingServiceCost currencyID=\"").append(e.cur).append("\">").append(money(e.shipCost)).append("</ShippingServiceCost>");
            }
            b.append(x("ShippingType", e.ship)).append("</ShippingCostSummary>");
        }
        if (selectors.contains("itemspecifics")) {
            b.append("<ItemSpecifics>");
            if (e.returns) {
                b.append(nameValue("Returns Accepted", "Returns Accepted"))
                 .append(nameValue("After receiving the item, your buyer should cancel the purchase within", "30 days"))
                 .append(nameValue("Refund will be given as", "Money back"))
                 .append(nameValue("Return postage will be paid by", "Buyer"));
            } else {
                b.append(nameValue("Return policy", "Returns Not Accepted"));
            }
            b.append(nameValue("Condition", CONDITIONS.get(e.cond)));
            for (Map.Entry<String, String> a : e.aspects.entrySet()) b.append(nameValue(a.getKey(), a.getValue()));
            b.append("</ItemSpecifics>");
        }
        long minutes = (Math.min(now, l.end) - l.start) / MINUTE;
        // HitCount is made up from the watch count, the minutes since start and the key, not from
        // page views as on eBay.
        b.append(x("HitCount", "" + (e.watch * 9 + minutes / 4 + e.key)))
         .append(x("Country", e.place.country))
         .append("<ReturnPolicy>").append(x("ReturnsAccepted", e.returns ? "Returns Accepted" : "ReturnsNotAccepted"));
        if (e.returns) b.append(x("ReturnsWithin", "30 Days")).append(x("ShippingCostPaidBy", "Buyer"));
        b.append("</ReturnPolicy>")
         .append(x("ConditionID", e.cond)).append(x("ConditionDisplayName", CONDITIONS.get(e.cond)))
         .append("</Item></GetSingleItemResponse>");
        return b.toString();
    }

    private static String nameValue(String name, String value) {
        return "<NameValueList>" + x("Name", name) + x("Value", value) + "</NameValueList>";
    }

    String getCategoryInfo(Map<String, List<String>> p, long now, String version) {
        String id = first(p, "CategoryID").trim();
        Cat cat = id.matches("-?\\d+") ? cats.get(Integer.valueOf(id)) : null;
        if (cat == null) {
            return shoppingError("GetCategoryInfo", now, version, "10.7", "Invalid category ID.",
                    "The category ID \"" + id + "\" is not valid.");
        }
        List<Cat> out = new ArrayList<>();
        out.add(cat);
        if (first(p, "IncludeSelector").toLowerCase(Locale.ROOT).contains("childcategories")) out.addAll(cat.children);
        StringBuilder b = new StringBuilder(XML_HEAD).append("<GetCategoryInfoResponse").append(XMLNS).append('>')
            .append(x("Timestamp", iso(now))).append(x("Ack", "Success")).append(x("Build", "ebay-stand-in"))
            .append(x("Version", version)).append("<CategoryArray>");
        for (Cat c : out) {
            b.append("<Category>").append(x("CategoryID", "" + c.id)).append(x("CategoryLevel", "" + c.level))
             .append(x("CategoryName", c.name)).append(x("CategoryParentID", "" + c.parent))
             .append(x("CategoryNamePath", c.namePath)).append(x("CategoryIDPath", c.idPath))
             .append(x("LeafCategory", "" + c.leaf())).append("</Category>");
        }
        // The update time and category version are fixed values, unlike eBay, where they follow
        // changes to its category tree.
        return b.append("</CategoryArray>").append(x("CategoryCount", "" + out.size()))
                .append(x("UpdateTime", "2024-01-15T08:00:00.000Z")).append(x("CategoryVersion", "129"))
                .append("</GetCategoryInfoResponse>").toString();
    }

    // ------------------------------------------------------------------ www.ebay.co.uk item page

    String itemPage(String id, long now) {
        Listing l = byId(id, now);
        // An id that is not found gets a short HTML page here rather than an error status.
        if (l == null) return page("Item not found", "<p>The item number " + xesc(id) + " is not listed.</p>");
        Entry e = l.e;
        String postage = e.ship.equals("Free") ? "Free" : Double.isNaN(e.shipCost) ? "0.0001" : money(e.shipCost);
        // A bare page holding only these few elements, far smaller than eBay's real item page.
        return page(e.title,
                "<h1 id=\"itemTitle\">" + xesc(e.title) + "</h1>\n"
                + "<div id=\"prcIsum\">" + e.cur + " " + money(l.price) + "</div>\n"
                + "<span id=\"fshippingCost\" class=\"notranslate\">\n<span>" + postage + "</span>\n</span>\n"
                + "<a href=\"#\" title=\"Feedback score: " + e.seller.score + "\">" + xesc(e.seller.name) + "</a>\n"
                + "<div id=\"si-fb\" >" + e.seller.percent + "% positive feedback</div>\n"
                + "<p>" + (l.active ? "Active listing" : "This listing has ended") + "</p>\n"
                + "<p>" + xesc(e.description) + "</p>");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + xesc(title) + "</title></head><body>\n"
                + body + "\n</body></html>\n";
    }

    // ------------------------------------------------------------------ JSON / XML text

    /** A JSON object under construction; values are raw JSON text. */
    static final class Obj {
        private final StringBuilder b = new StringBuilder("{");
        Obj put(String key, String rawJson) {
            if (b.length() > 1) b.append(',');
            b.append(q(key)).append(':').append(rawJson);
            return this;
        }
        /** A string field the Finding API way: an array of one string. */
        Obj str(String key, String value) { return put(key, a1(value)); }
        String end() { return b.append('}').toString(); }
    }

    static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    static String a1(String s) { return "[" + q(s) + "]"; }

    static String strings(List<String> values) {
        StringBuilder b = new StringBuilder("[");
        for (String v : values) b.append(b.length() > 1 ? "," : "").append(q(v));
        return b.append(']').toString();
    }

    static String amount(String currency, double value) {
        return "[{\"@currencyId\":\"" + currency + "\",\"__value__\":\"" + money(value) + "\"}]";
    }

    /** eBay's number form: "12.5", "120.0", "449.99". */
    static String money(double v) { return Double.toString(round2(v)); }

    static String x(String tag, String text) { return "<" + tag + ">" + xesc(text) + "</" + tag + ">"; }

    static String xesc(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&apos;"); break;
                case '\n': case '\r': b.append(' '); break;     // answers stay on one line
                default: b.append(c);
            }
        }
        return b.toString();
    }
}
