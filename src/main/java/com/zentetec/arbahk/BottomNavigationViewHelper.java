/*
 * Keeps a design-library bottom bar from shifting: one static call makes every item show its label
 * and turns off the horizontal item translation on the given view.
 */
package com.zentetec.arbahk;

import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;

public class BottomNavigationViewHelper {

    // every label shown, items keep their place
    public static void disableShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
