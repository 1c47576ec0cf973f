package com.telvevio.unity.toutiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Plays Unity's part: reads the file named by the "calls" property, one call a line, and makes
 * each call on one TouTiaoUtil by name, as a game script does. "click" clicks the ad on screen and
 * "close" dismisses it. Run with: mvn -q test -Dtest=UnityHostExample -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TouTiaoUtil plugin = new TouTiaoUtil();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] words = line.split("\\s+");
            if (words[0].equals("click")) {
                ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
                content.getChildAt(0).performClick();
            } else if (words[0].equals("close")) {
                ShadowDialog.getLatestDialog().dismiss();
            } else {
                Object result = call(plugin, activity, words);
                if (result != null) {
                    System.out.println(line + " -> " + result);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Finds the public method by name and argument count, the activity filling an Activity parameter. */
    private static Object call(TouTiaoUtil plugin, Activity activity, String[] words) throws Exception {
        for (Method method : TouTiaoUtil.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            long wordsTaken = Arrays.stream(types).filter(type -> type != Activity.class).count();
            if (!method.getName().equals(words[0]) || wordsTaken != words.length - 1) {
                continue;
            }
            Object[] args = new Object[types.length];
            int word = 1;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == Activity.class) {
                    args[i] = activity;
                } else if (types[i] == boolean.class) {
                    args[i] = Boolean.parseBoolean(words[word++]);
                } else {
                    args[i] = words[word++];
                }
            }
            return method.invoke(plugin, args);
        }
        throw new IllegalArgumentException("no public method fits: " + String.join(" ", words));
    }
}
