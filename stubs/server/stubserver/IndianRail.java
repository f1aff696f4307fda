// Part of the server stand-in: the express-train endpoints. Live status and recheck pages for a train,
// the western and central news pages, the PNR relay (a first request, then SEND_REQUEST to a status page
// that this server also serves, the device posts the page back, FINAL_RESPONSE with the HTML), and the
// timetable database update: a download URL while its database (the app's asset with the date
// dbDate) is newer than the dbdate sent, else a message.
package stubserver;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class IndianRail {

    /** The date (yyyyMMdd) of the database that the server offers. */
    public static volatile int dbDate;
    /** PNR to its status. */
    public static final Map<String, String> pnrs = new ConcurrentHashMap<>();

    static void reset() {
        dbDate = 20991231;
        pnrs.clear();
        pnrs.put("1234567890", "12123 DECCAN QUEEN, Mumbai CSMT to Pune Jn: CNF/D4/32");
    }

    static void routes() {
        StubServer.route("/indianrailspot", ex -> StubServer.page(ex, "Live status " + StubServer.params(ex).get("trainnumber"),
                "Train " + StubServer.params(ex).get("trainnumber") + " left Dadar 5 minutes late."));
        StubServer.route("/indianrailverify", ex -> StubServer.page(ex, "Timetable " + StubServer.params(ex).get("trainnumber"),
                "The timetable of train " + StubServer.params(ex).get("trainnumber") + " is unchanged."));
        StubServer.route("/indianrailwayalertswestern", ex -> StubServer.page(ex, "Western Railway news", "Block at Bandra on Sunday."));
        StubServer.route("/indianrailwayalertscentral", ex -> StubServer.page(ex, "Central Railway news", "Block at Thane on Sunday."));
        StubServer.route("/irplugingetpnr", ex -> {
            Map<String, String> p = StubServer.params(ex);
            String json;
            if ("firstrequest".equals(p.get("requesttype")) && pnrs.containsKey(p.get("pnr"))) {
                json = "{\"ACTION\":\"SEND_REQUEST\",\"URL\":\"http://server.example/pnrstatus\",\"REQUEST_TYPE\":\"POST\","
                        + "\"WELVERIX_URL\":\"http://rail-backend.example/irplugingetpnr?requesttype=page\","
                        + "\"hs\":[{\"key\":\"X-Relay\",\"value\":\"1\"}],\"ps\":[{\"key\":\"pnr\",\"value\":\"" + p.get("pnr") + "\"}]}";
            } else if ("page".equals(p.get("requesttype"))) {
                json = "{\"ACTION\":\"FINAL_RESPONSE\",\"response\":" + quote(p.get("data")) + "}";
            } else {
                json = "{\"ACTION\":\"FINAL_RESPONSE\",\"response\":" + quote("<html><body>PNR " + p.get("pnr")
                        + " is not found.</body></html>") + "}";
            }
            StubServer.send(ex, 200, "application/json", json);
        });
        StubServer.route("/pnrstatus", ex -> StubServer.send(ex, 200, "text/html", "<html><body>PNR "
                + StubServer.params(ex).get("pnr") + ": " + pnrs.get(StubServer.params(ex).get("pnr")) + "</body></html>"));
        StubServer.route("/updateirmumbaidb", ex -> {
            String offered = "1" + dbDate;
            String sent = StubServer.params(ex).get("dbdate");
            StubServer.send(ex, 200, "text/plain", offered.compareTo(sent) > 0 ? "http://download.example/iroutmumbai"
                    : "Your express timetable is up to date.");
        });
        StubServer.route("/iroutmumbai", ex -> {
            byte[] db = Files.readAllBytes(Paths.get("src/main/assets/mumbai/ir/iroutmumbai"));
            ByteBuffer.wrap(db).putInt(4, dbDate);
            StubServer.send(ex, 200, "application/octet-stream", db);
        });
    }

    private static String quote(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            json.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return json.append('"').toString();
    }
}
