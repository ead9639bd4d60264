// Stand-in for Play services' location listener (the host program on the device isn't here).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
