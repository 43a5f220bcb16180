/*
 * Gives Robolectric's WebView a working page engine: loads are done off the caller's path and the
 * page is handed to show on the main looper. show resets the script scope and link list, runs
 * inline scripts on Rhino in interpreted mode, collects links and title, and fires the client
 * callbacks. run, evaluateJavascript and followed javascript: links share one scope per page,
 * built lazily with the registered bridges. Start reaches each instance's links through the static
 * links and tap methods, which go from a view to its shadow with Shadow.extract. Bridge resolves
 * app methods by name when a script reads them and by argument count when it calls them.
 */
package com.selveno.fastdoor;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's WebView (Android's part) for the start and the tests: pages run their script on Rhino.
 * loadUrl reads the page (the app's assets under file:///android_asset/, anything else over http,
 * through the proxy settings as the app's other calls go), runs its &lt;script&gt; code in a scope
 * where each object given to addJavascriptInterface is bound under its name (only its
 * {@link JavascriptInterface} methods callable), then calls WebViewClient.onPageFinished.
 * evaluateJavascript evaluates in the page and answers its callback on the main looper with the
 * JSON-encoded result. The page's links are shown by the start's screen; tapping one follows it: a
 * javascript: link runs in the page, another goes through the WebViewClient's
 * shouldOverrideUrlLoading and is loaded when that does not take it.
 */
@Implements(WebView.class)
public class ShadowScriptWebView extends ShadowWebView {
    /**
     * Non-greedy and DOTALL, so each script block is one match even over many lines; a script with
     * a src attribute gives only its inline body.
     */
    private static final Pattern SCRIPT = Pattern.compile("<script[^>]*>(.*?)</script>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    /**
     * Only double-quoted href values match; group 2 is the inner HTML, stripped of tags in show.
     */
    private static final Pattern LINK = Pattern.compile("<a\\s[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    /**
     * The WebView this shadow belongs to, passed to client callbacks and used for settings and
     * context.
     */
    @RealObject
    private WebView web;
    /**
     * Insertion order is kept; giving a name again replaces its object.
     */
    private final Map<String, Object> bridges = new LinkedHashMap<>();
    /** The page's links: {href, text}. */
    private final List<String[]> links = new ArrayList<>();
    /**
     * Every page step runs here, so app callbacks see the main thread even when the HTTP read ran
     * on a worker.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Null until the first script run after show; scope() builds it then.
     */
    private Scriptable scope;
    /**
     * Base for resolving relative links and the source name in script errors.
     */
    private String page = "about:blank";

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        // The superclass still records the URL, which tests read through getLastLoadedUrl.
        super.loadUrl(url, headers);
        if (url.startsWith("javascript:")) {
            // A javascript: URL runs in the current page, posted so it runs after the caller
            // returns.
            main.post(() -> run(url.substring("javascript:".length())));
        } else if (url.startsWith("file:///android_asset/")) {
            try {
                // The path after the prefix is opened from the app's assets; a missing asset
                // becomes an error report.
                String html = text(web.getContext().getAssets().open(url.substring("file:///android_asset/".length())));
                main.post(() -> show(url, html));
            } catch (IOException e) {
                main.post(() -> failed(url, e));
            }
        } else {
            // Read on a worker thread so the main looper is not blocked; HttpURLConnection honours
            // the http.proxyHost and http.proxyPort properties.
            new Thread(() -> {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    for (Map.Entry<String, String> h : (headers == null ? Collections.<String, String>emptyMap() : headers).entrySet()) {
                        c.setRequestProperty(h.getKey(), h.getValue());
                    }
                    // A status of 400 or more still shows its error body as the page.
                    String html = text(c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream());
                    main.post(() -> show(url, html));
                } catch (IOException e) {
                    main.post(() -> failed(url, e));
                }
            }, "web-load").start();
        }
    }

    @Implementation
    @Override
    protected void loadData(String data, String mimeType, String encoding) {
        super.loadData(data, mimeType, encoding);
        // Shown with about:blank as its base; the encoding argument is not used.
        main.post(() -> show("about:blank", data));
    }

    @Implementation
    @Override
    protected void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        // Taken into the scope only when it is next built, so a bridge added after a page's
        // scripts ran appears from the next page on.
        bridges.put(name, object);
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        main.post(() -> {
            // Undefined when JavaScript is off or the script fails.
            Object result = run(script);
            Context cx = Context.enter();
            try {
                // stringify turns undefined into Undefined rather than a String, so that case is
                // reported as "null".
                Object json = NativeJSON.stringify(cx, scope(), result, null, null);
                if (callback != null) {
                    callback.onReceiveValue(json instanceof String ? (String) json : "null");
                }
            } finally {
                Context.exit();
            }
        });
    }

    /** The link texts of the page in a WebView (none for another view). */
    public static List<String> links(View v) {
        List<String> texts = new ArrayList<>();
        // Shadow.extract is only tried on a WebView; other views give no links.
        Object s = v instanceof WebView ? Shadow.extract(v) : null;
        if (s instanceof ShadowScriptWebView) {
            for (String[] link : ((ShadowScriptWebView) s).links) {
                texts.add(link[1]);
            }
        }
        return texts;
    }

    /** Follows the link with this text on a page in the window; false when there is none. */
    public static boolean tap(View window, String text) {
        List<WebView> found = new ArrayList<>();
        webViews(window, found);
        for (WebView w : found) {
            Object s = Shadow.extract(w);
            // A WebView whose shadow is not this class contributes an empty list.
            for (String[] link : s instanceof ShadowScriptWebView ? ((ShadowScriptWebView) s).links : new ArrayList<String[]>()) {
                if (link[1].equals(text)) {
                    ((ShadowScriptWebView) s).follow(link[0]);
                    return true;
                }
            }
        }
        return false;
    }

    private static void webViews(View v, List<WebView> found) {
        // A hidden WebView is skipped, and a found one is not searched further.
        if (v instanceof WebView && v.isShown()) {
            found.add((WebView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                webViews(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }

    private void follow(String href) {
        if (href.startsWith("javascript:")) {
            // Runs at once, not posted, so its effects are visible when tap returns.
            run(href.substring("javascript:".length()));
            return;
        }
        String url;
        try {
            url = new URL(new URL(page), href).toString();
        } catch (IOException e) {
            url = href;
        }
        WebViewClient client = getWebViewClient();
        // With no client, or a client that does not take the URL, it is loaded in this view.
        if (client == null || !client.shouldOverrideUrlLoading(web, request(url))) {
            web.loadUrl(url);
        }
    }

    private void show(String url, String html) {
        // Set first so scripts and links of this page resolve against it.
        page = url;
        WebViewClient client = getWebViewClient();
        WebChromeClient chrome = getWebChromeClient();
        if (client != null) {
            // Started with a null favicon, before scripts run.
            client.onPageStarted(web, url, null);
        }
        // A new page gets fresh globals and bridges bound anew.
        scope = null;
        links.clear();
        // Scripts run only with JavaScript enabled; links and title are collected either way.
        if (web.getSettings().getJavaScriptEnabled()) {
            for (Matcher m = SCRIPT.matcher(html); m.find(); ) {
                run(m.group(1));
            }
        }
        for (Matcher m = LINK.matcher(html); m.find(); ) {
            // Tags are stripped from the link text, then it is unescaped and trimmed: <b>Go &amp;
            // see</b> gives Go & see.
            links.add(new String[]{unescape(m.group(1)), unescape(m.group(2).replaceAll("<[^>]*>", "")).trim()});
        }
        Matcher title = TITLE.matcher(html);
        if (chrome != null) {
            // Progress jumps straight to 100; the title is reported only with a chrome client and
            // a title tag.
            chrome.onProgressChanged(web, 100);
            if (title.find()) {
                chrome.onReceivedTitle(web, unescape(title.group(1)));
            }
        }
        if (client != null) {
            client.onPageFinished(web, url);
        }
    }

    @SuppressWarnings("deprecation")
    private void failed(String url, IOException e) {
        WebViewClient client = getWebViewClient();
        if (client != null) {
            // An unknown host is reported as ERROR_HOST_LOOKUP, any other read failure as
            // ERROR_CONNECT.
            client.onReceivedError(web, e instanceof UnknownHostException ? WebViewClient.ERROR_HOST_LOOKUP : WebViewClient.ERROR_CONNECT,
                    e.toString(), url);
            // The page is finished after an error too, so loading indicators end.
            client.onPageFinished(web, url);
        }
    }

    /** Runs code in the page; a script error is reported as the page's console would and gives undefined. */
    private Object run(String code) {
        // With JavaScript off nothing runs and scripts yield undefined.
        if (!web.getSettings().getJavaScriptEnabled()) {
            return Undefined.instance;
        }
        Context cx = Context.enter();
        try {
            // Interpreted mode evaluates without generating classes at run time.
            cx.setInterpretedMode(true);
            // The page URL is the source name and numbering starts at 1, so error messages point
            // into the page.
            return cx.evaluateString(scope(), code, page, 1, null);
        } catch (RhinoException e) {
            // Printed to standard output, where a console capture can read it.
            System.out.println("(web page " + page + ": " + e.getMessage() + ")");
            return Undefined.instance;
        } finally {
            Context.exit();
        }
    }

    private Scriptable scope() {
        if (scope == null) {
            Context cx = Context.enter();
            try {
                // window refers to the global scope itself, so window.x and x name the same
                // variable.
                ScriptableObject s = cx.initStandardObjects();
                s.put("window", s, s);
                for (Map.Entry<String, Object> b : bridges.entrySet()) {
                    // Each registered object is reachable from scripts under its name, through a
                    // Bridge.
                    s.put(b.getKey(), s, new Bridge(b.getValue()));
                }
                scope = s;
            } finally {
                Context.exit();
            }
        }
        return scope;
    }

    /**
     * Describes a main-frame GET with a gesture and no headers, as a finger's tap on a link would.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override public boolean isForMainFrame() {
                return true;
            }

            @Override public boolean isRedirect() {
                return false;
            }

            @Override public boolean hasGesture() {
                return true;
            }

            @Override public String getMethod() {
                return "GET";
            }

            @Override public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    private static String text(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream s = in) {
            byte[] buf = new byte[4096];
            // Reads 4096 bytes at a time until read returns -1; the stream is closed by the try.
            for (int n; (n = s.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static String unescape(String s) {
        // &amp; is replaced last, so &amp;lt; becomes the text &lt; rather than <.
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }

    /** An object given to addJavascriptInterface: its @JavascriptInterface methods by name and number of arguments. */
    private static final class Bridge extends ScriptableObject {
        private final Object target;

        Bridge(Object target) {
            this.target = target;
        }

        @Override
        public String getClassName() {
            return "JavaBridge";
        }

        @Override
        public Object get(String name, Scriptable start) {
            // Any annotated public method of that name gives a function; overloads are told apart
            // only when called.
            for (Method m : target.getClass().getMethods()) {
                if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)) {
                    return new BaseFunction() {
                        @Override
                        public Object call(Context cx, Scriptable scope, Scriptable self, Object[] args) {
                            // The Java return value is wrapped for the script, so a void method
                            // gives undefined.
                            return Context.javaToJS(invoke(name, args), scope);
                        }
                    };
                }
            }
            // Names with no annotated method fall back to ordinary properties, which a script can
            // set.
            return super.get(name, start);
        }

        private Object invoke(String name, Object[] args) {
            for (Method m : target.getClass().getMethods()) {
                // The first annotated method with the name and the call's argument count is used.
                if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class) && m.getParameterCount() == args.length) {
                    Object[] in = new Object[args.length];
                    for (int i = 0; i < args.length; i++) {
                        Class<?> type = m.getParameterTypes()[i];
                        // undefined becomes null for reference parameters; other values,
                        // primitives included, go through jsToJava.
                        in[i] = Undefined.isUndefined(args[i]) && !type.isPrimitive() ? null : Context.jsToJava(args[i], type);
                    }
                    try {
                        return m.invoke(target, in);
                    } catch (InvocationTargetException e) {
                        // an exception in the app's method is the app's, as on a device
                        throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                        // Public methods found through getMethods, so this is reached only in
                        // unusual class setups.
                        throw new IllegalStateException(e);
                    }
                }
            }
            // The thrown EvaluatorException is a RhinoException, so run prints it and returns
            // undefined.
            throw Context.reportRuntimeError("Method not found: " + name);
        }
    }
}
