/*
 * Runs the app under Robolectric as a phone would: start sets the memory info and sends a launcher
 * intent, and run parses a text command, turns it into touches, back presses, menu picks, dialog
 * clicks, waits or screenshots, then steps the main looper frame by frame. After each frame, pump
 * opens any newly started activity of the app onto a private back stack, logs every other intent,
 * and closes finished activities, ending the session when the stack empties through its top.
 * Events collect in a list until report prints them under the current stage name. Each command
 * must begin with beginCommand, because looper time is paced against the wall clock from that
 * point.
 */
package com.jalreto.game.FunFair.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.jalreto.game.FunFair.main.GameActivity;
import com.jalreto.game.FunFair.main.Main;
import com.jalreto.game.engine.GameStage;
import com.jalreto.game.engine.StageManager;
import com.jalreto.mmusia.activities.MMUSIAMoreGamesActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The device around the game: launches it from {@link Main} as a launcher tap would, keeps a back
 * stack of the app's own activities, records every intent the game sends out, and turns text
 * commands (tap, drag, back, menu, press, wait, shot, quit) into input, frames and reports.
 * Must run inside a Robolectric test (see {@link #DEVICE}).
 */
public final class Host {
    /** The phone: use as {@code @Config(qualifiers = Host.DEVICE)} with {@code @GraphicsMode(NATIVE)}. */
    public static final String DEVICE = "w320dp-h480dp-port-mdpi";
    /** Game layout size that command coordinates refer to. */
    public static final float LAYOUT_W = 320f, LAYOUT_H = 480f;
    /**
     * One frame of looper time: 16 ms, about 62 frames a second; tap, drag and advance step by it.
     */
    static final long FRAME_MS = 16;
    /**
     * Frames run after each input so the game reacts before the report: 5 × 16 = 80 ms.
     */
    static final int SETTLE_FRAMES = 5;
    /**
     * 512 MiB shown as available memory; start reports twice this as the total.
     */
    static final long AVAIL_MEM = 512L << 20;
    /**
     * Only intents naming one of these classes become activities on the stack; any other intent,
     * including one with no component, is only logged.
     */
    private static final Set<String> OWN = Set.of(Main.class.getName(), GameActivity.class.getName(),
            MMUSIAMoreGamesActivity.class.getName());

    private final PrintStream out;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The top (peek) is the running activity; open pushes, and pump removes finished ones from
     * anywhere in the stack.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Compared by identity so that report logs each shown dialog once.
     */
    private final Set<Dialog> seenDialogs = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Options menus built by menu() for activities where Robolectric holds none; an entry is
     * dropped when its activity finishes.
     */
    private final Map<Activity, Menu> menus = new IdentityHashMap<>();
    private final List<String> events = new ArrayList<>();
    /**
     * ended is set once the last activity goes; quit is set only by the quit command.
     */
    private boolean ended, quit;
    /**
     * cmdRealStart is the nanoTime when the command began and cmdLooperMs the looper time stepped
     * since; step sleeps off any lead the looper has.
     */
    private long cmdRealStart, cmdLooperMs; // real-time pacing of the current command

    public Host(PrintStream out) {
        this.out = out;
    }

    // ---------------------------------------------------------------- public API

    /** Gives the phone its memory, taps the launcher icon and runs a few frames. */
    public String start() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.availMem = AVAIL_MEM;
        mi.totalMem = 2 * AVAIL_MEM;
        mi.threshold = 64L << 20;
        mi.lowMemory = false;
        // Installed before launch so the game sees this memory from its first query.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        // Starts pacing for the launch and its settle frames.
        beginCommand();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, Main.class))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Main is in OWN, so it is built and pushed as the first activity.
        open(launch);
        frames(SETTLE_FRAMES);
        return report();
    }

    /** Runs one command line and prints (and returns) its report. */
    public String run(String line) {
        // A limit of 2 keeps the argument whole, so "press Never ask again" reaches press with all
        // three words.
        String[] a = line.trim().split("\\s+", 2);
        String cmd = a[0].toLowerCase(), arg = a.length > 1 ? a[1].trim() : "";
        beginCommand();
        // quit is accepted even after the game has ended, so a script can always finish.
        if (cmd.equals("quit")) {
            quit = true;
            return report();
        }
        if (ended) {
            events.add("game has ended: " + cmd + " ignored");
            return report();
        }
        float[] p;
        try {
            // Argument counts: tap 2, drag 4, menu and wait 1, all others 0, so press and shot
            // keep their text; "tap 160" throws and is logged as bad arguments.
            p = nums(arg, cmd.equals("tap") ? 2 : cmd.equals("drag") ? 4 : cmd.matches("menu|wait") ? 1 : 0);
        } catch (NumberFormatException e) {
            events.add("bad arguments: " + line.trim());
            return report();
        }
        switch (cmd) {
            case "tap": tap(p[0], p[1]); break;
            case "drag": drag(p[0], p[1], p[2], p[3]); break;
            case "back": back(); break;
            // A fractional id is truncated, so "menu 2.7" picks item 2.
            case "menu": menu((int) p[0]); break;
            case "press": press(arg); break;
            // "wait 40" runs steps of 16, 16 and 8 ms.
            case "wait": advance((long) p[0]); break;
            case "shot": shot(arg); break;
            default: events.add("unknown command: " + line.trim()); break;
        }
        return report();
    }

    public boolean isQuit() { return quit; }
    public boolean hasEnded() { return ended; }

    /** The running (top) activity, or null once the game has ended. */
    public Activity activity() {
        // peek returns the top of the deque, the activity pushed last.
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Simple class name of StageManager.getCurrentStage(), "-" if none or if the game has ended. */
    public String stageName() {
        // After the end, StageManager may still hold the last stage, so "-" is reported instead.
        GameStage s = ended ? null : StageManager.getCurrentStage();
        return s == null ? "-" : s.getClass().getSimpleName();
    }

    /** The showing dialog opened last, or null. */
    public Dialog openDialog() {
        // Searched from the end of the shown list, so the newest dialog still showing wins.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    // ---------------------------------------------------------------- commands

    public void tap(float x, float y) {
        // DOWN and UP share one down time, with one frame between them, as a quick tap.
        long t0 = SystemClock.uptimeMillis();
        touch(t0, MotionEvent.ACTION_DOWN, x, y);
        step(FRAME_MS);
        touch(t0, MotionEvent.ACTION_UP, x, y);
        frames(SETTLE_FRAMES);
    }

    public void drag(float x1, float y1, float x2, float y2) {
        // Eight MOVE events split the path evenly: "drag 0 0 80 0" moves x by 10 at each step, one
        // frame apart.
        int n = 8;
        long t0 = SystemClock.uptimeMillis();
        touch(t0, MotionEvent.ACTION_DOWN, x1, y1);
        step(FRAME_MS);
        for (int i = 1; i <= n; i++) {
            touch(t0, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / n, y1 + (y2 - y1) * i / n);
            step(FRAME_MS);
        }
        touch(t0, MotionEvent.ACTION_UP, x2, y2);
        frames(SETTLE_FRAMES);
    }

    public void back() {
        Dialog d = openDialog();
        if (d != null) d.onBackPressed(); // cancels it if cancelable, as the back key does
        else activity().onBackPressed();
        frames(SETTLE_FRAMES);
    }

    public void menu(int id) {
        Activity a = activity();
        // Robolectric's menu is used if the activity has opened one; otherwise the cached one is
        // used, or one is built once.
        Menu m = shadowOf(a).getOptionsMenu();
        if (m == null) m = menus.get(a);
        if (m == null) { // the device builds the options menu once, on first use
            // PopupMenu serves only as a source of an empty Menu for the activity to fill.
            m = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
            a.onCreateOptionsMenu(m);
            menus.put(a, m);
        }
        // Called on every use, as a device does before showing the menu, so items can change state
        // between picks.
        a.onPrepareOptionsMenu(m);
        MenuItem item = m.findItem(id);
        if (item == null) events.add("no menu item " + id);
        else a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        frames(SETTLE_FRAMES);
    }

    public void press(String text) {
        Dialog d = openDialog();
        if (d == null) {
            events.add("no dialog open");
        } else {
            List<View> vs = new ArrayList<>();
            // Visible views, depth first; the first TextView whose trimmed text matches, ignoring
            // case, is clicked, and buttons count since Button extends TextView.
            collect(d.getWindow().getDecorView(), vs);
            View hit = null;
            for (View v : vs)
                if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(text)) {
                    hit = v;
                    break;
                }
            if (hit == null) events.add("no \"" + text + "\" in the dialog");
            else hit.performClick();
        }
        frames(SETTLE_FRAMES);
    }

    /** ms of phone time: frames run and the wall clock keeps pace. */
    public void advance(long ms) {
        // Phone time advances in frame steps, with the last one shortened: 40 ms runs 16, 16 and
        // 8.
        for (long done = 0; done < ms; done += FRAME_MS) step(Math.min(FRAME_MS, ms - done));
    }

    public void shot(String file) {
        Bitmap bmp = screen();
        // The path is taken as given, relative to the working directory.
        try (FileOutputStream f = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, f);
        } catch (IOException e) {
            throw new RuntimeException("shot " + file, e);
        }
        events.add("shot: " + file + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
    }

    /** What the screen shows now (as {@code shot} saves it), in device pixels. */
    public Bitmap screen() {
        View decor = activity().getWindow().getDecorView();
        // Sized from the decor view, so the picture is in device pixels, not layout units.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        decor.draw(c);
        Dialog d = openDialog();
        if (d != null) { // a dialog window sits centred above a dimmed screen
            View dv = d.getWindow().getDecorView();
            // A dialog not yet laid out has zero width, so it is measured to fit within the screen
            // and laid out at its measured size.
            if (dv.getWidth() == 0) {
                dv.measure(View.MeasureSpec.makeMeasureSpec(bmp.getWidth(), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(bmp.getHeight(), View.MeasureSpec.AT_MOST));
                dv.layout(0, 0, dv.getMeasuredWidth(), dv.getMeasuredHeight());
            }
            // Alpha 153 of 255 darkens the screen to about 40% of its brightness.
            c.drawColor(Color.argb(153, 0, 0, 0));
            c.save();
            // Centres the dialog: a 280 px wide dialog on a 320 px screen starts at x = 20.
            c.translate((bmp.getWidth() - dv.getWidth()) / 2f, (bmp.getHeight() - dv.getHeight()) / 2f);
            dv.draw(c);
            c.restore();
        }
        return bmp;
    }

    // ---------------------------------------------------------------- device internals

    private void touch(long downTime, int action, float x, float y) {
        Activity a = activity();
        // Touches arriving with no activity on the stack are dropped.
        if (a == null) return;
        ViewGroup content = a.findViewById(android.R.id.content);
        // The first child of the content frame is the game's root view; the frame itself is used
        // when it has none.
        View v = content.getChildCount() > 0 ? content.getChildAt(0) : content;
        // Layout coordinates are scaled to the view's pixels: x = 160 on a 640 px wide view
        // becomes 320; meta state 0.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                x * v.getWidth() / LAYOUT_W, y * v.getHeight() / LAYOUT_H, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private void frames(int n) {
        for (int i = 0; i < n; i++) step(FRAME_MS);
    }

    /** Advances the main looper by ms, keeps real time in step with it, then plays the activity host. */
    private void step(long ms) {
        // Runs every main-looper task due within the next ms, advancing the clock by that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        cmdLooperMs += ms;
        // Lag is looper time run minus real time spent in this command: 80 ms stepped after 30 ms
        // real gives a 50 ms sleep, so phone time never runs ahead of the wall clock.
        long lag = cmdLooperMs - (System.nanoTime() - cmdRealStart) / 1_000_000L;
        if (lag > 0) {
            try {
                Thread.sleep(lag);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
        }
        // Each frame ends by taking in new and finished activities, so a tap that starts one is
        // seen at once.
        pump();
    }

    private void beginCommand() {
        cmdRealStart = System.nanoTime();
        cmdLooperMs = 0;
    }

    /** Handles started activities (own ones join the back stack) and finished ones. */
    private void pump() {
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null) open(i);
        boolean topGone = false;
        // Iterates over a copy so that finished controllers can be removed along the way.
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (!c.get().isFinishing()) continue;
            // Records whether the top itself finished, since only then should the one below come
            // back.
            topGone |= c == stack.peek();
            stack.remove(c);
            c.close(); // pause/stop as needed, then destroy
            menus.remove(c.get());
            events.add("activity finished: " + c.get().getClass().getSimpleName());
        }
        // The game ends only when the stack empties through its top finishing.
        if (stack.isEmpty() && !ended && topGone) {
            ended = true;
            events.add("game ended");
        } else if (topGone) {
            // The activity below was stopped when the top opened, so it is restarted and then
            // resumed.
            stack.peek().restart().resume();
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent i) {
        ComponentName cn = i.getComponent();
        // An intent without a component, or for another app, is logged rather than run.
        if (cn == null || !OWN.contains(cn.getClassName())) {
            events.add("intent: " + describe(i));
            return;
        }
        events.add("activity: " + describe(i));
        ActivityController<? extends Activity> below = stack.peek();
        // The activity below is paused before the new one is set up and stopped after it, the
        // order Android uses when starting an activity on top.
        if (below != null) below.pause();
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // setup takes the new activity through create, start, resume and becoming visible.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, i);
        stack.push(c);
        c.setup();
        if (below != null) below.stop();
    }

    private String report() {
        StringBuilder sb = new StringBuilder("stage: ").append(stageName());
        // Logs each dialog the first time any report sees it, even if it has already closed.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (seenDialogs.add(d)) events.add("dialog: " + describe(d));
        for (String e : events) sb.append('\n').append(e);
        // Cleared so each report holds only the events since the previous one.
        events.clear();
        if (quit) sb.append("\nquit");
        out.println(sb);
        // Flushed so a driver reading the stream gets the report at once.
        out.flush();
        return sb.toString();
    }

    private static String describe(Intent i) {
        StringBuilder sb = new StringBuilder();
        if (i.getAction() != null) sb.append("action=").append(i.getAction());
        if (i.getComponent() != null) sb.append(" component=").append(i.getComponent().flattenToShortString());
        if (i.getData() != null) sb.append(" data=").append(i.getData());
        if (i.getType() != null) sb.append(" type=").append(i.getType());
        Bundle x = i.getExtras();
        if (x != null) {
            // Keys are sorted for stable output, "android.intent.extra." is shortened to "EXTRA_",
            // and a nested intent is described in parentheses.
            for (String k : new TreeSet<>(x.keySet())) {
                Object v = x.get(k);
                sb.append(' ').append(k.replace("android.intent.extra.", "EXTRA_")).append('=');
                sb.append(v instanceof Intent ? "(" + describe((Intent) v) + ")" : "\"" + v + "\"");
            }
        }
        // trim drops the leading space when the intent has no action.
        return sb.toString().trim();
    }

    private static String describe(Dialog d) {
        List<View> vs = new ArrayList<>();
        collect(d.getWindow().getDecorView(), vs);
        String title = d instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) d).getTitle()) : "";
        // String.valueOf turns a missing title into "null", which is cleared here.
        if (title.equals("null")) title = "";
        StringBuilder texts = new StringBuilder(), buttons = new StringBuilder();
        for (View v : vs) {
            if (!(v instanceof TextView)) continue;
            String t = ((TextView) v).getText().toString().trim();
            // CompoundButton is tested before Button because it extends Button; its tick shows as
            // [x] or [ ].
            if (v instanceof CompoundButton)
                buttons.append(((CompoundButton) v).isChecked() ? " [x] " : " [ ] ").append(t);
            else if (v instanceof Button) buttons.append(" [").append(t).append(']');
            else if (!t.isEmpty() && !t.equals(title)) texts.append(" \"").append(t.replace("\n", "\\n")).append('"');
        }
        return (title.isEmpty() ? "" : "title=\"" + title + "\" ")
                + "texts:" + texts + " buttons:" + buttons + (d.isShowing() ? "" : " (already closed)");
    }

    /** Visible views of a tree, depth first. */
    private static void collect(View v, List<View> into) {
        // An invisible or gone view is skipped together with all of its children.
        if (v.getVisibility() != View.VISIBLE) return;
        into.add(v);
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) collect(((ViewGroup) v).getChildAt(k), into);
    }

    /**
     * With n = 0 the argument is ignored; a wrong count, or a word that is not a number, throws
     * NumberFormatException, which run reports as bad arguments.
     */
    private static float[] nums(String s, int n) {
        if (n == 0) return new float[0];
        String[] p = s.split("\\s+");
        if (p.length != n) throw new NumberFormatException("expected " + n + " numbers: " + s);
        float[] f = new float[n];
        for (int k = 0; k < n; k++) f[k] = Float.parseFloat(p[k]);
        return f;
    }
}
