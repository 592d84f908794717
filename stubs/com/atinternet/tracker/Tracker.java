// Stand-in for the AT Internet analytics SDK (com.atinternet.tracker), which no registry serves.
package com.atinternet.tracker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/** Builds each hit from the config and the names and reports it to the listener; sends nothing. */
public class Tracker {

    private final Map<String, Object> config = new HashMap<>();
    private TrackerListener listener;

    public void setListener(TrackerListener listener) {
        this.listener = listener;
    }

    public void setConfig(Map<String, Object> conf, boolean override, SetConfigCallback callback) {
        synchronized (config) {
            if (override) {
                config.clear();
            }
            config.putAll(conf);
        }
        if (callback != null) {
            callback.setConfigEnd();
        }
    }

    public Screens Screens() {
        return new Screens();
    }

    public Gestures Gestures() {
        return new Gestures();
    }

    void dispatch(String type, String name, String chapter) {
        TrackerListener l = listener;
        if (l == null) {
            return;
        }
        Object site;
        String hit;
        synchronized (config) {
            site = config.get("site");
            hit = "log=" + config.get("log") + "&s=" + site + "&idclient=" + config.get("identifier")
                    + "&type=" + type + "&p=" + encode(chapter == null ? name : chapter + "::" + name);
        }
        if (site == null) {
            l.buildDidEnd(TrackerListener.HitStatus.Failed, hit);
            l.errorDidOccur("No site set in the configuration");
            return;
        }
        l.buildDidEnd(TrackerListener.HitStatus.Success, hit);
        // Reports the hit as sent without making any network request, whereas the AT Internet SDK
        // sends each hit to its collection servers and reports how that went.
        l.sendDidEnd(TrackerListener.HitStatus.Success, hit);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public class Screens {
        public Hit add(String name) {
            return new Hit(name, null);
        }

        public Hit add(String name, String chapter) {
            return new Hit(name, chapter);
        }
    }

    public class Gestures {
        public Hit add(String name, String chapter) {
            return new Hit(name, chapter);
        }
    }

    /** A screen view or a touch, named within its chapter. */
    public class Hit {
        private final String name;
        private final String chapter;

        Hit(String name, String chapter) {
            this.name = name;
            this.chapter = chapter;
        }

        public void sendView() {
            dispatch("screen", name, chapter);
        }

        public void sendTouch() {
            dispatch("click", name, chapter);
        }
    }
}
