package net.cyrabex.king.android;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host support, not app code: Robolectric cannot launch the embedded activities of an ActivityGroup
 * (the framework's ActivityThread.startActivityNow needs a system context it doesn't have), so the
 * main screen's tabs are started here with Robolectric's own controller, their parent set to the group.
 * As on a phone, the tab left is paused and a tab shown again is resumed, and the group's pause and
 * resume reach the tabs.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
    @RealObject
    private LocalActivityManager real;
    private final Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<>();
    private final Set<String> paused = new HashSet<>();
    private String current;

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        ActivityController<? extends Activity> controller = started.get(id);
        if (current != null && !current.equals(id)) {
            pause(current);
        }
        if (controller != null) {
            resume(id);
        }
        if (controller == null) {
            Activity parent = ReflectionHelpers.getField(real, "mParent");
            try {
                controller = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
            Shadows.shadowOf(controller.get()).setParent(parent);
            controller.create().start().postCreate(null).resume();
            started.put(id, controller);
        }
        current = id;
        return controller.get().getWindow();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return current == null ? null : started.get(current).get();
    }

    @Implementation
    protected String getCurrentId() {
        return current;
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> controller = started.get(id);
        return controller == null ? null : controller.get();
    }

    @Implementation
    protected Window destroyActivity(String id, boolean finish) {
        if (!started.containsKey(id)) {
            return null;
        }
        pause(id);
        paused.remove(id);
        ActivityController<? extends Activity> controller = started.remove(id);
        controller.stop().destroy();
        return controller.get().getWindow();
    }

    @Implementation
    protected void dispatchResume() {
        if (current != null) {
            resume(current);
        }
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        started.keySet().forEach(this::pause);
    }

    @Implementation
    protected void dispatchStop() {
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        dispatchPause(finishing);
        for (ActivityController<? extends Activity> controller : started.values()) {
            controller.stop().destroy();
        }
        started.clear();
        paused.clear();
    }

    /** Pauses the started tab unless it is paused already. */
    private void pause(String id) {
        if (paused.add(id)) {
            started.get(id).pause();
        }
    }

    /** Resumes the started tab if it is paused. */
    private void resume(String id) {
        if (paused.remove(id)) {
            started.get(id).resume();
        }
    }
}
