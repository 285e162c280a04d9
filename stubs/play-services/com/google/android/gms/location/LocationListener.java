// Stand-in for Google Play services (own code, called members only): the Play services app
// these classes need cannot run here.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
