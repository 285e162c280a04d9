/*
 * Runs the nested Phone class as a JUnit test so that Robolectric hosts the app, then turns each
 * line read from standard input into one AppDriver action and reprints the screen after it. main
 * runs Phone, prints the trace of every failure and exits with 0 only when the run succeeded.
 * Phone.run starts the app and shows it, then loops: read a command and its argument, dispatch it,
 * settle the phone, and show the result. The toasts field carries the toast count from one show
 * call to the next, so a toast is printed only when the count has grown.
 */
package com.obvedor.magneto.delivery_boy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;

/**
 * Starts the app under Robolectric, the Android host here, against the server that -Dserver.url
 * names, prints what the screen shows, and then follows commands from standard input (README).
 */
public class AppLauncher {

    public static void main(String[] args) {
        // Running through JUnitCore lets RobolectricTestRunner set up the Android environment;
        // calling Phone.run directly would not have it.
        Result result = new JUnitCore().run(Phone.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Exits with 1 on any failure, including an exception that escapes run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Phone {

        /**
         * ShadowToast's shown count at the last show; a larger count means a new toast appeared.
         */
        private int toasts;

        @Test
        public void run() throws Exception {
            AppDriver.preparePhone();
            AppDriver phone = new AppDriver();
            phone.startApp();
            show(phone);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            // The session ends at end of input or on a line that is "quit" once trimmed.
            while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
                // At most three pieces; words[0] is the command and only wait reads words[1]. An
                // empty line gives "" as the command, which falls to default.
                String[] words = line.trim().split(" ", 3);
                // Everything after the command, trimmed: "tap btn_login" gives "btn_login".
                String rest = line.trim().substring(words[0].length()).trim();
                try {
                    switch (words[0]) {
                        case "tap":
                            phone.tap(rest);
                            break;
                        case "type":
                            // the field's id name or hint: its shortest leading words that name a field
                            String[] parts = rest.split(" ");
                            int n = 1;
                            while (n < parts.length - 1 && phone.find(String.join(" ", Arrays.copyOf(parts, n))) == null) {
                                n++;
                            }
                            phone.type(String.join(" ", Arrays.copyOf(parts, n)), String.join(" ", Arrays.copyOfRange(parts, n, parts.length)));
                            break;
                        case "menu":
                            phone.menu(rest);
                            break;
                        case "back":
                            phone.back();
                            break;
                        case "home":
                            phone.home();
                            break;
                        case "scan":
                            phone.scan(rest);
                            break;
                        case "photo":
                            phone.photo();
                            break;
                        case "sign":
                            phone.sign();
                            break;
                        case "pick":
                            // Expects ISO form such as yyyy-MM-dd; anything else throws and is
                            // printed as an error.
                            phone.pick(LocalDate.parse(rest));
                            break;
                        case "swipe":
                            phone.swipe(rest);
                            break;
                        case "gps":
                            // Any argument other than "on" switches it off.
                            AppDriver.setGps(rest.equals("on"));
                            break;
                        case "network":
                            AppDriver.setNetwork(rest.equals("on"));
                            break;
                        case "restart":
                            phone.restart();
                            break;
                        case "wait":
                            // Seconds may be fractional: "wait 1.5" gives 1500 ms. A missing
                            // number throws, and the exception is reported below.
                            long ms = (long) (Double.parseDouble(words[1]) * 1000);
                            AppDriver.idle(ms);
                            // The GPS reports where the phone is, and its clock moves on too, so
                            // the app's timers run.
                            AppDriver.moveTo(AppDriver.LAT, AppDriver.LNG);
                            // The main looper is also advanced by the same duration, so tasks
                            // posted with delays come due.
                            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
                            break;
                        // Unknown commands change nothing, but the phone is still settled and the
                        // screen reprinted.
                        default:
                            break;
                    }
                    // settle is inside the try, so its own failures are reported like the
                    // command's.
                    phone.settle();
                } catch (Throwable e) {
                    // Catching Throwable keeps assertion errors and runtime exceptions from ending
                    // the session.
                    System.out.println("! " + e.getMessage());
                }
                show(phone);
            }
        }

        private void show(AppDriver phone) {
            // A null current activity means the app is closed; one that is not in front means the
            // home screen is showing.
            if (phone.current() == null || !AppDriver.isInFront()) {
                System.out.println(phone.current() == null ? "==== the app is closed (restart opens it) ====" : "==== home screen ====");
                return;
            }
            System.out.println("==== " + phone.current().getClass().getSimpleName() + " ====");
            System.out.println(phone.screenText());
            // Comparing counts rather than text lets a repeated toast with the same text still be
            // printed.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
            }
            // Prints each intent the app has opened, such as settings screens or other apps.
            phone.opened().forEach(intent -> System.out.println("(opens) " + intent));
        }
    }
}
