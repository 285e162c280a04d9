/*
 * Builds a Directions API driving URL from two coordinates, then downloads and parses the answer
 * on a new background thread. The result is posted to the GoogleMapView through a Handler on the
 * main looper. parseRoute reads only the first route and its first leg: the encoded overview
 * polyline becomes a styled PolylineOptions, and the leg's distance and duration become
 * BeanDuration values. Any exception from the network, the JSON or the decoding is printed, and
 * the view then receives null, so it must accept a null argument.
 */
package com.obvedor.magneto.delivery_boy.fragments.base;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.obvedor.magneto.delivery_boy.ApplicationContext;
import com.obvedor.magneto.delivery_boy.base.BaseAppCompatActivity;
import com.obvedor.magneto.delivery_boy.interactor.InteractorImpl;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the Directions API for the route between two points and hands its points, distance and
 * duration to the view on the main thread (null when there is no route).
 */
public class GooglePresenterImpl {

    /**
     * Query parameters are appended straight after the trailing question mark, so the constant
     * must keep it.
     */
    private static final String DIRECTIONS_URL = "https://maps.googleapis.com/maps/api/directions/json?";

    private BaseAppCompatActivity activity;
    private GoogleMapView googleMapView;

    public GooglePresenterImpl(BaseAppCompatActivity activity, GoogleMapView googleMapView) {
        this.activity = activity;
        this.googleMapView = googleMapView;
    }

    public void getAllLatLongForDrawingPathBetweenTwoPoints(LatLng origin, LatLng dest) {
        // Coordinates use double's default text form, so origin 12.5,77.25 gives
        // origin=12.5,77.25; the whole URL then passes through ApplicationContext.getServerUrl, as
        // the requests in InteractorImpl do.
        final String url = ApplicationContext.getServerUrl(DIRECTIONS_URL + "origin=" + origin.latitude + "," + origin.longitude
                + "&destination=" + dest.latitude + "," + dest.longitude + "&sensor=false&mode=driving");
        // Created on the calling thread but tied to the main looper, so the post below runs on the
        // main thread whichever thread calls this method.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                GoogleMapView.BeanPolyLineOptionsAndDistanceAndDuration route = null;
                try {
                    route = parseRoute(new JSONObject(download(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A final copy is needed because the anonymous Runnable can only capture
                // effectively final locals, and route is reassigned inside the try.
                final GoogleMapView.BeanPolyLineOptionsAndDistanceAndDuration result = route;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        googleMapView.setPolyLinesOptions(result);
                    }
                });
            }
        }.start();
    }

    private String download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // An HTTP status of 400 or more makes getInputStream throw, which ends in the null result.
        return InteractorImpl.readBody(connection, connection.getInputStream());
    }

    private GoogleMapView.BeanPolyLineOptionsAndDistanceAndDuration parseRoute(JSONObject json) throws Exception {
        // An empty routes or legs array makes getJSONObject(0) throw JSONException, which also
        // ends in a null route.
        JSONObject route = json.getJSONArray("routes").getJSONObject(0);
        JSONObject leg = route.getJSONArray("legs").getJSONObject(0);
        GoogleMapView.BeanPolyLineOptionsAndDistanceAndDuration bean = new GoogleMapView.BeanPolyLineOptionsAndDistanceAndDuration();
        bean.lineOptions = new PolylineOptions().addAll(decodePolyline(route.getJSONObject("overview_polyline").getString("points")))
                .width(8).color(Color.BLUE).geodesic(true);
        bean.distance = toDuration(leg.getJSONObject("distance"));
        bean.duration = toDuration(leg.getJSONObject("duration"));
        return bean;
    }

    private BeanDuration toDuration(JSONObject json) throws Exception {
        BeanDuration duration = new BeanDuration();
        duration.setValue(json.getLong("value"));
        return duration;
    }

    /**
     * Decodes the Encoded Polyline Algorithm Format that the Directions API uses for points.
     */
    private List<LatLng> decodePolyline(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int i = 0; i < 2; i++) {
                int shift = 0, result = 0, b;
                do {
                    // Each character carries five bits plus 63, and bit 0x20 means another chunk
                    // follows; for example '?' gives 0, a one-chunk zero.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Undoes the zigzag sign: result 4 gives 2, and result 3 gives ~1, which is -2.
                delta[i] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            // lat and lng are running sums of deltas in units of 1e-5 degrees, so a total of
            // 3850000 becomes 38.5.
            points.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return points;
    }
}
