/*
 * Interprets single taps on a scalable subway map and reports the outcome to an optional listener.
 * Each touch event goes to a gesture detector first and then to the superclass, so the superclass
 * still sees every event. A confirmed tap has one of three effects. On the selection popup, it
 * turns the current selection into a start, intermediate or arrival marker. On an existing marker,
 * it removes that marker. Anywhere else, it clears the selection and selects the stations nearest
 * the tap, looked up in the map and station databases by the current region.
 */
package io.solmedor.subwayalarm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.davemorrissey.labs.subscaleview.MarkerMapView;

import app.database.MapDatabase;
import app.station.MapHit;
import app.database.StationDatabase;
import app.debug.Logger;
import app.settings.City;

import io.solmedor.subwayalarm.model.StationModel;

import java.util.ArrayList;
import java.util.List;

public class SubwayMapView extends MarkerMapView {

  private static final String TAG = "SubwayMapView";

  /**
   * Used only for its code in the database lookups; it must be set before a tap lands away from
   * both the popup and the markers.
   */
  private City region;
  /**
   * May stay null; every callback below is guarded.
   */
  private MapListener listener;

  public interface MapListener {
    void onStationsSelected(List<StationModel> stations);

    void onSelectionCleared();

    void onMarkerAdded(List<StationModel> stations, MarkerType type);

    void onMarkerRemoved(List<StationModel> stations, MarkerType type);
  }

  public SubwayMapView(Context context, AttributeSet attr) {
    super(context, attr);
  }

  @Override
  protected void onReady() {
    super.onReady();

    Logger.debug(TAG, "onReady " + getWidth() + " " + getHeight());
  }

  public void setCurrentRegion(City region) {
    this.region = region;
  }

  public void setListener(MapListener listener) {
    this.listener = listener;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The detector's result is ignored; the return value comes from the superclass.
    gestureDetector.onTouchEvent(event);
    return super.onTouchEvent(event);
  }

  /**
   * A field initializer runs after the superclass constructor, so getContext() is already
   * available here.
   */
  final GestureDetector gestureDetector = new GestureDetector(getContext(),

          new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {

              // Taps before the image is ready are consumed without effect.
              if (isReady()) {

                // Source (image) coordinates are used only for the nearest-station lookup and the
                // log; popup and marker hit tests use view coordinates.
                PointF touchPoint = viewToSourceCoord(event.getX(), event.getY());

                if (isOnPopup(event.getX(), event.getY())) {
                  Logger.debug(TAG, "isSelectionExist");


                  // The new marker takes its position and stations from the current selection.
                  SelectionInfo s = getSelectionInfo();
                  Marker marker = new Marker();

                  marker.stations = s.stations;
                  marker.x = s.x;
                  marker.y = s.y;

                  if (isOnStartButton(event.getX(), event.getY())) {
                    marker.type = MarkerType.START;
                  } else if (isOnInterButton(event.getX(), event.getY())) {
                    marker.type = MarkerType.INTER;
                  } else if (isOnArrivalButton(event.getX(), event.getY())) {
                    marker.type = MarkerType.ARRIVAL;
                  } else {
                    // A tap inside the popup but off all three buttons is consumed and the
                    // selection is kept.
                    return true;
                  }

                  Logger.debug(TAG, "addMaker " + " " + touchPoint);

                  // INTER is excluded here so that several intermediate markers can coexist, while
                  // START and ARRIVAL go through removeMarkers first.
                  if (marker.type != MarkerType.INTER) {
                    removeMarkers(marker.type);
                  }

                  addMarker(marker);  // Add the marker for all cases

                  if (listener != null) {
                    listener.onMarkerAdded(marker.stations, marker.type);
                  }

                  // The marker is reported before the selection is cleared, so the listener sees
                  // onMarkerAdded first and onSelectionCleared second.
                  clearSelection();
                  if (listener != null) {
                    listener.onSelectionCleared();
                  }

                } else {
                  Logger.debug(TAG, "isSelectionExist");
                  // A tapped marker is removed while any selection is left as it is.
                  Marker marker = markerAt(event.getX(), event.getY());
                  if (marker != null) {
                    removeMarker(marker);

                    if (listener != null) {
                      listener.onMarkerRemoved(marker.stations, marker.type);
                    }
                  } else {
                    // Clearing happens before the lookup, so a tap that finds no station leaves
                    // nothing selected.
                    clearSelection();

                    if (listener != null) {
                      listener.onSelectionCleared();
                    }

                    // A null result means no station was matched near the tap.
                    MapHit hit = MapDatabase.getInstance().findNearestStation(region.getCode(), touchPoint.x, touchPoint.y);
                    if (hit != null) {

                      // A single station name can yield several station entries, and all of them
                      // are selected together; the popup is anchored at the hit's center, not at
                      // the tap.
                      ArrayList<StationModel> stations = StationDatabase.getInstance().findStationsByName(region.getCode(), hit.stationName);
                      if (stations != null && !stations.isEmpty()) {
                        SelectionInfo selectInfo = new SelectionInfo();
                        selectInfo.x = hit.centerX;
                        selectInfo.y = hit.centerY;
                        selectInfo.stations = stations;
                        setSelectionInfo(selectInfo);

                        if (listener != null) {
                          listener.onStationsSelected(stations);
                        }
                      }
                    }
                  }

                }
              }

              // Every confirmed tap is reported as handled, whatever branch ran.
              return true;
            }
          });


}
