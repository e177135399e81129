/*
 * Stand-in for the support library's KeyEventCompat (support-v4, not served; androidx core dropped it),
 * which the jetified daimajia slider (ViewPagerEx key handling on the billing screen) calls: only
 * the members it calls.
 */
package androidx.core.view;

import android.view.KeyEvent;

public final class KeyEventCompat {

    private KeyEventCompat() {
    }

    public static boolean hasModifiers(KeyEvent event, int modifiers) {
        return event.hasModifiers(modifiers);
    }

    public static boolean hasNoModifiers(KeyEvent event) {
        return event.hasNoModifiers();
    }
}
