package com.obvedor.magneto.delivery_boy.interactor;

import org.json.JSONObject;

/**
 * Each request is named by tagName; isLoading is passed per call.
 */
public interface Interactor {



    void makeJsonPostRequest(String tagName, JSONObject params, boolean isLoading);

    void makeStringGetRequest(String tagName, boolean isLoading);


}
