// Stand-in for Google Play services (own code, called members only): the Play services app
// these classes need cannot run here.
// An API that a GoogleApiClient is built with, e.g. LocationServices.API.
package com.google.android.gms.common.api;

public final class Api {
}
