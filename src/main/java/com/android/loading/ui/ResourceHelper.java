/*
 * Resolves resource IDs by type and name at run time; getIdentifier returns 0 when no such
 * resource exists.
 */
package com.android.loading.ui;

import android.content.Context;

/**
 * Resources are looked up by name in the host app's package, so the SDK's resources work once they
 * are merged into the game.
 */
public class ResourceHelper {

    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
