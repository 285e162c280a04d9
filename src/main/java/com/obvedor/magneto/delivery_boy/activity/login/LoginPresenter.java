/*
 * The login steps the view drives: validate the form, then send the login.
 */
package com.obvedor.magneto.delivery_boy.activity.login;

public interface LoginPresenter {

    void validateLoginCredential(LoginBean bean);

    void doLogin(LoginBean bean);
}
