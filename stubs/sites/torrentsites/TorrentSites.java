// Stand-in for the three torrent sites the app searches (Pirate Bay, 1337x, LimeTorrents), which
// can't be reached from here: one HTTP server on localhost that searches a small catalogue by the
// query's words and renders each site's search and detail pages in that site's layout.
package torrentsites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TorrentSites {
    /** Name, size, seeds, leechers. */
    static final String[][] CATALOGUE = {
            {"Iron Man 2008 1080p BluRay", "1.9 GB", "1520", "87"},
            {"Iron Man 2 2010 720p BluRay", "1.1 GB", "830", "41"},
            {"Iron Man 3 2013 1080p WEB", "2.2 GB", "2104", "133"},
            {"Big Buck Bunny 2008 1080p", "885.6 MB", "312", "12"},
            {"Sintel 2010 720p", "650.3 MB", "198", "7"},
            {"Tears of Steel 2012 4K", "6.3 GB", "95", "18"},
    };
    private static final Pattern PIRATE_SEARCH = Pattern.compile("/search/([^/]+)/0/99/0");
    private static final Pattern PIRATE_DETAIL = Pattern.compile("/torrent/(\\d+)/.*");
    private static final Pattern ONE_SEARCH = Pattern.compile("/search/([^/]+)/1/");
    private static final Pattern ONE_DETAIL = Pattern.compile("/torrent/(\\d+)/.*");
    private static final Pattern LIME_SEARCH = Pattern.compile("/search/all/([^/]+)/");
    private static final Pattern LIME_DETAIL = Pattern.compile("/.*-torrent-(\\d+)\\.html");

    private final HttpServer server;

    public TorrentSites() throws IOException {
        // Port 0 lets the system pick a free loopback port, unlike the real sites' fixed hosts, so
        // clients must take each site's address from url().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/piratebay", exchange -> serve(exchange, "/piratebay"));
        server.createContext("/1337x", exchange -> serve(exchange, "/1337x"));
        server.createContext("/limetorrents", exchange -> serve(exchange, "/limetorrents"));
        server.start();
    }

    /** The address of one site: "piratebay", "1337x" or "limetorrents". */
    public String url(String site) {
        return "http://localhost:" + server.getAddress().getPort() + "/" + site;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Paths that no site pattern matches get a 404 Not found page, and that includes the /dl/
     * torrent-file links these pages carry, so no torrent file is ever served.
     */
    private void serve(HttpExchange exchange, String site) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(site.length()), "UTF-8");
        String page = site.equals("/piratebay") ? pirateBay(path) : site.equals("/1337x") ? oneThree(path) : limeTorrents(path);
        byte[] body = (page == null ? "<html><body>Not found</body></html>" : page).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String pirateBay(String path) {
        Matcher m;
        if ((m = PIRATE_SEARCH.matcher(path)).matches()) {
            StringBuilder html = new StringBuilder("<table id=\"searchResult\"><thead><tr><th>Type</th><th>Name</th><th>SE</th><th>LE</th></tr></thead>");
            for (int id : search(m.group(1))) {
                String[] t = CATALOGUE[id];
                html.append("<tr><td class=\"vertTh\">Video</td><td><div class=\"detName\"><a href=\"/torrent/").append(id)
                        .append('/').append(t[0].replace(' ', '_')).append("\" class=\"detLink\">").append(t[0])
                        .append("</a></div><a href=\"").append(magnet(t[0])).append("\">magnet</a><font class=\"detDesc\">Uploaded 01-01 2020, Size ")
                        .append(t[1]).append(", ULed by stand-in</font></td><td align=\"right\">").append(t[2])
                        .append("</td><td align=\"right\">").append(t[3]).append("</td></tr>");
            }
            return page(html.append("</table>"));
        }
        if ((m = PIRATE_DETAIL.matcher(path)).matches() && item(m.group(1)) != null) {
            String name = item(m.group(1))[0];
            return page(new StringBuilder("<div id=\"title\">").append(name).append("</div><div class=\"download\"><a href=\"")
                    .append(magnet(name)).append("\">Get this torrent</a></div>"));
        }
        return null;
    }

    private static String oneThree(String path) {
        Matcher m;
        if ((m = ONE_SEARCH.matcher(path)).matches()) {
            StringBuilder html = new StringBuilder("<table class=\"table-list\"><thead><tr><th>name</th><th>se</th><th>le</th><th>time</th><th>size</th></tr></thead><tbody>");
            for (int id : search(m.group(1))) {
                String[] t = CATALOGUE[id];
                html.append("<tr><td class=\"coll-1 name\"><a href=\"/sub/42/0/\" class=\"icon\"></a><a href=\"/torrent/").append(id)
                        .append('/').append(t[0].replace(' ', '-')).append("/\">").append(t[0]).append("</a></td><td class=\"coll-2 seeds\">")
                        .append(t[2]).append("</td><td class=\"coll-3 leeches\">").append(t[3])
                        .append("</td><td class=\"coll-date\">Jan. 1st '20</td><td class=\"coll-4 size\">").append(t[1])
                        .append("<span class=\"seeds\">").append(t[2]).append("</span></td></tr>");
            }
            return page(html.append("</tbody></table>"));
        }
        if ((m = ONE_DETAIL.matcher(path)).matches() && item(m.group(1)) != null) {
            String name = item(m.group(1))[0];
            return page(new StringBuilder("<h1>").append(name).append("</h1><ul class=\"download-links-dontblock\"><li><a href=\"")
                    .append(magnet(name)).append("\">Magnet Download</a></li><li><a href=\"/dl/").append(m.group(1))
                    .append(".torrent\">Torrent Download</a></li></ul>"));
        }
        return null;
    }

    private static String limeTorrents(String path) {
        Matcher m;
        if ((m = LIME_SEARCH.matcher(path)).matches()) {
            StringBuilder html = new StringBuilder("<table class=\"table2\"><tr><th>Torrent Name</th><th>Added</th><th>Size</th><th>Seed</th><th>Leech</th></tr>");
            for (int id : search(m.group(1))) {
                String[] t = CATALOGUE[id];
                html.append("<tr><td class=\"tdleft\"><div class=\"tt-name\"><a href=\"/dl/").append(id)
                        .append(".torrent\" class=\"csprite_dl14\"></a><a href=\"/").append(t[0].replace(' ', '-')).append("-torrent-")
                        .append(id).append(".html\">").append(t[0]).append("</a></div></td><td class=\"tdnormal\">1 Year+ - in Movies</td><td class=\"tdnormal\">")
                        .append(t[1]).append("</td><td class=\"tdseed\">").append(t[2]).append("</td><td class=\"tdleech\">")
                        .append(t[3]).append("</td></tr>");
            }
            return page(html.append("</table>"));
        }
        if ((m = LIME_DETAIL.matcher(path)).matches() && item(m.group(1)) != null) {
            String name = item(m.group(1))[0];
            StringBuilder html = new StringBuilder("<h1>").append(name).append("</h1>");
            for (int mirror = 1; mirror <= 2; mirror++) {
                html.append("<p><a class=\"csprite_dltorrent\" href=\"/dl/").append(m.group(1)).append(".torrent?mirror=").append(mirror)
                        .append("\">Download torrent (mirror ").append(mirror).append(")</a></p>");
            }
            return page(html.append("<p><a class=\"csprite_dltorrent\" href=\"").append(magnet(name)).append("\">Magnet Link</a></p>"));
        }
        return null;
    }

    /** Ids of the items whose names hold every word of the query (words split on '+', '-' and spaces). */
    static List<Integer> search(String query) {
        List<Integer> ids = new ArrayList<>();
        for (int id = 0; id < CATALOGUE.length; id++) {
            boolean all = true;
            for (String word : query.toLowerCase(Locale.ROOT).split("[+\\-\\s]+")) {
                all &= CATALOGUE[id][0].toLowerCase(Locale.ROOT).contains(word);
            }
            if (all) {
                ids.add(id);
            }
        }
        return ids;
    }

    private static String[] item(String id) {
        int i = Integer.parseInt(id);
        return i < CATALOGUE.length ? CATALOGUE[i] : null;
    }

    static String magnet(String name) {
        try {
            StringBuilder hash = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(name.getBytes(StandardCharsets.UTF_8))) {
                hash.append(String.format("%02x", b));
            }
            // The btih value is the SHA-1 hex of the name, not of a torrent's info dictionary as a
            // real magnet holds, so it names no real torrent, though one name always gives the
            // same link.
            return "magnet:?xt=urn:btih:" + hash + "&dn=" + URLEncoder.encode(name, "UTF-8");
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String page(StringBuilder body) {
        return "<!DOCTYPE html><html><head><title>Search</title></head><body>" + body + "</body></html>";
    }
}
