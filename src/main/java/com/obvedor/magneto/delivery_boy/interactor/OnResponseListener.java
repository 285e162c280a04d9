/*
 * Receives a request's outcome keyed by its int request code: the parsed packet on success, or an
 * ErrorType on failure.
 */
package com.obvedor.magneto.delivery_boy.interactor;

import com.obvedor.magneto.delivery_boy.base.ErrorType;

public interface OnResponseListener {
    void onSuccess(int requestCode, ResponsePacket responsePacket);

    void onError(int requestCode, ErrorType errorType);
}
