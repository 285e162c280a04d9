/*
 * Callbacks the presenter uses for field errors and navigation; the progress methods come from
 * MainView.
 */
package com.obvedor.magneto.delivery_boy.activity.login;

import com.obvedor.magneto.delivery_boy.base.ErrorType;
import com.obvedor.magneto.delivery_boy.base.MainView;

public interface LoginView extends MainView {

    void setUserNameError(ErrorType errorType);

    void setPasswordError(ErrorType errorType);

    void removeErrors();

    void navigateToHome();


}
