/*
 * Lists stations as RecyclerView rows, optionally followed by one remove-history row at the end.
 * setStationList replaces the stations and sets the region that each row's bind needs to find
 * every station sharing its name, shown as line icons. In selection mode each row shows a
 * checkbox, and taps toggle the station in selectedStations, a list kept across rebinds and list
 * changes. Every station tap, in either mode, is reported to the OnStationListener, when one is
 * set, together with that name's stations.
 */
package app.subway.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import app.database.StationDatabase;
import app.debug.AppInfo;
import app.debug.Logger;
import app.settings.City;

import io.solmedor.subwayalarm.jp.R;
import io.solmedor.subwayalarm.model.StationModel;

import java.util.ArrayList;
import java.util.List;

import util.StationFormatter;
import util.ViewUtils;

public class StationListAdapter extends RecyclerView.Adapter<StationListAdapter.StationBaseViewHolder> 
{
    private static final String TAG = "d";
    private List<StationModel> stations = new ArrayList<>();
    private List<StationModel> selectedStations = new ArrayList<>();
    private OnStationListener listener;
    private boolean selectionMode = false;
    private boolean showRemoveHistory = false;
    private Context context;
    /**
     * Set only by setStationList; station rows read its code in bind, so setStationList must run
     * before any station row is bound.
     */
    private City region;

    /**
     * Row that only forwards a tap to onRemoveHistoryClick; it has no per-position data, so its
     * click listener is set once in the constructor.
     */
    public class RemoveHistoryViewHolder extends StationBaseViewHolder implements View.OnClickListener
    {
        public RemoveHistoryViewHolder(View view)
        {
            super(view);            
            root.setOnClickListener(this);       
        }

        @Override
        void bind(int position)
        {            

        }

        @Override
        public void onClick(View v) 
        {
            if(listener != null)
                listener.onRemoveHistoryClick();
        }
    }

    public class StationItemViewHolder extends StationBaseViewHolder implements View.OnClickListener
    {
        public TextView stationName = null;
        public LinearLayout linesContainer;
        public ArrayList<StationModel> lines;
        public StationModel station;
        public AppCompatCheckBox checkBox;

        public StationItemViewHolder(View view)
        {
            super(view);
            linesContainer = view.findViewById(R.id.layoutSubwayLine);
            stationName = view.findViewById(R.id.textViewStationName);
            checkBox = view.findViewById(R.id.checkBox);
        }

        @Override
        void bind(int position)
        {   
            root.setOnClickListener(this);

            station = stations.get(position);              
            stationName.setText(StationFormatter.getDisplayName(station));

            if(AppInfo.isLoggingEnabled())
                Logger.debug(TAG, "bind Station " + position);
            
            if(selectionMode)
            {
                checkBox.setVisibility(View.VISIBLE);
                // Checked state is set on every bind, since a recycled checkbox keeps the state of
                // the station it showed before.
                if(selectedStations.contains(station))
                    checkBox.setChecked(true);
                else
                    checkBox.setChecked(false);
            }
            else
                checkBox.setVisibility(View.GONE);

            // Not clickable, so a tap on the checkbox reaches the row's click handler, which does
            // the toggling and keeps selectedStations in step.
            checkBox.setClickable(false);
            
            linesContainer.removeAllViews();

            // lines holds every station in the region with this name, one per line serving it, and
            // is kept for onClick. Three lines give three 28dp icons with left margins of 0, 4 and
            // 4dp.
            lines = StationDatabase.getInstance().findStationsByName(region.getCode(), station.stationName);
            int lineCount = 0;
            for(StationModel model : lines)
            {            
                TextView lineName = new TextView(context);   
                lineName.setGravity(4);     
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtils.dpToPx(28, context), ViewUtils.dpToPx(28, context));           
                if(lineCount > 0)
                    params.leftMargin = ViewUtils.dpToPx(4, context);
                ViewUtils.setLineIcon(context, lineName, model.regionCode, model.lineCode, model.stationCode);                    
                lineCount++;
                linesContainer.addView(lineName, params);
            }                            
        }

