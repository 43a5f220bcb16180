/*
 * Runs the app as an interactive device: start brings up the stub server as the HTTP proxy, grants
 * the manifest's permissions, seeds contacts, launches the LAUNCHER activity and then executes one
 * text command per line. The stack list is the shared state: launch pushes an ActivityController,
 * hostStep turns the app's queued starts into launches and its finishing activities into close
 * calls that pass results down, and roots, touchable and find read windows from it. settle is the
 * clock between commands: it idles the main looper in 50 ms steps, draws changed windows, carries
 * out downloads and runs hostStep. Starts of other apps' camera, gallery or contacts screens are
 * answered by device.
 */
package com.selveno.fastdoor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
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
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.NumberPicker;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import stubserver.StubServer;

/**
 * Starts the program for a person: the backend replacement in this JVM, the Application from the
 * manifest and the LAUNCHER activity; then plays the host's part (activity stack, results, main
 * looper, permissions, camera, gallery, contacts, notifications) and reads commands from the file in
 * -Dstart.input, or standard input (see README).
 * Run it with ./start [FILE]. Surefire's default includes do not match it, so `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowScriptWebView.class)
public class Start {
    /** One activity on the stack, with the request code it was started for. */
    private static final class Entry {
        /**
         * Built but not set up until launch has pushed the entry.
         */
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        /**
         * -1 for a plain start; close passes a result to the caller only when it is 0 or more.
         */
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

    /**
     * Bottom to top; the last entry is the resumed activity.
     */
    private final List<Entry> stack = new ArrayList<>();
    private Application app;
    /**
     * Counts screen pictures, numbering target/screen-N.png from 1.
     */
    private int shots;
    /**
     * Created once at the first changed window's size and reused for every later frame.
     */
    private Bitmap frame;
    private DeviceContacts contacts;
    /** The contact that the contacts app hands back to a pick (command contact NAME), else the first. */
    private String contact;

    @Test
    public void start() throws Exception {
        // native graphics first used on the main thread: a worker thread's first use cannot load the JNI buffer classes
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new java.io.ByteArrayOutputStream());
        // A direct buffer view of a heap buffer, also made first on the main thread for the same
        // reason.
        java.nio.ByteBuffer.allocate(8).asDoubleBuffer();
        // view animations run as they are drawn (see frame)
        ShadowView.setUseRealViewAnimations(true);
        // Port 0 lets the server take a free port, which is then used for the proxy.
        int port = StubServer.start(0);
        // With the proxy set, the app's http calls to any host reach the stub server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.out.println("backend replacement on 127.0.0.1:" + port);
        app = RuntimeEnvironment.getApplication();
        // Granted before launch so the app's permission checks pass without dialogs.
        grantPermissions();
        // the device's speaker: every sound the app hands to a player can be played
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // one shared storage, as on a device: the public folders (Download, ...) lie in it
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The contacts provider the app and device() query.
        contacts = Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        // -Dfastdoor.contacts: NAME:PHONE entries split by commas, or a file of such lines
        String list = System.getProperty("fastdoor.contacts", "");
        // The property names a file when such a file exists, else it is the list itself:
        // Ann:123,Bob:456 gives two contacts.
        for (String c : (new File(list).isFile() ? new String(Files.readAllBytes(new File(list).toPath()), "UTF-8") : list).split("[,\n]")) {
            if (c.indexOf(':') > 0) {
                // Split at the last colon, so a:b:1 gives name a:b and phone 1; indexOf > 0
                // requires a non-empty name.
                contacts.add(c.substring(0, c.lastIndexOf(':')).trim(), c.substring(c.lastIndexOf(':') + 1).trim());
            }
        }
        // -1, so nothing is given back when the launcher activity finishes.
        launch(launcher(), -1);
        // Gives the launch delay time to pass before the first command.
        settle(1500);
        String file = System.getProperty("start.input", "");
        // Empty start.input means standard input.
        BufferedReader in = new BufferedReader(file.isEmpty() ? new InputStreamReader(System.in) : new FileReader(file));
        System.out.println("commands: screen | tap ID|TEXT | long ID|TEXT | type ID TEXT | item ID N | pick ID|N VALUE"
                + " | touch ID X Y [X2 Y2] | pull ID | scroll ID | contact NAME | back | launch [URI] | wait MS | quit");
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped without echo or settling.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            try {
                // A failed command is printed and the loop goes on with the next line.
                command(line);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            // Every command, failed or not, is followed by 800 ms of settling.
            settle(800);
        }
        // The server is stopped on quit or at the end of input.
        StubServer.stop();
    }

    private Intent launcher() {
        // The first activity that answers MAIN/LAUNCHER in this package is used.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        return main.setClassName(app, found.get(0).activityInfo.name);
    }

    private void grantPermissions() throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // A manifest with no uses-permission gives null here.
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
    }

    private void command(String line) throws Exception {
        // At most three parts, so the TEXT of type keeps its spaces.
        String[] p = line.split("\\s+", 3);
        switch (p[0]) {
            case "screen":
                screen();
                break;
            case "tap":
                // Everything after tap is the key, spaces included.
                tap(line.substring(4).trim());
                break;
            case "long":
                find(line.substring(5).trim()).performLongClick();
                break;
            case "type":
                // Only an EditText with that id or text is typed into; no TEXT clears it.
                View e = find(p[1], x -> x instanceof EditText);
                ((EditText) e).setText(p.length > 2 ? p[2] : "");
                break;
            case "pick":
                pick(p[1], p[2]);
                break;
            case "touch":
                // With two coordinates the start is used for the end as well, making a tap: touch
                // list 10 20 reads q[2], q[3], q[2], q[3]; with four it reads q[2] to q[5].
                float[] at = new float[4];
                String[] q = line.split("\\s+");
                for (int i = 0; i < 4; i++) {
                    at[i] = Float.parseFloat(q[2 + (q.length > 5 ? i : i % 2)]);
                }
                touch(find(q[1]), at[0], at[1], at[2], at[3]);
                break;
            case "pull":
                // A drag from 5 % to 95 % of the view's height: a pull-down refresh.
                touch(find(p[1]), 50, 5, 50, 95);
                break;
            case "scroll":
                // a finger drags the list up until its end, and once more past it (that loads more)
                View list = find(p[1]);
                // At most 30 drags while the list can still scroll down.
                for (int i = 0; i < 30 && list.canScrollVertically(1); i++) {
                    touch(list, 50, 80, 50, 20);
                }
                touch(list, 50, 80, 50, 20);
                break;
            case "contact":
                // Everything after contact, spaces included.
                contact = line.substring(8).trim();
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
            // Child index is the position minus the first visible one; a position not laid out is
            // selected first and 100 ms given to layout.
            if (a.getChildAt(n - a.getFirstVisiblePosition()) == null) {
                a.setSelection(n);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // A position still not laid out gives a null view to the item click.
            a.performItemClick(a.getChildAt(n - a.getFirstVisiblePosition()), n, a.getItemIdAtPosition(n));
        } else if (list instanceof RecyclerView) {
            // A holder is made only for laid-out positions, so the list is scrolled and given 100
            // ms first.
            if (((RecyclerView) list).findViewHolderForAdapterPosition(n) == null) {
                ((RecyclerView) list).scrollToPosition(n);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            RecyclerView.ViewHolder h = ((RecyclerView) list).findViewHolderForAdapterPosition(n);
            h.itemView.performClick();
        } else {
            ((ViewGroup) list).getChildAt(n).performClick();
        }
    }

    /**
     * A finger on the view's label: the nearest clickable view that holds it is pressed and clicks, a
     * row of a list is that row's item click; a text that no window shows may be a notification's.
     */
    private void tap(String key) throws Exception {
        List<View> windows = touchable();
        // Links in the topmost touchable window's pages take precedence over views with the same
        // text.
        if (!windows.isEmpty() && ShadowScriptWebView.tap(windows.get(0), key)) {
            return; // a link of the page in the topmost window
        }
        View v;
        try {
            v = find(key);
        } catch (IllegalArgumentException e) {
            // Only when no view matches is the shade searched; no match there rethrows the view
            // error.
            if (!notification(key)) {
                throw e;
            }
            return;
        }
        View c = v;
        // Climbs to the nearest clickable ancestor, stopping at a list row so row clicks go to the
        // list.
        while (!c.isClickable() && !(c.getParent() instanceof AbsListView) && c.getParent() instanceof View) {
            c = (View) c.getParent();
        }
        if (!c.isEnabled()) {
            System.out.println("! the view is disabled");
        } else if (!c.isClickable() && c.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) c.getParent();
            int n = list.getPositionForView(c);
            list.performItemClick(c, n, list.getItemIdAtPosition(n));
        } else {
            // When no clickable ancestor was found, the found view itself is clicked.
            c = c.isClickable() ? c : v;
            c.setPressed(true);
            c.performClick();
            c.setPressed(false);
        }
    }

    /** Turns a NumberPicker (by id name, or the Nth on screen) to the row of that text, else to that value (row of a list). */
    private void pick(String key, String value) {
        NumberPicker picker;
        // A number is a 1-based index over the visible pickers in touchable windows.
        if (key.matches("\\d+")) {
            List<View> pickers = new ArrayList<>();
            for (View root : touchable()) {
                collect(root, NumberPicker.class, pickers);
            }
            picker = (NumberPicker) pickers.get(Integer.parseInt(key) - 1);
        } else {
            picker = (NumberPicker) find(key, x -> x instanceof NumberPicker);
        }
        String[] rows = picker.getDisplayedValues();
        // With rows a, b, c and min 1: b is row 1, so 2; a value 2 that is no row gives 2 + 1 = 3;
        // with no rows, 7 gives 7.
        int row = rows == null ? -1 : Arrays.asList(rows).indexOf(value);
        int to = row >= 0 ? picker.getMinValue() + row : Integer.parseInt(value) + (rows == null ? 0 : picker.getMinValue());
        // as a fling of the wheel: the value changes and the picker's listener hears of it
        ReflectionHelpers.callInstanceMethod(NumberPicker.class, picker, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, to), ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    private static void collect(View v, Class<?> c, List<View> found) {
        // A match is not searched further, so nested pickers are not collected.
        if (c.isInstance(v) && v.isShown()) {
            found.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), c, found);
            }
        }
    }

    /**
     * A finger on the view's window: down at (x1, y1), moved in steps to (x2, y2), up; the points are
     * in percent of the view's width and height.
     */
    private void touch(View v, float x1, float y1, float x2, float y2) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // A view at (0, 100) in its window, 200 by 400 pixels, with y1 80 gives ay = 100 + 320 =
        // 420.
        float ax = at[0] + v.getWidth() * x1 / 100, ay = at[1] + v.getHeight() * y1 / 100;
        float bx = at[0] + v.getWidth() * x2 / 100, by = at[1] + v.getHeight() * y2 / 100;
        View root = v.getRootView();
        long down = SystemClock.uptimeMillis();
        finger(root, down, MotionEvent.ACTION_DOWN, ax, ay);
        // Ten moves 30 ms apart, none when start and end are the same point.
        for (int i = 1; (ax != bx || ay != by) && i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            finger(root, down, MotionEvent.ACTION_MOVE, ax + (bx - ax) * i / 10, ay + (by - ay) * i / 10);
        }
        finger(root, down, MotionEvent.ACTION_UP, bx, by);
        // Lets fling and click handling that is posted after the up run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void finger(View root, long down, int action, float x, float y) {
        // Every event of one gesture shares its down time.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        e.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The posted notification whose title or text is key is tapped in the shade: its content intent is sent. */
    private boolean notification(String key) throws Exception {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        for (StatusBarNotification s : manager.getActiveNotifications()) {
            Notification n = s.getNotification();
            // A missing title or text becomes the string null, which only the key null matches.
            if (key.contentEquals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    || key.contentEquals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                // Auto-cancel notifications leave the shade before their intent is sent.
                if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    manager.cancel(s.getTag(), s.getId());
                }
                n.contentIntent.send();
                return true;
            }
        }
        return false;
    }

    /**
     * The device's camera, gallery and contacts apps answer a start for a result: the camera copies
     * the picture of -Dfastdoor.camera to EXTRA_OUTPUT, the gallery hands back that picture's uri, the
     * contacts app the chosen contact's uri; without a picture or contact the answer is RESULT_CANCELED.
     */
    private boolean device(Intent intent, int requestCode) throws IOException {
        // An unset property gives an empty path, which is no file, so camera and gallery answer
        // RESULT_CANCELED.
        File picture = new File(System.getProperty("fastdoor.camera", ""));
        String data = String.valueOf(intent.getData());
        Intent result = null;
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            // Without an EXTRA_OUTPUT uri the camera answers RESULT_CANCELED.
            Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (picture.isFile() && out != null) {
                try (OutputStream to = app.getContentResolver().openOutputStream(out)) {
                    Files.copy(picture.toPath(), to);
                }
                result = new Intent();
            }
        } else if (Intent.ACTION_PICK.equals(intent.getAction()) && data.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
            result = picture.isFile() ? new Intent().setData(Uri.fromFile(picture)) : null;
        } else if (Intent.ACTION_PICK.equals(intent.getAction()) && data.equals(ContactsContract.Contacts.CONTENT_URI.toString())) {
            try (android.database.Cursor c = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
                    contact == null ? null : ContactsContract.Contacts.DISPLAY_NAME + "=?", contact == null ? null : new String[]{contact}, null)) {
                // Column 0 of the matched row is appended to the contacts uri as the picked
                // contact.
                result = c.moveToFirst() ? new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, c.getString(0))) : null;
            }
        } else {
            return false;
        }
        System.out.println("(host: " + intent.getAction() + " answered " + (result == null ? "RESULT_CANCELED" : "RESULT_OK " + result.getData()) + ")");
        // The answer goes straight to the top activity, which made the start.
        shadowOf(top()).internalCallDispatchActivityResult(null, requestCode, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        return true;
    }

    private void back() {
        List<View> roots = roots();
        if (roots.isEmpty()) {
            System.out.println("! nothing on screen");
            return;
        }
        View top = roots.get(roots.size() - 1);
        // When the topmost window is the top activity's own, back goes through the activity;
        // otherwise to that dialog or popup.
        if (!stack.isEmpty() && top == top().getWindow().getDecorView()) {
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    private Activity top() {
        // Fails on an empty stack; callers check emptiness first.
        return stack.get(stack.size() - 1).activity();
    }

    /** Runs the main looper, lets network replies in and keeps the activity stack, for about ms. */
    private void settle(long ms) throws InterruptedException {
        // Wall-clock time, and at least one round even for 0 ms.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            frame();
            downloads(app);
            hostStep();
            // The sleep gives worker threads, such as page and network reads, time to post back.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** The display draws every window that changed, at the frame's time: scrolls and animations move on as drawn. */
    private void frame() {
        for (View root : roots()) {
            if (root.isDirty() && root.getWidth() > 0) {
                // The frame's drawing time is set to now, so animations advance by what has passed
                // since the last draw.
                ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
                frame = frame != null ? frame : Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(frame));
            }
        }
    }

    private void hostStep() {
        // At most 20 rounds, so a chain of starts and finishes ends even if it keeps going.
        for (int guard = 0; guard < 20; guard++) {
            // every start is queued twice (with and without its request code), newest first: read
            // one queue, oldest first, and drop the other
            List<ShadowActivity.IntentForResult> starts = new ArrayList<>();
            for (ShadowActivity.IntentForResult next; (next = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
                // Inserting at index 0 reverses the newest-first queue into oldest-first order.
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
            // Idles after each round so the starts and finishes it causes show up in the next.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Carries out the requests the app queued with DownloadManager: fetches each over http (through
     * the proxy) to its destination, marks it successful and sends ACTION_DOWNLOAD_COMPLETE.
     */
    static void downloads(Application app) {
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Ids are taken as 0 to count - 1.
        for (long id = 0; id < manager.getRequestCount(); id++) {
            DownloadManager.Request request = manager.getRequest(id);
            ShadowDownloadManager.ShadowRequest s = request == null ? null : shadowOf(request);
            // Requests already done or failed are skipped, so each is fetched once across settle
            // rounds.
            if (s == null || s.getStatus() == DownloadManager.STATUS_SUCCESSFUL || s.getStatus() == DownloadManager.STATUS_FAILED) {
                continue;
            }
            // The destination uri's path is used as a local file.
            File to = new File(s.getDestination().getPath());
            try (InputStream in = new URL(s.getUri().toString()).openStream()) {
                to.getParentFile().mkdirs();
                Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
                s.setTotalSize(to.length());
                s.setBytesSoFar(to.length());
                s.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                System.out.println("(host: downloaded " + s.getUri() + " to " + to + ")");
                // The completion carries the request's id, which the app compares with its own.
                app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            } catch (IOException e) {
                // A failed fetch is marked so it is not retried, and no broadcast is sent.
                s.setStatus(DownloadManager.STATUS_FAILED);
                System.out.println("(host: download of " + s.getUri() + " failed: " + e + ")");
            }
        }
    }

    private Entry finishing() {
        // From the top down, so the topmost finishing activity is returned.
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
        try {
            // An unresolved or foreign start goes to device only when it is for a result and has a
            // caller; else it is logged.
            if (ri == null || !app.getPackageName().equals(ri.activityInfo.packageName)) {
                if (requestCode < 0 || stack.isEmpty() || !device(intent, requestCode)) {
                    System.out.println("(host: no activity of this app for " + intent + ")");
                }
                return;
            }
            intent.setClassName(app, ri.activityInfo.name);
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(ri.activityInfo.name);
            if (!stack.isEmpty()) {
                // The old top is paused and stopped before the new activity is created, as on a
                // device.
                stack.get(stack.size() - 1).controller.pause().stop();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent);
            // Pushed before setup, so an activity that finishes during its own creation is already
            // on the stack when hostStep looks for finishing ones.
            stack.add(new Entry(controller, intent, requestCode));
            controller.setup();
            System.out.println("(host: started " + c.getSimpleName() + ")");
        } catch (Exception e) {
            System.out.println("! could not start " + intent + ": " + e);
            e.printStackTrace(System.out);
        }
    }

    private void close(Entry e) {
        // The entry's position decides whether it was on top and which entry receives its result.
        int i = stack.indexOf(e);
        boolean wasTop = i == stack.size() - 1;
        stack.remove(i);
        ShadowActivity s = shadowOf(e.activity());
        if (wasTop) {
            // Only the top was resumed, so only it needs pausing; any entry is destroyed.
            e.controller.pause().stop();
        }
        e.controller.destroy();
        System.out.println("(host: finished " + e.activity().getClass().getSimpleName() + ")");
        if (stack.isEmpty()) {
            System.out.println("(host: no activity left)");
            return;
        }
        // The result goes to the entry just below the finished one.
        Entry caller = stack.get(Math.max(0, i - 1));
        // An activity started for a result passes its result code and intent, only when something
        // lies below it.
        if (e.requestCode >= 0 && i > 0) {
            shadowOf(caller.activity()).internalCallDispatchActivityResult(null, e.requestCode, s.getResultCode(), s.getResultIntent());
        }
        if (wasTop) {
            // Removing the top restarts and resumes the one now on top.
            stack.get(stack.size() - 1).controller.restart().resume();
        }
    }

    /** Every window on screen: the activities' in stack order, then dialogs and popups; the topmost last. */
    private List<View> roots() {
        List<View> views = new ArrayList<>();
        for (Entry e : stack) {
            // Only activities whose decor view is shown are counted.
            if (e.activity().getWindow().getDecorView().isShown()) {
                views.add(e.activity().getWindow().getDecorView());
            }
        }
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            // WindowManagerGlobal's mViews holds every added window, including dialogs and popups;
            // it is copied before iteration.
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

    /**
     * The windows a finger reaches, topmost first: of the top activity (its own, its dialogs and
     * popups), the topmost that takes touches, and those under it while it lets touches outside it
     * through (a popup that takes no focus).
     */
    private List<View> touchable() {
        List<View> roots = roots();
        List<View> found = new ArrayList<>();
        // Searched from the topmost window down.
        for (int i = roots.size() - 1; i >= 0; i--) {
            Context owner = roots.get(i).getContext();
            // Wrapper contexts are unwrapped to find the activity that owns the window, if any.
            while (!(owner instanceof Activity) && owner instanceof android.content.ContextWrapper) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            ViewGroup.LayoutParams lp = roots.get(i).getLayoutParams();
            int flags = lp instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) lp).flags : 0;
            // Windows of activities other than the top are skipped, as are windows flagged not
            // touchable.
            if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0 && (!(owner instanceof Activity) || stack.isEmpty() || owner == top())) {
                found.add(roots.get(i));
                // A window that takes outside touches and focus stops the search, hiding
                // everything under it.
                if ((flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0) {
                    break;
                }
            }
        }
        return found;
    }

    private View find(String key) {
        return find(key, x -> true);
    }

    /** A view by id name or by text that a finger reaches, scrolled into its window if need be. */
    private View find(String key, Predicate<View> wanted) {
        for (View root : touchable()) {
            View v = find(root, key, wanted);
            if (v != null) {
                return v;
            }
        }
        // Thrown so tap can fall back to notifications.
        throw new IllegalArgumentException("no visible view " + key);
    }

    private View find(View v, String key, Predicate<View> wanted) {
        // a view out of its window (e.g. another page of a pager) is not on screen, unless a scrolling parent brings it in
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect()) && !scrolls(v)) {
            return null;
        }
        // The view matches on its id name or on exactly its text, and must pass the predicate.
        if ((key.equals(idName(v)) || (v instanceof TextView && key.contentEquals(((TextView) v).getText()))) && wanted.test(v)) {
            if (!v.getGlobalVisibleRect(new Rect())) {
                // Asks the parents to scroll it in immediately, without animation.
                v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
            }
            // A match still out of view is not returned; its children are still searched.
            if (v.getGlobalVisibleRect(new Rect())) {
                return v;
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = find(g.getChildAt(i), key, wanted);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Whether a scrolling parent on screen holds the view, so that a finger can scroll it into the window. */
    private static boolean scrolls(View v) {
        for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            View s = (View) p;
            // A parent scrolls when it can move either way vertically, or is a
            // HorizontalScrollView, and is itself on screen.
            if ((s.canScrollVertically(1) || s.canScrollVertically(-1) || s instanceof HorizontalScrollView) && s.getGlobalVisibleRect(new Rect())) {
                return true;
            }
        }
        return false;
    }

    private static String idName(View v) {
        // Views without an id give an empty name, which no key matches.
        if (v.getId() == View.NO_ID) {
            return "";
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            // Ids that are not resources are shown as hex.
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
        for (StatusBarNotification s : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            System.out.println("notification: " + s.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + s.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // A picture is drawn only when the bottom window has been laid out.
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
                    // A centred 400-pixel dialog over a 1280-pixel screen is drawn at y = (1280 -
                    // 400) / 2 = 440.
                    int y = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? base.getHeight() - root.getHeight()
                            : (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? 0 : (base.getHeight() - root.getHeight()) / 2;
                    canvas.save();
                    // Overlay windows are always centred horizontally.
                    canvas.translate((base.getWidth() - root.getWidth()) / 2f, y);
                    root.draw(canvas);
                    canvas.restore();
                } else {
                    root.draw(canvas);
                }
            }
            {
                // target/screen-1.png, target/screen-2.png and so on, one per screen command.
                File png = new File("target/screen-" + (++shots) + ".png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("picture: " + png.getPath());
            }
        }
    }

    private static void dump(View v, int depth) {
        // An invisible or gone view is skipped together with its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        String name = v.getClass().getSimpleName();
        // An anonymous class has an empty simple name, so the full name is printed instead.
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
        if (v.isSelected() && !(v instanceof TextView)) {
            sb.append(" [selected]");
        }
        if (v instanceof NumberPicker) {
            NumberPicker n = (NumberPicker) v;
            sb.append(" rows=").append(n.getDisplayedValues() == null ? n.getMinValue() + ".." + n.getMaxValue()
                    : String.join("|", Arrays.asList(n.getDisplayedValues()).subList(0, n.getMaxValue() - n.getMinValue() + 1)));
        }
        if (!v.isEnabled()) {
            sb.append(" [disabled]");
        }
        System.out.println(sb);
        // Page links are printed under their WebView, one level deeper.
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
