package com.obvedor.magneto.delivery_boy.interactor;

import org.json.JSONObject;

/**
 * The url and isLoading are passed per call.
 */
public interface Interactor {



    void makeJsonPostRequest(String url, JSONObject params, boolean isLoading);

    void makeStringGetRequest(String url, boolean isLoading);


}