        @Override
        public void onClick(View v) 
        {
            if(selectionMode)
            {                
                // The tap flips the checkbox, then adds or removes the station to match; the
                // contains checks keep the list free of duplicates.
                checkBox.setChecked(!checkBox.isChecked());

                if(checkBox.isChecked())
                {
                    if(!selectedStations.contains(station))
                        selectedStations.add(station);
                }
                else
                {                    
                    if(selectedStations.contains(station))
                        selectedStations.remove(station);
                }
            }

            if(listener != null)
            {
                if (AppInfo.isLoggingEnabled())
                    Logger.debug(TAG, "onClick " + getAdapterPosition());                

                // getAdapterPosition gives the row's current position at tap time. The listener
                // receives the stations found at the last bind.
                listener.onStationClick(getAdapterPosition(), lines);
            }
        }
    }

    public abstract class StationBaseViewHolder extends RecyclerView.ViewHolder
    {
        public View root;      
        public StationBaseViewHolder(View view) 
        {
            super(view);
            root = view;
        }
        abstract void bind(int position);
    }

    public StationListAdapter(Context context, OnStationListener listener)
    {        
        this.listener = listener;
        this.context = context;        
    }

    /**
     * Like the two-argument constructor, which leaves selectionMode false, but sets the mode,
     * which nothing in the adapter changes later.
     */
    public StationListAdapter(Context context, OnStationListener listener, boolean selectionMode)
    {        
        this.listener = listener;
        this.context = context;
        this.selectionMode = selectionMode;
    }

    public interface OnStationListener
    {
        void onRemoveHistoryClick();
        void onStationClick(int position, ArrayList<StationModel> stations);
    }

    /**
     * Empties the stations but keeps the selection and showRemoveHistory, so with the history row
     * enabled the list becomes that single row at position 0.
     */
    public void clearStations()
    {
        if(stations != null)
            stations.clear();
        notifyDataSetChanged();
    }

    public List<StationModel> getSelectedStations()
    {
        // Returns the adapter's own list, not a copy, so it reflects later taps and selectAll.
        return selectedStations;
    }

    @Override
    public void onBindViewHolder(StationBaseViewHolder holder, final int position)
    {
        holder.bind(position);
    }

    @Override
    public StationBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
    {
        View view = null;       
        switch(viewType)
        {
            case 0:          
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_station, parent, false);
                return new StationItemViewHolder(view);
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_remove_history, parent, false);
                return new RemoveHistoryViewHolder(view);
        }
        return null;
    }

    /**
     * Adds each listed station not yet selected, then rebinds all rows so their checkboxes show
     * checked.
     */
    public void selectAll()
    {
        for(StationModel station : stations)        
        {
            if(!selectedStations.contains(station))
                selectedStations.add(station);
        }
        notifyDataSetChanged();
    }

    public void setStationList(City region, List<StationModel> stations, boolean showRemoveHistory)
    {        
        if (AppInfo.isLoggingEnabled())
            Logger.debug(TAG, "setStationList " + region + " " + stations);           
        
        // The selection is not cleared here, so stations selected before remain in
        // getSelectedStations.
        if(this.stations != null)
            this.stations.clear();                
        
        this.region = region;
        this.stations.addAll(stations);
        this.showRemoveHistory = showRemoveHistory;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() 
    {
        if(showRemoveHistory)
            return stations.size() + 1;
        else
            return stations.size();
    }

    @Override
    public int getItemViewType(int position) 
    {       
        // The remove-history row sits at position stations.size(): with 5 stations and
        // showRemoveHistory, getItemCount is 6 and position 5 gets type 1. Without it, that
        // position is never requested.
        if(position == stations.size())
            return 1;  // Remove history item
        else
            return 0;  // Station Model
    }
}
