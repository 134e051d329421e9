package com.nordaro.jkc;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.nordaro.jkc.config.URLConstant;
import com.nordaro.jkc.server.Backend;
import com.nordaro.jkc.utils.SpfUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part for the start and the tests: launches the manifest's LAUNCHER activity under
 * Robolectric, starts and finishes activities as the OS would (results included), and acts as the
 * user: tap, type, back, list items, permission answers, waiting.
 */
public class Device {

    /** A phone's network: the backend's answer reaches the main thread this long after it arrived, on the device's clock. */
    private static final long NETWORK_MS = 100;

    private static Backend backend;
    private final Deque<Screen> stack = new ArrayDeque<>();
    private final PrintStream out;
    private int toasts;
    private ShadowActivity.PermissionsRequest answered;
    /** The request the app sent outside itself (the system picker), while it waits for an answer. */
    private Activity outsideFrom;
    private Intent outside;
    private Canvas frameCanvas;
    /** Backend answers on their way to the main thread. */
    private final AtomicInteger answers = new AtomicInteger();

    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /** The backend stand-in, started once per JVM; the app is pointed at it before its first request. */
    public static synchronized Backend backend() throws IOException {
        if (backend == null) {
            backend = new Backend(Integer.getInteger("backend.port", 0));
        }
        URLConstant.BASE_URL = backend.url();
        URLConstant.h5url = backend.url() + "app_h5/";
        return backend;
    }

    /** Takes the user's steps while the backend is unreachable (every request answers 503), then brings it back. */
    public static void offline(Runnable steps) throws IOException {
        backend().down = true;
        try {
            steps.run();
        } finally {
            backend().down = false;
        }
    }

