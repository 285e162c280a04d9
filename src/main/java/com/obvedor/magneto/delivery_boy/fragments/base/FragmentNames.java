/*
 * Names the screens replaceFragment can show. Each constant's name() also becomes the fragment tag
 * and the back-stack entry name, so renaming a constant changes both.
 */
package com.obvedor.magneto.delivery_boy.fragments.base;

/**
 * The screens ActivityMain.replaceFragment can show.
 */
public enum FragmentNames {
    /**
     * getFragment has no case of its own for this constant; the dashboard is reached through its
     * default branch.
     */
    FragmentDashboard,
    FragmentProfile,
    FragmentSummary,
    FragmentShiftSchedule,
    FragmentFuelTracker,
    FragmentInsertOrderDetail,
    FragmentContactUs,
    FragmentMap,
    FragmentNotification,
    FragmentOnGoingOrders,
    FragmentOnGoingFoodOrderDetail,
    FragmentOnGoingNonFoodOrderDetail,
    FragmentOrderHistory,
    FragmentFoodOrderHistoryDetail,
    FragmentNonFoodOrderHistoryDetail,
}
