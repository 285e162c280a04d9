/*
 * Singleton helper that turns numeric order status codes into display text and formats a
 * comma-separated location description into labelled lines. No method reads or writes instance
 * state, so the shared instance holds nothing between calls.
 */
package com.obvedor.magneto.delivery_boy.utilities;

import android.text.TextUtils;

public class ProjectUtils {

    private static ProjectUtils instance = null;

    private ProjectUtils() {
        // Exist only to defeat instantiation.
    }

    public static ProjectUtils getInstance() {
        if (instance == null) {
            instance = new ProjectUtils();
        }
        return instance;
    }

    /**
     * Maps food-order codes 1–8 to text, e.g. "3" gives "Delivered"; a number outside 1–8 such as
     * "9" gives "", while null or non-numeric input like "abc" makes parseInt throw and the
     * initial "Invalid status code" is returned.
     */
    public String getFoodOrderStatus(String code) {
        String text = "Invalid status code";
        try {
            int c = Integer.parseInt(code);
            text = c == 1 ? "Picked up"
                    : c == 2 ? "In transit"
                    : c == 3 ? "Delivered"
                    : c == 4 ? "Under Preparation"
                    : c == 5 ? "Under process"
                    : c == 6 ? "Complementary by the restaurant"
                    : c == 7 ? "Order cancelled by the customer"
                    : c == 8 ? "Order Cancelled c/o Restaurant"
                    : "";
        } catch (Exception e) {
        }
        return text;
    }

    /**
     * Same scheme for non-food orders with codes 1–7: "6" gives "Order is complete", "8" gives "",
     * and unparseable input keeps "Invalid status code".
     */
    public String getNonFoodOrderStatus(String code) {
        String text = "Invalid status code";
        try {
            int c = Integer.parseInt(code);
            text = c == 1 ? "Assigned to driver"
                    : c == 2 ? "Driver en route to pickup"
                    : c == 3 ? "Driver arrived at pickup location"
                    : c == 4 ? "Parcel has been collected by driver"
                    : c == 5 ? "Driver en route to delivery"
                    : c == 6 ? "Order is complete"
                    : c == 7 ? "Order suspended,please amend pick up or delivery times"
                    : "";
        } catch (Exception e) {
        }
        return text;
    }

    public String getString(String value) {
        return value == null ? "" : value;
    }

    /**
     * Both null and "" become "0", so amount fields always show a number-like string.
     */
    public String getAmountString(String value) {
        return TextUtils.isEmpty(value) ? "0" : value;
    }

    /**
     * Example: "12,3,Tower,Main St,N/A,Apt" has six parts, so the sixth, "Apt", replaces "Flat
     * no." as the first label and lines become "Apt- 12", "Floor no.- 3", "Building name- Tower",
     * "Street name- Main St"; the "N/A" part is skipped.
     */
    public String getViewStringForHelp(String locationHelp) {
        if (TextUtils.isEmpty(locationHelp)) {
            return "";
        }
        String[] parts;
        String beforeAddress = "Flat no.";
        StringBuffer sb = new StringBuffer();
        parts = locationHelp.split(",");
        try {
            // Only exactly six parts means the last one is a custom label for the first field, and
            // an "N/A" label keeps the default "Flat no.".
            if (parts.length == 6) {
                String label = parts[parts.length - 1];
                if (!label.trim().equals("N/A")) {
                    beforeAddress = label;
                }

            }
            String[] beforeAddressText = {beforeAddress.trim() + "-", "Floor no.-", "Building name-",
                    "Street name-", "Other-"};

            // With six parts the label is excluded from output, leaving at most five fields to
            // match the five prefixes.
            int length = parts.length;
            if (parts.length == 6) {
                length = parts.length - 1;
            }
            // With seven or more parts, index 5 has no prefix, the array access throws, the catch
            // prints the trace and the lines built so far are returned; fewer than five parts just
            // produce fewer lines.
            for (int x = 0; x < length; x++) {

                if (!parts[x].trim().equals("N/A")) {
                    if (sb.length() > 0) {
                        sb.append("\n");
                    }
                    sb.append(beforeAddressText[x] + " " + parts[x]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();

    }

}
