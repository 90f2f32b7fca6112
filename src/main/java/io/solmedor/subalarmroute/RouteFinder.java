package io.solmedor.subalarmroute;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RouteFinder {
    private static final String logTag = "g";
    private LineStations[] lines ;
    private Map<String, Integer> lineIndexByName;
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

    RouteFinder(LineStations[] lines_, Map<String, Integer> lineIndexByName_, List<List<List<Integer>>> matrix_, List<List<List<Transfer>>> connections_, String fromcode, String tocode, int transferCost) {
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
        lineIndexByName = lineIndexByName_;

        // Values outside 0..9 fall back to 3. Each unit is one 120-time-unit (2 min) penalty per
        // transfer.
        if (transferCost>-1 && transferCost<10) transferPenalty = transferCost; else transferPenalty = 3;

        fromHub = findStationName(fromHubCode);  //from hub
        startLines = findLinesThrough(fromHub);   //find lines through the start hub
        toHub = findStationName(toHubCode);    //to hub
        endLines = findLinesThrough(toHub);   //final trainline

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
                        new Station("연신내", (line==lineIndexByName.get("3 "))?"321":"614")
                        ,(to==0)?lines[lineIndexByName.get("3 ")]:lines[line],120));
                // On line "3 ", the stop "불광" is added only when heading to an index above 11. The
                // leg ends here if the last code is also at this hub.
                if (line==lineIndexByName.get("3 ")) {
                    if (to>11) legSteps.add(new RouteStep(new Station("불광","322"),lines[line],120));
                    if (last.equals("612")||last.equals("322")) return legSteps;
                }
                else if (to==0) {
                    legSteps.add(new RouteStep(new Station("불광","612"),lines[lineIndexByName.get("3 ")],120));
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
                        (line==lineIndexByName.get("3 "))?"322":"612")
                        ,lines[line],120));
                if (line==lineIndexByName.get("3 ")) {
                    if (to<13) legSteps.add(new RouteStep(new Station("연신내","321"),lines[line],120));
                    if (last.equals("614")||last.equals("321")) return legSteps;
                }
                else if (last.equals("615")||to==3||last.equals("611")||to>2) {
                    legSteps.add(new RouteStep(new Station("독바위","613"),lines[line],120));
                    legSteps.add(new RouteStep(new Station("연신내","614"),lines[line],120));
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
                        legSteps.add(new RouteStep(new Station("독바위","613"),lines[line],120));
                    if (last.equals("614")) legSteps.add(new RouteStep(new Station("연신내","614"),lines[line],120));
                    return legSteps;
                }
            }
            if (first.equals("611")) {
                legSteps.add(new RouteStep(new Station("역촌",first),lines[line],120));
                legSteps.add(new RouteStep(new Station("불광","612"),lines[line],120));
                if (last.equals("612")) return legSteps;
                legSteps.add(new RouteStep(new Station("독바위","613"),lines[line],120));
                if (to==0) return legSteps;
                legSteps.add(new RouteStep(new Station("연신내","614"),lines[line],120));
                if (last.equals("614")) return legSteps;
                legSteps.add(new RouteStep(new Station("구산","615"),lines[line],120));
                if (last.equals("615")) return legSteps;
                if (to==3) {
                    legSteps.add(new RouteStep(new Station("응암","615"),lines[line],120));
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
        int fromIndex=-1,toIndex=-1;
        Log.i(logTag,"LINES DIRECT:"+direct[0]+" "+direct[1]);
        // -1 in slot 0 means no shared line, and null signals the caller to try transfer routes.
        if (direct[0] < 0) return null;
        for (int i =0; i<2; i++) {
            if (direct[i] < 0) break;
            fromIndex = indexOfName(lines[direct[i]],fromHub);
            toIndex = indexOfName(lines[direct[i]],toHub);
            // len is an absolute index distance. On "2 A" it is reduced to the shorter way round,
            // e.g. 30 becomes 13.
            if (toIndex > fromIndex) len[i] = toIndex-fromIndex; else len[i] = fromIndex-toIndex;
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
        fromIndex = indexOfName(lines[bestdirectline],fromHub);
        toIndex = indexOfName(lines[bestdirectline],toHub);
        String first ;
        if (lines[bestdirectline].stations[fromIndex].stationCode.equals("321322")) {
            if (fromCode.equals("322") || fromCode.equals("612")) first = ("322");
            else first = ("321");
        } else first="";
        if (lines[bestdirectline].stations[fromIndex].stationCode.equals("614612")) {
            if (fromCode.equals("322") || fromCode.equals("612")) first = ("612");
            else first = ("614");
        }
        if (lines[bestdirectline].stations[fromIndex].stationCode.equals("615611")) {
                // For this hub, the exact entered code is passed through.
                first = (fromCode);
        }
        String last="";
        if (lines[bestdirectline].stations[toIndex].stationCode.equals("321322")) {
            if (toCode.equals("322")||toCode.equals("612")) last=("322");else last=("321");
        }
        if (lines[bestdirectline].stations[toIndex].stationCode.equals("614612")) {
            if (toCode.equals("322")||toCode.equals("612")) last=("612");else last=("614");
        }
        if (lines[bestdirectline].stations[toIndex].stationCode.equals("615611")) {
            last=toCode;
        }
        Log.i(logTag,"FORMROUTE got direct");
        List<RouteStep> steps  = buildLeg(bestdirectline,fromIndex,toIndex,first,last);
        return new RouteResult(steps, 0, Math.min(len[0],len[1]), routeCost(steps));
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
        int routeStops = 10000;            //stations length
        int routeTime=100000;         //time length of transfer route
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

                            int startTime=0, startStops=0, finalTime=0, finalStops=0;

                            //calculate distance from start station to x-fer station, and transfer station to end station
                            boolean exceededmax = false; //this flag is set if the route is cut off early in the calc
                            // Time is summed over the stations between the start and the transfer.
                            // Each station's time is the hop from it, so the far-end station is
                            // not counted.
                            if (startstationindex > transferindex) { //if index of x-fer station is less than start station
                                if ((lines[startline].lineName.equals("2 A") && (startstationindex - transferindex) > wrapThreshold)) { //wrapping in a loop for mainline 2 A
                                    startStops = loopLength - (startstationindex - transferindex);
                                    // Loop wrap: the counter runs past the end and is reduced
                                    // modulo loopLength. For example, start 40 and transfer 2 sums
                                    // indexes 40, 41 and 42.
                                    for (int dstationcounter = startstationindex; dstationcounter < transferindex + loopLength; dstationcounter++) {
                                        startTime = startTime + lines[startline].stations[dstationcounter % loopLength].time;
                                        // The early break only sets a flag. Partially summed times
                                        // are discarded for this candidate.
                                        if (maxTimeLimit>0 ? ((startTime > maxTimeLimit)||(startTime > routeTime)) : startStops > routeStops) {
                                            exceededmax = true;
                                            break;
                                        }
                                    }
                                } else {
                                    startStops = startstationindex - transferindex;
                                    for (int dstationcounter = transferindex; dstationcounter < startstationindex; dstationcounter++) {
                                        startTime = startTime + lines[startline].stations[dstationcounter].time;
                                        if (maxTimeLimit>0 ? ((startTime > maxTimeLimit)||(startTime > routeTime)) : startStops > routeStops) {
                                            exceededmax = true;
                                            break;
                                        }
                                    }
                                }
                            } else {    //x-fer station is after the start station
                                if (lines[startline].lineName.equals("2 A")&&(transferindex - startstationindex) > wrapThreshold) {
                                    startStops = loopLength - (transferindex - startstationindex);
                                    for (int dstationcounter = transferindex; dstationcounter < startstationindex + loopLength; dstationcounter++) {
                                        startTime = startTime + lines[startline].stations[dstationcounter % loopLength].time;
                                        // Unlike the branches above, this direction checks only
                                        // maxTimeLimit and not routeTime.
                                        if (maxTimeLimit>0 ? startTime > maxTimeLimit : startStops > routeStops) {
                                            exceededmax = true;
                                            break;
                                        }
                                    }
                                } else {
                                    startStops = transferindex - startstationindex;
                                    for (int dstationcounter = startstationindex; dstationcounter < transferindex; dstationcounter++) {
                                        startTime = startTime + lines[startline].stations[dstationcounter].time;
                                        if (maxTimeLimit>0 ? startTime > maxTimeLimit : startStops > routeStops) {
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
                                    finalStops = loopLength - (dest.stationOrder - endstationindex);
                                    for (int dstationcounter = dest.stationOrder; dstationcounter < endstationindex + loopLength; dstationcounter++) {
                                        finalTime = finalTime + lines[endline].stations[dstationcounter % loopLength].time;
                                        if (maxTimeLimit>0 ? (startTime+finalTime) > maxTimeLimit : (startStops+finalStops) > routeStops) {
                                            break;
                                        }
                                    }
                                } else {
                                    finalStops = dest.stationOrder - endstationindex;
                                    for (int dstationcounter = endstationindex; dstationcounter < dest.stationOrder; dstationcounter++) {
                                        finalTime = finalTime + lines[endline].stations[dstationcounter].time;
                                        if (maxTimeLimit>0 ? (startTime+finalTime) > maxTimeLimit : (startStops+finalStops) > routeStops) {
                                            break;
                                        }
                                    }
                                }
                            } else {
                                if (lines[endline].lineName.equals("2 A") && (endstationindex - dest.stationOrder) > wrapThreshold) {
                                    finalStops = loopLength - (endstationindex - dest.stationOrder);
                                    for (int dstationcounter = endstationindex; dstationcounter < dest.stationOrder + loopLength; dstationcounter++) {
                                        finalTime = finalTime + lines[endline].stations[dstationcounter % loopLength].time;
                                        if (maxTimeLimit>0 ? (finalTime + startTime) > maxTimeLimit : (startStops+finalStops) > routeStops) {
                                            break;
                                        }
                                    }
                                } else {
                                    finalStops = endstationindex - dest.stationOrder;
                                    for (int dstationcounter = dest.stationOrder; dstationcounter < endstationindex; dstationcounter++) {
                                        finalTime = finalTime + lines[endline].stations[dstationcounter].time;
                                        if (maxTimeLimit>0 ? (finalTime + startTime) > maxTimeLimit : (startStops+finalStops) > routeStops) {
                                            break;
                                        }
                                    }
                                }
                            }
                            //if all this time + existing trains at xfer is less than existing, then update min
                                if (maxTimeLimit>0) { //compare time
                                    // In time mode the stop count is also recorded, so RouteResult
                                    // carries both figures.
                                    if ((startTime + finalTime) < routeTime) {
                                        origin = startstationindex;
                                        destination = endstationindex;
                                        connection = transferindex;
                                        routeTime = startTime + finalTime;
                                        originLine = startline;
                                        destinationLine = endline;
                                        routeStops = (startStops+finalStops);
                                        connectsAt = dest.stationOrder;
                                    }
                                }
                                else if ((startStops + finalStops) < routeStops) { //compare Length
                                    origin = startstationindex;
                                    destination = endstationindex;
                                    connection = transferindex;
                                    routeStops = startStops + finalStops;
                                    originLine = startline;
                                    destinationLine = endline;
                                    routeTime = (startTime+finalTime);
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
        return new RouteResult(route,1,routeStops,routeTime) ;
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
        int fromIndex = -1;
        int fewestSteps=10000;  //route length in stops
        int routeTime=100000;         //time length of transfer route

        //find trains that pass through start station
        for (Integer startline : startLines) {
            //set from station (will vary by train start line)
            fromIndex = indexOfName(lines[startline],fromHub);
            //for each station on the start line, calculate length to all transfer stations that intersect trains running to end hub
            for (int start=0; start<lines[startline].stations.length;start++) {
                //calculate the length from start to transfer station
                int startStops = stepsBetween(startline,fromIndex,start);

                //this isn't time, it's just station count
                if (startStops!=0&&startStops<=maxStationsLimit) {
                    //for each other line crossing this station, find a two-tr route from there
                    for (OtherLine crossingLine: lines[startline].stations[start].otherLines) {
                        //find array value corresponding to this line to search
                        ArrayList<Integer> starts = new ArrayList<>();
                        // The lookup uses the crossing line's code as a line index. If the code is
                        // not in lineIndexByName, the result is null.
                        starts.add(lineIndexByName.get(crossingLine.lineCode));

                            String starttranscodeA = "" ;
                            switch (lines[startline].stations[fromIndex].stationCode) {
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
                                if (start<=fromIndex) starttranscodeD = "612";
                                else starttranscodeD = "614";
                            }

                        List<RouteStep> leg = buildLeg(startline,fromIndex,start,starttranscodeA,starttranscodeD);
                        int legLength = routeCost(leg);

                        // The remaining time budget is the overall cap minus the first leg's cost.
                        // When that is not positive, twoTransferRoute switches to stop-count
                        // selection.
                        RouteResult route = twoTransferRoute(starts, this.endLines, lines[startline].stations[start].stationName, toHub, maxTimeLimit-legLength, starttranscodeD, toCode);
                        if (route == null) continue;
                        leg.addAll(route.steps);
                        // In time mode, best follows the fastest route. fewestSteps still tracks the
                        // fewest steps and gates the return below.
                        if (maxTimeLimit>0) {
                            if ((legLength+route.totalTime)<routeTime) {
                                routeTime = legLength+route.totalTime;
                                best = leg;
                            }
                        }
                        // The count uses steps, which include the extra hub platform steps, not
                        // plain stations.
                        if (leg.size() < maxStationsLimit && leg.size() < fewestSteps) {
                            fewestSteps = leg.size();
                            if (maxTimeLimit<1) best = leg; //overwrite route line if minlength only
                        }
                    }
                }
            }
        }
        // If no candidate had fewer steps than maxStationsLimit, fewestSteps is never lowered and the
        // result is null even when the time branch found one.
        if (fewestSteps<10000)  {
            return new RouteResult(best,3,fewestSteps,routeTime) ;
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
        int routeStops = 10000;            //stations length
        int routeTime=100000;         //time length of transfer route
        int fromIndex,toIndex,a1,a2;
        Transfer bestConnection = new Transfer();   //the best connection found
        int line1 = -1, line2 = -1;

        for (Integer startline : startlines) {
            //iterate through all lines containing end station
            for (Integer endline : endlines) {
                fromIndex = indexOfName(lines[startline],from);
                toIndex = indexOfName(lines[endline], to);
                // An empty connections entry means the two lines have no linking third line.
                if (connections.get(startline).get(endline).size() > 0) { //if trains intersect
                    for (int con = 0; con < connections.get(startline).get(endline).size(); con++) {
                        Transfer connection = connections.get(startline).get(endline).get(con);
                        int connectionline = lineIndexByName.get(connection.connectingLineCode); //line that connects both trains
                        int startStops = stepsBetween(startline,fromIndex,connection.firstTran);
                        // a1 and a2 are the indexes on the connecting line where it meets the end
                        // line and the start line respectively.
                        a1 = indexOfName(lines[connectionline],lines[endline].stations[connection.secondTran].stationName);
                        a2 = indexOfName(lines[connectionline],lines[startline].stations[connection.firstTran].stationName);

                        int finalStops=0;
                        String starttranscode = transferCode(startline,connection.firstTran,a1);

                            List<RouteStep> legA = buildLeg(startline,fromIndex,connection.firstTran,startcode,starttranscode);
                        int startTime = routeCost(legA);

                        // Candidates are pruned once the first leg alone exceeds the best so far.
                        if (maxTimeLimit>0 ? startTime > routeTime : startStops > routeStops)
                            continue;
                        int connectionStops = connection.connectingLength;
                        int connectionTime = 0;
                            String conncodeA,conncodeB;
                            conncodeA = transferCode(startline,connection.firstTran,a1);
                            conncodeB = transferCode(connectionline,a1,toIndex);

                            // The connecting ride is built from a2 to a1, that is from the
                            // start-line junction to the end-line junction.
                            List<RouteStep> legB = buildLeg(connectionline,a2,a1,conncodeA,conncodeB);
                            connectionTime = routeCost(legB);

                        if (maxTimeLimit>0 ? connectionTime+startTime > routeTime : connectionStops+startStops > routeStops)
                            continue;

                                        finalStops = stepsBetween(endline,connection.secondTran,toIndex);
                                        String endcodeB = transferCode(connectionline,a1,toIndex);

                                        List<RouteStep> legC = buildLeg(endline,connection.secondTran,toIndex,endcodeB,endcode);
                            int finalTime = routeCost(legC);

                        startTime = (startTime+connectionTime+finalTime);
                        startStops = (startStops+connectionStops+finalStops); //startToEnd trainlines

                        //if this route beats the existing minimum, then keep its time and length
                            if (maxTimeLimit>0) { //compare time
                                if (startTime<routeTime) {
                                    routeTime = startTime;
                                    line1 = startline; line2 = endline; routeStops = (startStops);
                                    bestConnection = connection;
                                }
                            }
                            else if ((startStops) < routeStops) { //compare Length
                                routeStops = (startStops);
                                routeTime = startTime;
                                line1 = startline; line2 = endline; bestConnection = connection;
                            }
                    }
                }
            }
        }
        //return transfer station, start and end lines if exists
        if (line1 < 0) return null; //handle this on the next level
        // The final route is rebuilt for the winning Transfer only. Here a1 and a2 are assigned in
        // the opposite order to the search loop.
        fromIndex = indexOfName(lines[line1],from);
        toIndex = indexOfName(lines[line2],to);
        List<RouteStep> route = new ArrayList<>();
        int connectionline = lineIndexByName.get(bestConnection.connectingLineCode); //line that connects both trains
        String firstTransferName = lines[line1].stations[bestConnection.firstTran].stationName;
        String secondTransferName = lines[line2].stations[bestConnection.secondTran].stationName;
        a1 = indexOfName(lines[connectionline],firstTransferName);
        a2 = indexOfName(lines[connectionline],secondTransferName);

        String firstcode = "", lastcode = "";
        switch (lines[line1].stations[fromIndex].stationCode) {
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
                if (lines[line1].stations[bestConnection.firstTran].stationCode.equals("321322")){
                    if (a2 > a1) lastcode = "321";
                    else firstcode = "322";
                }
                else if (lines[line1].stations[bestConnection.firstTran].stationCode.equals("614612")){
                    if (a2 > a1) lastcode = "614";
                    else lastcode = "612";
                }
                break;
        }
        route.addAll(buildLeg(line1, fromIndex,bestConnection.firstTran,firstcode,lastcode));

        firstcode = "";
        lastcode = "";
        if (lines[connectionline].stations[a1].stationCode.equals("321322")){
            if (bestConnection.firstTran>fromIndex) firstcode = "321";else firstcode = "322";
        }
        else if (lines[connectionline].stations[a1].stationCode.equals("614612")){
            if (a2<=a1) firstcode = "612";else firstcode = "614";
        }
        else {
            if (lines[connectionline].stations[a2].stationCode.equals("321322")){
                if (toIndex>bestConnection.secondTran) lastcode = "321";else lastcode = "322";
            }
            else if (lines[connectionline].stations[a2].stationCode.equals("614612")){
                if (a2<=a1) lastcode = "612";else lastcode = "614";
            }
        }
        route.addAll(buildLeg(connectionline, a1,a2,firstcode,lastcode));

        firstcode = "";
        lastcode = "";
        if (lines[line2].stations[bestConnection.secondTran].stationCode.equals("321322")){
            if (a2-a1>0) firstcode = "321"; else firstcode = "322";
        }
        else if (lines[line2].stations[bestConnection.secondTran].stationCode.equals("614612")){
            if (toIndex-bestConnection.secondTran>0) firstcode = "612"; else firstcode = "614";
        }
        else {
            if (lines[line2].stations[toIndex].stationCode.equals("321322")) {
                if (endcode.equals("322") || endcode.equals("612")) lastcode = "322";else lastcode = "321";
            }
            if (lines[line2].stations[toIndex].stationCode.equals("614612")) {
                if (endcode.equals("322") || endcode.equals("612")) lastcode = "612"; else lastcode = "614";
            }
            if (lines[line2].stations[toIndex].stationCode.equals("615611")) {
                lastcode = endcode;
            }
        }
        route.addAll(buildLeg(line2, bestConnection.secondTran,toIndex,firstcode,lastcode));

        // routeStops and routeTime are the search's values for the winner, not recomputed
        // from route.
        return new RouteResult(route,2,routeStops,routeTime) ;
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
        int lineIndex=lineIndexByName.get(firstline);
        // The lookup is by code. Hub platform steps whose codes are not on the line give -1 here,
        // and that affects the direction.
        int firstIndex=indexOfCode(lineIndex,route.get(0).station.stationCode);
        int lastIndex=indexOfCode(lineIndex,route.get(route.size()-1).station.stationCode);

        //find the direction of travel, the time of the station at the far end is not counted
        if ((firstIndex<lastIndex)&&(!firstline.equals("2 A")||(lastIndex-firstIndex)<=wrapThreshold)) direction=1;
        else if ((firstIndex<lastIndex) && firstline.equals("2 A") && (lastIndex-firstIndex) > wrapThreshold) direction=-1;
        else if ((firstIndex>lastIndex) && firstline.equals("2 A") && (firstIndex-lastIndex) > wrapThreshold) direction=1;
        else if (firstIndex>lastIndex) direction=-1;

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
     * missing from lineIndexByName add null.
     */
    private List<Integer> findLinesThrough(String stationName)
    //returns all lines passing through a station
    {
        List<Integer> linesThrough = new ArrayList<>();
        for (LineStations line : lines) { //for each line
            for (Station station : line.stations) { //for each station on line
                if (station.stationName.equals(stationName)) {
                    linesThrough.add(lineIndexByName.get(line.lineName));
                    //add line to list found
                    Log.i(logTag, "FOUND START "+line.lineName);
                }
            }
        }
        return linesThrough;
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
    private int stepsBetween(int line, int startIndex, int endIndex)
    //number of stops between two station indexes of a line (line 2 A is a loop)
    {
        int result ;
        if (endIndex > startIndex) { //end station after start station
            if (lines[line].lineName.equals("2 A") && (endIndex - startIndex) > wrapThreshold )
                result = loopLength - endIndex+startIndex;
            else result = endIndex - startIndex;
        }
        else {
            if (lines[line].lineName.equals("2 A") && (startIndex - endIndex) > wrapThreshold )
                result = loopLength - (startIndex-endIndex);
            else result = startIndex - endIndex;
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
    private String transferCode(int line, int station, int otherEnd)
    //given a transfer station and between which points the transfer point will be between, return code
    {
        if (lines[line].stations[station].stationCode.length()<6) return "";
        if (lines[line].stations[station].stationCode.equals("321322")){
            // Index thresholds 1 and 12 select the side. They depend on where the other end sits
            // on the line.
            if (otherEnd>1) return "321";
            else return "322";
        }
        else if (lines[line].stations[station].stationCode.equals("614612")){
            if (otherEnd>12) return "612";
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
        int routeTimes[] = {1,10000,10000,10000};
        int bestTransfers; //-1 is no route found
        //special cases between the 321/614 and 322/612 stations
        if ((fromCode.equals("321")||fromCode.equals("614"))&&(toCode.equals("322")||toCode.equals("612"))){
            // Travel between the two combined-code hubs is built as a zero-length leg at index 12
            // of line "3 ", so buildLeg only emits the hub's own transfer steps; the result is
            // fixed at 1 stop and 120 time units.
            List<RouteStep> result = buildLeg(lineIndexByName.get("3 "),12,12,"321","322");
            return new RouteResult(result,0,1,120);
        }
        if ((fromCode.equals("322")||fromCode.equals("612"))&&(toCode.equals("321")||toCode.equals("614"))){
            List<RouteStep> result = buildLeg(lineIndexByName.get("3 "),12,12,"322","321");
            return new RouteResult(result,0, 1 ,120);
        }
        List<RouteResult> routes = new ArrayList<>();

        RouteResult direct = directRoute();
        routes.add(direct);

            Log.i(logTag,"rs "+routes.size());
            if (routes.get(0)==null) {
                Log.i(logTag,"DROUTE GOT NULL for direct");
                routeTimes[0] = 100000;
                bestTransfers=-1;
            }
            else{
                routeTimes[0] = routes.get(0).totalTime;
            Log.i(logTag,"DROUTE route length 0:"+Integer.toString(routes.get(0).steps.size()-1)+" TIME took:"+routeTimes[0]);
                bestTransfers = 0;
            }

        // The one-transfer search is capped at the direct time minus the transfer penalty, since a
        // slower route could never be picked below. When there is no direct route, routeTimes[0]
        // is 100000, so the cap stays positive and large.
        RouteResult oneTransfer = oneTransferRoute(routeTimes[0] - transferPenalty*120);
        routes.add(oneTransfer);
        if (routes.get(1)==null) {
            routeTimes[1] = 100000;
            Log.i(logTag,"GOT NULL for one tr");
        }
        else {
            routeTimes[1] = routes.get(1).totalTime;
            // The one-transfer route must beat the direct time by the full penalty. With
            // transferPenalty 3 and direct time 1200, it must take under 840 to win.
            if (routeTimes[1] < routeTimes[0]-transferPenalty*120) bestTransfers=1;
            String temp = "";
            for (RouteStep x : (routes.get(1)).steps) {
                temp = temp + " " + x.station.stationName;
            }
            Log.i(logTag,"ONETR:"+temp);
        }

        RouteResult twoTransfers = twoTransferRoute(startLines, endLines,fromHub,toHub, bestTransfers > -1 ? routeTimes[bestTransfers] : 100000, fromCode, toCode);
        routes.add(twoTransfers);
        if (twoTransfers==null) {
            routeTimes[2] = 100000;
            Log.i(logTag,"TWOROUTE RESULT GOT NULL for two tr");
        }
        else {
            routeTimes[2] = twoTransfers.totalTime;
            // The penalty scales with the extra transfers over the current best: with transferPenalty
            // 3 this is 720 below a direct route and 360 below a one-transfer route.
            if (bestTransfers<0 || routeTimes[2] < routeTimes[bestTransfers]-transferPenalty*(2-bestTransfers)*120) bestTransfers=2;
            Log.i(logTag,"TWOROUTE RESULT:"+routeTimes[2]+" besttr:"+bestTransfers);
        }

        // 10000 effectively disables the station limit, so only the time cap prunes the
        // three-transfer search.
        RouteResult threeTransfers = threeTransferRoute(10000, bestTransfers > -1 ? routeTimes[bestTransfers] : 100000);
        routes.add(threeTransfers);
        if (threeTransfers==null) {
            routeTimes[3] = 100000;
            Log.i(logTag,"GOT NULL for three tr");
        }
        else {
            routeTimes[3] = threeTransfers.totalTime;
            if (bestTransfers<0 || routeTimes[3] < routeTimes[bestTransfers] - transferPenalty*(3-bestTransfers)*120) bestTransfers=3;
        }

        Log.i(logTag,"Route lengths : 0:"+Integer.toString(routeTimes[0])+" 1:"+Integer.toString(routeTimes[1])+" 2:"+Integer.toString(routeTimes[2])+" 3:"+Integer.toString(routeTimes[3])+" best tr:"+bestTransfers);
        //return the best trip
            if (bestTransfers==-1) {//no route found
                return null;
            }
                return routes.get(bestTransfers);
    }

}
