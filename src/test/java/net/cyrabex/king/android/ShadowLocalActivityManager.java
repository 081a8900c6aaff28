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
        if (current != null && !current.equals(id) && paused.add(current)) {
            started.get(current).pause();
        }
        if (controller != null && paused.remove(id)) {
            controller.resume();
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
        ActivityController<? extends Activity> controller = started.remove(id);
        if (controller == null) {
            return null;
        }
        (paused.remove(id) ? controller : controller.pause()).stop().destroy();
        return controller.get().getWindow();
    }

    @Implementation
    protected void dispatchResume() {
        if (current != null && paused.remove(current)) {
            started.get(current).resume();
        }
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        for (Map.Entry<String, ActivityController<? extends Activity>> tab : started.entrySet()) {
            if (paused.add(tab.getKey())) {
                tab.getValue().pause();
            }
        }
    }

    @Implementation
    protected void dispatchStop() {
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        for (Map.Entry<String, ActivityController<? extends Activity>> tab : started.entrySet()) {
            (paused.contains(tab.getKey()) ? tab.getValue() : tab.getValue().pause()).stop().destroy();
        }
        started.clear();
        paused.clear();
    }
}
