package com.oblerio.v7;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.QueuedWork;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblerio.v7.activities.ActivitySplash;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import controller.ControllerStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device for the app under Robolectric: keeps the main looper running in real time, starts
 * the activities the app asks for, ends the finished ones, prints the screen as text after each change
 * and carries out a person's actions ({@link #act}). The README's start command runs {@link #main};
 * the tests drive the app through the same class.
 */
public class AppRunner {

    private static final String EOF = "\u0000eof";
    private static final long STEP_MS = 20;
    /** The phone's storage for the start: the app's data folder, kept between starts. */
    private static final Path DEVICE = Path.of("target/device");

    private final PrintStream mOut;
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final List<Intent> mStackIntents = new ArrayList<>();
    private final List<Intent> mForResult = new ArrayList<>();
    private final List<Intent> mOtherIntents = new ArrayList<>();
    private String mLastScreen = "";
    private CharSequence mLastToast;
    private volatile boolean mExited;
    /** Whether the Home key left the app: its top activity is stopped and nothing of it shows. */
    private boolean mHome;
    private long mClock = System.currentTimeMillis();

    public AppRunner(PrintStream out) {
        mOut = out;
    }

    /** Starts the launcher activity, as a tap on the app's icon does. */
    public AppRunner launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), ActivitySplash.class);
        push(intent);
        return this;
    }

    /** Refuses the app's System.exit, so that a test lives on to see that the app ended its process. */
    @SuppressWarnings("removal")
    public AppRunner refuseExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                for (StackTraceElement frame : new Throwable().getStackTrace()) {
                    if (frame.getClassName().startsWith("com.oblerio.v7.")
                            && !frame.getClassName().startsWith(AppRunner.class.getName())) {
                        mExited = true;
                        throw new SecurityException("exit refused");
                    }
                }
            }
        });
        Thread.UncaughtExceptionHandler others = Thread.getDefaultUncaughtExceptionHandler();
        // The app's thread that asked for the exit ends quietly, as it would with its process.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            if (error instanceof SecurityException && mExited) {
                return;
            }
            if (others != null) {
                others.uncaughtException(thread, error);
            } else {
                System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                error.printStackTrace();
            }
        });
        return this;
    }

    /** @return whether the app ended its process; after its last activity ends it lives on, as on a phone. */
    public boolean ended() {
        return mExited;
    }

    /** Adds a connection to 127.0.0.1 from Settings, as a person does on the first start. */
    public AppRunner addConnection(String name, String user, String password, int port) {
        act("tap @lolinSetListofConnections");
        act("tap @imageViewLstConAdd");
        act("type @editTextConName " + name);
        act("type @editTextConUserName " + user);
        act("type @editTextConPassword " + password);
        act("type @editTextConRemoteIPAddress 127.0.0.1");
        act("type @editTextConRemotePort " + port);
        act("tap @imageViewConSave");
        return this;
    }

    /** Runs the device for the given time, in real time. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            try {
                Thread.sleep(STEP_MS);
                long now = System.currentTimeMillis();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - mClock)));
                mClock = now;
                device();
            } catch (SecurityException e) {
                mExited = true;
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end && !ended());
    }

    /** Runs the device until the screen shows the text, at most the given time; @return whether it does. */
    public boolean waitFor(String text, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!screen().contains(text) && System.currentTimeMillis() < end && !ended()) {
            run(100);
        }
        return screen().contains(text);
    }

    public Activity top() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
    }

    /** @return the intents started that no activity of this app handles (web pages, mail, share). */
    public List<Intent> otherIntents() {
        return mOtherIntents;
    }

    private void push(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (Exception e) {
            mOtherIntents.add(intent);
            mOut.println("(intent started: " + intent + ")");
            return;
        }
        ActivityController<? extends Activity> below = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
        // Created before the one below pauses: a screen's first build under Robolectric can outlast
        // the app's 2 s transition timer, which a device's does not.
        ActivityController<? extends Activity> next = Robolectric.buildActivity(cls, intent).create();
        // As a device does, the one below pauses before the new one resumes, even when it finishes.
        if (below != null) {
            below.pause();
        }
        mStack.add(next.start().postCreate(null).resume().visible().topActivityResumed(true));
        mStackIntents.add(intent);
        if (below != null) {
            below.stop();
        }
    }

    /** Starts what the app asked for, ends what finished, prints the screen when it changed. */
    private void device() {
        ShadowActivity.IntentForResult forResult;
        while (top() != null && (forResult = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            mForResult.add(forResult.intent);
        }
        List<Intent> started = new ArrayList<>();
        Intent intent;
        Application app = RuntimeEnvironment.getApplication();
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(intent);
        }
        Collections.reverse(started);
        for (Intent each : started) {
            push(each);
        }
        for (int i = mStack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = mStack.get(i);
            if (!controller.get().isFinishing()) {
                continue;
            }
            boolean wasTop = i == mStack.size() - 1;
            Intent finishedIntent = mStackIntents.remove(i);
            mStack.remove(i);
            (wasTop && !mHome ? controller.pause().stop() : controller).destroy();
            if (wasTop && !mStack.isEmpty() && !mHome) {
                ActivityController<? extends Activity> below = mStack.get(mStack.size() - 1);
                if (mForResult.remove(finishedIntent)) {
                    ShadowActivity finished = shadowOf(controller.get());
                    shadowOf(below.get()).receiveResult(finishedIntent, finished.getResultCode(),
                            finished.getResultIntent());
                }
                below.restart().resume();
            }
        }
        if (mStack.isEmpty() && shadowOf(app).peekNextStartedActivity() != null) {
            // The last screen finished as it started the next one: that one shows at once.
            device();
            return;
        }
        if (top() != null) {
            frame(top().getWindow().getDecorView());
        }
        String screen = screen();
        if (!screen.equals(mLastScreen)) {
            mLastScreen = screen;
            mOut.print(screen);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != mLastToast) {
            mLastToast = toast;
            mOut.println("(toast: " + toast + ")");
        }
    }

    /** Draws a frame as the device does: scroll animations (the drawer's slide) move on. */
    private static void frame(View view) {
        view.computeScroll();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            frame(((ViewGroup) view).getChildAt(i));
        }
    }

    /** @return the screen as text: the top activity's visible views, then each open dialog. */
    public String screen() {
        StringBuilder text = new StringBuilder();
        Activity activity = top();
        if (activity == null) {
            return "== (no activity)\n";
        }
        if (mHome) {
            return "== (home screen)\n";
        }
        text.append("== ").append(activity.getClass().getSimpleName()).append('\n');
        describe(activity.getWindow().getDecorView(), text);
        for (Dialog dialog : dialogs()) {
            text.append("-- dialog\n");
            describe(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    /** @return the open dialogs of the top activity, as a phone shows a screen's dialogs only with it. */
    private List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && !mHome && owner == top()) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    private void describe(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        String id = idName(view);
        boolean own = id != null && view.getContext().getPackageName()
                .equals(view.getResources().getResourcePackageName(view.getId()));
        boolean shows = !(view instanceof ViewGroup) || view.isClickable() || view instanceof NumberPicker;
        String line = (own && shows) || view instanceof TextView ? (id == null ? "" : "@" + id) : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof CompoundButton) {
            line += ((CompoundButton) view).isChecked() ? " [on]" : " [off]";
        }
        if (view instanceof SeekBar) {
            line += " progress=" + ((SeekBar) view).getProgress() + "/" + ((SeekBar) view).getMax();
        }
        if (view instanceof NumberPicker) {
            line += " value=" + ((NumberPicker) view).getValue();
        }
        if (!line.isEmpty()) {
            text.append("  ").append(line.trim()).append('\n');
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                text.append("  - ").append(list.getAdapter().getItem(i)).append('\n');
            }
        } else if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), text);
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() <= 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Carries out one action line (see the README); @return false at quit. */
    public boolean act(String line) {
        String[] words = line.trim().split(" ", 2);
        String arg = words.length > 1 ? words[1].trim() : "";
        mOut.println("> " + line.trim());
        switch (words[0]) {
            case "tap":
                if (!tapItem(arg)) {
                    click(find(arg), false);
                }
                break;
            case "long":
                click(find(arg), true);
                break;
            case "type": {
                String[] parts = arg.split(" ", 2);
                ((TextView) find(parts[0])).setText(parts.length > 1 ? parts[1] : "");
                break;
            }
            case "seek": {
                String[] parts = arg.split(" ");
                View view = find(parts[0]);
                if (view instanceof NumberPicker) {
                    // Turned as a person turns the wheel: the picker tells its listener.
                    ReflectionHelpers.callInstanceMethod(NumberPicker.class, view, "setValueInternal",
                            ReflectionHelpers.ClassParameter.from(int.class, Integer.parseInt(parts[1])),
                            ReflectionHelpers.ClassParameter.from(boolean.class, true));
                } else {
                    drag((SeekBar) view, Integer.parseInt(parts[1]));
                }
                break;
            }
            case "back":
                List<Dialog> shown = dialogs();
                if (!shown.isEmpty()) {
                    shown.get(shown.size() - 1).onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            case "home":
                mStack.get(mStack.size() - 1).pause().stop();
                mHome = true;
                break;
            case "wait":
                run((long) (Double.parseDouble(arg) * 1000));
                return true;
            case "quit":
                return false;
            default:
                if (!words[0].isEmpty()) {
                    mOut.println("(unknown action; use tap, long, type, seek, back, home, wait, quit)");
                }
                return true;
        }
        run(500);
        return true;
    }

    /**
     * Finds the N-th (#N) visible view whose text, description or @id matches, dialogs first; waits
     * up to 5 s for it to show, as a person waits for a screen.
     */
    public View find(String target) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            try {
                return findNow(target);
            } catch (IllegalArgumentException e) {
                if (System.currentTimeMillis() > end || ended()) {
                    throw e;
                }
                run(100);
            }
        }
    }

    private View findNow(String target) {
        int nth = 1;
        int hash = target.lastIndexOf('#');
        if (hash > 0 && target.substring(hash + 1).matches("\\d+")) {
            nth = Integer.parseInt(target.substring(hash + 1));
            target = target.substring(0, hash).trim();
        }
        List<View> found = new ArrayList<>();
        List<Dialog> shown = dialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            collect(shown.get(i).getWindow().getDecorView(), target, found);
        }
        if (!mHome && top() != null) {
            collect(top().getWindow().getDecorView(), target, found);
        }
        if (found.size() < nth) {
            throw new IllegalArgumentException("nothing visible matches " + target);
        }
        return found.get(nth - 1);
    }

    private void collect(View view, String target, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        boolean matches = target.startsWith("@") ? target.substring(1).equals(idName(view))
                : (view instanceof TextView && target.equalsIgnoreCase(((TextView) view).getText().toString()))
                || (view.getContentDescription() != null
                && target.equalsIgnoreCase(view.getContentDescription().toString()));
        if (matches) {
            found.add(view);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), target, found);
            }
        }
    }

    /** Taps an item of an open list dialog, or a menu item of the navigation drawer. */
    private boolean tapItem(String text) {
        List<Dialog> shown = dialogs();
        for (int d = shown.size() - 1; d >= 0; d--) {
            List<View> lists = new ArrayList<>();
            collectLists(shown.get(d).getWindow().getDecorView(), lists);
            for (View view : lists) {
                AdapterView<?> list = (AdapterView<?>) view;
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (text.equalsIgnoreCase(String.valueOf(list.getAdapter().getItem(i)))) {
                        list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                        return true;
                    }
                }
            }
        }
        if (!shown.isEmpty() || mHome || top() == null) {
            return false;
        }
        View nav = top().findViewById(R.id.nav_view);
        if (nav instanceof NavigationView && nav.isShown()) {
            for (int i = 0; i < ((NavigationView) nav).getMenu().size(); i++) {
                MenuItem item = ((NavigationView) nav).getMenu().getItem(i);
                if (text.equalsIgnoreCase(String.valueOf(item.getTitle()))) {
                    ((NavigationView) nav).getMenu().performIdentifierAction(item.getItemId(), 0);
                    return true;
                }
            }
        }
        return false;
    }

    private void collectLists(View view, List<View> lists) {
        if (view instanceof AdapterView && view.isShown() && ((AdapterView<?>) view).getAdapter() != null) {
            lists.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectLists(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    /** Taps the view, or the nearest clickable view holding it. */
    private static void click(View view, boolean longPress) {
        View target = view;
        while (!(longPress ? target.isLongClickable() : target.isClickable())
                && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (longPress) {
            target.performLongClick();
        } else {
            target.performClick();
        }
    }

    /** Moves a seek bar as a user drags it: start, progress from the user, stop. */
    private static void drag(SeekBar seekBar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        if (listener != null) {
            listener.onStartTrackingTouch(seekBar);
        }
        ReflectionHelpers.callInstanceMethod(android.widget.ProgressBar.class, seekBar, "setProgressInternal",
                ReflectionHelpers.ClassParameter.from(int.class, progress),
                ReflectionHelpers.ClassParameter.from(boolean.class, true),
                ReflectionHelpers.ClassParameter.from(boolean.class, false));
        if (listener != null) {
            listener.onStopTrackingTouch(seekBar);
        }
    }

    /** The start: actions from standard input, one a line, until quit, their end, or the app's end. */
    public void play(BufferedReader in) throws InterruptedException {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (java.io.IOException ignored) {
            }
            lines.add(EOF);
        });
        reader.setDaemon(true);
        reader.start();
        run(1500);
        while (!ended()) {
            String line = lines.poll(STEP_MS, TimeUnit.MILLISECONDS);
            if (line == null) {
                run(STEP_MS);
            } else if (line.equals(EOF)) {
                run(1000);
                return;
            } else {
                try {
                    if (!act(line)) {
                        return;
                    }
                } catch (RuntimeException e) {
                    if (!ended()) {
                        mOut.println("(could not: " + e.getMessage() + ")");
                    }
                }
            }
        }
    }

    /**
     * Runs the app under Robolectric for the start command. The app's data folder (database and
     * preferences) is kept in {@link #DEVICE} between starts, as a phone's storage: restored before
     * the app is created, kept when the run ends, the app's end of its process included.
     */
    @RunWith(RobolectricTestRunner.class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public static class Start {
        @Test
        public void start() throws InterruptedException, IOException {
            // Robolectric's name for the app's data folder, which it takes over when it creates the app.
            Path data = RuntimeEnvironment.getTempDirectory()
                    .createIfNotExists(AppRunner.class.getPackage().getName() + "-dataDir");
            copy(DEVICE, data);
            new AppRunner(System.out).refuseExit().launch()
                    .play(new BufferedReader(new InputStreamReader(System.in)));
            QueuedWork.waitToFinish();
            copy(data, DEVICE);
        }

        /** Replaces the folder {@code to} with a copy of {@code from}, when there is one. */
        private static void copy(Path from, Path to) throws IOException {
            if (!Files.isDirectory(from)) {
                return;
            }
            if (Files.exists(to)) {
                try (Stream<Path> old = Files.walk(to)) {
                    for (Path path : old.sorted(Comparator.reverseOrder()).toArray(Path[]::new)) {
                        Files.delete(path);
                    }
                }
            }
            try (Stream<Path> paths = Files.walk(from)) {
                for (Path path : paths.toArray(Path[]::new)) {
                    Files.copy(path, to.resolve(from.relativize(path).toString()),
                            StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** The start command: the controller's stand-in on 127.0.0.1:11503, then the app. */
    public static void main(String[] args) throws Exception {
        ControllerStandIn controller = ControllerStandIn.load(Path.of("stubs/house.txt"));
        controller.start(11503);
        for (org.junit.runner.notification.Failure failure : JUnitCore.runClasses(Start.class).getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(0);
    }
}
