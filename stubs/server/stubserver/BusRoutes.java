// Part of the server stand-in: where the buses are. A bus (di, its route number) moves along its
// route's stops, as the app's asset mumbai/bus/routes.csv gives them, a quarter of the way to the next
// stop at each question.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

final class BusRoutes {
    static final int STEPS_BETWEEN_STOPS = 4;

    static String nextPosition(String di) throws IOException {
        List<double[]> stops = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("src/main/assets/mumbai/bus/routes.csv"), StandardCharsets.UTF_8)) {
            String[] f = line.split(",");
            if (f[0].equals(di)) {
                stops.add(new double[] { Double.parseDouble(f[3]), Double.parseDouble(f[4]) });
            }
        }
        if (stops.isEmpty()) {
            throw new IllegalArgumentException("no bus " + di);
        }
        int last = (stops.size() - 1) * STEPS_BETWEEN_STOPS;
        int step = StubServer.busSteps.merge(di, 1, (a, b) -> Math.min(a + b, last));
        int stop = Math.min(step / STEPS_BETWEEN_STOPS, stops.size() - 1);
        double part = (step % STEPS_BETWEEN_STOPS) / (double) STEPS_BETWEEN_STOPS;
        double[] from = stops.get(stop), to = stops.get(Math.min(stop + 1, stops.size() - 1));
        return (from[0] + (to[0] - from[0]) * part) + "," + (from[1] + (to[1] - from[1]) * part);
    }
}
