/*
 * Holds a label and a count, both fixed at construction. toString returns the label alone, so
 * adapters that render items through toString display only the label.
 */
package com.vx.ui.more;

public class LabeledCount {
    private String label;
    private int count;
    private String description;

    public LabeledCount(String label, int count){
        this.label = label;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }

    public String getLabel() {return label;}

    @Override
    public String toString() {
        return label;
    }
}
