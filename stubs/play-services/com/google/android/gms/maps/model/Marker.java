// Stand-in for Google Play services (own code, called members only): the Play services app
// these classes need cannot run here.
// What GoogleMap.addMarker returns; the map keeps the MarkerOptions themselves.
package com.google.android.gms.maps.model;

public final class Marker {
}
