// Stand-in for Google Play services (own code, called members only): the Play services app
// these classes need cannot run here.
// Draws nothing: it keeps the markers, polylines and camera it is given, for the app and for
// tests to read, and its fragment shows them as text. A camera update takes effect at once; the camera change listener is called on
// the main looper afterwards, as a map does once it has moved, so a listener set just after the
// move still sees it. Bounds are fitted to the map view's size (256 dp world at zoom 0); while
// the view has no size the zoom stays as it was.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    private static final float MAX_ZOOM = 21f;

    private final MapFragment fragment;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition.Builder()
            .target(new LatLng(0, 0)).zoom(2).build();
    private OnCameraChangeListener cameraChangeListener;
    private boolean myLocationEnabled;

    GoogleMap(MapFragment fragment) {
        this.fragment = fragment;
    }

    public Marker addMarker(MarkerOptions options) {
        markers.add(options);
        fragment.show(describe());
        return new Marker();
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
        fragment.show(describe());
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        fragment.show(describe());
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public List<PolylineOptions> getPolylines() {
        return polylines;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void animateCamera(CameraUpdate update) {
        if (update.position != null) {
            cameraPosition = update.position;
        } else {
            cameraPosition = new CameraPosition.Builder().target(update.bounds.getCenter())
                    .zoom(fitZoom(update.bounds, update.padding)).build();
        }
        fragment.show(describe());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(cameraPosition);
                }
            }
        });
    }

    /** What the map holds, as text: camera centre and zoom, each marker, the points of each route. */
    String describe() {
        StringBuilder text = new StringBuilder(String.format(Locale.ROOT, "Map centre %.4f, %.4f zoom %.1f",
                cameraPosition.target.latitude, cameraPosition.target.longitude, cameraPosition.zoom));
        for (MarkerOptions marker : markers) {
            text.append(String.format(Locale.ROOT, "%nMarker %s at %.4f, %.4f", marker.getTitle() == null ? "" : marker.getTitle(),
                    marker.getPosition().latitude, marker.getPosition().longitude));
        }
        for (PolylineOptions route : polylines) {
            text.append(String.format(Locale.ROOT, "%nRoute of %d points", route.getPoints().size()));
        }
        return text.toString();
    }

    private float fitZoom(LatLngBounds bounds, int padding) {
        View view = fragment.getView();
        if (view == null || view.getWidth() <= 2 * padding || view.getHeight() <= 2 * padding) {
            return cameraPosition.zoom;
        }
        float density = view.getResources().getDisplayMetrics().density;
        double width = (view.getWidth() - 2 * padding) / density / 256;
        double height = (view.getHeight() - 2 * padding) / density / 256;
        double lngSpan = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
        double latSpan = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
        double zoom = Math.min(log2(width / lngSpan), log2(height / latSpan));
        return (float) Math.max(0, Math.min(MAX_ZOOM, zoom));
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
