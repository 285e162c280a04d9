/*
 * Implementers set up their view and show or hide a progress bar.
 */
package com.obvedor.magneto.delivery_boy.base;

public interface MainView {
    void initializeView();
    void showProgressBar();
    void hideProgressBar();
}
