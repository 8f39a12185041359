// Stand-in switch for the app's feed hosts: when the system property feed.server is set (for
// example http://127.0.0.1:8765), every Fuel request the app makes goes to that local FeedServer
// instead, as ${feed.server}/HOST/PATH?QUERY, keeping its method, headers and body; the app's URLs
// stay as written. Called once, before the app's first request.
package feedserver;

import com.github.kittinunf.fuel.core.FuelManager;

import java.net.MalformedURLException;
import java.net.URL;

public final class FeedServerRedirect {
    private FeedServerRedirect() {
    }

    public static void install() {
        String server = System.getProperty("feed.server");
        if (server == null) {
            return;
        }
        FuelManager.Companion.getInstance().addRequestInterceptor(next -> request -> {
            URL url = request.getUrl();
            try {
                request.setUrl(new URL(server + "/" + url.getHost() + url.getFile()));
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException(e);
            }
            return next.invoke(request);
        });
    }
}
