package io.solmedor.subalarmroute;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RouteFinder {
    private static final String logTag = "g";
    private LineStations[] lines ;
    private Map<String, Integer> stationIndex;
    private List<List<List<Integer>>> matrix;
    private List<List<List<Transfer>>> connections;
    private String fromCode ;
    private String toCode ;
    private String fromHub ;
    private String toHub ;
    private List<Integer> startLines = new ArrayList<>();
    private List<Integer> endLines = new ArrayList<>();
    /**
     * "2 A" is the only line treated as a loop. With 43 stations, a gap over 21 is shorter going
     * the other way round, e.g. 40 stations forward becomes 3 stations backward.
     */
    private final int loopLength = 43, wrapThreshold = 21; //loop length and half of it for line 2 A
    private int transferPenalty; //number of 2min penalties per xfer

    RouteFinder(LineStations[] lines_, Map<String, Integer> stationIndex_, List<List<List<Integer>>> matrix_, List<List<List<Transfer>>> connections_, String fromcode, String tocode, int transferCost) {
        lines = lines_ ;
        matrix = matrix_ ;
        connections = connections_ ;
        //codes of one hub share a combined code
        String fromHubCode = fromcode, toHubCode = tocode;
        // The paired codes are folded into one hub code so that either code resolves to the same
        // shared station name. fromCode keeps the exact code, which later picks the platform side.
        switch(fromcode){ case "321": case "322": fromHubCode="321322";break;case "611": case "615": fromHubCode="615611";break;
            case "612": case "614": fromHubCode="614612";break; default: }
        fromCode = fromcode ;
        switch(tocode){ case "321": case "322": toHubCode="321322";break;case "611": case "615": toHubCode="615611";break;
            case "612": case "614": toHubCode="614612";break; }
        toCode = tocode;
        stationIndex = stationIndex_;

        // Values outside 0..9 fall back to 3. Each unit is one 120-time-unit (2 min) penalty per
        // transfer.
        if (transferCost>-1 && transferCost<10) transferPenalty = transferCost; else transferPenalty = 3;

        fromHub = findStationName(fromHubCode);  //from hub
        startLines = findStartLines(fromHub);   //find lines through the start hub
        toHub = findStationName(toHubCode);    //to hub
        endLines = findStartLines(toHub);   //final trainline

        Log.i(logTag,"init "+fromCode+"("+fromHub+") ->"+toCode+"("+toHub+")");
    }

    /**
     * Builds the steps for one ride on a single line from index from to index to. first and last
     * are the exact codes used at combined hubs, and they decide which platform steps are emitted.
     * An empty string means no combined-hub code.
     */
    private List<RouteStep> buildLeg(int line, int from, int to, String first, String last)
    //pieces together a leg of the journey (line, from and to index, first and last transfer code)
    {
        int direction=1;
        // Direction is +1 toward higher indexes. On "2 A" it flips when the straight gap exceeds
        // wrapThreshold, so the loop is walked the short way.
        if ((to>from)&&(!lines[line].lineName.equals("2 A")||(to-from)<=wrapThreshold)) direction=1;
        else if ((to>from) && lines[line].lineName.equals("2 A") && (to-from) > wrapThreshold) direction=-1;
            else if ((to<from) && lines[line].lineName.equals("2 A") && (from-to) > wrapThreshold) direction=1;
                else if (to<from) direction=-1;
        List<RouteStep> legSteps = new ArrayList<>();

        // A leg starting at a combined hub cannot simply emit stations[from]. It expands into the
        // individual platform steps, each costing 120, and several branches return early once the
        // target code is reached.
        if (lines[line].stations[from].stationCode.equals("321322")||
                lines[line].stations[from].stationCode.equals("614612")||
                lines[line].stations[from].stationCode.equals("615611")){
            if (first.equals("321")||first.equals("614")) { //change at yonshinnaim
                legSteps.add(new RouteStep(
                        new Station("연신내", (line==stationIndex.get(("3 ")))?"321":"614")
                        ,(to==0)?lines[stationIndex.get("3 ")]:lines[line],120));
                // On line "3 ", the stop "불광" is added only when heading to an index above 11. The
                // leg ends here if the last code is also at this hub.
                if (line==stationIndex.get("3 ")) {
                    if (to>11) legSteps.add(new RouteStep(new Station("불광","322"),lines[line],120));
                    if (last.equals("612")||last.equals("322")) return legSteps;
                }
                else if (to==0) {
                    legSteps.add(new RouteStep(new Station("불광","612"),lines[stationIndex.get("3 ")],120));
                    legSteps.add(new RouteStep(new Station("불광","322"),lines[line],120));
                    legSteps.add(new RouteStep(new Station("독바위","613"),lines[line],120));
                    return legSteps;
                }
                else if (last.equals("611")||last.equals("612")||last.equals("613")||last.equals("615")) {
                    legSteps.add(new RouteStep(new Station("구산",first),lines[line],120));
                    if (last.equals("611")||last.equals("612")) {
                        // "응암" is added twice on purpose here and below. Each RouteStep adds 120
                        // to routeCost, so removing one changes computed times.
                        legSteps.add(new RouteStep(new Station("응암",last),lines[line],120));
                        legSteps.add(new RouteStep(new Station("응암",last),lines[line],120));
                        legSteps.add(new RouteStep(new Station("역촌","611"),lines[line],120));
                    }
                    if (last.equals("612")) legSteps.add(new RouteStep(new Station("불광","612"),lines[line],120));
                    return legSteps;
                }
            }
            if (first.equals("322")||first.equals("612")) { //change at bulkwang
                legSteps.add(new RouteStep(new Station("불광",
                        (line==stationIndex.get("3 "))?"322":"612")
                        ,lines[line],120));
                if (line==stationIndex.get("3 ")) {
                    if (to<13) legSteps.add(new RouteStep(new Station("연신내","321"),lines[line],120));
                    if (last.equals("614")||last.equals("321")) return legSteps;
                }
                else if (last.equals("615")||to==3||last.equals("611")||to>2) {
                    legSteps.add(new RouteStep(new Station("독바위",""+"613"),lines[line],120));
                    legSteps.add(new RouteStep(new Station("연신내",""+"614"),lines[line],120));
                    if (to<4) legSteps.add(new RouteStep(new Station("구산",first),lines[line],120));
                    if (to==3||last.equals("611")) legSteps.add(new RouteStep(new Station("응암",last),lines[line],120));
                    if (last.equals("611")) {
                        legSteps.add(new RouteStep(new Station("응암",last),lines[line],120));
                        legSteps.add(new RouteStep(new Station("역촌","611"),lines[line],120));
                    }
                    // Only targets with an index below 4 end within these fixed steps. Farther
                    // targets fall through to the station walk below.
                    if (to<4) return legSteps;
                }
            }
            if(first.equals("615")) {
                legSteps.add(new RouteStep(new Station("구산",first),lines[line],120));
                if (last.equals("611")||last.equals("612")||last.equals("613")||last.equals("614")||to==0) {
                    legSteps.add(new RouteStep(new Station("응암",last),lines[line],120));
                    legSteps.add(new RouteStep(new Station("응암",last),lines[line],120));
                    legSteps.add(new RouteStep(new Station("역촌","611"),lines[line],120));
                    if (last.equals("612")||last.equals("613")||last.equals("614")||to==0)
                        legSteps.add(new RouteStep(new Station("불광","612"),lines[line],120));
                    if (last.equals("613")||last.equals("614")||to==0)
                        legSteps.add(new RouteStep(new Station("독바위",""+"613"),lines[line],120));
                    if (last.equals("614")) legSteps.add(new RouteStep(new Station("연신내",""+"614"),lines[line],120));
                    return legSteps;
                }
            }
            if (first.equals("611")) {
                legSteps.add(new RouteStep(new Station("역촌",first),lines[line],120));
                legSteps.add(new RouteStep(new Station("불광","612"),lines[line],120));
                if (last.equals("612")) return legSteps;
                legSteps.add(new RouteStep(new Station("독바위",""+"613"),lines[line],120));
                if (to==0) return legSteps;
                legSteps.add(new RouteStep(new Station("연신내",""+"614"),lines[line],120));
                if (last.equals("614")) return legSteps;
                legSteps.add(new RouteStep(new Station("구산",""+"615"),lines[line],120));
                if (last.equals("615")) return legSteps;
                if (to==3) {
                    legSteps.add(new RouteStep(new Station("응암",""+"615"),lines[line],120));
                    return legSteps;
                }
            }
        }
        //(add first normal station)
        else legSteps.add(new RouteStep(lines[line].stations[from],lines[line],lines[line].stations[from].time));

        // A zero-length leg contains only the starting step or steps.
        if (from==to) return legSteps;

        //walk station by station (line 2 A wraps around) until the destination is reached
        while(true) {
            from=from+direction;
            // The loop indexes for "2 A" are hard-wired to 0..42, matching loopLength 43.
            if(lines[line].lineName.equals("2 A")&&from>42) from=0;
            if(lines[line].lineName.equals("2 A")&&from<0) from=42;
            // The arrival step at a combined hub uses last (the requested exit code) rather than
            // direction, so the leg ends on the correct platform.
            if (from==to) {
                switch (lines[line].stations[to].stationCode) {
                    case "321322":
                        if (last.equals("321")) {
                            if (direction==-1) legSteps.add(new RouteStep(new Station("불광", "322") , lines[line], 120));
                            legSteps.add(new RouteStep(new Station("연신내", "321") , lines[line], 120));
                        }
                        else {
                            if (direction==1) legSteps.add(new RouteStep(new Station("연신내", "321") , lines[line], 120));
                            legSteps.add(new RouteStep(new Station("불광", "322") , lines[line], 120));
                        }
                        break;
                    case "614612":
                        if (last.equals("614")) legSteps.add(new RouteStep(new Station("연신내", "614") , lines[line], 120));
                        else legSteps.add(new RouteStep(new Station("불광", "612") , lines[line], 120));
                        break;
                    case "615611":
                        if (last.equals("615")) legSteps.add(new RouteStep(new Station("구산", "615") , lines[line], 120));
                        else legSteps.add(new RouteStep(new Station("역촌", "611") , lines[line], 120));
                        break;
                    default:
                        legSteps.add(new RouteStep(lines[line].stations[to],lines[line],lines[line].stations[to].time));
                        break;
                }
                return legSteps;
            }
            // Passing through a combined hub emits both platform steps in travel order. The pair
            // is inserted so that the hub's ride time is counted.
            switch (lines[line].stations[from].stationCode) {
                case "321322":
                    if (direction==1) {
                        legSteps.add(new RouteStep(new Station("연신내", "321") , lines[line], 120));
                        legSteps.add(new RouteStep(new Station("불광", "322") , lines[line], 120));
                    }
                    else {
                        legSteps.add(new RouteStep(new Station("불광", "322") , lines[line], 120));
                        legSteps.add(new RouteStep(new Station("연신내", "321") , lines[line], 120));
                    }
                    break;
                case "614612":
                    if (direction==1) legSteps.add(new RouteStep(new Station("연신내", "614") , lines[line], 120));
                    else legSteps.add(new RouteStep(new Station("불광", "612") , lines[line], 120));
                    break;
                case "615611":
                    if (direction==1) legSteps.add(new RouteStep(new Station("구산", "615") , lines[line], 120));
                    else legSteps.add(new RouteStep(new Station("역촌", "611") , lines[line], 120));
                    break;
                default:
                    legSteps.add(new RouteStep(lines[line].stations[from],lines[line],lines[line].stations[from].time));
                    break;
            }
        }
    }

    /**
     * Compares up to two lines serving both hubs by stop count, not time. The returned totalTime
     * is still the computed time.
     */
    private RouteResult directRoute()
    //get direct line between hubs
    //distance algorithm only by stations, not time
    {
        int[] direct = findDirectLines();
        int[] len = {10000, 10000}; //shortest route length per direct line
        int from1=-1,from2=-1;
        Log.i(logTag,"LINES DIRECT:"+direct[0]+" "+direct[1]);
        // -1 in slot 0 means no shared line, and null signals the caller to try transfer routes.
        if (direct[0] < 0) return null;
        for (int i =0; i<2; i++) {
            if (direct[i] < 0) break;
            from1 = indexOfName(lines[direct[i]],fromHub);
            from2 = indexOfName(lines[direct[i]],toHub);
            // len is an absolute index distance. On "2 A" it is reduced to the shorter way round,
            // e.g. 30 becomes 13.
            if (from2 > from1) len[i] = from2-from1; else len[i] = from1-from2;
            // This logs both slots every iteration, so an unset slot still shows 10000.
            Log.i(logTag, "DROUTE Path:LINE:" + lines[direct[i]].lineName + " length:" + len[0] + " " + len[1]);
            if (lines[direct[i]].lineName.equals("2 A")&&len[i]>wrapThreshold) {
                len[i] = loopLength - len[i];
            }
        }
        //take direct line with shortest path and return
        int bestdirectline = -1;
        // On a tie, or when only slot 0 is filled, direct[1] is chosen. Slot 1 stays -1 when there
        // is only one line, but then len[1] is 10000, so slot 0 wins.
        if (len[0] < len[1]) bestdirectline = direct[0]; else bestdirectline = direct[1];
        Log.i(logTag,"DROUTE Path length:"+len[0]+" "+len[1]);
        from1 = indexOfName(lines[bestdirectline],fromHub);
        from2 = indexOfName(lines[bestdirectline],toHub);
        String first ;
        if (lines[bestdirectline].stations[from1].stationCode.equals("321322")) {
            if (fromCode.equals("322") || fromCode.equals("612")) first = ("322");
            else first = ("321");
        } else first="";
        if (lines[bestdirectline].stations[from1].stationCode.equals("614612")) {
            if (fromCode.equals("322") || fromCode.equals("612")) first = ("612");
            else first = ("614");
        }
        if (lines[bestdirectline].stations[from1].stationCode.equals("615611")) {
                // For this hub, the exact entered code is passed through.
                first = (fromCode);
        }
        String last="";
        if (lines[bestdirectline].stations[from2].stationCode.equals("321322")) {
            if (toCode.equals("322")||toCode.equals("612")) last=("322");else last=("321");
        }
        if (lines[bestdirectline].stations[from2].stationCode.equals("614612")) {
            if (toCode.equals("322")||toCode.equals("612")) last=("612");else last=("614");
        }
        if (lines[bestdirectline].stations[from2].stationCode.equals("615611")) {
            last=toCode;
        }
        Log.i(logTag,"FORMROUTE got direct");
        List<RouteStep> lines  = buildLeg(bestdirectline,from1,from2,first,last);
        // The local list shadows the lines field. From here on in this method, lines is the step
        // list.
        return new RouteResult(lines, 0, Math.min(len[0],len[1]), routeCost(lines));
    }

    /**
     * Finds the best route with one change between the hubs, using the precomputed matrix of
     * transfer indexes for each line pair. A time cap above 0 selects by time, otherwise by stop
     * count.
     */
    private RouteResult oneTransferRoute(int maxTimeLimit)
    //get route with one transfer between hubs
    //maxTimeLimit is the cut-off point. elims any route longer than that if > 0
    //else it just cuts paths of shorter routes when comparing the lengths to speed things up by cutting short at path>best length
    {
        int routeLength = 10000;            //stations length
        int routeTranLength=100000;         //time length of transfer route
        int originLine = -1, destinationLine = -1;
        int origin = -1, destination = -1, connection = -1, connectsAt = -1;

        //iterate through all lines containing start station.
        for (Integer startline : startLines) {
            //iterate through all lines containing end station
            for (Integer endline : endLines) {
                //find index of stations on those lines for comparison with matrix
                int startstationindex = indexOfName(lines[startline], fromHub);
                int endstationindex = indexOfName(lines[endline],toHub);

                for (Integer transferindex : matrix.get(startline).get(endline)) {
                    //if no more stations in connection list break (-1 placeholder)
                    if (transferindex < 0) break;
                    Log.i(logTag,"checking one matrix "+lines[startline].stations[transferindex].stationName);
                    Log.i(logTag,"checking "+lines[endline].lineName);
                    //if cross between two lines at transferstation containing endstation
                    for (OtherLine dest : lines[startline].stations[transferindex].otherLines) {
                        Log.i(logTag,"compare " + dest.lineCode + " " + lines[endline].lineName);
                        if (dest.lineCode.equals(lines[endline].lineName) //found transfer
                                && ((startstationindex!=transferindex) && (endstationindex!=dest.stationOrder))) { //transfer not first or last

                            int startlen=0, startdist=0, finallen=0, finaldist=0;

                            //calculate distance from start station to x-fer station, and transfer station to end station
                            Boolean exceededmax = false; //this flag is set if the route is cut off early in the calc
                            // Time is summed over the stations between the start and the transfer.
                            // Each station's time is the hop from it, so the far-end station is
                            // not counted.
                            if (startstationindex > transferindex) { //if index of x-fer station is less than start station
                                if ((lines[startline].lineName.equals("2 A") && (startstationindex - transferindex) > wrapThreshold)) { //wrapping in a loop for mainline 2 A
                                    startdist = loopLength - (startstationindex - transferindex);
                                    // Loop wrap: the counter runs past the end and is reduced
                                    // modulo loopLength. For example, start 40 and transfer 2 sums
                                    // indexes 40, 41 and 42.
                                    for (int dstationcounter = startstationindex; dstationcounter < transferindex + loopLength; dstationcounter++) {
                                        startlen = startlen + lines[startline].stations[dstationcounter % loopLength].time;
                                        // The early break only sets a flag. Partially summed times
                                        // are discarded for this candidate.
                                        if (maxTimeLimit>0 ? ((startlen > maxTimeLimit)||(startlen > routeTranLength)) : startdist > routeLength) {
                                            exceededmax = true;
                                            break;
                                        }
                                    }
                                } else {
                                    startdist = startstationindex - transferindex;
                                    for (int dstationcounter = transferindex; dstationcounter < startstationindex; dstationcounter++) {
                                        startlen = startlen + lines[startline].stations[dstationcounter].time;
                                        if (maxTimeLimit>0 ? ((startlen > maxTimeLimit)||(startlen > routeTranLength)) : startdist > routeLength) {
                                            exceededmax = true;
                                            break;
                                        }
                                    }
                                }
                            } else {    //x-fer station is after the start station
                                if (lines[startline].lineName.equals("2 A")&&(transferindex - startstationindex) > wrapThreshold) {
                                    startdist = loopLength - (transferindex - startstationindex);
                                    for (int dstationcounter = transferindex; dstationcounter < startstationindex + loopLength; dstationcounter++) {
                                        startlen = startlen + lines[startline].stations[dstationcounter % loopLength].time;
                                        // Unlike the branches above, this direction checks only
                                        // maxTimeLimit and not routeTranLength.
                                        if (maxTimeLimit>0 ? startlen > maxTimeLimit : startdist > routeLength) {
                                            exceededmax = true;
                                            break;
                                        }
                                    }
                                } else {
                                    startdist = transferindex - startstationindex;
                                    for (int dstationcounter = startstationindex; dstationcounter < transferindex; dstationcounter++) {
                                        startlen = startlen + lines[startline].stations[dstationcounter].time;
                                        if (maxTimeLimit>0 ? startlen > maxTimeLimit : startdist > routeLength) {
                                            exceededmax = true;
                                            break;
                                        }
                                    }
                                }
                            }

                            //if length of this startconnection is too long then it won't perform better
                            if(!exceededmax){
                            if (dest.stationOrder > endstationindex) {
                                if (lines[endline].lineName.equals("2 A")&&(dest.stationOrder - endstationindex) > wrapThreshold) {
                                    finaldist = loopLength - (dest.stationOrder - endstationindex);
                                    for (int dstationcounter = dest.stationOrder; dstationcounter < endstationindex + loopLength; dstationcounter++) {
                                        finallen = finallen + lines[endline].stations[dstationcounter % loopLength].time;
                                        if (maxTimeLimit>0 ? (startlen+finallen) > maxTimeLimit : (startdist+finaldist) > routeLength) {
                                            break;
                                        }
                                    }
                                } else {
                                    finaldist = dest.stationOrder - endstationindex;
                                    for (int dstationcounter = endstationindex; dstationcounter < dest.stationOrder; dstationcounter++) {
                                        finallen = finallen + lines[endline].stations[dstationcounter].time;
                                        if (maxTimeLimit>0 ? (startlen+finallen) > maxTimeLimit : (startdist+finaldist) > routeLength) {
                                            break;
                                        }
                                    }
                                }
                            } else {
                                if (lines[endline].lineName.equals("2 A") && (endstationindex - dest.stationOrder) > wrapThreshold) {
                                    finaldist = loopLength - (endstationindex - dest.stationOrder);
                                    for (int dstationcounter = endstationindex; dstationcounter < dest.stationOrder + loopLength; dstationcounter++) {
                                        finallen = finallen + lines[endline].stations[dstationcounter % loopLength].time;
                                        if (maxTimeLimit>0 ? (finallen + startlen) > maxTimeLimit : (startdist+finaldist) > routeLength) {
                                            break;
                                        }
                                    }
                                } else {
                                    finaldist = endstationindex - dest.stationOrder;
                                    for (int dstationcounter = dest.stationOrder; dstationcounter < endstationindex; dstationcounter++) {
                                        finallen = finallen + lines[endline].stations[dstationcounter].time;
                                        if (maxTimeLimit>0 ? (finallen + startlen) > maxTimeLimit : (startdist+finaldist) > routeLength) {
                                            break;
                                        }
                                    }
                                }
                            }
                            //if all this time + existing trains at xfer is less than existing, then update min
                                if (maxTimeLimit>0) { //compare time
                                    // In time mode the stop count is also recorded, so RouteResult
                                    // carries both figures.
                                    if ((startlen + finallen) < routeTranLength) {
                                        origin = startstationindex;
                                        destination = endstationindex;
                                        connection = transferindex;
                                        routeTranLength = startlen + finallen;
                                        originLine = startline;
                                        destinationLine = endline;
                                        routeLength = (startdist+finaldist);
                                        connectsAt = dest.stationOrder;
                                    }
                                }
                                else if ((startdist + finaldist) < routeLength) { //compare Length
                                    origin = startstationindex;
                                    destination = endstationindex;
                                    connection = transferindex;
                                    routeLength = startdist + finaldist;
                                    originLine = startline;
                                    destinationLine = endline;
                                    routeTranLength = (startlen+finallen);
                                    connectsAt = dest.stationOrder;
                                }
                            }
                        }
                    }
                }
            }
        }
        //return transfer station, start and end lines if exists
        if (originLine < 0) return null; //handle this on the next level
        List<RouteStep> route;

        String firstcode = "", lastcode = "";
        switch (lines[originLine].stations[origin].stationCode) {
            case "321322":
                if (fromCode.equals("322") || fromCode.equals("612")) firstcode = "322";else firstcode = "321";
                break;
            case "614612":
                if (fromCode.equals("322") || fromCode.equals("612")) firstcode = "612";else firstcode = "614";
                break;
            case "615611":
                firstcode = fromCode;
                // For this hub the exit code is derived from the transfer and destination indexes.
                lastcode = transferCode(originLine,connection,destination);
                break;
            default:
                if (lines[originLine].stations[connection].stationCode.equals("321322")){
                    if (destination > connectsAt) lastcode = "321";
                    else firstcode = "322";
                }
                else if (lines[originLine].stations[connection].stationCode.equals("614612")){
                    if (connection>origin) lastcode = "614";
                    else lastcode = "612";
                }
                break;
        }
        // The two legs are joined directly. The transfer station can appear at the end of the
        // first leg and the start of the second.
        route = buildLeg(originLine, origin,connection,firstcode,lastcode);
        firstcode = "";
        lastcode = "";
        if (lines[destinationLine].stations[connectsAt].stationCode.equals("321322")){
            if (connection-origin>0) firstcode = "321";else firstcode = "322";
        }
        else if (lines[destinationLine].stations[connectsAt].stationCode.equals("614612")){
            if (destination-connectsAt>0) firstcode = "612";else firstcode = "614";
        }
        else {
            if (lines[destinationLine].stations[destination].stationCode.equals("321322")){
                if (toCode.equals("322")||toCode.equals("612")) lastcode = "322";else lastcode = "321";
            }
            if (lines[destinationLine].stations[destination].stationCode.equals("614612")){
                if (toCode.equals("322")||toCode.equals("612")) firstcode = "612";else lastcode = "614";
            }
            if (lines[destinationLine].stations[destination].stationCode.equals("615611")){
                lastcode = toCode;
            }
        }
        route.addAll(buildLeg(destinationLine, connectsAt,destination,firstcode,lastcode));
        // The stored time is the summed station time, not routeCost of the assembled steps.
        return new RouteResult(route,1,routeLength,routeTranLength) ;
    }

    /**
     * Tries every station on a start line as a first transfer. It hands the rest to
     * twoTransferRoute with the remaining time budget.
     */
    private RouteResult threeTransferRoute(int maxStationsLimit, int maxTimeLimit)
    //get route with three transfers between hubs
    //maxStationsLimit is the cut-off point for the station count of the first leg
    //if maxTimeLimit > 0 the fastest route is kept, else the one with fewest stops
    {
        List<RouteStep> best = new ArrayList<>();
        int from1 = -1;
        int len2=10000;  //route length in stops
        int routeTranLength=100000;         //time length of transfer route

        //find trains that pass through start station
        for (Integer startline : startLines) {
            //set from station (will vary by train start line)
            from1 = indexOfName(lines[startline],fromHub);
            //for each station on the start line, calculate length to all transfer stations that intersect trains running to end hub
            for (int start=0; start<lines[startline].stations.length;start++) {
                //calculate the length from start to transfer station
                int startlen = stepsBetween(startline,from1,start);

                //this isn't time, it's just station count
                if (startlen!=0&&startlen<=maxStationsLimit) {
                    //for each other line crossing this station, find a two-tr route from there
                    for (OtherLine stationsline: lines[startline].stations[start].otherLines) {
                        //find array value corresponding to this line to search
                        ArrayList<Integer> starts = new ArrayList<>();
                        // The lookup uses the crossing line's code as a line index. If the code is
                        // not in stationIndex, the result is null.
                        starts.add(stationIndex.get(stationsline.lineCode));

                            String starttranscodeA = "" ;
                            switch (lines[startline].stations[from1].stationCode) {
                                case "321322":
                                    if (this.fromCode.equals("322") || this.fromCode.equals("612")) starttranscodeA = "322";else starttranscodeA = "321";
                                    break;
                                case "614612":
                                    if (this.fromCode.equals("322") || this.fromCode.equals("612")) starttranscodeA = "612";else starttranscodeA = "614";
                                    break;
                                case "615611":
                                    starttranscodeA = this.fromCode;
                                    break;
                            }
                            String starttranscodeD = "";
                            if (lines[startline].stations[start].stationCode.equals("321322")) {
                                starttranscodeD = "321";
                            }
                            if (lines[startline].stations[start].stationCode.equals("614612")) {
                                if (start<=from1) starttranscodeD = "612";
                                else starttranscodeD = "614";
                            }

                        List<RouteStep> leg = buildLeg(startline,from1,start,starttranscodeA,starttranscodeD);
                        int legLength = routeCost(leg);

                        // The remaining time budget is the overall cap minus the first leg's cost.
                        // When that is not positive, twoTransferRoute switches to stop-count
                        // selection.
                        RouteResult route = twoTransferRoute(starts, this.endLines, lines[startline].stations[start].stationName, toHub, maxTimeLimit-legLength, starttranscodeD, toCode);
                        if (route == null) continue;
                        leg.addAll(route.steps);
                        // In time mode, best follows the fastest route. len2 still tracks the
                        // fewest steps and gates the return below.
                        if (maxTimeLimit>0) {
                            if ((legLength+route.totalTime)<routeTranLength) {
                                routeTranLength = legLength+route.totalTime;
                                best = leg;
                            }
                        }
                        // The count uses steps, which include the extra hub platform steps, not
                        // plain stations.
                        if (leg.size() < maxStationsLimit && leg.size() < len2) {
                            len2 = leg.size();
                            if (maxTimeLimit<1) best = leg; //overwrite route line if minlength only
                        }
                    }
                }
            }
        }
        // If no candidate had fewer steps than maxStationsLimit, len2 is never lowered and the
        // result is null even when the time branch found one.
        if (len2<10000)  {
            return new RouteResult(best,3,len2,routeTranLength) ;
        }
        return null; //NOT FOUND
    }

    /**
     * Routes startline → connecting line → endline using connections, whose Transfer entries give
     * the transfer index on each outer line and the connecting line's code. from and to are
     * station names.
     */
    private RouteResult twoTransferRoute(List<Integer> startlines, List<Integer> endlines, String from, String to, int maxTimeLimit, String startcode, String endcode)
    //get route with two transfers between two stations. maxTimeLimit is the cut-off point. elims any route longer than that if > 0
    //else it just cuts paths whose stop count exceeds the current minimum
    {
        int routeLength = 10000;            //stations length
        int routeTranLength=100000;         //time length of transfer route
        int from1,to1,a1,a2;
        Transfer dest = new Transfer();   //the best connection found
        int line1 = -1, line2 = -1;

        for (Integer startline : startlines) {
            //iterate through all lines containing end station
            for (Integer endline : endlines) {
                from1 = indexOfName(lines[startline],from);
                to1 = indexOfName(lines[endline], to);
                // An empty connections entry means the two lines have no linking third line.
                if (connections.get(startline).get(endline).size() > 0) { //if trains intersect
                    for (int con = 0; con < connections.get(startline).get(endline).size(); con++) {
                        Transfer connection = connections.get(startline).get(endline).get(con);
                        int connectionline = stationIndex.get(connection.connectingLineCode); //line that connects both trains
                        int startlen = stepsBetween(startline,from1,connection.firstTran);
                        // a1 and a2 are the indexes on the connecting line where it meets the end
                        // line and the start line respectively.
                        a1 = indexOfName(lines[connectionline],lines[endline].stations[connection.secondTran].stationName);
                        a2 = indexOfName(lines[connectionline],lines[startline].stations[connection.firstTran].stationName);

                        int finallen=0;
                        String starttranscode = transferCode(startline,connection.firstTran,a1);

                            List<RouteStep> legA = buildLeg(startline,from1,connection.firstTran,startcode,starttranscode);
                        int startdist = routeCost(legA);

                        // Candidates are pruned once the first leg alone exceeds the best so far.
                        if (maxTimeLimit>0 ? startdist > routeTranLength : startlen > routeLength)
                            continue;
                        int connectionlen = connection.connectingLength;
                        int conndist = 0;
                            String conncodeA,conncodeB;
                            conncodeA = transferCode(startline,connection.firstTran,a1);
                            conncodeB = transferCode(connectionline,a1,to1);

                            // The connecting ride is built from a2 to a1, that is from the
                            // start-line junction to the end-line junction.
                            List<RouteStep> legB = buildLeg(connectionline,a2,a1,conncodeA,conncodeB);
                            conndist = routeCost(legB);

                        if (maxTimeLimit>0 ? conndist+startdist > routeTranLength : connectionlen+startlen > routeLength)
                            continue;

                                        finallen = stepsBetween(endline,connection.secondTran,to1);
                                        String endcodeB = transferCode(connectionline,a1,to1);

                                        List<RouteStep> legC = buildLeg(endline,connection.secondTran,to1,endcodeB,endcode);
                            int finaldist = routeCost(legC);

                        startdist = (startdist+conndist+finaldist);
                        startlen = (startlen+connectionlen+finallen); //startToEnd trainlines

                        //if this route beats the existing minimum, then keep its time and length
                            if (maxTimeLimit>0) { //compare time
                                if (startdist<routeTranLength) {
                                    routeTranLength = startdist;
                                    line1 = startline; line2 = endline; routeLength = (startlen);
                                    dest = connection;
                                }
                            }
                            else if ((startlen) < routeLength) { //compare Length
                                routeLength = (startlen);
                                routeTranLength = startdist;
                                line1 = startline; line2 = endline; dest = connection;
                            }
                    }
                }
            }
        }
        //return transfer station, start and end lines if exists
        if (line1 < 0) return null; //handle this on the next level
        // The final route is rebuilt for the winning Transfer only. Here a1 and a2 are assigned in
        // the opposite order to the search loop.
        from1 = indexOfName(lines[line1],from);
        to1 = indexOfName(lines[line2],to);
        List<RouteStep> route = new ArrayList<>();
        int connectionline = stationIndex.get(dest.connectingLineCode); //line that connects both trains
        String temp1 = lines[line1].stations[dest.firstTran].stationName;
        String temp2 = lines[line2].stations[dest.secondTran].stationName;
        a1 = indexOfName(lines[connectionline],temp1);
        a2 = indexOfName(lines[connectionline],temp2);

        String firstcode = "", lastcode = "";
        switch (lines[line1].stations[from1].stationCode) {
            case "321322":
                // At a combined hub the platform side follows startcode, the exact code the
                // route starts from.
                if (startcode.equals("322") || startcode.equals("612")) firstcode = "322";
                else firstcode = "321";
                break;
            case "614612":
                if (startcode.equals("322") || startcode.equals("612")) firstcode = "612";
                else firstcode = "614";
                break;
            case "615611":
                firstcode = startcode;
                break;
            default:
                if (lines[line1].stations[dest.firstTran].stationCode.equals("321322")){
                    if (a2 > a1) lastcode = "321";
                    else firstcode = "322";
                }
                else if (lines[line1].stations[dest.firstTran].stationCode.equals("614612")){
                    if (a2 > a1) lastcode = "614";
                    else lastcode = "612";
                }
                break;
        }
        route.addAll(buildLeg(line1, from1,dest.firstTran,firstcode,lastcode));

        firstcode = "";
        lastcode = "";
        if (lines[connectionline].stations[a1].stationCode.equals("321322")){
            if (dest.firstTran>from1) firstcode = "321";else firstcode = "322";
        }
        else if (lines[connectionline].stations[a1].stationCode.equals("614612")){
            if (a2<=a1) firstcode = "612";else firstcode = "614";
        }
        else {
            if (lines[connectionline].stations[a2].stationCode.equals("321322")){
                if (to1>dest.secondTran) lastcode = "321";else lastcode = "322";
            }
            else if (lines[connectionline].stations[a2].stationCode.equals("614612")){
                if (a2<=a1) lastcode = "612";else lastcode = "614";
            }
        }
        route.addAll(buildLeg(connectionline, a1,a2,firstcode,lastcode));

        firstcode = "";
        lastcode = "";
        if (lines[line2].stations[dest.secondTran].stationCode.equals("321322")){
            if (a2-a1>0) firstcode = "321"; else firstcode = "322";
        }
        else if (lines[line2].stations[dest.secondTran].stationCode.equals("614612")){
            if (to1-dest.secondTran>0) firstcode = "612"; else firstcode = "614";
        }
        else {
            if (lines[line2].stations[to1].stationCode.equals("321322")) {
                if (endcode.equals("322") || endcode.equals("612")) lastcode = "322";else lastcode = "321";
            }
            if (lines[line2].stations[to1].stationCode.equals("614612")) {
                if (endcode.equals("322") || endcode.equals("612")) lastcode = "612"; else lastcode = "614";
            }
            if (lines[line2].stations[to1].stationCode.equals("615611")) {
                lastcode = endcode;
            }
        }
        route.addAll(buildLeg(line2, dest.secondTran,to1,firstcode,lastcode));

        // routeLength and routeTranLength are the search's values for the winner, not recomputed
        // from route.
        return new RouteResult(route,2,routeLength,routeTranLength) ;
    }

    /**
     * Sums travelTime of every step, then drops the one step whose own time (the hop to the next
     * index) lies outside the route: the last step going forward, the first going backward.
     * Requires a non-empty route.
     */
    private int routeCost(List<RouteStep> route)
    // takes a route (node list) and returns its time
    {
        int direction = -1;

        String firstline = route.get(0).line.lineName;
        int firstline1=stationIndex.get(firstline);
        // The lookup is by code. Hub platform steps whose codes are not on the line give -1 here,
        // and that affects the direction.
        int firststationcode1=indexOfCode(firstline1,route.get(0).station.stationCode);
        int laststationcode1=indexOfCode(firstline1,route.get(route.size()-1).station.stationCode);

        //find the direction of travel, the time of the station at the far end is not counted
        if ((firststationcode1<laststationcode1)&&(!firstline.equals("2 A")||(laststationcode1-firststationcode1)<=wrapThreshold)) direction=1;
        else if ((firststationcode1<laststationcode1) && firstline.equals("2 A") && (laststationcode1-firststationcode1) > wrapThreshold) direction=-1;
        else if ((firststationcode1>laststationcode1) && firstline.equals("2 A") && (firststationcode1-laststationcode1) > wrapThreshold) direction=1;
        else if (firststationcode1>laststationcode1) direction=-1;

        int result = 0;
        for (RouteStep node : route) {
            result += node.travelTime;
        }
        if (direction == 1) result -= route.get(route.size()-1).travelTime;
            else result -= route.get(0).travelTime;
        return result;
    }


    /**
     * A line is added once for each matching station on it, so duplicates are possible. Lines
     * missing from stationIndex add null.
     */
    private List<Integer> findStartLines(String startname)
    //returns all lines passing through a station
    {
        List<Integer> startLines = new ArrayList<>();
        for (LineStations line : lines) { //for each line
            for (Station station : line.stations) { //for each station on line
                if (station.stationName.equals(startname)) {
                    startLines.add(stationIndex.get(line.lineName));
                    //add line to list found
                    Log.i(logTag, "FOUND START "+line.lineName);
                }
            }
        }
        return startLines;
    }

    /**
     * Collects at most two lines, by start-line index, whose name equals a line through the
     * destination hub. The break only leaves the inner loop, but later matches are not stored.
     */
    private int[] findDirectLines()
    //returns two lines that go directly between hubs
    {
        int[] direct = {-1,-1};
        int count = 0;
        //iterate through all lines containing start station
        for (Integer startline : startLines) {
            //iterate through all lines containing end station
            for (Integer endline : endLines) {
                //check if names contain same (search by mainline not transfer-able line)
                if (lines[startline].lineName.equals(lines[endline].lineName)) {
                    switch (count) {
                        case 0: direct[0] = startline; break;
                        case 1: direct[1] = startline; break;
                    }
                    count++;
                }
                if (count>1) break;
            }
        }
        return direct;
    }

    /**
     * Returns the first name with this code in line order, or "" when none matches. An empty name
     * then matches no station, so searches find nothing.
     */
    private String findStationName(String stationCode)
    //get station name from code
    {
        boolean found = false;
        String result = "";
        for (LineStations line: lines){
            for (Station station : line.stations) {
                if (station.stationCode.equals(stationCode)) {
                    result = station.stationName;
                    found = true;
                    break;
                }
            }
            if (found) break;
        }
        return result;
    }

    /**
     * Returns the stop count between two indexes, taking the short way round on the "2 A" loop.
     * For example, 2 and 40 give 43-38=5.
     */
    private int stepsBetween(int line, int startcode, int endcode)
    //number of stops between two station indexes of a line (line 2 A is a loop)
    {
        int result ;
        if (endcode > startcode) { //end station after start station
            if (lines[line].lineName.equals("2 A") && (endcode - startcode) > wrapThreshold )
                result = loopLength - endcode+startcode;
            else result = endcode - startcode;
        }
        else {
            if (lines[line].lineName.equals("2 A") && (startcode - endcode) > wrapThreshold )
                result = loopLength - (startcode-endcode);
            else result = startcode - endcode;
        }
        return result;
    }

    private int indexOfCode(int line, String code)
    //returns index of a station's code from the line it's on
    {
        for (int i =0; i < lines[line].stations.length;i++) {
            if (lines[line].stations[i].stationCode.equals(code)) {
                return i;
            }
        }
        return -1;
    }

    private int indexOfName(LineStations line, String name)
    //returns index of a station's name on the given line
    {
        for (int i =0; i < line.stations.length;i++) {
            if (line.stations[i].stationName.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Codes shorter than 6 characters are not combined hubs and yield "". Otherwise the side is
     * picked from the position of the other end of the ride.
     */
    private String transferCode(int startline, int from1, int connection1)
    //given a transfer station and between which points the transfer point will be between, return code
    {
        if (lines[startline].stations[from1].stationCode.length()<6) return "";
        if (lines[startline].stations[from1].stationCode.equals("321322")){
            // Index thresholds 1 and 12 select the side. They depend on where the other end sits
            // on the line.
            if (connection1>1) return "321";
            else return "322";
        }
        else if (lines[startline].stations[from1].stationCode.equals("614612")){
            if (connection1>12) return "612";
            else return "614";
        }
        else return "";
    }

    /**
     * Tries the direct route first, then one, two and three transfers, each bounded by the best
     * time found so far. A route with more transfers replaces the current best only if it beats it
     * by transferPenalty*120 per extra transfer. Returns null when no stage finds a route.
     */
    RouteResult plan()
    //calculates the route for each number of transfers
    //then adds a penalty for multiple transfers and picks the smallest
    {
        int routelengths[] = {1,10000,10000,10000};
        int bestLatestCount; //-1 is no route found
        //special cases between the 321/614 and 322/612 stations
        if ((fromCode.equals("321")||fromCode.equals("614"))&&(toCode.equals("322")||toCode.equals("612"))){
            // Travel between the two combined-code hubs is built as a zero-length leg at index 12
            // of line "3 ", so buildLeg only emits the hub's own transfer steps; the result is
            // fixed at 1 stop and 120 time units.
            List<RouteStep> result = buildLeg(stationIndex.get(("3 ")),12,12,"321","322");
            return new RouteResult(result,0,1,120);
        }
        if ((fromCode.equals("322")||fromCode.equals("612"))&&(toCode.equals("321")||toCode.equals("614"))){
            List<RouteStep> result = buildLeg(stationIndex.get(("3 ")),12,12,"322","321");
            return new RouteResult(result,0, 1 ,120);
        }
        List<RouteResult> routes = new ArrayList<>();

        RouteResult droute = directRoute();
        routes.add(droute);

            Log.i(logTag,"rs "+routes.size());
            if (routes.get(0)==null) {
                Log.i(logTag,"DROUTE GOT NULL for direct");
                routelengths[0] = 100000;
                bestLatestCount=-1;
            }
            else{
                routelengths[0] = routes.get(0).totalTime;
            Log.i(logTag,"DROUTE route length 0:"+Integer.toString(routes.get(0).steps.size()-1)+" TIME took:"+routelengths[0]);
                bestLatestCount = 0;
            }

        // The one-transfer search is capped at the direct time minus the transfer penalty, since a
        // slower route could never be picked below. When there is no direct route, routelengths[0]
        // is 100000, so the cap stays positive and large.
        RouteResult oroute = oneTransferRoute(routelengths[0] - transferPenalty*120);
        routes.add(oroute);
        if (routes.get(1)==null) {
            routelengths[1] = 100000;
            Log.i(logTag,"GOT NULL for one tr");
        }
        else {
            routelengths[1] = routes.get(1).totalTime;
            // The one-transfer route must beat the direct time by the full penalty. With
            // transferPenalty 3 and direct time 1200, it must take under 840 to win.
            if (routelengths[1] < routelengths[0]-transferPenalty*120) bestLatestCount=1;
            String temp = "";
            for (RouteStep x : (routes.get(1)).steps) {
                temp = temp + " " + x.station.stationName;
            }
            Log.i(logTag,"ONETR:"+temp);
        }

        RouteResult troute = twoTransferRoute(startLines, endLines,fromHub,toHub, bestLatestCount > -1 ? routelengths[bestLatestCount] : 100000, fromCode, toCode);
        routes.add(troute);
        if (troute==null) {
            routelengths[2] = 100000;
            Log.i(logTag,"TWOROUTE RESULT GOT NULL for two tr");
        }
        else {
            routelengths[2] = troute.totalTime;
            // The penalty scales with the extra transfers over the current best: with transferPenalty
            // 3 this is 720 below a direct route and 360 below a one-transfer route.
            if (bestLatestCount<0 || routelengths[2] < routelengths[bestLatestCount]-transferPenalty*(2-bestLatestCount)*120) bestLatestCount=2;
            Log.i(logTag,"TWOROUTE RESULT:"+routelengths[2]+" besttr:"+bestLatestCount);
        }

        // 10000 effectively disables the station limit, so only the time cap prunes the
        // three-transfer search.
        RouteResult toute = threeTransferRoute(10000, bestLatestCount > -1 ? routelengths[bestLatestCount] : 100000);
        routes.add(toute);
        if (toute==null) {
            routelengths[3] = 100000;
            Log.i(logTag,"GOT NULL for three tr");
        }
        else {
            routelengths[3] = toute.totalTime;
            if (bestLatestCount<0 || routelengths[3] < routelengths[bestLatestCount] - transferPenalty*(3-bestLatestCount)*120) bestLatestCount=3;
        }

        Log.i(logTag,"Route lengths : 0:"+Integer.toString(routelengths[0])+" 1:"+Integer.toString(routelengths[1])+" 2:"+Integer.toString(routelengths[2])+" 3:"+Integer.toString(routelengths[3])+" best tr:"+bestLatestCount);
        //return the best trip
            if (bestLatestCount==-1) {//no route found
                return null;
            }
                return routes.get(bestLatestCount);
    }

}
