package io.solmedor.subalarmroute;

/**
 * One line's name and its stations in stored order; field names are the serialized keys.
 */
public class LineStations {
    @x3.c_2("line")
    public String lineName;
    @x3.c_2("stations")
    public Station[] stations;
}
