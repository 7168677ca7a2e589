// Stand-in for MPAndroidChart (not served here): the members EMFGraphActivity calls.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    private boolean mAvoidFirstLastClipping;

    public void setAvoidFirstLastClipping(boolean enabled) {
        mAvoidFirstLastClipping = enabled;
    }
}
