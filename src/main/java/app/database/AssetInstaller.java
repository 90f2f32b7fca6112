package app.database;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.core.AppPreferences;
import app.debug.AppInfo;
import app.debug.Logger;
import app.station.CellCandidate;
import app.station.MapHit;
import app.station.NextLink;
import app.station.WifiCandidate;
import io.solmedor.subalarmroute.RegionLines;
import io.solmedor.subalarmroute.RegionMatrix;
import io.solmedor.subalarmroute.RouteNetwork;
import io.solmedor.subalarmroute.TransferMatrix;
import io.solmedor.subwayalarm.model.StationModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Fills the station and map databases from the JSON files the app ships under assets/data, once
 * per data version. It reads files and writes databases, so it runs off the main thread.
 */
public class AssetInstaller {
    private static final String logTag = "e";

    /** Version of the shipped data; raise it whenever a file under assets/data changes. */
    public static final String DATA_VERSION = "1";

    private static final String DIR = "data/";

    /**
     * True when this data version has not been imported yet, or when the station database is not
     * valid (flag cleared, or stations, Wi-Fi or links missing).
     */
    public static boolean needsInstall() {
        // The versions are compared as strings, so any stored value other than DATA_VERSION, lower
        // or higher, triggers an import.
        if (!DATA_VERSION.equals(AppPreferences.getAssetZipLastUpdateVersion())) {
            return true;
        }
        return !StationDatabase.getInstance().isValid();
    }

    /**
     * Imports every file, marks the station database valid and records the data version. The
     * version is recorded last, so an import that fails part way runs again at the next start.
     */
    public static void install(Context context) {
        if (AppInfo.isLoggingEnabled()) {
            Logger.debug(logTag, "install data version " + DATA_VERSION);
        }
        StationDatabase stationDatabase = StationDatabase.getInstance();
        // The valid flag is cleared first, so an exception or process death part way through
        // leaves needsInstall true at the next start.
        stationDatabase.setValid(false);

        // All five files are read before anything is written, so a missing or empty file aborts
        // the install before any database is touched.
        List<StationModel> stations = read(context, "stations.json", new TypeToken<List<StationModel>>() {}.getType());
        List<NextLink> links = read(context, "next_stations.json", new TypeToken<List<NextLink>>() {}.getType());
        List<WifiCandidate> wifis = read(context, "wifi.json", new TypeToken<List<WifiCandidate>>() {}.getType());
        List<CellCandidate> cells = read(context, "cells.json", new TypeToken<List<CellCandidate>>() {}.getType());
        List<MapHit> mapHits = read(context, "map_coords.json", new TypeToken<List<MapHit>>() {}.getType());

        stationDatabase.saveStations(stations);
        stationDatabase.saveStationLines(links);
        stationDatabase.saveWifiInfos(wifis);
        stationDatabase.saveCellInfos(cells);
        MapDatabase.getInstance().saveMapCoords(mapHits);

        stationDatabase.setValid(true);
        // The version is recorded after setValid(true); if the process dies between the two calls,
        // the version check imports the data again.
        AppPreferences.setAssetZipLastUpdateVersion(DATA_VERSION);
        if (AppInfo.isLoggingEnabled()) {
            Logger.debug(logTag, "installed " + stations.size() + " stations, " + links.size() + " links, "
                    + wifis.size() + " access points, " + cells.size() + " cells, " + mapHits.size() + " map areas");
        }
    }

    /**
     * Fills RouteNetwork from the route files: lines with their stations and hop times, the change
     * matrix and the two-transfer matrix. RouteNetwork keeps them in memory only, so this runs at
     * every start.
     */
    public static void loadRoutes(Context context) {
        // A missing or empty file throws IllegalStateException before load is called, so
        // RouteNetwork is not filled.
        List<RegionLines> lines = read(context, "route_lines.json", new TypeToken<List<RegionLines>>() {}.getType());
        List<RegionMatrix> matrices = read(context, "route_matrix.json", new TypeToken<List<RegionMatrix>>() {}.getType());
        List<TransferMatrix> transfers = read(context, "route_transfers.json", new TypeToken<List<TransferMatrix>>() {}.getType());
        RouteNetwork.getInstance().load(lines, matrices, transfers);
    }

    private static <T> List<T> read(Context context, String name, Type type) {
        try (InputStream in = context.getAssets().open(DIR + name);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            List<T> rows = new Gson().fromJson(reader, type);
            // Gson returns null for an empty file instead of throwing, so an empty file is treated
            // like a missing one.
            if (rows == null) {
                throw new IllegalStateException("Empty data file " + name);
            }
            return rows;
        } catch (IOException e) {
            // The exception is unchecked so callers need no throws clause; the message names the
            // file and keeps the cause.
            throw new IllegalStateException("Cannot read data file " + name, e);
        }
    }
}
