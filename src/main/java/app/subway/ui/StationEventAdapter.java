/*
 * Shows a trip's station events as RecyclerView rows, newest first, beneath a status row kept at
 * position 0. The events list always begins with an empty placeholder model for that status row,
 * added by the constructor and again by setEvents. addStationEvent inserts each new event right
 * after the placeholder. currentEvent, the latest event, drives what the status row shows, and
 * getItemViewType draws each later row as a station or a tunnel row from its event type.
 */
package app.subway.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import alarm.StationEvent;

import app.database.StationDatabase;
import app.debug.AppInfo;
import app.debug.Logger;

import com.wang.avi.AVLoadingIndicatorView;

import io.solmedor.subwayalarm.jp.R;
import io.solmedor.subwayalarm.model.StationEventModel;
import io.solmedor.subwayalarm.model.StationModel;

import java.util.ArrayList;
import java.util.List;

import app.util.TimeFormat;

import util.StationFormatter;
import util.ViewUtils;

public class StationEventAdapter extends RecyclerView.Adapter<StationEventAdapter.EventBaseViewHolder> 
{
    private static final String TAG = "c";
    private List<StationEventModel> events = new ArrayList<>();              
    /**
     * The most recent event, set by addStationEvent and setEvents. It is null until the first
     * event arrives, and the status row then shows a general search.
     */
    private StationEventModel currentEvent;  
    private Context context;

    /**
     * Row between stations; bind only colors its line view with the color of the event's line.
     */
    public class TunnelViewHolder extends EventBaseViewHolder
    {
        public View line;
        public TunnelViewHolder(View view)
        {
            super(view);
            line = view.findViewById(R.id.viewLine);
        }

        @Override
        void bind(int position)
        {   
            StationEventModel model = events.get(position);

            if(AppInfo.isLoggingEnabled())
                Logger.debug(TAG, "bind Tunnel " + position + " " + model);

            line.setBackgroundColor(StationFormatter.getLineColor(context, model.regionCode, model.lineCode));
        }        
    }

    /**
     * Row for a station event: the station display name, the event time in the HH:mm pattern and
     * the line name label, plus a bottom margin view shown only on the last row, which holds the
     * oldest event.
     */
    public class StationViewHolder extends EventBaseViewHolder
    {
        public TextView stationName = null;
        public TextView lineName;
        public TextView time;
        public View bottomMargin;

        public StationViewHolder(View view)
        {
            super(view);
            lineName = view.findViewById(R.id.textViewSubwayLine);
            stationName = view.findViewById(R.id.textViewStationName);
            time = view.findViewById(R.id.textViewTime);
            bottomMargin = view.findViewById(R.id.viewBottomMargin);
        }

        @Override
        void bind(int position)
        {               
            StationEventModel model = events.get(position);

            if (AppInfo.isLoggingEnabled())
                Logger.debug(TAG, "bind Station " + position + " " + model);

            // The event carries only codes, so the station model is looked up to get its display
            // name.
            StationModel station = StationDatabase.getInstance().findStationByExCode(model.regionCode, model.lineCode, model.stationCode);

            stationName.setText(StationFormatter.getDisplayName(station));            
            time.setText(TimeFormat.format(model.eventTimeMs, "HH:mm"));

            ViewUtils.setLineName(context, lineName, model.regionCode, model.lineCode, model.stationCode);

            // Because holders are recycled, every row other than the last must set the margin back
            // to GONE.
            if(position == events.size() - 1)
                bottomMargin.setVisibility(View.VISIBLE);
            else
                bottomMargin.setVisibility(View.GONE);

            itemView.requestLayout();
        }
    }    

    /**
     * Status row at position 0; it ignores its own placeholder model and draws from currentEvent
     * alone.
     */
    public class LoadingViewHolder extends EventBaseViewHolder
    {
        public AVLoadingIndicatorView tunnelProgress, stationProgress;
        public TextView messageText;
        public ImageView locationIcon;

        public LoadingViewHolder(View view)
        {
            super(view);
            tunnelProgress = view.findViewById(R.id.progressViewTunnel);
            stationProgress = view.findViewById(R.id.progressViewStation);
            messageText = view.findViewById(R.id.textViewMessage);
            locationIcon =view.findViewById(R.id.imageViewLocation);
        }

