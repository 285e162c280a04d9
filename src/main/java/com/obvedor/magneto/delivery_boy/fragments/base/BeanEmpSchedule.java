package com.obvedor.magneto.delivery_boy.fragments.base;

/**
 * One day of the driver's week (an element of weektime), shown as given.
 */
public class BeanEmpSchedule {
    private String days, openinghour, closinghour, breaktime, staus;

    public String getDays() {
        return days;
    }

    public String getOpeninghour() {
        return openinghour;
    }

    public String getClosinghour() {
        return closinghour;
    }

    public String getBreaktime() {
        return breaktime;
    }

    public String getStaus() {
        return staus;
    }
}
