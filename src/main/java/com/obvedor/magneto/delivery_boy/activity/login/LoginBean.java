package com.obvedor.magneto.delivery_boy.activity.login;

/**
 * The e-mail and password typed on the login screen.
 */
public class LoginBean {
    private String userName, password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
