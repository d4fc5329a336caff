package com.vx.ui.more;

public class LabeledCount {
    private String count;
    private int label;
    private String description;

    public LabeledCount(String count, int count1){
        this.count = count;
        this.label = count1;
    }

    public int getCount() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public String getLabel() {return count;}

    @Override
    public String toString() {
        return count;
    }
}
