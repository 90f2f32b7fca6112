/*
 * Robolectric tests of route planning on the region J data: one checks that RouteNetwork finds
 * mirrored routes both ways, and the others open the subway map, place start, arrival and via
 * markers by tapping stations and the popup's buttons, and read the route sheet's arguments and
 * pager pages. tapStation pans the map to a station's centre from MapDatabase, draws it, converts
 * the centre to view coordinates and sends a down and an up touch there; mark then scans the view
 * for the popup button of the marker type. The last test starts a route alarm from the sheet and
 * again from the alarm list after a new start.
 */
package io.solmedor.subwayalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.solmedor.subwayalarm.service.SubwayAlarm;
import app.core.AppPreferences;
import app.database.AlarmDatabase;
import app.database.MapDatabase;
import app.model.Alarm;
import app.station.AlarmItem;
import app.station.MapHit;
import dialog.StationSelectDialog;
import io.solmedor.subalarmroute.RouteNetwork;
import io.solmedor.subalarmroute.RouteResult;
import io.solmedor.subalarmroute.RouteStep;
import io.solmedor.subwayalarm.activity.MainActivity;
import io.solmedor.subwayalarm.jp.R;
import io.solmedor.subwayalarm.view.SubwayMapView;
import ui.RunningFragment;
import ui.SubwayRouteFragment;

