// Stand-in for MPAndroidChart (not served here): the members EMFGraphActivity calls.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
