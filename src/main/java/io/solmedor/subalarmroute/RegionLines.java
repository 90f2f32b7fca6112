package io.solmedor.subalarmroute;

/**
 * All lines of one region; defaults to an empty array so iteration without data is a no-op.
 */
public class RegionLines {
    @x3.c_2("region")
    public String regionName;
    @x3.c_2("lines")
    public LineStations[] lines = {};
}
