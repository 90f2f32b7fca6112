/*
 * Shows the route search result between two stations, optionally through an intermediate one, as
 * two swipeable pages with matching tabs, and lets the user start an alarm service for the page
 * shown. onCreate reads the region and station codes from the arguments. onCreateView runs the
 * searches, fills routes and gives that same list to RoutePagerAdapter, so page index and list
 * index match. Tab clicks and swipes both go through updateTabSelection to keep tabs and page in
 * sync. The drawer stays locked while the view exists, and the start button opens a
 * StationSelectDialog before calling startRouteService on the MainActivity.
 */
package ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.subway.ui.RouteStepAdapter;
import app.station.AlarmList;
import app.database.StationDatabase;
import app.debug.Logger;
import dialog.StationSelectDialog;

import io.solmedor.subalarmroute.RouteNetwork;
import io.solmedor.subalarmroute.RouteResult;
import io.solmedor.subwayalarm.activity.MainActivity;
import io.solmedor.subwayalarm.analytics.AnalyticsManager;
import io.solmedor.subwayalarm.jp.R;
import io.solmedor.subwayalarm.model.StationModel;

import util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class SubwayRouteFragment
        extends Fragment
        implements View.OnClickListener {
    /**
     * dismiss finds this fragment only if it was added under this tag.
     */
    public static final String TAG = "i";

    private String region;

    /**
     * Filled once in onCreateView and shared by reference with RoutePagerAdapter. Index 0 holds
     * the first search result found and index 1 the second.
     */
    private List<RouteResult> routes = new ArrayList<>();

    private String startStationCode;
    /**
     * Null when no intermediate station was given, which makes onCreateView run the direct search.
     */
    private String interStationCode;
    private String arrivalStationCode;

    private FragmentManager fragmentManager;
    private MainActivity mainActivity;

    // UI
    private ViewPager viewPager;
    private TextView shortTimePathView;
    private View shortTimeUnderline;
    private TextView shortTransferPathView;
    private View shortTransferUnderline;

    // Highlight the selected tab and show its underline
    private void updateTabSelection(int selectedPosition) {
        // Position 0 selects the short time tab; any other position, not only 1, selects the short
        // transfer tab.
        if (0 == selectedPosition) {
            // Short Time Path Selected
            shortTimePathView.setSelected(true);
            shortTimeUnderline.setVisibility(View.VISIBLE);

            shortTransferPathView.setSelected(false);
            shortTransferUnderline.setVisibility(View.GONE);
        } else {
            // Short Transfer Path Selected
            shortTimePathView.setSelected(false);
            shortTimeUnderline.setVisibility(View.GONE);

            shortTransferPathView.setSelected(true);
            shortTransferUnderline.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here. A missing inter_stcode key leaves interStationCode
        // null.
        region = getArguments().getString("region");
        startStationCode = getArguments().getString("start_stcode");
        arrivalStationCode = getArguments().getString("arrival_stcode");
        interStationCode = getArguments().getString("inter_stcode");
        // The host activity is cast to MainActivity and used later for the pager context, the
        // drawer lock and the route service.
        mainActivity = (MainActivity)getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subway_route, container, false);
        Logger.debug(TAG, "onCreateView");

        view.findViewById(R.id.imageViewCancel).setOnClickListener(this);
        view.findViewById(R.id.textViewStartService).setOnClickListener(this);

        viewPager = view.findViewById(R.id.viewPagerRoute);

        shortTimePathView = view.findViewById(R.id.textViewShortTimePath);
        shortTimePathView.setOnClickListener(this);
        shortTimeUnderline = view.findViewById(R.id.viewUnderlineShortTimePathSelected);

        shortTransferPathView = view.findViewById(R.id.textViewShortTransferPath);
        shortTransferPathView.setOnClickListener(this);
        shortTransferUnderline = view.findViewById(R.id.viewUnderlineShortTransferPathSelected);

        // Find route to destination via intermediate station
        // [short time path, short transfer path]
        if (interStationCode != null) {
            AnalyticsManager.logCrash("searchRoute REGION:" + region + ", START:" + startStationCode + " => INTER:" + interStationCode + " => DEST:" + arrivalStationCode);
            RouteResult routeResult = RouteNetwork.getInstance().findRouteVia(region, startStationCode, interStationCode, arrivalStationCode);
            // A null result (no route) is skipped, as in the direct branch.
            if (routeResult != null) routes.add(routeResult);

            // Null results are skipped, so routes can hold zero, one or two entries. If only the
            // second search succeeds, its result becomes page 0.
            RouteResult routeFastResult = RouteNetwork.getInstance().findRouteViaFast(region, startStationCode, interStationCode, arrivalStationCode);
            if (routeFastResult != null) routes.add(routeFastResult);
        } else {
            // Find direct route to destination
            // [short time path, short transfer path]
            AnalyticsManager.logCrash("searchRoute REGION:" + region + ", START:" + startStationCode + " => DEST:" + arrivalStationCode);
            RouteResult routeResult = RouteNetwork.getInstance().findRoute(region, startStationCode, arrivalStationCode);
            if (routeResult != null) {
                routes.add(routeResult);
            }

            RouteResult routeFastResult = RouteNetwork.getInstance().findRouteFast(region, startStationCode, arrivalStationCode);
            if (routeFastResult != null) {
                routes.add(routeFastResult);
            }
        }

        // Set route items to view pager
        viewPager.setAdapter(new RoutePagerAdapter(mainActivity, region, routes));

        // Update tab selection when the page changes
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tabs in step when the user swipes between pages.
                updateTabSelection(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The listener does not fire for the starting page, so tab 0 is selected by hand.
        updateTabSelection(0);

        // Lock the drawer while this fragment is shown
        mainActivity.setDrawerUnlocked(false);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Undoes the lock done in onCreateView so the drawer is unlocked once this view goes away.
        super.onDestroyView();

        // Unlock the drawer again
        mainActivity.setDrawerUnlocked(true);
    }

    /**
     * Removes the fragment found under TAG from the given manager, with slide animations. A null
     * manager or no match does nothing. commitAllowingStateLoss lets the removal commit even after
     * the activity has saved its state.
     */
    public void dismiss(FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag(TAG);
            if (fragment != null) {
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out, R.anim.slide_bottom_in, R.anim.slide_bottom_out)
                        .remove(fragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewCancel:
                // fragmentManager is never assigned in this class, so the manager that holds this
                // fragment is used.
                dismiss(getParentFragmentManager());
                break;
            case R.id.textViewShortTimePath:
                // Show short time path
                if (viewPager.getCurrentItem() != 0) {
                    // The tab is updated before the page moves; onPageSelected then repeats the
                    // same call, which leaves the same state.
                    updateTabSelection(0);
                    viewPager.setCurrentItem(0, true);
                }
                break;
            case R.id.textViewShortTransferPath:
                // Show short transfer path
                if (viewPager.getCurrentItem() != 1) {
                    updateTabSelection(1);
                    viewPager.setCurrentItem(1, true);
                }
                break;
            case R.id.textViewStartService:
                // With an empty route list the button does nothing.
                if (routes != null && routes.size() > 0) {
                    // Create alarm list on current tab selected
                    final int selectedIndex = viewPager.getCurrentItem();
                    // The current page index picks the route, since pages and routes share one
                    // list order.
                    final RouteResult route = routes.get(selectedIndex);

                    // Get start station model
                    final StationModel startStation = StationDatabase.getInstance().findStationByCodes(region, route.steps.get(0).station.stationCode);

                    // Get destination station model
                    final StationModel arrivalStation = StationDatabase.getInstance().findStationByCodes(region,
                                                            route.steps.get(route.steps.size() - 1).station.stationCode);

                    // Get intermediate station model
                    final StationModel interStation = StationDatabase.getInstance().findStationByCodes(region, interStationCode);

                    // Start station list
                    ArrayList<StationModel> selected = new ArrayList<>();
                    // The start and arrival stations are looked up from the first and last steps
                    // of the chosen route. Only the start station goes into the list passed first
                    // to startRouteService.
                    selected.add(startStation);

                    // Get stations with the same name from the station database
                    final ArrayList<StationModel> lineStations = StationDatabase.getInstance().findStationsByName(region, arrivalStation.stationName);

                    // Show dialog to select the destination station
                    StationSelectDialog dialog = StationSelectDialog.newInstance(lineStations);
                    // The dialog lists every station that shares the arrival station's name. The
                    // service starts only from onStart, and cancelling does nothing.
                    dialog.setSelectionListener(new StationSelectDialog.SelectionListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onStart(ArrayList<StationModel> selectedStations) {
                            // Get stations with the same name as the intermediate station
                            ArrayList<StationModel> interStations = null;
                            // Without an intermediate station, interStations stays null, and that
                            // null goes to both startRouteService and AlarmList.build. The fourth
                            // argument is 1 for page 0 and 2 for page 1.
                            if (interStation != null) {
                                interStations = StationDatabase.getInstance().findStationsByName(region, interStation.stationName);
                            }

                            // Start Route Service
                            mainActivity.startRouteService(selected,
                                    lineStations,
                                    interStations,
                                    (selectedIndex == 0) ? 1 : 2,
                                    AlarmList.build(route, interStations));
                        }
                    });
                    // The dialog is shown through the activity's manager under
                    // StationSelectDialog.TAG, not through this fragment's own manager.
                    dialog.show(mainActivity.getSupportFragmentManager(), StationSelectDialog.TAG);
                }
        }

    }

    /**
     * Builds one page per route from layout_subway_route, showing the expected time, a stops and
     * transfers summary and a list of the route's steps.
     */
    private static class RoutePagerAdapter extends PagerAdapter {
        private Context context;
        private String region;
        private List<RouteResult> routes;

        public RoutePagerAdapter (Context context, String region, List<RouteResult> routes) {
            this.context = context;
            this.routes = routes;
            this.region = region;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            if (this.routes != null)
                return routes.size();

            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RouteResult route = routes.get(position);

            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.layout_subway_route, container, false);

            // Setup expected time
            TextView expectedTimeView = view.findViewById(R.id.textViewExpectedTime);

            // Setup route summary
            TextView routeSummaryView = view.findViewById(R.id.textViewRouteSummary);

            // Set text
            expectedTimeView.setText(context.getString(R.string.route_expected_time, TimeFormatter.format(route.totalTime)));
            routeSummaryView.setText(context.getString(R.string.route_summary,
                    String.valueOf(route.stops),
                    String.valueOf(route.transfers)));

            // Setup recycler view
            RouteStepAdapter adapter = new RouteStepAdapter(context);
            RecyclerView routeListView = view.findViewById(R.id.recyclerViewRouteList);
            routeListView.setLayoutManager(new LinearLayoutManager(context));
            routeListView.setAdapter(adapter);
            routeListView.setNestedScrollingEnabled(true);

            // Set route steps to adapter
            adapter.setRoute(region, route.steps);

            // The page is added to the container here; destroyItem later removes the same view,
            // cast back from the key.
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
    }
}
