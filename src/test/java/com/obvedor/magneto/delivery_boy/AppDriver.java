package com.obvedor.magneto.delivery_boy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.obvedor.magneto.delivery_boy.activity.ActivitySplash;
import com.obvedor.magneto.delivery_boy.activity.SimpleScannerActivity;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import stubserver.DeliveryServer;

/**
 * Drives the app under Robolectric as the phone's user would: grants location, switches GPS on,
 * starts the activities and services the app asks for, runs the main looper, reads the screen.
 */
public class AppDriver {

    public static final double LAT = 25.2150, LNG = 55.2650;

    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    public final List<Service> services = new ArrayList<>();

    /** An intent the app started from an activity, kept to hand that activity the result. */
    private record Request(Activity caller, Intent intent) {
    }

    private final Set<Activity> stopped = new HashSet<>();
    private final Map<Activity, Request> requests = new HashMap<>();
    private final List<Request> otherApps = new ArrayList<>();
    /** The intents handed to other apps that opened() has not given yet. */
    private final List<Intent> unseen = new ArrayList<>();

    /** Clears the app's static singletons, which outlive one Robolectric application. */
    public static void resetStatics() {
        String[] classes = {"utilities.PrefSetup", "utilities.Utils", "utilities.PopupUtils", "utilities.ProjectUtils",
                "activity.main.ActivityMain", "fragments.conatctus.FragmentContactUs", "fragments.dashboard.FragmentDashboard",
                "fragments.dutyroster.FragmentShiftSchedule", "fragments.fuel.FragmentFuelTracker", "fragments.map.FragmentMap",
                "fragments.notification.FragmentNotification", "fragments.ongoingorders.FragmentOnGoingOrders",
                "fragments.ongoingordersdetail.FragmentOnGoingFoodOrderDetail", "fragments.ongoingordersdetail.FragmentOnGoingNonFoodOrderDetail",
                "fragments.orderdetail.FragmentInsertOrderDetail", "fragments.orderhistory.FragmentOrderHistory",
                "fragments.orderhistorydetail.FragmentFoodOrderHistoryDetail", "fragments.orderhistorydetail.FragmentNonFoodOrderHistoryDetail",
                "fragments.profile.FragmentProfile", "fragments.summary.FragmentSummary"};
        for (String name : classes) {
            try {
                for (Field field : Class.forName("com.obvedor.magneto.delivery_boy." + name).getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                        field.setAccessible(true);
                        if (field.getType() == long.class) {
                            field.setLong(null, 0);
                        } else if (!field.getType().isPrimitive()) {
                            field.set(null, null);
                        }
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Location granted, GPS on, a fix at (LAT, LNG), and the media player plays the app's ring (0.3 s). */
    public static void preparePhone() {
        resetStatics();
        Uri ring = Uri.parse("android.resource://" + app().getPackageName() + "/raw/ring");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), ring), new ShadowMediaPlayer.MediaInfo(300, 0));
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        setGps(true);
        moveTo(LAT, LNG);
    }

    public static void setGps(boolean on) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** Switches the phone's network on (Wi-Fi) or off. */
    public static void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    public static void moveTo(double lat, double lng) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(location);
    }

