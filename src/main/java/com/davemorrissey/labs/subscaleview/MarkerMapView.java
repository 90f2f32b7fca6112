package com.davemorrissey.labs.subscaleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import io.solmedor.subwayalarm.jp.R;
import io.solmedor.subwayalarm.model.StationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's map view (not part of the library, though it lives in its package): a
 * SubsamplingScaleImageView that draws route markers (start, via, arrival) over the map and, for a
 * selected station, a popup with one button per marker type. Positions are in map (source)
 * pixels; hit tests take view coordinates.
 */
public class MarkerMapView extends SubsamplingScaleImageView {

    /**
     * Marker types.
     */
    public enum MarkerType {
        START, INTER, ARRIVAL
    }

    /**
     * A placed marker: its type, the stations at that point, its map x/y.
     */
    public static class Marker {
        public MarkerType type;
        public List<StationModel> stations;
        public float x;
        public float y;
    }

    /**
     * The selected station: the stations at that point, its map x/y.
     */
    public static class SelectionInfo {
        public ArrayList<StationModel> stations;
        public float x;
        public float y;
    }

    /**
     * markerAt accepts touches up to 6 dp beyond this radius, so a tap at the edge still hits.
     */
    private static final float MARKER_RADIUS_DP = 12;

    private final List<Marker> markers = new ArrayList<>();
    private SelectionInfo selection;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Popup areas in view coordinates, laid out by layoutPopup()
    private final RectF popupArea = new RectF();
    private final RectF startArea = new RectF();
    private final RectF interArea = new RectF();
    private final RectF arrivalArea = new RectF();

