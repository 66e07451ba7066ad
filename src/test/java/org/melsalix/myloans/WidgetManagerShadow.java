/*
 * Brought in through @Config by the widget test, it turns the provider-wide update into the per-id
 * update for every widget id the provider has, so views created through the shadow receive the new
 * content.
 */
package org.melsalix.myloans;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Robolectric leaves updateAppWidget(ComponentName, RemoteViews) undone: hand it to the ids. */
@Implements(AppWidgetManager.class)
public class WidgetManagerShadow extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
