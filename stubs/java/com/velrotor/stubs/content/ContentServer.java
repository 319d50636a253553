package com.velrotor.stubs.content;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's content server, which cannot be had here. It serves, on this machine,
 * what the app asks of that server, computing each answer from the data files in its folder
 * (stubs/content): issues.json (titles and their issues with page texts, tags, sections and
 * articles), images/CUSTOMER.png and CUSTOMER-small.png (page images of a title), and static/,
 * whose files are served as they are, with {SERVER} in text files replaced by this server's
 * address. Endpoints (GET): /provisionals, /provisionals/related, /provisionals/issue,
 * /provisionals/demo, /titles/dates, /search, /teasers, /narrated, /issues/pages,
 * /images/CUSTOMER/CATALOG/PAGE.png (and PAGE-small.png), /static/PATH, and /push/register
 * (token and titles), which keeps the titles registered for each push token.
 * Run: java ... com.velrotor.stubs.content.ContentServer [port, 8180] [data folder].
 */
public class ContentServer {
    private static final int DEFAULT_LIMIT = 14;
    private static final DateTimeFormatter FORMATTED = DateTimeFormatter.ofPattern("EEEE d. MMMM", Locale.ENGLISH);

    private final File root;
    private final JsonAdapter<Object> json = new Moshi.Builder().build().adapter(Object.class);
    private final Map<String, String> titleNames = new LinkedHashMap<>();
    private final List<Issue> issues = new ArrayList<>();
    private final Map<String, int[]> imageSizes = new ConcurrentHashMap<>();
    private final Map<String, List<String>> pushTitles = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    /** One issue of issues.json. */
    private static final class Issue {
        String customer;
        int catalog;
        long folderId;
        LocalDate date;
        int spreadVersion;
        boolean demo;
        List<String> tags;
        List<Integer> sections;
        List<String> pages;
        List<Map<String, Object>> articles;

        String payload() {
            return customer + ":" + catalog;
        }
    }

    @SuppressWarnings("unchecked")
    public ContentServer(File root) throws IOException {
        this.root = root;
        Map<String, Object> data = (Map<String, Object>) json.fromJson(
                new String(Files.readAllBytes(new File(root, "issues.json").toPath()), StandardCharsets.UTF_8));
        for (Map<String, Object> title : (List<Map<String, Object>>) data.get("titles")) {
            titleNames.put((String) title.get("customer"), (String) title.get("name"));
        }
        for (Map<String, Object> map : (List<Map<String, Object>>) data.get("issues")) {
            Issue issue = new Issue();
            issue.customer = (String) map.get("customer");
            issue.catalog = ((Number) map.get("catalog")).intValue();
            issue.folderId = ((Number) map.get("folderId")).longValue();
            issue.date = LocalDate.parse((String) map.get("date"));
            issue.spreadVersion = ((Number) map.get("spreadVersion")).intValue();
            issue.demo = Boolean.TRUE.equals(map.get("demo"));
            issue.tags = (List<String>) map.get("tags");
            issue.sections = ((List<Number>) map.get("sections")).stream().map(Number::intValue).collect(Collectors.toList());
            issue.pages = (List<String>) map.get("pages");
            issue.articles = map.containsKey("articles") ? (List<Map<String, Object>>) map.get("articles") : Collections.emptyList();
            issues.add(issue);
        }
        issues.sort(Comparator.comparing((Issue issue) -> issue.date).reversed()
                .thenComparing(issue -> issue.customer).thenComparing(issue -> issue.catalog));
    }

