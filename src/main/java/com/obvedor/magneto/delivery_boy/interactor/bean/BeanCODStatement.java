/*
 * Holds one statement as seventeen String fields: a Food group and a NonFood group of four line
 * items each, with every item kept as a COD string and a Value string, plus one
 * TotalCollectedtoday string. Each field is read and written only through its own getter and
 * setter. The fields share no state, and no call order is required. Nothing is computed or
 * checked, so the bean returns exactly what its setters were given.
 */
package com.obvedor.magneto.delivery_boy.interactor.bean;

/**
 * No constructor is declared, so the default one leaves every field null until its setter runs. A
 * caller that reads a field it never set gets null back, not an empty string.
 */
public class BeanCODStatement {

    /**
     * The Food group starts here with four items, NetTotalCollected, CashPaidtoRestaurant,
     * CashCollectedCustomer and PaidbyCC, each as a COD field followed by a Value field. The
     * NonFood group below repeats the same four items in the same order.
     */
    private String FoodNetTotalCollectedCOD;
    private String FoodNetTotalCollectedValue;
    private String FoodCashPaidtoRestaurantCOD;
    private String FoodCashPaidtoRestaurantValue;
    private String FoodCashCollectedCustomerCOD;
    private String FoodCashCollectedCustomerValue;
    private String FoodPaidbyCCCOD;
    private String FoodPaidbyCCValue;
    /**
     * NonFood mirrors the Food items one to one. Adding an item to one group without its twin
     * field, getter and setter in the other breaks that symmetry.
     */
    private String NonFoodNetTotalCollectedCOD;
    private String NonFoodNetTotalCollectedValue;
    private String NonFoodCashPaidtoRestaurantCOD;
    private String NonFoodCashPaidtoRestaurantValue;
    private String NonFoodCashCollectedCustomerCOD;
    private String NonFoodCashCollectedCustomerValue;
    private String NonFoodPaidbyCCCOD;
    private String NonFoodPaidbyCCValue;
    /**
     * Stored independently of the sixteen item fields. Nothing here sums them, so whoever fills
     * the bean must set this value, and it can disagree with the items if they are set separately.
     */
    private String TotalCollectedtoday;


    /**
     * Accessors are not in field order: the NonFood ones come first, and both
     * CashPaidtoRestaurantValue pairs sit at the end. Find a pair by its name rather than its
     * position.
     */
    public String getNonFoodNetTotalCollectedCOD() {
        return NonFoodNetTotalCollectedCOD;
    }

    /**
     * Fields start with a capital letter while parameters start lower case, which lets the setters
     * assign without this. Renaming a parameter to the exact field name would turn the assignment
     * into a self-assignment and leave the field unchanged.
     */
    public void setNonFoodNetTotalCollectedCOD(String nonFoodNetTotalCollectedCOD) {
        NonFoodNetTotalCollectedCOD = nonFoodNetTotalCollectedCOD;
    }

    public String getNonFoodNetTotalCollectedValue() {
        return NonFoodNetTotalCollectedValue;
    }

    public void setNonFoodNetTotalCollectedValue(String nonFoodNetTotalCollectedValue) {
        NonFoodNetTotalCollectedValue = nonFoodNetTotalCollectedValue;
    }

    public String getNonFoodCashPaidtoRestaurantCOD() {
        return NonFoodCashPaidtoRestaurantCOD;
    }

    public void setNonFoodCashPaidtoRestaurantCOD(String nonFoodCashPaidtoRestaurantCOD) {
        NonFoodCashPaidtoRestaurantCOD = nonFoodCashPaidtoRestaurantCOD;
    }

    public String getNonFoodCashCollectedCustomerCOD() {
        return NonFoodCashCollectedCustomerCOD;
    }

    public void setNonFoodCashCollectedCustomerCOD(String nonFoodCashCollectedCustomerCOD) {
        NonFoodCashCollectedCustomerCOD = nonFoodCashCollectedCustomerCOD;
    }