/**
 * Route planning on the shipped region J data: Marunouchi (M), its Honancho branch (Mb) and the
 * Shinjuku line (S), which meet at Nakano-sakaue, Shinjuku and Shinjuku-sanchome.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoutePlanningTest {

    /**
     * A station where the route changes lines appears twice, once per line: Nakano-sakaue on Mb
     * then M, and Shinjuku on M then S. Ten steps with two repeats give eight stations and 7
     * stops.
     */
    private static final String HONANCHO_TO_AKEBONOBASHI = "方南町 中野富士見町 中野新橋 中野坂上 中野坂上 西新宿 新宿 新宿 新宿三丁目 曙橋";

    @Test
    public void routeDataLoadedAtStartGivesTheSameRouteBothWays() {
        // Branch, then Marunouchi, then the Shinjuku line: 300 s + 210 s + 210 s
        RouteResult there = RouteNetwork.getInstance().findRoute("J", "Mb03", "S03");
        // describe gives the names, then " | ", then the line of each step.
        assertEquals(HONANCHO_TO_AKEBONOBASHI + " | Mb Mb Mb Mb M M M S S S", describe(there.steps));
        // 300 + 210 + 210 = 720 s, with the 2 changes.
        assertEquals("2 7 720", there.transfers + " " + there.stops + " " + there.totalTime);

        // findRouteFast from the other end gives the same route reversed, with the same counts.
        RouteResult back = RouteNetwork.getInstance().findRouteFast("J", "S03", "Mb03");
        assertEquals("曙橋 新宿三丁目 新宿 新宿 西新宿 中野坂上 中野坂上 中野新橋 中野富士見町 方南町 | S S S M M M Mb Mb Mb Mb",
                describe(back.steps));
        assertEquals("2 7 720", back.transfers + " " + back.stops + " " + back.totalTime);
    }

    @Test
    public void startAndArrivalMarkersOpenTheRouteSheetAndRemovingOneClosesIt() throws Exception {
        MainActivity activity = AppStartTest.startApp().get();
        SubwayMapView map = openMap(activity);

        mark(map, "方南町", SubwayMapView.MarkerType.START);
        // A start marker alone does not open the sheet.
        assertNull(sheet(activity));
        mark(map, "曙橋", SubwayMapView.MarkerType.ARRIVAL);
        // The sheet gets region, start code, arrival code and via code; with no via marker the
        // last is null.
        assertEquals("J Mb03 S03 null", arguments(sheet(activity)));
        // 720 s shows as 12 min.
        assertPages(activity, "12 min", "7 stops, 2 transfers", HONANCHO_TO_AKEBONOBASHI);

        // Via Shinjuku-sanchome: changes there to the Shinjuku line, counted once
        mark(map, "新宿三丁目", SubwayMapView.MarkerType.INTER);
        // M09 is the code the sheet gets for the via marker at Shinjuku-sanchome.
        assertEquals("J Mb03 S03 M09", arguments(sheet(activity)));
        // Via Shinjuku-sanchome the route changes there instead of at Shinjuku and takes 13 min.
        assertPages(activity, "13 min", "7 stops, 2 transfers",
                "方南町 中野富士見町 中野新橋 中野坂上 中野坂上 西新宿 新宿 新宿三丁目 新宿三丁目 曙橋");

        // The sheet's cancel button closes it; removing the via marker opens it again
        sheet(activity).getView().findViewById(R.id.imageViewCancel).performClick();
        AppStartTest.idle();
        assertNull(sheet(activity));
        // Tapping the station with the via marker removes it, and the sheet opens again without a
        // via code.
        tapStation(map, "新宿三丁目");
        assertEquals("J Mb03 S03 null", arguments(sheet(activity)));
        // Tapping the start station removes its marker, so the sheet closes.
        tapStation(map, "方南町");
        assertNull(sheet(activity));

        // The other way: Akebonobashi to Honancho
        tapStation(map, "曙橋");
        mark(map, "曙橋", SubwayMapView.MarkerType.START);
        mark(map, "方南町", SubwayMapView.MarkerType.ARRIVAL);
        assertPages(activity, "12 min", "7 stops, 2 transfers",
                "曙橋 新宿三丁目 新宿 新宿 西新宿 中野坂上 中野坂上 中野新橋 中野富士見町 方南町");
    }

    @Test
    public void startOnTheSheetSavesTheRouteAlarmAndStartsItAgainFromTheList() throws Exception {
        ActivityController<MainActivity> controller = AppStartTest.startApp();
        MainActivity activity = controller.get();
        SubwayMapView map = openMap(activity);
        mark(map, "方南町", SubwayMapView.MarkerType.START);
        mark(map, "曙橋", SubwayMapView.MarkerType.ARRIVAL);

        // The sheet's start text opens StationSelectDialog, where pressStart clicks start.
        sheet(activity).getView().findViewById(R.id.textViewStartService).performClick();
        pressStart(activity);

        assertNull(sheet(activity));
        assertRunning(activity);
        List<String> route = new ArrayList<>();
        for (AlarmItem item : AppPreferences.getRouteInfo().routePoints) {
            route.add(item.stationExCode);
        }
        // One entry per route step, ten in all: Nakano-sakaue is listed as M06 twice, and Shinjuku
        // as M08 and then S01.
        assertEquals("[Mb03, Mb04, Mb05, M06, M06, M07, M08, S01, S02, S03]", route.toString());
        Alarm alarm = AlarmDatabase.getInstance().getAlarms("J").get(0);
        assertEquals("Mb03 S03 1", alarm.startStationCode + " " + alarm.arrivalStationCode + " " + alarm.mode);
        // Destroying this activity before the next start leaves the saved alarm for the new main
        // screen.
        controller.pause().stop().destroy();

        // The next start lists it as start -> arrival; tapped, it starts again
        MainActivity next = AppStartTest.startApp().get();
        AppStartTest.screenshot(next, "screen-route-alarm.png");
        RecyclerView list = next.findViewById(R.id.recyclerViewAlarm);
        // Row 0 of the list is taken as the route alarm just saved; its start station and mark are
        // shown only for route alarms.
        View row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.viewStartStation).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageViewMark).getVisibility());
        row.performClick();
        pressStart(next);
        assertRunning(next);

        // Removed so later tests in the same process do not find it first.
        AlarmDatabase.getInstance().removeAlarm(alarm.id);
    }

    private static SubwayMapView openMap(MainActivity activity) throws Exception {
        activity.findViewById(R.id.imageViewSubwayMap).performClick();
        SubwayMapView map = activity.findViewById(R.id.subwayMapView);
        // Up to 200 rounds of 50 ms, about 10 s: each round drains the main looper and draws the
        // map into a bitmap before checking isReady again.
        for (int i = 0; i < 200 && !map.isReady(); i++) {
            AppStartTest.idle();
            draw(map);
            Thread.sleep(50);
        }
        assertTrue(map.isReady());
        return map;
    }

    /** Pans to the station and taps it: selects it, or removes the marker on it. */
    private static void tapStation(SubwayMapView map, String name) {
        AppStartTest.idle();
        MapHit hit = MapDatabase.getInstance().findStation("J", name);
        // Centres the view on the station at scale 1.4, then draws once before converting the
        // station's source coordinates to view coordinates.
        map.setScaleAndCenter(1.4F, new PointF(hit.centerX, hit.centerY));
        draw(map);
        PointF point = map.sourceToViewCoord(hit.centerX, hit.centerY);
        tap(map, point.x, point.y);
    }

    /** Taps the station, then the popup's button for the marker. */
    private static void mark(SubwayMapView map, String name, SubwayMapView.MarkerType type) {
        tapStation(map, name);
        // Walks the view in a 4-pixel grid and taps 2 pixels inside the first cell on the button
        // of the wanted type; the test fails if none is found.
        for (int y = 0; y < map.getHeight(); y += 4) {
            for (int x = 0; x < map.getWidth(); x += 4) {
                if (type == SubwayMapView.MarkerType.START ? map.isOnStartButton(x, y) : type == SubwayMapView.MarkerType.INTER ? map.isOnInterButton(x, y) : map.isOnArrivalButton(x, y)) {
                    tap(map, x + 2, y + 2);
                    return;
                }
            }
        }
        fail("no popup for " + name);
    }

    private static void draw(View view) {
        // createBitmap throws when the view's width or height is 0, so the view must be laid out
        // first.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void tap(SubwayMapView map, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart; advancing the main looper 500 ms then runs
        // the work posted for the tap.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static SubwayRouteFragment sheet(MainActivity activity) {
        SubwayRouteFragment sheet = (SubwayRouteFragment) activity.getSupportFragmentManager().findFragmentByTag(SubwayRouteFragment.TAG);
        // Returns null when no fragment has the tag or it is no longer added, which the tests read
        // as a closed sheet.
        return sheet != null && sheet.isAdded() ? sheet : null;
    }

    private static String arguments(SubwayRouteFragment sheet) {
        // Missing arguments print as "null", as in "J Mb03 S03 null".
        return sheet.getArguments().getString("region") + " " + sheet.getArguments().getString("start_stcode") + " "
                + sheet.getArguments().getString("arrival_stcode") + " " + sheet.getArguments().getString("inter_stcode");
    }

    /** Both pages, shortest time and fewest transfers, show this route. */
    private static void assertPages(MainActivity activity, String time, String summary, String stations) throws Exception {
        AppStartTest.screenshot(activity, "screen-route-sheet.png");
        ViewPager pager = sheet(activity).getView().findViewById(R.id.viewPagerRoute);
        // The pager has two pages, shortest time and fewest transfers, and both must show this
        // route.
        assertEquals(2, pager.getAdapter().getCount());
        for (int page = 0; page < 2; page++) {
            // Switches page without smooth scrolling so its rows are laid out at once.
            pager.setCurrentItem(page, false);
            AppStartTest.screenshot(activity, "screen-route-sheet.png");
            // Takes the pager's child at the page index as that page's view.
            View view = pager.getChildAt(page);
            assertEquals("Expected time " + time, ((TextView) view.findViewById(R.id.textViewExpectedTime)).getText().toString());
            assertEquals(summary, ((TextView) view.findViewById(R.id.textViewRouteSummary)).getText().toString());
            ViewGroup steps = view.findViewById(R.id.recyclerViewRouteList);
            StringBuilder names = new StringBuilder();
            // Joins the station names of the laid-out rows with single spaces.
            for (int i = 0; i < steps.getChildCount(); i++) {
                names.append(i > 0 ? " " : "").append(((TextView) steps.getChildAt(i).findViewById(R.id.textViewStationName)).getText());
            }
            assertEquals(stations, names.toString());
        }
    }

    private static void pressStart(MainActivity activity) {
        AppStartTest.idle();
        // The start dialog is looked up by the StationSelectDialog tag after the main looper is
        // drained.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(StationSelectDialog.TAG);
        dialog.getView().findViewById(R.id.buttonStart).performClick();
        AppStartTest.idle();
    }

    private static void assertRunning(MainActivity activity) {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedService takes the started service intent off the shadow's list, so each
        // call checks a new start.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SubwayAlarm.class.getName(), service.getComponent().getClassName());
        FragmentManager fragments = activity.getSupportFragmentManager();
        // The running screen must be added under its tag.
        assertTrue(fragments.findFragmentByTag(RunningFragment.TAG).isAdded());
    }

    private static String describe(List<RouteStep> steps) {
        StringBuilder names = new StringBuilder();
        StringBuilder lines = new StringBuilder();
        for (RouteStep step : steps) {
            // The separator is added only before the second and later names, and likewise for
            // lines.
            names.append(names.length() > 0 ? " " : "").append(step.station.stationName);
            lines.append(lines.length() > 0 ? " " : "").append(step.line.lineName);
        }
        return names + " | " + lines;
    }
}
