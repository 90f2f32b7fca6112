package io.solmedor.subalarmroute;

/**
 * A station on a line; otherLines defaults to empty so a station with no other lines can be looped
 * over.
 */
public class Station {
    @x3.c_2("stname")
    public String stationName;
    @x3.c_2("stexcode")
    public String stationCode;
    @x3.c_2("ord")
    public long order;
    @x3.c_2("time")
    public int time;
    @x3.c_2("other_lines")
    public OtherLine[] otherLines = {};

    public Station(String name, String code) {
        this.stationName = name;
        this.stationCode = code;
    }
}
