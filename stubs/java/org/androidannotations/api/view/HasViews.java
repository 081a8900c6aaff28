package org.androidannotations.api.view;

import android.view.View;

/**
 * Stands in for androidannotations-api 3.3.2's HasViews (served by Maven Central, kept on the
 * class path for the rest of the library). Its View findViewById(int) is implemented by no
 * Activity or View of API 26 and later, whose findViewById is generic; this one is declared the
 * same way, so the generated *_ classes implement it through their superclass. Both erase to the
 * same method, so the library's OnViewChangedNotifier calls it unchanged.
 */
public interface HasViews {
    <T extends View> T findViewById(int id);
}
