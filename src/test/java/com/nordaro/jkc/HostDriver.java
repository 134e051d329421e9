/*
 * Drives the app by hand. It launches the app through Device and prints the backend URL. It then
 * reads standard input one line at a time, passes each command to the matching Device method, and
 * prints the current activity's simple name after every line. A RuntimeException from one command
 * is printed and the loop goes on, so a mistyped command does not end the session. End of input or
 * quit ends the run.
 */
package com.nordaro.jkc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The start's host: launches the app against the backend stand-in and reads one command a line from
 * standard input: screen, tap ID|TEXT, touch ID|TEXT FX FY, drag ID|TEXT up|down|left|right, type ID TEXT, item LIST N,
 * swipe up|down|left|right, pick FILE..., back, wait MS, allow, deny, quit.
 * Run by ./start (not by the test suite).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostDriver {

    /**
     * This is a JUnit test only so that the Robolectric runner builds the Android environment and
     * applies the qualifiers and native graphics above; it blocks until standard input closes.
     */
    @Test
    public void run() throws Exception {
        Device device = new Device(System.out);
        System.out.println("backend: " + Device.backend().url());
        device.launch();
        // Screenshots go to the directory in the "screens" system property, or target/screens when
        // it is unset.
        File dir = new File(System.getProperty("screens", "target/screens"));
        // The counter is pre-incremented when used, so the first shot is screen-1.png, the next
        // screen-2.png, and so on for the whole session.
        int shots = 0;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            // w splits into at most three words, so the last part keeps its spaces for type TEXT.
            // t splits on every word, so touch and drag can take their numbers or direction from
            // the end and join everything between as the target. For example, "touch Save now 0.2
            // 0.8" gives target "Save now" with 0.2 and 0.8. A blank line splits to a single empty
            // word and hits the empty case.
            String[] w = line.trim().split("\\s+", 3), t = line.trim().split("\\s+");
            try {
                switch (w[0]) {
                    case "screen":
                        // the time a user takes to look: a page turn started by the last command ends
                        device.settle(500);
                        device.screen(new File(dir, "screen-" + (++shots) + ".png"));
                        break;
                    case "tap":
                        // substring(4) drops "tap" and one whitespace character, and trim removes
                        // the rest. A bare "tap" throws StringIndexOutOfBoundsException, which the
                        // catch below reports.
                        device.tap(line.trim().substring(4).trim());
                        break;
                    case "touch":
                        // Too few words make copyOfRange or the index throw a RuntimeException,
                        // which is printed rather than ending the loop.
                        device.touch(String.join(" ", Arrays.copyOfRange(t, 1, t.length - 2)),
                                Float.parseFloat(t[t.length - 2]), Float.parseFloat(t[t.length - 1]));
                        break;
                    case "drag":
                        device.drag(String.join(" ", Arrays.copyOfRange(t, 1, t.length - 1)), t[t.length - 1]);
                        break;
                    case "pick": {
                        // pick with no paths passes an empty array.
                        File[] files = new File[t.length - 1];
                        for (int i = 1; i < t.length; i++) {
                            // Relative paths are resolved against the working directory before
                            // Device sees them.
                            files[i - 1] = new File(t[i]).getAbsoluteFile();
                        }
                        device.pick(files);
                        break;
                    }
                    case "type":
                        // type with only an id passes an empty text.
                        device.type(w[1], w.length > 2 ? w[2] : "");
                        break;
                    case "item":
                        device.item(w[1], Integer.parseInt(w[2]));
                        break;
                    case "swipe":
                        device.swipe(w[1]);
                        break;
                    case "back":
                        device.back();
                        break;
                    case "wait":
                        device.waitMs(Long.parseLong(w[1]));
                        break;
                    case "allow":
                    case "deny":
                        // allow and deny share one call that differs only in the boolean.
                        device.permissions(w[0].equals("allow"));
                        break;
                    case "quit":
                        // Returning ends the test method and so the whole host.
                        return;
                    case "":
                        break;
                    default:
                        // Any unknown command prints the usage line.
                        System.out.println("commands: screen, tap ID|TEXT, touch ID|TEXT FX FY, drag ID|TEXT up|down|left|right, type ID TEXT,"
                                + " item LIST N, swipe up|down|left|right, pick FILE..., back, wait MS, allow, deny, quit");
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            // The state line is printed after every input line, including blank lines, errors and
            // usage.
            System.out.println("> " + (device.current() == null ? "(no screen)" : device.current().getClass().getSimpleName()));
        }
    }
}
