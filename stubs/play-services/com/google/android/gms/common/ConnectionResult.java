// Stand-in for Google Play services (own code, called members only): the Play services app
// these classes need cannot run here.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
