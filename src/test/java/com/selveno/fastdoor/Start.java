package com.selveno.fastdoor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Starts the program for a person: the backend replacement in this JVM, the Application from the
 * manifest and the LAUNCHER activity; then plays the host's part (activity stack, results, main
 * looper, permissions) and reads commands from the file in -Dstart.input, or standard input:
 * screen | tap ID|TEXT | type ID TEXT | item ID N | back | launch [URI] | wait MS | quit.
 * Run it with ./start [FILE]. Surefire's default includes do not match it, so `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowScriptWebView.class)
public class Start {
    /** One activity on the stack, with the request code it was started for. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private Application app;
    private int shots;

    @Test
    public void start() throws Exception {
        // native graphics first used on the main thread: a worker thread's first use cannot load the JNI buffer classes
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new java.io.ByteArrayOutputStream());
        java.nio.ByteBuffer.allocate(8).asDoubleBuffer();
        int port = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.out.println("backend replacement on 127.0.0.1:" + port);
        app = RuntimeEnvironment.getApplication();
        grantPermissions();
        // one shared storage, as on a device: the public folders (Download, ...) lie in it
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        launch(launcher(), -1);
        settle(1500);
        String file = System.getProperty("start.input", "");
        BufferedReader in = new BufferedReader(file.isEmpty() ? new InputStreamReader(System.in) : new FileReader(file));
        System.out.println("commands: screen | tap ID|TEXT | type ID TEXT | item ID N | back | launch [URI] | wait MS | quit");
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            try {
                command(line);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle(800);
        }
        StubServer.stop();
    }

    private Intent launcher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        return main.setClassName(app, found.get(0).activityInfo.name);
    }

    private void grantPermissions() throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
    }

    private void command(String line) throws Exception {
        String[] p = line.split("\\s+", 3);
        switch (p[0]) {
            case "screen":
                screen();
                break;
            case "tap":
                if (ShadowScriptWebView.tap(roots(), line.substring(4).trim())) {
                    break; // a link of the page on screen
                }
                View v = find(line.substring(4).trim());
                if (!v.isEnabled()) {
                    System.out.println("! the view is disabled");
                } else if (!v.performClick() && v.getParent() instanceof View) {
                    ((View) v.getParent()).performClick();
                }
                break;
            case "long":
                find(line.substring(5).trim()).performLongClick();
                break;
            case "type":
                View e = find(p[1]);
                ((EditText) e).setText(p.length > 2 ? p[2] : "");
                break;
            case "item":
                item(find(p[1]), Integer.parseInt(p[2]));
                break;
            case "back":
                back();
                break;
            case "launch":
                // the app started again, from the home screen or by a link (URI) in another app
                launch(p.length > 1 ? new Intent(Intent.ACTION_VIEW, Uri.parse(p[1])) : launcher(), -1);
                break;
            case "wait":
                settle(Long.parseLong(p[1]));
                break;
            default:
                System.out.println("! unknown command");
        }
    }

    private void item(View list, int n) {
        if (list instanceof AdapterView) {
            AdapterView<?> a = (AdapterView<?>) list;
            a.performItemClick(a.getChildAt(n - a.getFirstVisiblePosition()), n, a.getItemIdAtPosition(n));
        } else if (list instanceof RecyclerView) {
            RecyclerView.ViewHolder h = ((RecyclerView) list).findViewHolderForAdapterPosition(n);
            h.itemView.performClick();
        } else {
            ((ViewGroup) list).getChildAt(n).performClick();
        }
    }

    private void back() {
        List<View> roots = roots();
        if (roots.isEmpty()) {
            System.out.println("! nothing on screen");
            return;
        }
        View top = roots.get(roots.size() - 1);
        if (!stack.isEmpty() && top == top().getWindow().getDecorView()) {
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).activity();
    }

    /** Runs the main looper, lets network replies in and keeps the activity stack, for about ms. */
    private void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            downloads(app);
            hostStep();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private void hostStep() {
        for (int guard = 0; guard < 20; guard++) {
            // every start is queued twice (with and without its request code), newest first: read
            // one queue, oldest first, and drop the other
            List<ShadowActivity.IntentForResult> starts = new ArrayList<>();
            for (ShadowActivity.IntentForResult next; (next = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
                starts.add(0, next);
            }
            shadowOf(app).clearNextStartedActivities();
            if (!starts.isEmpty()) {
                for (ShadowActivity.IntentForResult next : starts) {
                    launch(next.intent, next.requestCode);
                }
            } else if (!stack.isEmpty() && finishing() != null) {
                close(finishing());
            } else {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Carries out the requests the app queued with DownloadManager: fetches each over http (through
     * the proxy) to its destination, marks it successful and sends ACTION_DOWNLOAD_COMPLETE.
     */
    static void downloads(Application app) {
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        for (long id = 0; id < manager.getRequestCount(); id++) {
            DownloadManager.Request request = manager.getRequest(id);
            ShadowDownloadManager.ShadowRequest s = request == null ? null : shadowOf(request);
            if (s == null || s.getStatus() == DownloadManager.STATUS_SUCCESSFUL || s.getStatus() == DownloadManager.STATUS_FAILED) {
                continue;
            }
            File to = new File(s.getDestination().getPath());
            try (InputStream in = new URL(s.getUri().toString()).openStream()) {
                to.getParentFile().mkdirs();
                Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
                s.setTotalSize(to.length());
                s.setBytesSoFar(to.length());
                s.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                System.out.println("(host: downloaded " + s.getUri() + " to " + to + ")");
                app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            } catch (IOException e) {
                s.setStatus(DownloadManager.STATUS_FAILED);
                System.out.println("(host: download of " + s.getUri() + " failed: " + e + ")");
            }
        }
    }

    private Entry finishing() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).activity().isFinishing()) {
                return stack.get(i);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode) {
        ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
        if (ri == null || !app.getPackageName().equals(ri.activityInfo.packageName)) {
            System.out.println("(host: no activity of this app for " + intent + ")");
            return;
        }
        try {
            intent.setClassName(app, ri.activityInfo.name);
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(ri.activityInfo.name);
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).controller.pause().stop();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent);
            stack.add(new Entry(controller, intent, requestCode));
            controller.setup();
            System.out.println("(host: started " + c.getSimpleName() + ")");
        } catch (Exception e) {
            System.out.println("! could not start " + intent + ": " + e);
            e.printStackTrace(System.out);
        }
    }