    public Device(PrintStream out) throws IOException {
        this.out = out;
        backend();
        // a new install: the app's process-wide preferences holder starts again with the new application
        ReflectionHelpers.setStaticField(SpfUtils.class, "spfUtils", null);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(System.getProperty("device.latitude", "27.9938")));
        fix.setLongitude(Double.parseDouble(System.getProperty("device.longitude", "120.6994")));
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        // The backend answers within a millisecond, while the app's main thread here runs far slower than a
        // phone's: without the network's time an answer could overtake what the main thread did next (a timer's
        // first tick, a frame), which on a phone always comes first.
        AndroidSchedulers.reset();
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                Handler main = new Handler(Looper.getMainLooper());
                return Schedulers.from(task -> {
                    answers.incrementAndGet();
                    main.postDelayed(() -> {
                        answers.decrementAndGet();
                        task.run();
                    }, NETWORK_MS);
                });
            }
        });
    }

    /**
     * A device where the app was installed earlier: permissions granted, guide seen, and the user
     * with this phone signed in, stored exactly as the login screen stores it.
     */
    public Device signedIn(String phone) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Map<String, Object> info = backend().session(phone);
        SpfUtils spf = SpfUtils.getSpfUtils(app());
        spf.setguide(true);
        spf.setStoken((String) info.get("token"));
        spf.setPhone((String) info.get("phone"));
        spf.setpic((String) info.get("picture"));
        spf.setUserName((String) info.get("userName"));
        spf.setUserSig((String) info.get("userSig"));
        spf.setAccount((String) info.get("account"));
        spf.setuserId(((Number) info.get("userId")).intValue());
        TIMManager.getInstance().login(spf.getPhone(), spf.getUserSig(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                throw new IllegalStateException(desc);
            }

            @Override
            public void onSuccess() {
            }
        });
        return this;
    }

    /** Signs in, launches, and waits out the splash: the home screen. */
    public Device home(String phone) throws IOException {
        signedIn(phone).launch();
        waitMs(3000);
        return this;
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's LAUNCHER activity, as the home screen does. */
    public Device launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(intent, 0);
        intent.setClassName(app(), found.get(0).activityInfo.name);
        open(intent, -1);
        settle(300);
        return this;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            return;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info == null || !info.activityInfo.packageName.equals(app().getPackageName())) {
                out.println("(opens outside the app: " + intent.getAction() + " " + intent.getData() + ")");
                outsideFrom = current();
                outside = intent;
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if (!component.getPackageName().equals(app().getPackageName())) {
            out.println("(opens outside the app: " + component.getClassName() + ")");
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Screen below = stack.peek();
        if (below != null && !below.controller.get().isFinishing()) {
            below.controller.pause();
        }
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        stack.push(new Screen(Robolectric.buildActivity(cls, delivered).setup(), intent, requestCode));
        if (below != null && !below.controller.get().isFinishing()) {
            below.controller.stop();
        }
    }

    /** Handles started and finished activities until nothing changes. */
    private boolean transitions() {
        boolean changed = false;
        for (boolean again = true; again && !stack.isEmpty(); ) {
            again = false;
            ShadowActivity.IntentForResult next = shadowOf(current()).getNextStartedActivityForResult();
            if (next != null) {
                open(next.intent, next.requestCode);
                again = changed = true;
                continue;
            }
            for (Iterator<Screen> it = stack.iterator(); it.hasNext(); ) {
                Screen s = it.next();
                Activity a = s.controller.get();
                if (!a.isFinishing()) {
                    continue;
                }
                boolean wasTop = s == stack.peek();
                it.remove();
                Screen below = stack.peek();
                if (wasTop) {
                    s.controller.pause();
                }
                if (wasTop && below != null) {
                    if (s.requestCode >= 0) {
                        shadowOf(below.controller.get()).receiveResult(s.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    }
                    below.controller.restart().resume();
                }
                s.controller.stop().destroy();
                again = changed = true;
                break;
            }
        }
        return changed;
    }

    /**
     * Runs the main looper for about realMs as a phone does: the clock goes on and a frame is laid out and drawn
     * every 16 ms, while background requests get real time; then on until the backend's answers on their way have arrived.
     */
    public void settle(long realMs) {
        long until = System.currentTimeMillis() + realMs;
        do {
            frame();
            transitions();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < until || answers.get() > 0 && System.currentTimeMillis() < until + 5000);
        shadowOf(Looper.getMainLooper()).idle();
        transitions();
        printToasts();
    }

    /** Advances the clock by ms, a frame every 16 ms, then lets pending work finish. */
    public void waitMs(long ms) {
        for (long t = 0; t < ms; t += 16) {
            frame();
        }
        transitions();
        settle(300);
    }

    /** One frame: 16 ms of the clock (the choreographer lays out what asked for it), then the windows are drawn, which moves scrolls and page turns on. */
    private void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        for (View root : windows()) {
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                if (frameCanvas == null || frameCanvas.getWidth() < root.getWidth() || frameCanvas.getHeight() < root.getHeight()) {
                    frameCanvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
                }
                root.draw(frameCanvas);
            }
        }
    }

    private void printToasts() {
        int count = ShadowToast.shownToastCount();
        if (count > toasts) {
            out.println("toast: " + ShadowToast.getTextOfLatestToast());
            toasts = count;
        }
    }

    public String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Answers the pending runtime-permission request. */
    public void permissions(boolean allow) {
        Activity a = current();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        if (request == null || request == answered) {
            out.println("(no permission request pending)");
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        answered = request;
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle(100);
    }

    /** The windows a user sees, top last: the activity, then showing dialogs. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                roots.add(d.getWindow().getDecorView());
            }
        }
        return roots;
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return "";
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** A shown view by id name or by its text, topmost window first. */
    public View find(String target) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), target);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Shown and at least partly inside its window (not a pager's off-screen page); a web view here has no size of its own. */
    private static boolean visible(View v) {
        return v.isShown() && (v instanceof WebView || v.getGlobalVisibleRect(new Rect()));
    }

    private static View find(View v, String target) {
        if (!visible(v)) {
            return null;
        }
        if (target.equals(idName(v)) || v instanceof TextView && target.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), target);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** A shown view, looked for as a user does: until it appears, or five seconds. */
    private View need(String target) {
        waitFor(() -> find(target) != null);
        View v = find(target);
        if (v == null) {
            throw new IllegalArgumentException("nothing shown as " + target);
        }
        return v;
    }

    /** Lets the app run until the condition holds, or five seconds, as a user waits. */
    private void waitFor(BooleanSupplier done) {
        for (long until = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < until; ) {
            settle(50);
        }
    }

    /** Taps a view: the first one (itself or a parent) that reacts, a list row included. */
    public void tap(String target) {
        for (View v = need(target); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
            if (v.hasOnClickListeners() || v.isClickable()) {
                v.performClick();
                break;
            }
        }
        settle(300);
    }

    /** A finger's tap, down and up through the window, at that fraction of the view's width and height. */
    public void touch(String target, float fx, float fy) {
        finger(need(target), fx, fy, fx, fy, 1);
        waitMs(300);
    }

    /** A finger's drag across the view (a list row: across the row), through the window: "left"/"right" across its middle, "up"/"down" along it. */
    public void drag(String target, String direction) {
        View v = need(target);
        for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
            if (p.getParent() instanceof AdapterView || p.getParent() instanceof RecyclerView) {
                v = p;
                break;
            }
        }
        boolean sideways = direction.equals("left") || direction.equals("right");
        float from = direction.equals("left") || direction.equals("up") ? 0.85f : 0.15f, to = 1 - from;
        finger(v, sideways ? from : 0.5f, sideways ? 0.5f : from, sideways ? to : 0.5f, sideways ? 0.5f : to, 10);
        waitMs(500);
    }

    /** A finger put down on the view at one fraction of its width and height, moved in steps (a frame each) to another, and lifted; through the window. */
    private void finger(View v, float fx0, float fy0, float fx1, float fy1, int moves) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x0 = at[0] + fx0 * v.getWidth(), y0 = at[1] + fy0 * v.getHeight();
        float x1 = at[0] + fx1 * v.getWidth(), y1 = at[1] + fy1 * v.getHeight();
        View root = v.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= moves; i++) {
            frame();
            root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / moves, y0 + (y1 - y0) * i / moves, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The user picks these files in the system gallery or camera chooser the app opened. */
    public void pick(File... files) {
        if (outside == null) {
            out.println("(no picker open)");
            return;
        }
        Intent data = new Intent().setData(Uri.fromFile(files[0]));
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        data.setClipData(clip);
        Activity from = outsideFrom;
        Intent request = outside;
        outside = null;
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, data);
        settle(300);
    }

    public void type(String target, String text) {
        ((EditText) need(target)).setText(text);
        settle(50);
    }

    /** Taps row n (from 0) of a list, once the list has it (a user waits up to five seconds). */
    public void item(String list, int n) {
        View v = need(list);
        waitFor(() -> hasRow(v, n));
        if (v instanceof AdapterView) {
            AdapterView<?> a = (AdapterView<?>) v;
            View row = a.getChildAt(n - a.getFirstVisiblePosition());
            a.performItemClick(row, n, a.getItemIdAtPosition(n));
        } else {
            RecyclerView r = (RecyclerView) v;
            r.scrollToPosition(n);
            r.measure(View.MeasureSpec.makeMeasureSpec(r.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(r.getHeight(), View.MeasureSpec.EXACTLY));
            r.layout(r.getLeft(), r.getTop(), r.getRight(), r.getBottom());
            r.findViewHolderForAdapterPosition(n).itemView.performClick();
        }
        settle(300);
    }

    private static boolean hasRow(View list, int n) {
        if (list instanceof AdapterView) {
            return ((AdapterView<?>) list).getChildAt(n - ((AdapterView<?>) list).getFirstVisiblePosition()) != null;
        }
        return ((RecyclerView) list).getAdapter().getItemCount() > n;
    }

    /** A swipe: "up" shows what is below, "down" what is above, "left"/"right" turn a pager's page. */
    public void swipe(String direction) {
        View target = scrollable(windows().get(windows().size() - 1), direction.equals("left") || direction.equals("right"));
        if (target == null) {
            throw new IllegalArgumentException("nothing to swipe");
        }
        int sign = direction.equals("up") || direction.equals("left") ? 1 : -1;
        if (target instanceof ViewPager) {
            ViewPager pager = (ViewPager) target;
            pager.setCurrentItem(pager.getCurrentItem() + sign);
        } else if (target instanceof AbsListView) {
            ((AbsListView) target).scrollListBy(sign * target.getHeight() / 2);
        } else {
            target.scrollBy(0, sign * target.getHeight() / 2);
        }
        waitMs(500);
    }

    /** The largest shown view that scrolls that way. */
    private static View scrollable(View v, boolean sideways) {
        if (!visible(v)) {
            return null;
        }
        View best = null;
        if (sideways ? v instanceof ViewPager : v.canScrollVertically(1) || v.canScrollVertically(-1)) {
            best = v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = scrollable(g.getChildAt(i), sideways);
                if (f != null && (best == null || f.getHeight() * f.getWidth() > best.getHeight() * best.getWidth())) {
                    best = f;
                }
            }
        }
        return best;
    }

    /** Another screen covers the current one for a moment (a dialog-style activity): paused and resumed, not stopped. */
    public void pauseAndResume() {
        stack.peek().controller.pause().resume();
    }

    public void back() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                d.onBackPressed();
                settle(100);
                return;
            }
        }
        current().onBackPressed();
        settle(300);
    }

    /** Prints the current activity and every shown text, field and button; writes the window as a PNG. */
    public void screen(File png) throws IOException {
        Activity a = current();
        out.println("screen: " + (a == null ? "(none)" : a.getClass().getName()));
        for (View root : windows()) {
            dump(root, 1);
        }
        if (png != null && a != null) {
            View decor = a.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            for (View root : windows()) {
                canvas.save();
                canvas.translate((decor.getWidth() - root.getWidth()) / 2f, root == decor ? 0 : (decor.getHeight() - root.getHeight()) / 2f);
                root.draw(canvas);
                canvas.restore();
            }
            png.getAbsoluteFile().getParentFile().mkdirs();
            try (FileOutputStream fo = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);
            }
            out.println("png: " + png.getAbsolutePath());
        }
    }

    /** The URL a web view loaded and the text of its page, tags left out. */
    private static String webText(ShadowWebView web) {
        String url = web.getLastLoadedUrl(), html;
        if (url == null) {
            html = web.getLastLoadData() == null ? "" : web.getLastLoadData().data;
            url = "(data)";
        } else {
            try {
                URLConnection c = new URL(URI.create(url).toASCIIString()).openConnection();
                c.setConnectTimeout(2000);
                c.setReadTimeout(5000);
                try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
                    html = sc.useDelimiter("\\A").hasNext() ? sc.next() : "";
                }
            } catch (IOException e) {
                return url + " (not reached: " + e + ")";
            }
        }
        return url + "\n    \"" + html.replaceAll("(?s)<(script|style).*?</\\1>", " ").replaceAll("<[^>]*>", " ")
                .replace("&nbsp;", " ").replaceAll("\\s+", " ").trim() + "\"";
    }

    private void dump(View v, int depth) {
        if (!visible(v)) {
            return;
        }
        String id = idName(v);
        String line = null;
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            line = "edit " + id + " = \"" + e.getText() + "\"" + (e.getText().length() == 0 && e.getHint() != null ? " hint \"" + e.getHint() + "\"" : "");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line = (v.hasOnClickListeners() || v.isClickable() ? "button " : "text ") + id + " \"" + ((TextView) v).getText() + "\"";
        } else if (v instanceof AdapterView) {
            line = "list " + id + " (" + ((AdapterView<?>) v).getCount() + " rows)";
        } else if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            line = "list " + id + " (" + ((RecyclerView) v).getAdapter().getItemCount() + " rows)";
        } else if (v instanceof WebView) {
            line = "web " + id + " " + webText(shadowOf((WebView) v));
        } else if (!id.isEmpty() && v.hasOnClickListeners()) {
            line = "button " + id;
        }
        if (line != null) {
            out.println("  " + line);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1);
            }
        }
    }
}
