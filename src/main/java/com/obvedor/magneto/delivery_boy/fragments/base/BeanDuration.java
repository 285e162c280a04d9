package com.obvedor.magneto.delivery_boy.fragments.base;

/**
 * Distance or duration of a route: value in metres or seconds.
 */
public class BeanDuration {
    private long value;

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
