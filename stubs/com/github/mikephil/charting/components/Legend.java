// Stand-in for MPAndroidChart (not served here): the members EMFGraphActivity calls.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendForm {
        LINE
    }

    private LegendForm mShape;

    public void setForm(LegendForm shape) {
        mShape = shape;
    }
}
