// Stand-in for the navigation library's NavController, for a support-library fragment (the library itself
// needs androidx fragments). navigate(actionId) goes to the destination that the app's navigation graph
// (res/xml/nav_graph) gives that action, replacing the fragment in its container.
package androidx.navigation;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.support.v4.app.Fragment;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public final class NavController {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private static final String AUTO = "http://schemas.android.com/apk/res-auto";

    private final Fragment fragment;

    public NavController(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Unlike the library, which looks an action up on the current destination and applies popUpTo
     * and arguments, this takes any action id in nav_graph.
     */
    public void navigate(int actionId) {
        Context context = fragment.requireContext();
        Map<Integer, Integer> actions = new HashMap<>();
        Map<Integer, String> destinations = new HashMap<>();
        int graph = context.getResources().getIdentifier("nav_graph", "xml", context.getPackageName());
        try (XmlResourceParser parser = context.getResources().getXml(graph)) {
            int current = 0;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("fragment".equals(parser.getName())) {
                    current = parser.getAttributeResourceValue(ANDROID, "id", 0);
                    destinations.put(current, parser.getAttributeValue(ANDROID, "name"));
                } else if ("action".equals(parser.getName())) {
                    actions.put(parser.getAttributeResourceValue(ANDROID, "id", 0),
                            parser.getAttributeResourceValue(AUTO, "destination", 0));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad navigation graph", e);
        }
        Integer destination = actions.get(actionId);
        if (destination == null) {
            throw new IllegalArgumentException("navigation action " + actionId + " is unknown");
        }
        Fragment target = Fragment.instantiate(context, destinations.get(destination));
        fragment.requireFragmentManager().beginTransaction().replace(fragment.getId(), target)
                .addToBackStack(null).commit();
    }
}
