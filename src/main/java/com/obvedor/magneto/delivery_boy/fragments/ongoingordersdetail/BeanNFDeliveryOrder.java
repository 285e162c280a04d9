/*
 * Plain mutable record for one order's handover data: ids, two image byte arrays, an id type, a
 * ready state, pickup and arrival strings for both sides, a name and an employee code. Each value
 * has its own getter and setter with no checks, so any value, null included, is stored as given.
 */
package com.obvedor.magneto.delivery_boy.fragments.ongoingordersdetail;

public class BeanNFDeliveryOrder {

    /**
     * Defaults to 0 and the String and array fields to null until their setters run.
     */
    private int id;
    private String order_id;
    /**
     * The setters keep the array reference itself and the getters hand back that same array, so
     * writing into a returned array changes what this bean holds.
     */
    private byte[] idBitmap;
    private byte[] signatureBitmap;
    private String idType;
    /**
     * The setter for this field, setReady_state, sits further down after setPickuprv rather than
     * beside its getter.
     */
    private String ready_state;
    private String pickuptimesd;
    /**
     * Like every time and arrival field here, this is kept as a raw string; no format is enforced
     * or parsed.
     */
    private String pickuptimerv;
    private String iarrivesender;
    private String iarrivereceiver;
    private String pickupsd;
    private String pickuprv;
    private String name;
    private String empcode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public byte[] getIdBitmap() {
        return idBitmap;
    }

    public void setIdBitmap(byte[] idBitmap) {
        this.idBitmap = idBitmap;
    }

    public byte[] getSignatureBitmap() {
        return signatureBitmap;
    }

    public void setSignatureBitmap(byte[] signatureBitmap) {
        this.signatureBitmap = signatureBitmap;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getReady_state() {
        return ready_state;
    }


    public String getPickuptimesd() {
        return pickuptimesd;
    }

    public void setPickuptimesd(String pickuptimesd) {
        this.pickuptimesd = pickuptimesd;
    }

    public String getPickuptimerv() {
        return pickuptimerv;
    }

    public void setPickuptimerv(String pickuptimerv) {
        this.pickuptimerv = pickuptimerv;
    }

    public String getIarrivesender() {
        return iarrivesender;
    }

    public void setIarrivesender(String iarrivesender) {
        this.iarrivesender = iarrivesender;
    }

    public String getIarrivereceiver() {
        return iarrivereceiver;
    }

    public void setIarrivereceiver(String iarrivereceiver) {
        this.iarrivereceiver = iarrivereceiver;
    }

    public String getPickupsd() {
        return pickupsd;
    }

    public void setPickupsd(String pickupsd) {
        this.pickupsd = pickupsd;
    }

    public String getPickuprv() {
        return pickuprv;
    }

    public void setPickuprv(String pickuprv) {
        this.pickuprv = pickuprv;
    }

    public void setReady_state(String ready_state) {
        this.ready_state = ready_state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmpcode() {
        return empcode;
    }

    public void setEmpcode(String empcode) {
        this.empcode = empcode;
    }
}