    private void close(Entry e) {
        int i = stack.indexOf(e);
        boolean wasTop = i == stack.size() - 1;
        stack.remove(i);
        ShadowActivity s = shadowOf(e.activity());
        if (wasTop) {
            e.controller.pause().stop();
        }
        e.controller.destroy();
        System.out.println("(host: finished " + e.activity().getClass().getSimpleName() + ")");
        if (stack.isEmpty()) {
            System.out.println("(host: no activity left)");
            return;
        }
        Entry caller = stack.get(Math.max(0, i - 1));
        if (e.requestCode >= 0 && i > 0) {
            shadowOf(caller.activity()).receiveResult(e.intent, s.getResultCode(), s.getResultIntent());
        }
        if (wasTop) {
            stack.get(stack.size() - 1).controller.restart().resume();
        }
    }

    /** Every window on screen: the activities' in stack order, then dialogs and popups; the topmost last. */
    private List<View> roots() {
        List<View> views = new ArrayList<>();
        for (Entry e : stack) {
            if (e.activity().getWindow().getDecorView().isShown()) {
                views.add(e.activity().getWindow().getDecorView());
            }
        }
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            for (Object v : new ArrayList<>((List<?>) f.get(global))) {
                if (((View) v).isShown() && !views.contains(v)) {
                    views.add((View) v);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return views;
    }

    /** A visible view by id name or by text, looked for in the topmost window first. */
    private View find(String key) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), key);
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no visible view " + key);
    }

    private View find(View v, String key) {
        // a view scrolled out of its window (e.g. another page of a pager) is not on screen
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (key.equals(idName(v)) || (v instanceof TextView && key.contentEquals(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = find(g.getChildAt(i), key);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return "";
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "0x" + Integer.toHexString(v.getId());
        }
    }

    private void screen() throws Exception {
        System.out.println("activity: " + (stack.isEmpty() ? "none" : top().getClass().getName()));
        List<View> roots = roots();
        for (View root : roots) {
            System.out.println("window " + root.getClass().getSimpleName() + ":");
            dump(root, 1);
        }
        String toast = ShadowToast.getTextOfLatestToast();
        System.out.println("last toast: " + toast);
        if (!roots.isEmpty() && roots.get(0).getWidth() > 0) {
            View base = roots.get(0);
            Bitmap bmp = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            for (View root : roots) {
                if (root != base && root.getWidth() > 0) {
                    // dialogs and popups over a dimmed screen, at their gravity (centre or bottom)
                    canvas.drawColor(0x66000000);
                    ViewGroup.LayoutParams lp = root.getLayoutParams();
                    int gravity = lp instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) lp).gravity : 0;
                    int y = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? base.getHeight() - root.getHeight()
                            : (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? 0 : (base.getHeight() - root.getHeight()) / 2;
                    canvas.save();
                    canvas.translate((base.getWidth() - root.getWidth()) / 2f, y);
                    root.draw(canvas);
                    canvas.restore();
                } else {
                    root.draw(canvas);
                }
            }
            {
                File png = new File("target/screen-" + (++shots) + ".png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("picture: " + png.getPath());
            }
        }
    }

    private static void dump(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        String name = v.getClass().getSimpleName();
        sb.append(name.isEmpty() ? v.getClass().getName() : name);
        String id = idName(v);
        if (!id.isEmpty()) {
            sb.append(" #").append(id);
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText().toString().replace('\n', ' ')).append('"');
        }
        if (v instanceof EditText && ((EditText) v).getHint() != null && ((EditText) v).getText().length() == 0) {
            sb.append(" hint=\"").append(((EditText) v).getHint()).append('"');
        }
        if (v instanceof Checkable) {
            sb.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
        }
        if (!v.isEnabled()) {
            sb.append(" [disabled]");
        }
        System.out.println(sb);
        for (String link : ShadowScriptWebView.links(v)) {
            System.out.println(sb.substring(0, depth * 2) + "  link \"" + link + '"');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1);
            }
        }
    }
}
