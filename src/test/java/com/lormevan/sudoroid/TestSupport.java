package com.lormevan.sudoroid;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lormevan.sudoroid.database.DatabaseHelper;
import com.lormevan.sudoroid.util.AppUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Gives each test a new database and holds AsyncTask work until the test runs it. */
public final class TestSupport {

    public static final List<Runnable> TASKS = new ArrayList<>();

    private TestSupport() {
    }

    public static void fresh() throws Exception {
        AppUtils.setContext(RuntimeEnvironment.getApplication());
        Field instance = DatabaseHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((DatabaseHelper) instance.get(null)).close();
        }
        instance.set(null, null);
        TASKS.clear();
        ShadowPausedAsyncTask.overrideExecutor(TASKS::add);
    }

    /** Runs the held tasks in order on this thread, then their results on the main looper. */
    public static void runTasks() {
        while (!TASKS.isEmpty()) {
            TASKS.remove(0).run();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
