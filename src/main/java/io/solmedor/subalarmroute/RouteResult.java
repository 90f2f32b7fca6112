/*
 * Plain result of a route query: ordered steps plus transfer, stop and time totals.
 */
package io.solmedor.subalarmroute;

import java.util.List;

public class RouteResult {
    public List<RouteStep> steps;
    public int stops;
    public int totalTime;
    public int transfers;

    /**
     * Takes transfers before stops, unlike the field order, and mergeRoutes passes its arguments
     * in that order.
     */
    public RouteResult(List<RouteStep> allStations, int transfersNumber, int stopsCount, int totalRouteTime) {
        this.steps = allStations;
        this.stops = stopsCount;
        this.totalTime = totalRouteTime;
        this.transfers = transfersNumber;
    }
}
