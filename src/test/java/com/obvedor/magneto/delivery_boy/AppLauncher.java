package com.obvedor.magneto.delivery_boy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;

/**
 * Starts the app under Robolectric, the Android host here, against the server that -Dserver.url
 * names, prints what the screen shows, and then follows commands from standard input (README).
 */
public class AppLauncher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Phone.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Phone {
        @Test
        public void run() throws Exception {
            AppDriver.preparePhone();
            AppDriver phone = new AppDriver();
            phone.startApp();
            show(phone);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
                String[] words = line.trim().split(" ", 3);
                try {
                    switch (words[0]) {
                        case "tap":
                            phone.tap(line.trim().substring(4));
                            break;
                        case "type":
                            phone.type(words[1], words.length > 2 ? words[2] : "");
                            break;
                        case "menu":
                            phone.menu(line.trim().substring(5));
                            break;
                        case "back":
                            phone.current().onBackPressed();
                            break;
                        case "wait":
                            long ms = (long) (Double.parseDouble(words[1]) * 1000);
                            AppDriver.idle(ms);
                            // The GPS reports where the phone is, and its clock moves on too, so
                            // the app's timers run.
                            AppDriver.moveTo(AppDriver.LAT, AppDriver.LNG);
                            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
                            break;
                        default:
                            break;
                    }
                    AppDriver.idle(300);
                    phone.followServices();
                    while (phone.followActivity() != null) {
                        AppDriver.idle(300);
                    }
                } catch (Throwable e) {
                    System.out.println("! " + e.getMessage());
                }
                show(phone);
            }
        }

        private void show(AppDriver phone) {
            System.out.println("==== " + phone.current().getClass().getSimpleName() + " ====");
            System.out.println(phone.screenText());
        }
    }
}