    public MarkerMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dp(2));
        strokePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public SelectionInfo getSelectionInfo() {
        return selection;
    }

    public void setSelectionInfo(SelectionInfo selection) {
        this.selection = selection;
        invalidate();
    }

    /**
     * Clears the selection and its popup.
     */
    public void clearSelection() {
        selection = null;
        invalidate();
    }

    /**
     * Adds a marker.
     */
    public void addMarker(Marker marker) {
        markers.add(marker);
        invalidate();
    }

    /**
     * Removes every marker of the given type.
     */
    public void removeMarkers(MarkerType type) {
        // Walks backwards, so removing an element does not shift indices not yet visited.
        for (int i = markers.size() - 1; i >= 0; i--) {
            if (markers.get(i).type == type) {
                markers.remove(i);
            }
        }
        invalidate();
    }

    /**
     * Removes one marker.
     */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        invalidate();
    }

    /**
     * The marker drawn at view point (x, y), the topmost one if several overlap; null if none.
     */
    public Marker markerAt(float x, float y) {
        // No hits before the map is ready, matching onDraw, which draws no markers then.
        if (!isReady()) {
            return null;
        }
        // e.g. 12 + 6 = 18 dp, which is 54 px at a density of 3.
        float reach = dp(MARKER_RADIUS_DP + 6);
        // Markers added later are drawn later and so lie on top; searching from the end returns
        // the topmost one.
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            PointF p = sourceToViewCoord(marker.x, marker.y);
            if (p != null && Math.hypot(p.x - x, p.y - y) <= reach) {
                return marker;
            }
        }
        return null;
    }

    /**
     * True when a selection exists and (x, y) lies on its popup.
     */
    public boolean isOnPopup(float x, float y) {
        // The popup is laid out first, so the areas match the current scale and position even if
        // no draw has happened since they changed.
        return layoutPopup() && popupArea.contains(x, y);
    }

    /**
     * True when (x, y) lies on the popup's start button.
     */
    public boolean isOnStartButton(float x, float y) {
        return layoutPopup() && startArea.contains(x, y);
    }

    /**
     * True when (x, y) lies on the popup's via button.
     */
    public boolean isOnInterButton(float x, float y) {
        return layoutPopup() && interArea.contains(x, y);
    }

    /**
     * True when (x, y) lies on the popup's arrival button.
     */
    public boolean isOnArrivalButton(float x, float y) {
        return layoutPopup() && arrivalArea.contains(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isReady()) {
            return;
        }
        // The marker letters and the button labels share this 12 dp size.
        textPaint.setTextSize(dp(12));
        float radius = dp(MARKER_RADIUS_DP);
        for (Marker marker : markers) {
            PointF p = sourceToViewCoord(marker.x, marker.y);
            if (p == null) {
                continue;
            }
            fillPaint.setColor(colorOf(marker.type));
            canvas.drawCircle(p.x, p.y, radius, fillPaint);
            canvas.drawCircle(p.x, p.y, radius, strokePaint);
            drawCentered(canvas, getContext().getString(letterOf(marker.type)), p.x, p.y);
        }
        // layoutPopup places the areas for this frame and returns false when there is no
        // selection.
        if (layoutPopup()) {
            PointF p = sourceToViewCoord(selection.x, selection.y);
            fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.mapSelection));
            // The selection dot (8 dp) is smaller than a marker (12 dp).
            canvas.drawCircle(p.x, p.y, dp(8), fillPaint);
            canvas.drawCircle(p.x, p.y, dp(8), strokePaint);

            float corner = dp(6);
            fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.mapPopupBackground));
            canvas.drawRoundRect(popupArea, corner, corner, fillPaint);
            drawButton(canvas, startArea, MarkerType.START, R.string.map_set_start);
            drawButton(canvas, interArea, MarkerType.INTER, R.string.map_set_via);
            drawButton(canvas, arrivalArea, MarkerType.ARRIVAL, R.string.map_set_arrival);
        }
    }

    /**
     * Lays the popup out above the selected point, kept inside the view; false when there is no
     * selection or the map is not ready.
     */
    private boolean layoutPopup() {
        if (selection == null || !isReady()) {
            return false;
        }
        PointF p = sourceToViewCoord(selection.x, selection.y);
        if (p == null) {
            return false;
        }
        float pad = dp(4);
        float buttonWidth = dp(72);
        float buttonHeight = dp(36);
        // Three 72 dp buttons with 4 dp padding between them and at both ends: 3 * 72 + 4 * 4 =
        // 232 dp wide, 36 + 2 * 4 = 44 dp high.
        float width = 3 * buttonWidth + 4 * pad;
        float height = buttonHeight + 2 * pad;
        // The popup is centred on the point, then clamped at the right edge and then at the left,
        // so a view narrower than the popup pins it to the left edge.
        float left = Math.max(0, Math.min(p.x - width / 2, getWidth() - width));
        // The 16 dp gap keeps the selection dot, 8 dp in radius, visible under the popup.
        float top = p.y - dp(16) - height;
        if (top < 0) {
            // No room above the point: show the popup below it
            top = p.y + dp(16);
        }
        popupArea.set(left, top, left + width, top + height);
        float x = left + pad;
        float y = top + pad;
        startArea.set(x, y, x + buttonWidth, y + buttonHeight);
        x += buttonWidth + pad;
        interArea.set(x, y, x + buttonWidth, y + buttonHeight);
        x += buttonWidth + pad;
        arrivalArea.set(x, y, x + buttonWidth, y + buttonHeight);
        return true;
    }

    private void drawButton(Canvas canvas, RectF area, MarkerType type, int labelId) {
        float corner = dp(4);
        fillPaint.setColor(colorOf(type));
        canvas.drawRoundRect(area, corner, corner, fillPaint);
        drawCentered(canvas, getContext().getString(labelId), area.centerX(), area.centerY());
    }

    private void drawCentered(Canvas canvas, String text, float x, float y) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Shifts the baseline so the text's vertical middle sits on y. ascent is negative: ascent
        // -11 and descent 3 give a baseline at y + 4.
        canvas.drawText(text, x, y - (metrics.ascent + metrics.descent) / 2, textPaint);
    }

    private int colorOf(MarkerType type) {
        switch (type) {
            case START:
                return ContextCompat.getColor(getContext(), R.color.markerStart);
            case INTER:
                return ContextCompat.getColor(getContext(), R.color.markerInter);
            // default covers ARRIVAL, so any other type would also take the arrival colour.
            default:
                return ContextCompat.getColor(getContext(), R.color.markerArrival);
        }
    }

    private static int letterOf(MarkerType type) {
        switch (type) {
            case START:
                return R.string.map_marker_start;
            case INTER:
                return R.string.map_marker_via;
            default:
                return R.string.map_marker_arrival;
        }
    }

    /**
     * Converted on each call from the current display metrics.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
