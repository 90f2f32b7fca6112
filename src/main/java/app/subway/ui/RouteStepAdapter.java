/*
 * Shows a route's steps as RecyclerView rows. setRoute stores the region and copies the steps into
 * the adapter's own list, then asks for a full rebind. Each row's bind reads the shared context
 * and region to colour its line bar and fill in the line and station names. Until setRoute runs,
 * the list is empty and no rows show.
 */
package app.subway.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.solmedor.subalarmroute.RouteStep;
import io.solmedor.subwayalarm.jp.R;

import java.util.ArrayList;
import java.util.List;

import util.StationFormatter;
import util.ViewUtils;

/**
 * The stations of one route in travel order, each with its line colour and code.
 */
public class RouteStepAdapter extends RecyclerView.Adapter<RouteStepAdapter.StepViewHolder>
{
    private final Context context;
    /**
     * Holds a copy of the caller's list, so later edits to that list do not show until setRoute is
     * called again.
     */
    private final List<RouteStep> steps = new ArrayList<>();
    private String region;

    /**
     * Non-static so that bind can reach the adapter's context and region.
     */
    public class StepViewHolder extends RecyclerView.ViewHolder
    {
        public View line;
        public TextView lineName;
        public TextView stationName;

        public StepViewHolder(View view)
        {
            super(view);
            line = view.findViewById(R.id.viewLine);
            lineName = view.findViewById(R.id.textViewSubwayLine);
            stationName = view.findViewById(R.id.textViewStationName);
        }

        void bind(RouteStep step)
        {
            // A step without a line passes a null line code to both formatters; step.station must
            // not be null.
            String lineCode = step.line != null ? step.line.lineName : null;
            line.setBackgroundColor(StationFormatter.getLineColor(context, region, lineCode));
            ViewUtils.setLineName(context, lineName, region, lineCode, step.station.stationCode);
            stationName.setText(step.station.stationName);
        }
    }

    public RouteStepAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * Replaces the shown steps; a null list shows nothing.
     */
    public void setRoute(String region, List<RouteStep> steps)
    {
        this.region = region;
        // Clearing first leaves exactly the new steps; a null list leaves zero items.
        this.steps.clear();
        if (steps != null)
            this.steps.addAll(steps);
        notifyDataSetChanged();
    }

    @Override
    public StepViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_route_step, parent, false);
        return new StepViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StepViewHolder holder, int position)
    {
        holder.bind(steps.get(position));
    }

    @Override
    public int getItemCount()
    {
        return steps.size();
    }
}
