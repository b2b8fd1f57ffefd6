/*
 * Stands in for AMap's search SDK (com.amap.api:search; its servers are not reachable here): a
 * point as the SDK's PoiSearch takes and answers it. PoiSearch here searches the list of places
 * shipped in stubs/resources/amap/places.json.
 */
package com.amap.api.services.core;

public class LatLonPoint {

    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
