// Stand-in for Google Play services: thrown when they are missing from the device.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
