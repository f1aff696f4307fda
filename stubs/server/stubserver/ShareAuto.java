// Part of the server stand-in: share-auto. senduserdata keeps each user's position and destination and
// answers the poll interval with the other users going near the same destination (within NEAR_KM);
// isremoveuser drops the user. chat keeps a message for the user it is sent to, and getchannelhtmlservlet
// serves the channel page that hands those messages to the app (window.cccc.onMessage).
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ShareAuto {

    public static final double NEAR_KM = 2;
    public static final int POLL_MS = 3000;

    /** Each user (by id) with the parameters of their last post. */
    public static final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    /** The chat messages waiting for each user (by id), as JSON. */
    public static final Map<String, List<String>> inbox = new ConcurrentHashMap<>();

    static void reset() {
        users.clear();
        inbox.clear();
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static void routes() {
        StubServer.route("/shareauto/senduserdata", ex -> {
            Map<String, String> me = StubServer.params(ex);
            if ("true".equals(me.get("isremoveuser"))) {
                users.remove(me.get("p"));
                StubServer.send(ex, 200, "text/plain", "removed");
                return;
            }
            users.put(me.get("p"), me);
            StringBuilder json = new StringBuilder("{\"poll\":" + POLL_MS + ",\"users\":[");
            String sep = "";
            for (Map<String, String> other : users.values()) {
                if (!other.get("p").equals(me.get("p")) && km(Double.parseDouble(me.get("dlat")), Double.parseDouble(me.get("dlon")),
                        Double.parseDouble(other.get("dlat")), Double.parseDouble(other.get("dlon"))) <= NEAR_KM) {
                    json.append(sep).append("{\"n\":\"").append(other.get("n")).append("\",\"ph\":\"").append(other.get("ph"))
                            .append("\",\"dst\":\"").append(other.get("dst")).append("\",\"gcm\":\"").append(other.get("gcm"))
                            .append("\",\"p\":\"").append(other.get("p")).append("\",\"r\":\"4.5\",\"slat\":\"")
                            .append(other.get("slat")).append("\",\"slon\":\"").append(other.get("slon")).append("\"}");
                    sep = ",";
                }
            }
            StubServer.send(ex, 200, "application/json; charset=UTF-8", json.append("]}").toString());
        });
        StubServer.route("/chat", ex -> {
            Map<String, String> p = StubServer.params(ex);
            if ("receive".equals(p.get("action"))) {
                List<String> waiting = inbox.remove(p.get("pid"));
                StubServer.send(ex, 200, "application/json", "[" + String.join(",", waiting == null ? new ArrayList<>() : waiting) + "]");
                return;
            }
            String message = "{\"cat\":\"" + p.get("type") + "\",\"from\":\"" + p.get("from") + "\",\"frompid\":\""
                    + p.get("frompid") + "\",\"msg\":\"" + p.get("msg").replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
            inbox.compute(p.get("topid"), (pid, waiting) -> {
                List<String> list = waiting == null ? new CopyOnWriteArrayList<>() : waiting;
                list.add(message);
                return list;
            });
            StubServer.send(ex, 200, "text/plain", "sent");
        });
        StubServer.route("/getchannelhtmlservlet", ex -> {
            Map<String, String> p = StubServer.params(ex);
            if ("true".equals(p.get("isonoffscriptload"))) {
                StubServer.send(ex, 200, "text/plain", "javascript:void(0)");
                return;
            }
            StubServer.send(ex, 200, "text/html", "<html><body><script>setInterval(function () {"
                    + "var r = new XMLHttpRequest(); r.open('GET', '/chat?action=receive&pid=" + p.get("pid") + "');"
                    + "r.onload = function () { JSON.parse(r.responseText).forEach(function (m) {"
                    + "window.cccc.onMessage(JSON.stringify(m)); }); }; r.send(); }, 2000);</script></body></html>");
        });
    }
}