    public String getNonFoodPaidbyCCCOD() {
        return NonFoodPaidbyCCCOD;
    }

    public void setNonFoodPaidbyCCCOD(String nonFoodPaidbyCCCOD) {
        NonFoodPaidbyCCCOD = nonFoodPaidbyCCCOD;
    }

    public String getNonFoodCashCollectedCustomerValue() {
        return NonFoodCashCollectedCustomerValue;
    }

    public void setNonFoodCashCollectedCustomerValue(String nonFoodCashCollectedCustomerValue) {
        NonFoodCashCollectedCustomerValue = nonFoodCashCollectedCustomerValue;
    }

    public String getNonFoodPaidbyCCValue() {
        return NonFoodPaidbyCCValue;
    }

    public void setNonFoodPaidbyCCValue(String nonFoodPaidbyCCValue) {
        NonFoodPaidbyCCValue = nonFoodPaidbyCCValue;
    }

    public String getFoodNetTotalCollectedCOD() {
        return FoodNetTotalCollectedCOD;
    }

    public void setFoodNetTotalCollectedCOD(String foodNetTotalCollectedCOD) {
        FoodNetTotalCollectedCOD = foodNetTotalCollectedCOD;
    }

    public String getFoodNetTotalCollectedValue() {
        return FoodNetTotalCollectedValue;
    }

    public void setFoodNetTotalCollectedValue(String foodNetTotalCollectedValue) {
        FoodNetTotalCollectedValue = foodNetTotalCollectedValue;
    }

    public String getFoodCashPaidtoRestaurantCOD() {
        return FoodCashPaidtoRestaurantCOD;
    }

    public void setFoodCashPaidtoRestaurantCOD(String foodCashPaidtoRestaurantCOD) {
        FoodCashPaidtoRestaurantCOD = foodCashPaidtoRestaurantCOD;
    }

    public String getFoodCashCollectedCustomerCOD() {
        return FoodCashCollectedCustomerCOD;
    }

    public void setFoodCashCollectedCustomerCOD(String foodCashCollectedCustomerCOD) {
        FoodCashCollectedCustomerCOD = foodCashCollectedCustomerCOD;
    }

    public String getFoodPaidbyCCCOD() {
        return FoodPaidbyCCCOD;
    }

    public void setFoodPaidbyCCCOD(String foodPaidbyCCCOD) {
        FoodPaidbyCCCOD = foodPaidbyCCCOD;
    }

    public String getFoodCashCollectedCustomerValue() {
        return FoodCashCollectedCustomerValue;
    }

    public void setFoodCashCollectedCustomerValue(String foodCashCollectedCustomerValue) {
        FoodCashCollectedCustomerValue = foodCashCollectedCustomerValue;
    }

    public String getFoodPaidbyCCValue() {
        return FoodPaidbyCCValue;
    }

    public void setFoodPaidbyCCValue(String foodPaidbyCCValue) {
        FoodPaidbyCCValue = foodPaidbyCCValue;
    }

    /**
     * Returns the stored text as is. Any numeric use means parsing at the caller, so an empty or
     * non-numeric value fails there rather than here.
     */
    public String getTotalCollectedtoday() {
        return TotalCollectedtoday;
    }

    public void setTotalCollectedtoday(String totalCollectedtoday) {
        TotalCollectedtoday = totalCollectedtoday;
    }

    public String getNonFoodCashPaidtoRestaurantValue() {
        return NonFoodCashPaidtoRestaurantValue;
    }

    public void setNonFoodCashPaidtoRestaurantValue(String nonFoodCashPaidtoRestaurantValue) {
        NonFoodCashPaidtoRestaurantValue = nonFoodCashPaidtoRestaurantValue;
    }

    public String getFoodCashPaidtoRestaurantValue() {
        return FoodCashPaidtoRestaurantValue;
    }

    public void setFoodCashPaidtoRestaurantValue(String foodCashPaidtoRestaurantValue) {
        FoodCashPaidtoRestaurantValue = foodCashPaidtoRestaurantValue;
    }
}