    public static void main(String[] args) throws IOException {
        ContentServer server = new ContentServer(new File(args.length > 1 ? args[1] : "stubs/content"));
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8180);
        System.out.println("Content stand-in at " + server.getUrl());
    }

    /** Serves on localhost at the port (0: a free one). */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** The titles last registered for the push token; null when it has registered none. */
    public List<String> getPushTitles(String token) {
        return pushTitles.get(token);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "localhost:" + server.getAddress().getPort());
            Object answer;
            switch (path) {
                case "/provisionals":
                    answer = provisionals(base, filter(q.get("titles"), null, null).stream()
                            .filter(issue -> !issue.date.isAfter(day(q.get("date")))), limit(q));
                    break;
                case "/provisionals/related":
                    answer = related(base, q);
                    break;
                case "/provisionals/issue":
                    answer = provisionals(base, filter(null, q.get("customer"), q.get("catalog")).stream(), 1);
                    break;
                case "/provisionals/demo":
                    answer = provisionals(base, filter(q.get("title"), null, null).stream().filter(issue -> issue.demo), 1);
                    break;
                case "/titles/dates":
                    answer = dates(filter(q.get("titles"), null, null));
                    break;
                case "/push/register":
                    pushTitles.put(q.getOrDefault("token", ""), list(q.get("titles")));
                    answer = Collections.singletonMap("titles", pushTitles.get(q.getOrDefault("token", "")));
                    break;
                case "/ads":
                    answer = ads(list(q.get("titles")));
                    break;
                case "/search":
                    answer = search(base, q);
                    break;
                case "/teasers":
                case "/narrated":
                case "/issues/pages":
                    Issue issue = find(q.get("customer"), q.get("catalog"));
                    if (issue == null) {
                        send(exchange, 404, "text/plain", "No such issue".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    answer = path.equals("/teasers") ? teasers(base, issue)
                            : path.equals("/narrated") ? narrated(base, issue) : pages(base, issue);
                    break;
                default:
                    serveFile(exchange, path, base);
                    return;
            }
            send(exchange, 200, "application/json", json.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The ad settings for the titles: the ad units that static/ads/ holds ads for (UNIT.json). */
    private Map<String, Object> ads(List<String> titles) throws IOException {
        Map<String, Object> settings = new LinkedHashMap<>();
        settings.put("titles", titles);
        File ads = new File(root, "static/ads");
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(ads.toPath())) {
            settings.put("units", files.map(file -> "/" + ads.toPath().relativize(file).toString().replace(File.separatorChar, '/'))
                    .filter(unit -> unit.endsWith(".json")).map(unit -> unit.substring(0, unit.length() - 5)).sorted().collect(Collectors.toList()));
        }
        return settings;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static List<String> list(String commaSeparated) {
        return commaSeparated == null || commaSeparated.isEmpty() ? Collections.emptyList()
                : Arrays.asList(commaSeparated.split(","));
    }

    private static LocalDate day(String value) {
        if (value == null || value.isEmpty() || value.equals("today")) {
            return LocalDate.now();
        }
        return value.equals("tomorrow") ? LocalDate.now().plusDays(1) : LocalDate.parse(value);
    }

    private static int limit(Map<String, String> q) {
        String value = q.get("limit");
        int limit = value == null || value.isEmpty() ? DEFAULT_LIMIT : Integer.parseInt(value);
        return limit > 0 ? limit : Integer.MAX_VALUE;
    }

    /** Issues, newest first, of the titles (none given: all), the customer and the catalog number. */
    private List<Issue> filter(String titles, String customer, String catalog) {
        List<String> wanted = list(titles);
        return issues.stream()
                .filter(issue -> wanted.isEmpty() || wanted.contains(issue.customer))
                .filter(issue -> customer == null || customer.isEmpty() || customer.equals(issue.customer))
                .filter(issue -> catalog == null || catalog.isEmpty() || catalog.equals(String.valueOf(issue.catalog)))
                .collect(Collectors.toList());
    }

    private Issue find(String customer, String catalog) {
        List<Issue> found = filter(null, customer, catalog);
        return customer == null || catalog == null || found.isEmpty() ? null : found.get(0);
    }

    private Map<String, Object> provisionals(String base, java.util.stream.Stream<Issue> found, int limit) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("provisionalItems", found.limit(limit).map(issue -> provisional(base, issue)).collect(Collectors.toList()));
        return answer;
    }

    private Map<String, Object> provisional(String base, Issue issue) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("customer", issue.customer);
        item.put("title", titleNames.get(issue.customer));
        item.put("catalog", issue.catalog);
        item.put("folderId", issue.folderId);
        item.put("publicationDate", issue.date.toString());
        item.put("formattedPublicationDate", issue.date.format(FORMATTED).toLowerCase(Locale.ENGLISH));
        item.put("coverImageUrl", pageUrl(base, issue, 1, ""));
        item.put("spreadVersion", issue.spreadVersion);
        item.put("payload", issue.payload());
        item.put("articlesImported", !issue.articles.isEmpty());
        List<Object> frontPages = new ArrayList<>();
        for (int page : issue.sections) {
            Map<String, Object> frontPage = new LinkedHashMap<>();
            frontPage.put("pageNumber", page);
            frontPage.put("images", Arrays.asList(image(base, issue, page, ""), image(base, issue, page, "-small")));
            frontPages.add(frontPage);
        }
        item.put("frontPages", frontPages);
        return item;
    }

    private static String pageUrl(String base, Issue issue, int page, String size) {
        return base + "/images/" + issue.customer + "/" + issue.catalog + "/" + page + size + ".png";
    }

    private Map<String, Object> image(String base, Issue issue, int page, String size) {
        int[] dimensions = imageSize(issue.customer, size);
        Map<String, Object> image = new LinkedHashMap<>();
        image.put("url", pageUrl(base, issue, page, size));
        image.put("width", dimensions[0]);
        image.put("height", dimensions[1]);
        return image;
    }

    /** images/CUSTOMER[-small].png, the page image of every page of the title. */
    private File imageFile(String customer, String size) {
        return new File(root, "images/" + customer + size + ".png");
    }

    /** Width and height of imageFile(customer, size), read once. */
    private int[] imageSize(String customer, String size) {
        return imageSizes.computeIfAbsent(customer + size, name -> pngSize(imageFile(customer, size)));
    }

    /** Width and height from a PNG's header. */
    private static int[] pngSize(File png) {
        try (RandomAccessFile file = new RandomAccessFile(png, "r")) {
            file.seek(16);
            return new int[]{file.readInt(), file.readInt()};
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + png, e);
        }
    }

    /**
     * Issues of the titles related to the assets (payloads): having all ("all") or any of the
     * tags asked for, or else of the assets' tags taken as an "intersection" or a "union"; dates,
     * a number, keeps those within that many days of an asset.
     */
    private Map<String, Object> related(String base, Map<String, String> q) {
        List<String> assets = list(q.get("assets"));
        List<Issue> references = issues.stream().filter(issue -> assets.contains(issue.payload())).collect(Collectors.toList());
        Set<String> tags = new LinkedHashSet<>(list(q.get("tags")));
        for (int i = 0; q.getOrDefault("tags", "").isEmpty() && i < references.size(); i++) {
            if (i == 0 || "union".equals(q.get("mode"))) {
                tags.addAll(references.get(i).tags);
            } else {
                tags.retainAll(references.get(i).tags);
            }
        }
        boolean all = !"any".equals(q.get("match_tags"));
        String dates = q.get("dates");
        Integer span = dates == null || dates.isEmpty() ? null : Integer.valueOf(dates);
        return provisionals(base, filter(q.get("titles"), null, null).stream()
                .filter(issue -> !references.contains(issue))
                .filter(issue -> tags.isEmpty() || (all ? issue.tags.containsAll(tags) : issue.tags.stream().anyMatch(tags::contains)))
                .filter(issue -> span == null || references.isEmpty() || references.stream()
                        .anyMatch(reference -> Math.abs(ChronoUnit.DAYS.between(reference.date, issue.date)) <= span)),
                limit(q));
    }

    private static Map<String, Object> dates(List<Issue> found) {
        Map<String, Object> aggregates = new LinkedHashMap<>();
        if (!found.isEmpty()) {
            aggregates.put("min_date", found.get(found.size() - 1).date.toString());
            aggregates.put("max_date", found.get(0).date.toString());
        }
        return Collections.singletonMap("aggregates", aggregates);
    }

    /** Pages whose text holds the query, newest issue first, from offset on, limit at a time. */
    private Map<String, Object> search(String base, Map<String, String> q) {
        String query = q.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
        String from = q.get("date_from");
        String to = q.get("date_to");
        List<Object> hits = new ArrayList<>();
        for (Issue issue : filter(q.get("titles"), q.get("customer"), q.get("catalog"))) {
            if (query.isEmpty() || (from != null && !from.isEmpty() && issue.date.isBefore(LocalDate.parse(from)))
                    || (to != null && !to.isEmpty() && issue.date.isAfter(LocalDate.parse(to)))) {
                continue;
            }
            for (int page = 1; page <= issue.pages.size(); page++) {
                String text = issue.pages.get(page - 1);
                int at = text.toLowerCase(Locale.ROOT).indexOf(query);
                if (at >= 0) {
                    Map<String, Object> hit = new LinkedHashMap<>();
                    hit.put("title", titleNames.get(issue.customer));
                    hit.put("snippets", Collections.singletonList(text.substring(0, at) + "<b>"
                            + text.substring(at, at + query.length()) + "</b>" + text.substring(at + query.length())));
                    hit.put("date", issue.date.toString());
                    hit.put("customer", issue.customer);
                    hit.put("issue", issue.catalog);
                    hit.put("page", page);
                    hit.put("thumbnail", pageUrl(base, issue, page, "-small"));
                    hits.add(hit);
                }
            }
        }
        int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
        int end = (int) Math.min(hits.size(), (long) offset + limit(q));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("results", offset < end ? hits.subList(offset, end) : Collections.emptyList());
        answer.put("nextOffset", end < hits.size() ? end : null);
        return answer;
    }

    private List<Object> teasers(String base, Issue issue) {
        List<Object> teasers = new ArrayList<>();
        for (Map<String, Object> article : issue.articles) {
            int page = ((Number) article.get("page")).intValue();
            int[] size = imageSize(issue.customer, "-small");
            Map<String, Object> teaser = new LinkedHashMap<>();
            teaser.put("title", article.get("title"));
            teaser.put("imageUrl", pageUrl(base, issue, page, "-small"));
            teaser.put("imageWidth", size[0]);
            teaser.put("imageHeight", size[1]);
            teaser.put("blurb", article.get("blurb"));
            teaser.put("pageNumber", page);
            teaser.put("viewId", article.get("viewId"));
            teasers.add(teaser);
        }
        return teasers;
    }

    /** The issue's narrated articles, each read aloud in the placeholder static/audio/narration.wav. */
    private static List<Object> narrated(String base, Issue issue) {
        List<Object> narrated = new ArrayList<>();
        for (Map<String, Object> article : issue.articles) {
            if (article.containsKey("narration")) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("title", article.get("title"));
                item.put("duration", ((Number) article.get("narration")).longValue());
                item.put("url", base + "/static/audio/narration.wav");
                narrated.add(item);
            }
        }
        return narrated;
    }

    private Map<String, Object> pages(String base, Issue issue) {
        int[] size = imageSize(issue.customer, "");
        List<Object> pages = new ArrayList<>();
        for (int page = 1; page <= issue.pages.size(); page++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("page", page);
            item.put("url", pageUrl(base, issue, page, ""));
            item.put("width", size[0]);
            item.put("height", size[1]);
            pages.add(item);
        }
        return Collections.singletonMap("pages", pages);
    }

    /** /images/CUSTOMER/CATALOG/PAGE[-small].png of an existing page, or a file under static/. */
    private void serveFile(HttpExchange exchange, String path, String base) throws IOException {
        File file = null;
        String[] parts = path.split("/");
        if (parts.length == 5 && parts[1].equals("images") && parts[4].matches("\\d+(-small)?\\.png")) {
            Issue issue = find(parts[2], parts[3]);
            int page = Integer.parseInt(parts[4].replaceAll("\\D.*", ""));
            if (issue != null && page >= 1 && page <= issue.pages.size()) {
                file = imageFile(issue.customer, parts[4].contains("-small") ? "-small" : "");
            }
        } else if (path.startsWith("/static/") && !path.contains("..")) {
            file = new File(root, path.substring(1));
        }
        if (file == null || !file.isFile()) {
            send(exchange, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".json") ? "application/json"
                : name.endsWith(".xml") ? "text/xml" : name.endsWith(".html") ? "text/html" : "application/octet-stream";
        byte[] body = Files.readAllBytes(file.toPath());
        if (!type.startsWith("image") && !type.endsWith("octet-stream")) {
            body = new String(body, StandardCharsets.UTF_8).replace("{SERVER}", base).getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, 200, type, body);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