        @Override
        void bind(int position)
        {   
            // ENTER or PRENTER: show the tunnel progress indicator in the line's color, with no
            // message and no location icon.
            if(currentEvent != null &&  
               (StationEvent.matches(currentEvent.event, StationEvent.ENTER) || 
                StationEvent.matches(currentEvent.event, StationEvent.PRENTER)))
            {
                tunnelProgress.setVisibility(View.VISIBLE);
                tunnelProgress.setIndicatorColor(StationFormatter.getLineColor(context, currentEvent.regionCode, 
                                                                       currentEvent.lineCode));
                tunnelProgress.show();                                                               
                // INVISIBLE keeps these views' space in the layout, while GONE removes the
                // location icon's space.
                stationProgress.setVisibility(View.INVISIBLE);                   
                messageText.setVisibility(View.INVISIBLE);     
                locationIcon.setVisibility(View.GONE);
            }
            else if(currentEvent != null && 
                    (StationEvent.matches(currentEvent.event, StationEvent.ARRIVAL) || 
                     StationEvent.matches(currentEvent.event, StationEvent.DESTSOON)))
            {
                // ARRIVAL or DESTSOON: hide both indicators and show the location icon tinted with
                // the line color, plus an arrival message; DESTSOON gets the arriving-soon text.
                stationProgress.setVisibility(View.INVISIBLE);
                tunnelProgress.setVisibility(View.INVISIBLE);
                messageText.setVisibility(View.VISIBLE);       
                locationIcon.setVisibility(View.VISIBLE);
                locationIcon.setColorFilter(StationFormatter.getLineColor(context, currentEvent.regionCode, 
                                                               currentEvent.lineCode));
                if(StationEvent.matches(currentEvent.event, StationEvent.DESTSOON))                    
                    messageText.setText(context.getString(R.string.station_destination_arrival_soon));
                else
                    messageText.setText(context.getString(R.string.station_destination_arrival));
            }
            else
            {                        
                // Every other case, including no event yet: the station progress indicator spins
                // in the line color once an event exists, or in colorAccent before that, with the
                // searching-station or the general searching message.
                tunnelProgress.setVisibility(View.INVISIBLE);

                if(currentEvent != null)
                    stationProgress.setIndicatorColor(StationFormatter.getLineColor(context, 
                                                                         currentEvent.regionCode, 
                                                                         currentEvent.lineCode));
                else
                    stationProgress.setIndicatorColor(ContextCompat.getColor(context, R.color.colorAccent));

                stationProgress.setVisibility(View.VISIBLE);          
                stationProgress.show();       

                if(currentEvent != null)
                    messageText.setText(context.getString(R.string.station_searching_station));
                else
                    messageText.setText(context.getString(R.string.station_searching));

                messageText.setVisibility(View.VISIBLE);     
                locationIcon.setVisibility(View.GONE);
            }

            if(AppInfo.isLoggingEnabled())
                Logger.debug(TAG, "bind Loading " + position);            
        }
    }

    public abstract class EventBaseViewHolder extends RecyclerView.ViewHolder
    {
        public View root;      
        public EventBaseViewHolder(View view) 
        {
            super(view);
            root = view;
        }
        abstract void bind(int position);
    }

    public StationEventAdapter(Context context)
    {        
        this.context = context;
        // The placeholder makes position 0 exist from the start, so getItemCount is never below 1
        // and the status row always shows.
        events.add(new StationEventModel());
    }

    public void addStationEvent(StationEventModel event)
    {
        if (AppInfo.isLoggingEnabled())
            Logger.debug(TAG, "addStationEvent " + event.event);

        // currentEvent is set before the notifications so the rebind of row 0 sees the new event.
        currentEvent = event;
        // Inserting at 1 puts the newest event just below the status row: rows [placeholder, B, A]
        // plus C give [placeholder, C, B, A].
        events.add(1, event);        
        notifyItemInserted(1);
        // Row 0 draws currentEvent, which has just changed, so it must be rebound even though its
        // item did not move.
        notifyItemChanged(0);
    }

    @Override
    public void onBindViewHolder(EventBaseViewHolder holder, final int position)
    {
        holder.bind(position);
    }

    @Override
    public EventBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
    {
        View view = null;       
        // View types match getItemViewType: 0 status, 1 station, 2 tunnel; other values give null.
        switch(viewType)
        {
            case 0: 
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_event_loading, parent, false);
                return new LoadingViewHolder(view);                
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_event_station, parent, false);
                return new StationViewHolder(view);    
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_event_tunnel, parent, false);
                return new TunnelViewHolder(view);    
        }
        return null;
    }

    /**
     * Rebinds only the status row, which redraws it from currentEvent without changing the list.
     */
    public void refreshLoadingItem()
    {
        if(events.size() > 0)
            notifyItemChanged(0);
    }

    public void setEvents(List<StationEventModel> events)
    {
        // Clearing also removes the placeholder, so it is added back first to keep position 0 as
        // the status row.
        if(this.events != null)
        {
            this.events.clear();                        
            this.events.add(new StationEventModel());
        }          
        
        // The incoming list is oldest first: its last element becomes the current event, and it is
        // added in reverse so the rows show newest first.
        if(events != null && events.size() > 0)
            currentEvent = events.get(events.size() - 1);

        // An empty incoming list leaves only the placeholder and keeps the previous currentEvent.
        // For example, [A, B, C] becomes [placeholder, C, B, A] with C as the current event.
        for(int i = events.size() - 1; i >= 0; i--) this.events.add(events.get(i));

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() 
    {
        return events.size();
    }

    @Override
    public int getItemViewType(int position) 
    {          
        if(position == 0)
            return 0;  // Loading item                

        StationEventModel model = events.get(position);

        // ENTER, PRENTER, DESTSOON and ARRIVAL events get a station row; every other event gets a
        // tunnel row.
        if(StationEvent.matches(model.event, StationEvent.ENTER) ||            
           StationEvent.matches(model.event, StationEvent.PRENTER) ||
           StationEvent.matches(model.event, StationEvent.DESTSOON) ||
           StationEvent.matches(model.event, StationEvent.ARRIVAL))
            return 1;  // Station                
        else
            return 2;  // Tunnel
    }
}
