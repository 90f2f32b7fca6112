/*
 * Robolectric tests that run AssetInstaller.install before each test and check the station, map,
 * alarm and user databases against known rows of the installed data: name search by region, code
 * lookups and next-station links, Wi-Fi and LTE fingerprints, the nearest map rectangle, and
 * saving and removing alarms and recent searches. Each database is reached through its getInstance
 * singleton, and StationDatabase is taken only after install has run.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.telephony.CellIdentityLte;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.Alarm;
import app.station.CellCandidate;
import app.station.LastSearchModel;
import app.station.MapHit;
import app.station.NextLink;
import io.solmedor.subwayalarm.model.StationModel;

/**
 * The station data as the app imports it at start (AssetInstaller) and reads it through its DAOs.
 */
@RunWith(RobolectricTestRunner.class)
public class StationDataTest {

    private Context context;
    private StationDatabase stations;

    @Before
    public void importData() {
        context = RuntimeEnvironment.getApplication();
        AssetInstaller.install(context);
        stations = StationDatabase.getInstance();
    }

    /**
     * Reduces models to their station codes, keeping order, so a result list compares with a plain
     * list of codes.
     */
    private static List<String> codes(List<StationModel> models) {
        List<String> codes = new ArrayList<>();
        for (StationModel model : models) {
            codes.add(model.stationCode);
        }
        return codes;
    }

    @Test
    public void searchFindsStationsByPartOfEachNameInItsRegionOnly() {
        // The same station M13 must come back for its Japanese, Korean and English name fragments,
        // each searched in region J.
        assertEquals(Arrays.asList("M13"), codes(stations.searchStations("J", "赤坂")));
        assertEquals(Arrays.asList("M13"), codes(stations.searchStations("J", "미쓰케")));
        assertEquals(Arrays.asList("M13"), codes(stations.searchStations("J", "akasaka")));
        // Stations that share a name (one per line) are listed once.
        assertEquals(1, stations.searchStations("J", "Shinjuku-sanchome").size());
        assertTrue(stations.searchStations("J", "Nowhere").isEmpty());
        // The name fields are matched inside the region, not across regions.
        assertTrue(stations.searchStations("S", "Shinjuku").isEmpty());
    }

    @Test
    public void stationsAndLinksAnswerByCode() {
        StationModel shinjuku = stations.findStationByCodes("J", "S01");
        assertEquals("Shinjuku", shinjuku.stationNameEng);
        // An unknown code gives null, and S01's own Japanese name matches two stations in J.
        assertNull(stations.findStationByCodes("J", "X99"));
        assertEquals(2, stations.findStationsByName("J", shinjuku.stationName).size());

        List<String> next = new ArrayList<>();
        // With an empty fourth argument, getNextLineStations on line M from M09 must include both
        // neighbours M08 and M10.
        for (NextLink link : stations.getNextLineStations("J", "M09", "M", "")) {
            next.add(link.nextStationCode);
        }
        assertTrue(next.containsAll(Arrays.asList("M08", "M10")));
        // The line-only query leaves out the links to the other line at a transfer station.
        for (NextLink link : stations.getNextStations("J", "M09", "M", "M10")) {
            // With M10 as the fourth argument, getNextStations must not return a link to M10.
            assertFalse("M10".equals(link.nextStationCode));
        }
        // For the same arguments, getNextStations must still return more links than
        // getNextLineStations.
        assertTrue(stations.getNextStations("J", "M09", "M", "M10").size() > stations.getNextLineStations("J", "M09", "M", "M10").size());
    }

    @Test
    public void wifiAndCellFingerprintsFindTheirStation() {
        // A BSSID listed in the data maps to station M06, and an unlisted one gives null.
        assertEquals("M06", stations.findWifiStation("02:4A:10:20:00:00").stationCode);
        assertNull(stations.findWifiStation("00:00:00:00:00:00"));

        // An LTE identity built by Robolectric's CellIdentityLteBuilder must match exactly one
        // candidate, the one with station ex code M08.
        CellIdentityLte lte = CellIdentityLteBuilder.newBuilder()
                .setMcc("440").setMnc("10").setCi(20971552).setPci(102).setTac(4352).build();
        List<CellCandidate> cells = stations.findCellStations(context, "J", lte);
        assertEquals(1, cells.size());
        assertEquals("M08", cells.get(0).stationExCode);
        // The same MCC, MNC and TAC with another cell id and PCI match nothing, and the result is
        // null rather than an empty list.
        CellIdentityLte unknown = CellIdentityLteBuilder.newBuilder()
                .setMcc("440").setMnc("10").setCi(1).setPci(1).setTac(4352).build();
        assertNull(stations.findCellStations(context, "J", unknown));
    }

    @Test
    public void mapTapPicksTheNearestOfOverlappingRectangles() {
        // A tap at (300, 400) in region J lies in 新宿's rectangle; one at (5, 5) lies in none and
        // gives null.
        MapHit shinjuku = MapDatabase.getInstance().findNearestStation("J", 300f, 400f);
        assertEquals("新宿", shinjuku.stationName);
        assertNull(MapDatabase.getInstance().findNearestStation("J", 5f, 5f));

        // Two rectangles in region T overlap in the square from (20, 20) to (80, 80), and each
        // carries the centre used for the distance.
        MapHit a = new MapHit();
        a.stationName = "A"; a.regionCode = "T"; a.left = 0; a.top = 0; a.right = 80; a.bottom = 80; a.centerX = 40; a.centerY = 40;
        MapHit b = new MapHit();
        b.stationName = "B"; b.regionCode = "T"; b.left = 20; b.top = 20; b.right = 120; b.bottom = 220; b.centerX = 70; b.centerY = 120;
        MapDatabase.getInstance().saveMapCoords(Arrays.asList(a, b));
        // (70, 70) lies in both: 42.4 from A's centre and 50 from B's in a straight line
        // (by |dx|+|dy| it would be 60 and 50).
        assertEquals("A", MapDatabase.getInstance().findNearestStation("T", 70f, 70f).stationName);
    }

    @Test
    public void savedAlarmsAndRecentSearchesAreKeptAndRemoved() {
        StationModel start = stations.findStationByCodes("J", "M06");
        StationModel end = stations.findStationByCodes("J", "S05");
        AlarmDatabase alarms = AlarmDatabase.getInstance();
        // Saving the same start and end twice with different times must leave one alarm for J.
        alarms.addAlarm(start, end, null, 0, 1000L);
        alarms.addAlarm(start, end, null, 0, 2000L);
        List<Alarm> saved = alarms.getAlarms("J");
        assertEquals(1, saved.size());
        assertEquals("M06", saved.get(0).startStationCode);
        assertEquals("S05", saved.get(0).arrivalStationCode);
        // Removing by the saved id leaves region J with no alarms.
        alarms.removeAlarm(saved.get(0).id);
        assertTrue(alarms.getAlarms("J").isEmpty());

        UserDatabase user = UserDatabase.getInstance();
        // Search times of 1000 for M06 and 2000 for S05 must list S05 first, so recent searches
        // come newest first.
        user.updateSearchTime(start, 1000L);
        user.updateSearchTime(end, 2000L);
        List<LastSearchModel> recent = user.getFavorites("J");
        assertEquals("S05", recent.get(0).getStationCode());
        assertEquals("M06", recent.get(1).getStationCode());
        user.removeFavorite(end);
        user.removeFavorite(start);
        assertTrue(user.getFavorites("J").isEmpty());
    }
}
