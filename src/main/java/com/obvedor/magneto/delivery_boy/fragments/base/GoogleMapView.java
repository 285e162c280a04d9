package com.obvedor.magneto.delivery_boy.fragments.base;

import com.google.android.gms.maps.model.PolylineOptions;

/**
 * A screen that shows a route: GooglePresenterImpl hands it the route on the main thread.
 */
public interface GoogleMapView {

    void setAddress(String address);

    void setPolyLinesOptions(BeanPolyLineOptionsAndDistanceAndDuration beanPolyLineOptionsAndDistanceAndDuration);

    /**
     * The route's points, its distance and its duration (value in metres and seconds).
     */
    class BeanPolyLineOptionsAndDistanceAndDuration {
        public PolylineOptions lineOptions;
        public BeanDuration distance;
        public BeanDuration duration;
    }
}
