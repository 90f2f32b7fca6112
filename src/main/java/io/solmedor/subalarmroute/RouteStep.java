/*
 * One route entry pairing a station with the line it is on and an integer travel time.
 */
package io.solmedor.subalarmroute;

public class RouteStep {
    public Station station;
    public LineStations line;
    public int travelTime; //travel time from previous station

    public RouteStep(final Station station, final LineStations line, final int travelTime) {
        this.station = station;
        this.line = line;
        this.travelTime = travelTime;
    }
}
