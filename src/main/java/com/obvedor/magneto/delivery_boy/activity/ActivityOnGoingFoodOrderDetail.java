/*
 * Shows the detail screen for an ongoing food order by inflating its layout as the content view;
 * onCreate does no other setup.
 */
package com.obvedor.magneto.delivery_boy.activity;

import android.app.ProgressDialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.nirhart.parallaxscroll.views.ParallaxScrollView;
import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.base.BaseAppCompatActivity;

public class ActivityOnGoingFoodOrderDetail extends BaseAppCompatActivity {
    LocationManager locationManager;
    Location location;
    String provider;
    /**
     * Starts as an empty string rather than null.
     */
    String orderId = "";
    ParallaxScrollView parallaxScroll;
    private GoogleMap googleMap;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_ongoing_food_order_detail);


    }

}
