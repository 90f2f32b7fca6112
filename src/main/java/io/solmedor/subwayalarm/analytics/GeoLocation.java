package io.solmedor.subwayalarm.analytics;

/**
 * Latitude and longitude in serialized form.
 */
public class GeoLocation {
    @x3.c_2("latitude")
    double latitude;
    @x3.c_2("longitude")
    double longitude;
}
