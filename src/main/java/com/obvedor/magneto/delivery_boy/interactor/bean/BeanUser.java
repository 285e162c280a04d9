package com.obvedor.magneto.delivery_boy.interactor.bean;

/**
 * The driver as the server gives it in userDetails (login) and profiledata (profile). Gson fills
 * the fields by name; id is text and is parsed to a long by the login.
 */
public class BeanUser {
    private String id, code, name, email, mobileNumber, userimage, contract_buddy, driverType, autoLogin, passportNumber, vehicleNumber;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getUserimage() {
        return userimage;
    }

    public String getContract_buddy() {
        return contract_buddy;
    }

    public String getDriverType() {
        return driverType;
    }

    public String getAutoLogin() {
        return autoLogin;
    }

    public String getPassportNumber() {
        return passportNumber;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }
}
