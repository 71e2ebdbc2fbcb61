// Stand-in for MPAndroidChart's PieEntry (not served by any registry): a slice value with its
// label; a() = getValue.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public float a() {
        return getY();
    }

    public String getLabel() {
        return label;
    }
}