    /** Runs the main looper for about ms milliseconds of real time, so background answers land. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the supplier gives a non-null, non-false value (10 s at most). */
    public static <T> T waitFor(Supplier<T> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting; screen shows: " + new AppDriver().screenText());
            }
            idle(20);
        }
    }

    /** Starts the stand-in server from its seed and points the app at it. */
    public static DeliveryServer startServer() {
        DeliveryServer server = DeliveryServer.start(0);
        System.setProperty("server.url", server.url());
        return server;
    }

    /** From the app's start, logs in on the login screen and waits for the main screen. */
    public ActivityMain login(String email, String password) {
        startApp();
        type("input_username", email);
        type("input_password", password);
        tap("btn_login");
        waitFor(() -> shadowOf(app()).peekNextStartedActivity());
        ActivityMain main = (ActivityMain) followActivity();
        idle(300);
        return main;
    }

    /** Starts the launcher activity and follows the app to the screen after the splash, or stays on its prompt. */
    public Activity startApp() {
        start(new Intent(app(), ActivitySplash.class));
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null || dialog() != null);
        Activity next = followActivity();
        return next != null ? next : current();
    }

    /** The app is started again from its launcher, as after its process ended; what the phone stored stays. */
    public Activity restart() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            end(activities.get(i));
        }
        services.forEach(Service::onDestroy);
        activities.clear();
        services.clear();
        stopped.clear();
        requests.clear();
        otherApps.clear();
        shadowOf(app()).clearNextStartedActivities();
        shadowOf(app()).clearStartedServices();
        resetStatics();
        return startApp();
    }

    public Activity start(Intent intent) {
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        stopTop();
        setInFront(true);
        activities.add(controller);
        controller.setup();
        idle(50);
        return controller.get();
    }

    /**
     * Opens the activity the app asked for next, as the system would: a singleTask activity that
     * runs already gets the intent, with the activities above it ended. Another app's activity
     * (camera, settings, dialler) is not opened; its request is kept.
     */
    public Activity followActivity() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Request request = new Request(current(), intent);
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app().getPackageName())) {
            otherApps.add(request);
            unseen.add(intent);
            return followActivity();
        }
        try {
            if (app().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                for (int i = 0; i < activities.size(); i++) {
                    Activity running = activities.get(i).get();
                    if (running.getClass().getName().equals(intent.getComponent().getClassName()) && !running.isFinishing()) {
                        activities.subList(i + 1, activities.size()).forEach(above -> above.get().finish());
                        backToTop(intent);
                        return running;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        Activity started = start(intent);
        if (request.caller() != null && requestCode(intent) >= 0) {
            requests.put(started, request);
        }
        return started;
    }

    /** The request code the intent was started with (-1: no result wanted), as the system keeps it. */
    private static int requestCode(Intent intent) {
        try {
            Method lookup = ShadowInstrumentation.class.getDeclaredMethod("getTargetAndRequestCodeForIntent", Intent.class);
            lookup.setAccessible(true);
            Object target = lookup.invoke(Shadow.extract(ShadowInstrumentation.getInstrumentation()), intent);
            Field code = target.getClass().getDeclaredField("requestCode");
            code.setAccessible(true);
            return code.getInt(target);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return -1;
        }
    }

    /**
     * As the system does when activities on top have finished: they end, and the one under them
     * comes back, with the result it asked for, and the new intent if one is given.
     */
    private void backToTop(Intent newIntent) {
        Activity finished = null;
        while (!activities.isEmpty() && activities.get(activities.size() - 1).get().isFinishing()) {
            ActivityController<? extends Activity> ended = activities.remove(activities.size() - 1);
            finished = ended.get();
            end(ended);
        }
        if (activities.isEmpty() || (finished == null && newIntent == null)) {
            return;
        }
        ActivityController<? extends Activity> top = activities.get(activities.size() - 1);
        boolean wasStopped = stopped.remove(top.get());
        if (wasStopped) {
            top.restart();
        }
        Request request = finished == null ? null : requests.remove(finished);
        if (request != null) {
            shadowOf(request.caller()).receiveResult(request.intent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        if (newIntent != null) {
            top.newIntent(newIntent);
        }
        if (wasStopped) {
            top.resume();
        }
        idle(50);
    }

    /** The activity on top, unless it is finishing, leaves the screen: paused and stopped. */
    private void stopTop() {
        ActivityController<? extends Activity> top = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        if (top != null && !top.get().isFinishing() && stopped.add(top.get())) {
            top.pause().stop();
        }
    }

    /** The activity ends: stopped first if it was not, then destroyed. */
    private void end(ActivityController<? extends Activity> controller) {
        if (!controller.get().isDestroyed()) {
            if (!stopped.remove(controller.get())) {
                controller.pause().stop();
            }
            controller.destroy();
        }
    }

    /** What the system does after a step: starts the services and activities asked for, ends finished ones. */
    public void settle() {
        idle(300);
        followServices();
        while (followActivity() != null) {
            idle(300);
            followServices();
        }
        backToTop(null);
    }

    /** Ends each service that was stopped, then starts each service the app asked for, as the system would. */
    public void followServices() {
        Intent intent;
        Set<String> stoppedByApp = new HashSet<>();
        while ((intent = shadowOf(app()).getNextStoppedService()) != null) {
            stoppedByApp.add(intent.getComponent().getClassName());
        }
        services.removeIf(service -> {
            if (shadowOf(service).isStoppedBySelf() || stoppedByApp.contains(service.getClass().getName())) {
                service.onDestroy();
                return true;
            }
            return false;
        });
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Service service = services.stream().filter(type::isInstance).findFirst().orElse(null);
                if (service == null) {
                    service = Robolectric.buildService(type, intent).create().get();
                    services.add(service);
                }
                service.onStartCommand(intent, 0, services.size());
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** What the app handed to other apps since the last call, a line each: action and data. */
    public List<String> opened() {
        List<String> lines = new ArrayList<>();
        unseen.forEach(intent -> lines.add(intent.getAction() + (intent.getData() == null ? "" : " " + intent.getData())));
        unseen.clear();
        return lines;
    }

    /** The activity on top: the newest one that is not finishing (null once the app is closed). */
    public Activity current() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** The newest dialog the activity on top shows, or null. */
    public Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context context = dialogs.get(i).getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialogs.get(i).isShowing() && context == current()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    public View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    /** The texts of the visible views of the dialog on top, or else of the current activity. */
    public String screenText() {
        if (activities.isEmpty()) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        collect(root(), text);
        return text.toString().trim();
    }

    private void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append(view instanceof EditText ? " [field]" : "").append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The visible view with this id name, or else showing this text. */
    public View find(String idOrText) {
        int id = app().getResources().getIdentifier(idOrText, "id", app().getPackageName());
        View found = id == 0 ? null : root().findViewById(id);
        if (found == null && id != 0) {
            found = current().findViewById(id);
        }
        return found != null ? found : findText(root(), idOrText);
    }

    private View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && (((TextView) view).getText().toString().equalsIgnoreCase(text)
                || view instanceof EditText && text.equalsIgnoreCase(String.valueOf(((EditText) view).getHint())))) {
            return view; // a field also by its hint
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void tap(String idOrText) {
        View view = find(idOrText);
        if (view == null) {
            throw new AssertionError("nothing shows " + idOrText + "; screen shows: " + screenText());
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent(); // a tap on a row's text taps the row
        }
        view.performClick();
        idle(50);
        backToTop(null);
    }

    /** Opens the main screen's drawer and taps its row showing title (drawer moves need drawing: done at once). */
    public void menu(String title) {
        DrawerLayout drawer = (DrawerLayout) current().findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        idle(50);
        View row = findText(current().findViewById(R.id.nav_view), title);
        if (row == null) {
            throw new AssertionError("no menu row " + title);
        }
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        drawer.closeDrawer(GravityCompat.START, false);
        idle(50);
    }

    /** Types into the field with this id name or hint. */
    public void type(String idOrHint, String text) {
        View field = find(idOrHint);
        if (!(field instanceof EditText)) {
            throw new AssertionError("no field " + idOrHint + "; screen shows: " + screenText());
        }
        ((EditText) field).setText(text);
    }

    /** The home key: the app leaves the screen, its process goes to the background. */
    public void home() {
        stopTop();
        setInFront(false);
    }

    /** Whether the app's process is in the foreground (an activity of it on screen). */
    public static boolean isInFront() {
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        return am.getRunningAppProcesses().stream().anyMatch(p -> p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
    }

    private static void setInFront(boolean front) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 1, null);
        process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
    }

    /** The back key: closes the dialog on top if it can be cancelled, else goes back in the activity. */
    public void back() {
        if (current() == null) {
            throw new AssertionError("the app is closed");
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            current().onBackPressed();
        }
        idle(50);
        backToTop(null);
    }

    /** The camera decodes this text in front of the QR scanner on screen. */
    public void scan(String text) {
        if (!(current() instanceof SimpleScannerActivity)) {
            throw new AssertionError("no scanner on screen");
        }
        ((SimpleScannerActivity) current()).handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        idle(50);
        backToTop(null);
    }

    /** The camera app answers the app's last picture request with a picture. */
    public void photo() {
        while (followActivity() != null) {
            idle(50);
        }
        for (int i = otherApps.size() - 1; i >= 0; i--) {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(otherApps.get(i).intent().getAction())) {
                Request camera = otherApps.remove(i);
                Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
                picture.eraseColor(Color.BLUE);
                shadowOf(camera.caller()).receiveResult(camera.intent(), Activity.RESULT_OK, new Intent().putExtra("data", picture));
                idle(50);
                return;
            }
        }
        throw new AssertionError("the app asked for no picture");
    }

    /** A finger draws a stroke across the signature pad on screen. */
    public void sign() {
        ViewGroup layout = current().findViewById(R.id.layout_signature);
        if (layout == null) {
            throw new AssertionError("no signature pad on screen");
        }
        View pad = layout.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        float[][] points = {{20, 20}, {120, 80}, {200, 40}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < points.length; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], points[i][0], points[i][1], 0));
        }
    }

    /** The date picker on screen: a finger taps the day (refused out of its range) and confirms. */
    public void pick(LocalDate date) {
        DatePickerDialog picker = waitFor(() -> (DatePickerDialog) current().getFragmentManager().findFragmentByTag("Datepickerdialog"));
        if (picker.isOutOfRange(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth())) {
            throw new AssertionError(date + " can't be picked");
        }
        picker.onDayOfMonthSelected(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        tap("mdtp_ok");
    }

    /** A finger swipes away the list row showing this text; the list's own swipe handler gets it. */
    public void swipe(String text) {
        View row = findText(root(), text);
        while (row != null && !(row.getParent() instanceof RecyclerView)) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        if (row == null) {
            throw new AssertionError("no list row shows " + text);
        }
        RecyclerView list = (RecyclerView) row.getParent();
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                try {
                    Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                    callback.setAccessible(true);
                    ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i))).onSwiped(list.getChildViewHolder(row), ItemTouchHelper.LEFT);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
                idle(50);
                return;
            }
        }
        throw new AssertionError("the list showing " + text + " can't be swiped");
    }
}
