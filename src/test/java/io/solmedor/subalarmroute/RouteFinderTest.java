/*
 * Robolectric tests that build small networks from JSON, hand them to RouteNetwork.load and check
 * the routes found by station order, transfers, stops and total time. Each test passes load three
 * inputs. The first is the lines, where each station has an order, the time of its hop to the next
 * station and its links to stations on other lines. The others are a line-by-line matrix and a
 * line-by-line transfer matrix whose entries name the connecting line and the station orders of
 * the change. Every test loads its own network before it asks RouteNetwork.getInstance for routes.
 */
package io.solmedor.subalarmroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Route answers on a small network fed through RouteNetwork's loader: L1 = A B C D, L2 = E C F,
 * L3 = F G, hop times on each station.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteFinderTest {

    /**
     * L1 as JSON, A B C D with hops of 60, 90 and 120; the last station's time is 0, and C links
     * to L2's station at order 1.
     */
    private static final String L1 = """
            {"line": "L1", "stations": [
              {"stname": "A", "stexcode": "a1", "ord": 0, "time": 60, "other_lines": []},
              {"stname": "B", "stexcode": "b1", "ord": 1, "time": 90, "other_lines": []},
              {"stname": "C", "stexcode": "c1", "ord": 2, "time": 120, "other_lines": [{"oline": "L2", "stationo": 1}]},
              {"stname": "D", "stexcode": "d1", "ord": 3, "time": 0, "other_lines": []}]}""";
    /**
     * L2 begins and ends with a comma so it can sit between L1 and a third line in the lines
     * array: E C F with hops of 100 and 80, C linking back to L1 and F on to L3.
     */
    private static final String L2 = """
            ,{"line": "L2", "stations": [
              {"stname": "E", "stexcode": "e2", "ord": 0, "time": 100, "other_lines": []},
              {"stname": "C", "stexcode": "c2", "ord": 1, "time": 80, "other_lines": [{"oline": "L1", "stationo": 2}]},
              {"stname": "F", "stexcode": "f2", "ord": 2, "time": 0, "other_lines": [{"oline": "L3", "stationo": 0}]}]},""";

    @Test
    public void smallNetworkGivesTheSameRightAnswersInBothDirections() {
        // Three lines give three-by-three matrices, and the transfer entries join L1 and L3
        // through L2 in each direction.
        load("""
                [{"region": "X", "lines": [""" + L1 + L2 + """
                 {"line": "L3", "stations": [
                  {"stname": "F", "stexcode": "f3", "ord": 0, "time": 70, "other_lines": [{"oline": "L2", "stationo": 2}]},
                  {"stname": "G", "stexcode": "g3", "ord": 1, "time": 0, "other_lines": []}]}]}]""",
                "[[[-1],[2,-1],[-1]],[[1,-1],[-1],[2,-1]],[[-1],[0,-1],[-1]]]",
                """
                [[[], [], [{"first_tran": 2, "second_tran": 0, "connecting_line_code": "L2", "connecting_length": 1}]],
                 [[], [], []],
                 [[{"first_tran": 0, "second_tran": 2, "connecting_line_code": "L2", "connecting_length": 1}], [], []]]""");
        RouteNetwork finder = RouteNetwork.getInstance();

        // A to D on L1 is 60 + 90 + 120 = 270 in 3 stops, and going backwards over the same hops
        // gives the same total.
        assertRoute(finder.findRoute("X", "a1", "d1"), 0, 3, 270, "A B C D");
        assertRoute(finder.findRoute("X", "d1", "a1"), 0, 3, 270, "D C B A");
        // A to F is 150 to C on L1, then 80 on L2 to F, giving 230; C is listed twice for the
        // change but is not a stop, so there are 3 stops.
        assertRoute(finder.findRoute("X", "a1", "f2"), 1, 3, 230, "A B C C F");
        // Adding F to G on L3 at 70 gives 300, with two transfers and 4 stops, and the reverse
        // trip must match it.
        assertRoute(finder.findRoute("X", "a1", "g3"), 2, 4, 300, "A B C C F F G");
        assertRoute(finder.findRoute("X", "g3", "a1"), 2, 4, 300, "G F F C C B A");
        // The same start and end give a one-step route with zeros, and an unknown end code gives
        // null.
        assertRoute(finder.findRoute("X", "a1", "a1"), 0, 0, 0, "A");
        assertNull(finder.findRoute("X", "a1", "zz"));
        // The via station ends one leg and starts the next: it counts once in stops and time.
        assertRoute(finder.findRouteVia("X", "a1", "c1", "f2"), 1, 3, 230, "A B C C F");
        // A via station on the direct line, B, leaves the direct answer unchanged.
        assertRoute(finder.findRouteViaFast("X", "a1", "b1", "d1"), 0, 3, 270, "A B C D");
    }

    @Test
    public void directRouteRidesTheLineWithFewerStopsWhenTwoLinesJoinBothStations() {
        // L1 without its change to L2, and L4 = A H I J D: two lines through A and D, no changes.
        load("""
                [{"region": "X", "lines": [""" + L1.replace("[{\"oline\": \"L2\", \"stationo\": 1}]", "[]") + """
                ,{"line": "L4", "stations": [
                  {"stname": "A", "stexcode": "a4", "ord": 0, "time": 30, "other_lines": []},
                  {"stname": "H", "stexcode": "h4", "ord": 1, "time": 30, "other_lines": []},
                  {"stname": "I", "stexcode": "i4", "ord": 2, "time": 30, "other_lines": []},
                  {"stname": "J", "stexcode": "j4", "ord": 3, "time": 30, "other_lines": []},
                  {"stname": "D", "stexcode": "d4", "ord": 4, "time": 0, "other_lines": []}]}]}]""",
                "[[[-1],[-1]],[[-1],[-1]]]",
                "[[[], []], [[], []]]");

        // L1 takes 270 in 3 stops and L4 takes 120 in 4, so the route must ride L1, the line with
        // fewer stops, even though it is slower.
        assertRoute(RouteNetwork.getInstance().findRoute("X", "a1", "d1"), 0, 3, 270, "A B C D");
        // Given L4's codes d4 and a4, the answer is still the L1 route.
        assertRoute(RouteNetwork.getInstance().findRoute("X", "d4", "a4"), 0, 3, 270, "D C B A");
    }

    @Test
    public void routesThroughTheCombinedHubKeepTheChosenPlatformSide() {
        // H is one hub, 614612 on line "6 " and 321322 on line "3 ": 614 and 321 are one side of
        // it, 612 and 322 the other. 6 = P H, 3 = H K, L5 = K M, L7 = M Z.
        load("""
                [{"region": "X", "lines": [
                 {"line": "6 ", "stations": [
                  {"stname": "P", "stexcode": "p6", "ord": 0, "time": 60, "other_lines": []},
                  {"stname": "H", "stexcode": "614612", "ord": 1, "time": 0, "other_lines": [{"oline": "3 ", "stationo": 0}]}]},
                 {"line": "3 ", "stations": [
                  {"stname": "H", "stexcode": "321322", "ord": 0, "time": 90, "other_lines": [{"oline": "6 ", "stationo": 1}]},
                  {"stname": "K", "stexcode": "k3", "ord": 1, "time": 0, "other_lines": [{"oline": "L5", "stationo": 0}]}]},
                 {"line": "L5", "stations": [
                  {"stname": "K", "stexcode": "k5", "ord": 0, "time": 100, "other_lines": [{"oline": "3 ", "stationo": 1}]},
                  {"stname": "M", "stexcode": "m5", "ord": 1, "time": 0, "other_lines": [{"oline": "L7", "stationo": 0}]}]},
                 {"line": "L7", "stations": [
                  {"stname": "M", "stexcode": "m7", "ord": 0, "time": 70, "other_lines": [{"oline": "L5", "stationo": 1}]},
                  {"stname": "Z", "stexcode": "z7", "ord": 1, "time": 0, "other_lines": []}]}]}]""",
                "[[[-1],[1,-1],[-1],[-1]],[[0,-1],[-1],[1,-1],[-1]],[[-1],[0,-1],[-1],[1,-1]],[[-1],[-1],[0,-1],[-1]]]",
                """
                [[[], [], [{"first_tran": 1, "second_tran": 0, "connecting_line_code": "3 ", "connecting_length": 1}], []],
                 [[], [], [], [{"first_tran": 1, "second_tran": 0, "connecting_line_code": "L5", "connecting_length": 1}]],
                 [[], [], [], []],
                 [[], [{"first_tran": 0, "second_tran": 1, "connecting_line_code": "L5", "connecting_length": 1}], [], []]]""");
        // The hop times are P to H 60, H to K 90, K to M 100 and M to Z 70; the checks below
        // compare station codes only.
        RouteNetwork finder = RouteNetwork.getInstance();

        // Up line 6 into the hub and on along line 3: the change is on the 614/321 side, with one
        // transfer, two and three.
        assertEquals("p6 614 321 k3", codes(finder.findRoute("X", "p6", "k3")));
        assertEquals("p6 614 321 k3 k5 m5", codes(finder.findRoute("X", "p6", "m5")));
        assertEquals("p6 614 321 k3 k5 m5 m7 z7", codes(finder.findRoute("X", "p6", "z7")));
        // Two transfers down line 3 to the hub's 322 side end there, and from its 612 side start
        // on line 3's 322 side.
        assertEquals("z7 m7 m5 k5 k3 322", codes(finder.findRoute("X", "z7", "322")));
        // Only the first step is checked here.
        assertEquals("322", finder.findRoute("X", "612", "z7").steps.get(0).station.stationCode);
    }

    @Test
    public void twoTransferRouteCountsTheStopsOfTheFasterRoute() {
        // From A to G: via C, L2 and F takes 300 in 4 stops; via B, L4 and X takes 660 in 3 stops.
        load("""
                [{"region": "X", "lines": [""" + L1.replace("90, \"other_lines\": []", "90, \"other_lines\": [{\"oline\": \"L4\", \"stationo\": 0}]") + L2 + """
                 {"line": "L3", "stations": [
                  {"stname": "F", "stexcode": "f3", "ord": 0, "time": 70, "other_lines": [{"oline": "L2", "stationo": 2}]},
                  {"stname": "G", "stexcode": "g3", "ord": 1, "time": 500, "other_lines": []},
                  {"stname": "X", "stexcode": "x3", "ord": 2, "time": 0, "other_lines": [{"oline": "L4", "stationo": 1}]}]},
                 {"line": "L4", "stations": [
                  {"stname": "B", "stexcode": "b4", "ord": 0, "time": 100, "other_lines": [{"oline": "L1", "stationo": 1}]},
                  {"stname": "X", "stexcode": "x4", "ord": 1, "time": 0, "other_lines": [{"oline": "L3", "stationo": 2}]}]}]}]""",
                "[[[-1],[2,-1],[-1],[1,-1]],[[1,-1],[-1],[2,-1],[-1]],[[-1],[0,-1],[-1],[2,-1]],[[0,-1],[-1],[1,-1],[-1]]]",
                """
                [[[], [], [{"first_tran": 2, "second_tran": 0, "connecting_line_code": "L2", "connecting_length": 1},
                           {"first_tran": 1, "second_tran": 2, "connecting_line_code": "L4", "connecting_length": 1}], []],
                 [[], [], [], []], [[], [], [], []], [[], [], [], []]]""");

        // Via C the trip is 60 + 90 + 80 + 70 = 300 in 4 stops. Via B it is 60 + 100 + 500 = 660
        // in 3 stops, because X to G runs back over G's hop of 500. The faster route's 4 stops
        // must be the ones reported.
        assertRoute(RouteNetwork.getInstance().findRoute("X", "a1", "g3"), 2, 4, 300, "A B C C F F G");
    }

    /**
     * Parses the three inputs with Gson, wraps each matrix in a one-element list for region X, and
     * passes all three to RouteNetwork.load.
     */
    private static void load(String lines, String matrix, String transfers) {
        Gson gson = new Gson();
        List<RegionLines> regionLines = gson.fromJson(lines, new TypeToken<List<RegionLines>>() {}.getType());
        List<RegionMatrix> matrices = gson.fromJson("[{\"region\": \"X\", \"matrix\": " + matrix + "}]",
                new TypeToken<List<RegionMatrix>>() {}.getType());
        List<TransferMatrix> transferMatrices = gson.fromJson("[{\"region\": \"X\", \"matrix\": " + transfers + "}]",
                new TypeToken<List<TransferMatrix>>() {}.getType());
        RouteNetwork.getInstance().load(regionLines, matrices, transferMatrices);
    }

    /**
     * Joins the steps' station codes with single spaces, for routes whose names repeat, as at the
     * hub H.
     */
    private static String codes(RouteResult route) {
        StringBuilder codes = new StringBuilder();
        for (RouteStep step : route.steps) {
            codes.append(codes.length() > 0 ? " " : "").append(step.station.stationCode);
        }
        return codes.toString();
    }

    /**
     * Compares every step's station name in order, then the transfers, stops and total time, each
     * assertion labelled with the field it checks.
     */
    private static void assertRoute(RouteResult route, int transfers, int stops, int time, String stations) {
        StringBuilder names = new StringBuilder();
        for (RouteStep step : route.steps) {
            names.append(names.length() > 0 ? " " : "").append(step.station.stationName);
        }
        assertEquals(stations, names.toString());
        assertEquals("transfers", transfers, route.transfers);
        assertEquals("stops", stops, route.stops);
        assertEquals("time", time, route.totalTime);
    }
}
