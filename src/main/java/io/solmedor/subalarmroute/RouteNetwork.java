/*
 * Keeps one shared set of route data and plans routes within a region from it. A query finds the
 * region's slot through regionIndexByRegion, builds a line-name-to-index map from
 * lineIndexByRegion, and hands that region's lines and both matrices to a RouteFinder. findRoute
 * and findRouteFast differ only in the transfer penalty, 3 versus 9. The Via variants plan two
 * legs through a middle station and join them in mergeRoutes. load has to run before any query,
 * because regionLines starts null and an earlier query throws.
 */
package io.solmedor.subalarmroute;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteNetwork {
    private static final String TAG = "i";
    /**
     * volatile so that the double-checked getInstance shows other threads a fully built instance.
     */
    private static volatile RouteNetwork instance = null;

    private List<RegionLines> regionLines;
    private List<RegionMatrix> regionMatrices = new ArrayList<>();
    private List<TransferMatrix> transferMatrices = new ArrayList<>();
    /**
     * Maps a lineKey(region, line name) string to the line's position in its region's lines array.
     */
    private Map<String, Integer> lineIndexByRegion = new HashMap<>();
    /**
     * Maps a region name to its slot in the three lists. The queries unbox this value, so an
     * unknown region name throws NullPointerException.
     */
    private Map<String, Integer> regionIndexByRegion = new HashMap<>();

    /**
     * Creates the instance lazily. The second null check, made under the class lock, stops two
     * threads from each creating one.
     */
    public static RouteNetwork getInstance() {
        if (instance == null) {
            synchronized (RouteNetwork.class) {
                if (instance == null) {
                    instance = new RouteNetwork();
                }
            }
        }
        return instance;
    }

    /**
     * Fills the route data: each region's lines, change matrix and two-transfer matrix, in the same
     * region order in all three lists, and the region and line index maps that findRoute reads.
     * Replaces what was loaded before.
     */
    public void load(List<RegionLines> lines, List<RegionMatrix> matrices, List<TransferMatrix> transfers) {
        regionLines = lines;
        regionMatrices = matrices;
        transferMatrices = transfers;
        regionIndexByRegion.clear();
        lineIndexByRegion.clear();
        for (int region = 0; region < lines.size(); region++) {
            RegionLines regionLine = lines.get(region);
            // If a region name repeats in the list, the later slot overwrites the earlier one.
            regionIndexByRegion.put(regionLine.regionName, region);
            for (int line = 0; line < regionLine.lines.length; line++) {
                // Example: region "A" with lines ["X","Y"] stores "RegionALineX"->0 and
                // "RegionALineY"->1.
                lineIndexByRegion.put(lineKey(regionLine.regionName, regionLine.lines[line].lineName), line);
            }
        }
    }

    /**
     * Joins both names between fixed markers, so region "A" and line "1" give "RegionALine1". The
     * markers keep region "A1" with line "2" apart from region "A" with line "12".
     */
    private String lineKey(String region, String linename) {
        return "Region"+region+"Line"+linename;
    }

    /**
     * Plans a route between two station codes inside one region with a transfer penalty of 3, and
     * returns whatever RouteFinder.plan returns.
     */
    public RouteResult findRoute(String regionName, String fromStationCode, String toStationCode) {
        int transferPenalty=3;
        // Rebuilt on each call. If two lines in a region share a name, both lookups give the later
        // index.
        Map<String, Integer> lineIndexByName = new HashMap<String, Integer>();
        for (LineStations lineStations : regionLines.get(regionIndexByRegion.get(regionName)).lines) {
            lineIndexByName.put(lineStations.lineName, lineIndexByRegion.get(lineKey(regionName,lineStations.lineName)));
            Log.i(TAG, "LINEMAP(this) adding "+lineStations.lineName+ "->"+ lineIndexByRegion.get(lineKey(regionName,lineStations.lineName)));
        }

        // Each region-wide argument is picked with the same region index, so this depends on
        // load's three lists sharing one region order.
        RouteFinder routeFinder =
                new RouteFinder(
                        regionLines.get(regionIndexByRegion.get(regionName)).lines,
                        lineIndexByName,
                        regionMatrices.get(regionIndexByRegion.get(regionName)).matrix,
                        transferMatrices.get(regionIndexByRegion.get(regionName)).matrix,
                        fromStationCode,
                        toStationCode,
                        transferPenalty);

        return routeFinder.plan();
    }

    /**
     * Routes from the start to the middle station, then from there to the end, each with
     * findRoute's penalty. It returns null if either leg is null.
     */
    public RouteResult findRouteVia(String regionName, String fromStationCode, String betweenStationCode, String toStationCode) {
        RouteResult result1 = RouteNetwork.getInstance().findRoute(regionName, fromStationCode, betweenStationCode);
        RouteResult result2 = RouteNetwork.getInstance().findRoute(regionName, betweenStationCode, toStationCode);
        if (result1 != null && result2 != null) {
            return RouteNetwork.getInstance().mergeRoutes(result1, result2);
        } else {
            return null;
        }
    }

    /**
     * Identical to findRoute except that it passes 9 as the transfer penalty instead of 3. How the
     * penalty weighs line changes is decided inside RouteFinder.
     */
    public RouteResult findRouteFast(String regionName, String fromStationCode, String toStationCode) {
        int transferPenalty=9;
        Map<String, Integer> lineIndexByName = new HashMap<String, Integer>();
        for (LineStations lineStations : regionLines.get(regionIndexByRegion.get(regionName)).lines) {
            lineIndexByName.put(lineStations.lineName, lineIndexByRegion.get(lineKey(regionName,lineStations.lineName)));
            Log.i(TAG, "LINEMAP(this) adding "+lineStations.lineName+ "->"+ lineIndexByRegion.get(lineKey(regionName,lineStations.lineName)));
        }

        RouteFinder routeFinder =
                new RouteFinder(
                        regionLines.get(regionIndexByRegion.get(regionName)).lines,
                        lineIndexByName,
                        regionMatrices.get(regionIndexByRegion.get(regionName)).matrix,
                        transferMatrices.get(regionIndexByRegion.get(regionName)).matrix,
                        fromStationCode,
                        toStationCode,
                        transferPenalty);

        return routeFinder.plan();
    }

    /**
     * Two-leg form of findRouteFast. It returns a merged route only when both legs are non-null.
     */
    public RouteResult findRouteViaFast(String regionName, String fromStationCode, String betweenStationCode, String toStationCode) {
        RouteResult result1 = RouteNetwork.getInstance().findRouteFast(regionName, fromStationCode, betweenStationCode);
        RouteResult result2 = RouteNetwork.getInstance().findRouteFast(regionName, betweenStationCode, toStationCode);
        if (result1 != null && result2 != null) {
            return RouteNetwork.getInstance().mergeRoutes(result1, result2);
        } else {
            return null;
        }
    }

    // Joins two routes, dropping a station repeated where they meet, and recounts transfers; stops and time are the legs' sums
    private RouteResult mergeRoutes(RouteResult firstRoute, RouteResult secondRoute) {
        List<RouteStep> allStations = new ArrayList<>();
        allStations.addAll(firstRoute.steps);
        allStations.addAll(secondRoute.steps);

        // Hold the previous step's code and line. Both start null, so the first step never counts
        // as a duplicate or a transfer.
        String lastCode=null;
        String lastLine=null;
        int transfers=0;
        List<RouteStep> duplicatePoints = new ArrayList<>();
        // Example: leg lines A,A,B followed by B,C give 2 transfers (A to B, then B to C). The
        // join between the legs counts only when the two lines differ.
        for (RouteStep step : allStations) {
            if (lastCode!= null) {
                // Only leg two's first step is a duplicate, when leg one ends at the same code; a
                // transfer station inside a leg stays listed on both its lines.
                if (step == secondRoute.steps.get(0) && lastCode.equals(step.station.stationCode)) {
                    duplicatePoints.add(step);
                }
            }
            if (lastLine!= null) {
                if (!lastLine.equals(step.line.lineName)) {
                    ++transfers;
                }
            }
            lastCode=step.station.stationCode;
            lastLine=step.line.lineName;
        }
        // RouteStep has no equals override, so removeAll matches by identity and removes only the
        // collected step.
        allStations.removeAll(duplicatePoints);

        // A step's travelTime is its station's hop on, which can lie outside the route, and a
        // transfer station stays listed on both lines; so time and stops come from the legs.
        return new RouteResult(allStations, transfers, firstRoute.stops + secondRoute.stops, firstRoute.totalTime + secondRoute.totalTime);
    }


}
