package com.obvedor.magneto.delivery_boy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvedor.magneto.delivery_boy.activity.ActivitySplash;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import stubserver.DeliveryServer;

/**
 * Drives the app under Robolectric as the phone's user would: grants location, switches GPS on,
 * starts the activities and services the app asks for, runs the main looper, reads the screen.
 */
public class AppDriver {

    public static final double LAT = 25.2048, LNG = 55.2708;

    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    public final List<Service> services = new ArrayList<>();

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

    /** Location granted, GPS on and a fix at (LAT, LNG). */
    public static void preparePhone() {
        resetStatics();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        setGps(true);
        moveTo(LAT, LNG);
    }

    public static void setGps(boolean on) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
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

    /** Starts the launcher activity and follows the app to the screen after the splash. */
    public Activity startApp() {
        start(new Intent(app(), ActivitySplash.class));
        waitFor(() -> shadowOf(app()).peekNextStartedActivity());
        return followActivity();
    }

    public Activity start(Intent intent) {
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        if (!activities.isEmpty() && !current().isFinishing()) {
            activities.get(activities.size() - 1).pause().stop();
        }
        activities.add(controller);
        controller.setup();
        idle(50);
        return controller.get();
    }

    /** Opens the activity the app asked for last (its own activities only). */
    public Activity followActivity() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app().getPackageName())) {
            return followActivity();
        }
        return start(intent);
    }

    /** Starts each service the app asked for, as the system would. */
    public void followServices() {
        Intent intent;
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

    /** The activity on top: the newest one that is not finishing. */
    public Activity current() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    public View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return current().getWindow().getDecorView();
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
        if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) {
            return view;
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

    public void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
    }
}
