// Stand-in for Google Play services: thrown when they need an update or repair first.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
