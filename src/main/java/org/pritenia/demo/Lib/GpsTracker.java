/*
 * Reads one last known location when constructed and serves its latitude and longitude. It never
 * asks for fresh updates, so the values are as old as the provider's cached fix.
 */
package org.pritenia.demo.Lib;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * The last known location of the GPS or network provider; 0 when there is none or no permission.
 */
public class GpsTracker {
    private Location location;

    public GpsTracker(Context context) {
        // Either location permission is enough. Only when both are denied does location stay null,
        // making both getters return 0.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried first; the network provider is used only when GPS has no cached fix.
        location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }
}
