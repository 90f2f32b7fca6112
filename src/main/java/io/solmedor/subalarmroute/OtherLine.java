package io.solmedor.subalarmroute;

/**
 * Another line served by a station, with that station's order on it.
 */
public class OtherLine {
    @x3.c_2("oline")
    public String lineCode;
    @x3.c_2("stationo")
    public int stationOrder;
}
