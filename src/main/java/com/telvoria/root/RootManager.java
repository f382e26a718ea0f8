/*
 * Root access counts as enabled once the settings screen has gained it and stored the checkbox.
 */
package com.telvoria.root;

import com.telvoria.preferences.AppPreferences;

public class RootManager {

    public static boolean isRootEnabled() {
        return AppPreferences.isRootAccessGained();
    }
}
