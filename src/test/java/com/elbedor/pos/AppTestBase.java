package com.elbedor.pos;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * MainActivity started as Android starts it, with the site on this machine
 */
@RunWith(AppRunner.class)
public abstract class AppTestBase {
    static final String SITE_PATH = "/getAppUrl.ns?appType=website";

    @Before
    public void pointTheSiteAtThisMachine() {
        // Nothing listens there: the domain-list request of each load fails at once
        MainActivity.domainNamePOS = "http://127.0.0.1:9";
        MainActivity.fileDownloadURL = "";
    }

    static MainActivity launch(Intent intent) {
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        return Robolectric.buildActivity(MainActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    static ShadowWebView mainWeb() {
        return shadowOf(MainActivity.webview);
    }

    /**
     * The next screen started by the app, past the permission requests
     */
    static Intent nextScreen() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    /**
     * A site on this machine that answers each request with status and body, set as domainNamePOS
     */
    static HttpServer serveSite(int status, String body, Collection<String> requests) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().get("fId") + " " + exchange.getRequestHeaders().get("appType"));
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        MainActivity.domainNamePOS = "http://127.0.0.1:" + server.getAddress().getPort();
        return server;
    }
}
