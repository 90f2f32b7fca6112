/*
 * Shows saved alarms as RecyclerView rows, followed by one extra empty row after the last alarm.
 * setAlarms copies alarms into the adapter's own list. Each alarm row's bind reads its alarm from
 * that list by position and builds station labels from StationDatabase lookups. Taps on a row or
 * on its delete icon go to the OnAlarmActionListener given at construction. removeAlarm takes one
 * alarm out and notifies only that row's removal.
 */
package app.subway.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.database.StationDatabase;
import app.debug.AppInfo;
import app.debug.Logger;
import app.settings.City;

import io.solmedor.subwayalarm.jp.R;
import io.solmedor.subwayalarm.model.StationModel;

import java.util.ArrayList;
import java.util.List;

import app.model.Alarm;

import util.StationFormatter;
import util.ViewUtils;

public class AlarmListAdapter extends RecyclerView.Adapter<AlarmListAdapter.AlarmBaseViewHolder> 
{
    private static final String TAG = "a";
    private List<Alarm> alarms = new ArrayList<>();
    private OnAlarmActionListener listener;
    private Context context;
    private City region;

    /**
     * Row for one alarm. It handles clicks for both the whole row and the delete icon, and keeps
     * the alarm and position from its last bind so that onClick can report them.
     */
    public class AlarmViewHolder extends AlarmBaseViewHolder implements View.OnClickListener
    {
        private LinearLayout startContainer, arrivalContainer;
        private ImageView markImage, deleteImage;
        private Alarm alarm;
        private int position;
        public AlarmViewHolder(View view)
        {
            super(view);
            startContainer = view.findViewById(R.id.viewStartStation);
            arrivalContainer = view.findViewById(R.id.viewArrivalStation);
            markImage = view.findViewById(R.id.imageViewMark);
            deleteImage = view.findViewById(R.id.imageViewDelete);
        }

        @Override
        void bind(int position)       
        {
            this.position = position;
            alarm = alarms.get(position);

            if (AppInfo.isLoggingEnabled())
                Logger.debug(TAG, "bind " + alarm);

            // Listeners are set on every bind; the same holder handles both views and onClick
            // tells them apart by view id.
            root.setOnClickListener(this);  
            deleteImage.setOnClickListener(this); 

            // Holders are recycled, so labels added for an earlier alarm must go before new ones
            // are added, or they would pile up. If both station names are null, neither branch
            // runs and both containers stay empty.
            startContainer.removeAllViews();
            arrivalContainer.removeAllViews();
            
            // With both a start and an arrival name, the row shows start, an arrow, then arrival.
            // With only an arrival name, it hides the start and the arrow and shows that station's
            // line icons plus its name.
            if(alarm.startStationName != null && alarm.arrivalStationName != null)
            {
                startContainer.setVisibility(View.VISIBLE);                        
                markImage.setVisibility(View.VISIBLE);
                markImage.setImageResource(R.drawable.ic_arrow_forward);            

                // Start and arrival are each found by their own line and station code. If the start
                // lookup finds nothing, its fields read below will fail; an arrival code the station
                // data no longer has shows the saved arrival name.
                StationModel start = StationDatabase.getInstance().findStationByExCode(alarm.regionCode, alarm.startLineCode, alarm.startStationCode);
                StationModel arrival = StationDatabase.getInstance().findStationByExCode(alarm.regionCode, alarm.arrivalLineCode, alarm.arrivalStationCode);

                // One params object serves both labels: width wraps content and height is the
                // alarm_line_image_size dimension, which getDimension returns in pixels and the
                // cast truncates.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)context.getResources().getDimension(R.dimen.alarm_line_image_size));
                TextView startView = new TextView(context);                                        
                ViewUtils.setStationLabel(context, startView, start.regionCode, start.lineCode, StationFormatter.getDisplayName(start));                  
                startContainer.addView(startView, params);

                TextView arrivalView = new TextView(context);                                        
                ViewUtils.setStationLabel(context, arrivalView, alarm.regionCode, alarm.arrivalLineCode, arrival != null ? StationFormatter.getDisplayName(arrival) : alarm.arrivalStationName);
                arrivalContainer.addView(arrivalView, params);                                            
            }
            else if(alarm.arrivalStationName != null)
            {
                startContainer.setVisibility(View.GONE);                        
                markImage.setVisibility(View.GONE);                        

                StationModel arrival = StationDatabase.getInstance().findStationByExCode(alarm.regionCode, alarm.arrivalLineCode, alarm.arrivalStationCode);               
                TextView alarmName = new TextView(context);   
                                
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // Every station in the region sharing the arrival name gets one square line icon
                // with a 4dp left margin, so a name served by three lines shows three icons before
                // the name text.
                List<StationModel> models = StationDatabase.getInstance().findStationsByName(alarm.regionCode, alarm.arrivalStationName);
                Logger.debug(TAG, "models " + models.size());
                for(StationModel station : models)
                {            
                    TextView lineName = new TextView(context);   
                    lineName.setGravity(4);
                    // A fresh params object per icon, sized square from alarm_line_image_size, so
                    // setting the margin does not alter params already given to earlier icons.
                    params = new LinearLayout.LayoutParams((int)context.getResources().getDimension(R.dimen.alarm_line_image_size), (int)context.getResources().getDimension(R.dimen.alarm_line_image_size));
                    params.leftMargin = ViewUtils.dpToPx(4, context);
                    ViewUtils.setLineIcon(context, lineName, station.regionCode, station.lineCode, station.stationCode);                    
                    arrivalContainer.addView(lineName, params);
                }                

                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                alarmName.setText(arrival != null ? StationFormatter.getDisplayName(arrival) : alarm.arrivalStationName);
                alarmName.setTextColor(ContextCompat.getColor(context, R.color.textColor));
                // COMPLEX_UNIT_PX because getDimension has already converted the dimension to
                // pixels; passing it as sp would scale it a second time.
                alarmName.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.alarm_text_size));                    
                params.leftMargin = ViewUtils.dpToPx(6.0f, context);
                arrivalContainer.addView(alarmName, params);
            }
        }

        @Override
        public void onClick(View v) 
        {
            // The delete icon has its own id; any other clicked view is the row root, reported as
            // an alarm click. With a null listener both taps do nothing.
            if(v.getId() == R.id.imageViewDelete)
            {
                if(listener != null)
                    listener.onDeleteClick(position, alarm);
            }
            else
            {
                if(listener != null)
                    listener.onAlarmClick(position, alarm);
            }
        }
    }

    /**
     * Holder for the single row after the last alarm; its bind does nothing, so the row shows only
     * what the list_dummy layout holds.
     */
    public class DummyViewHolder extends AlarmBaseViewHolder
    {
        public DummyViewHolder(View view)
        {
            super(view);
        }

        @Override
        void bind(int position) 
        {
            
        }
    }

    /**
     * Base for both row types. As an inner class each holder reaches the adapter's alarms, context
     * and listener directly, and root keeps the inflated row view for click handling.
     */
    public abstract class AlarmBaseViewHolder extends RecyclerView.ViewHolder
    {
        public View root;      
        public AlarmBaseViewHolder(View view) 
        {
            super(view);
            root = view;
        }
        abstract void bind(int position);
    }

    /**
     * The list starts empty, so until setAlarms runs getItemCount is 1 and only the empty trailing
     * row shows.
     */
    public AlarmListAdapter(Context context, OnAlarmActionListener listener)
    {        
        this.listener = listener;
        this.context = context;        
    }

    public interface OnAlarmActionListener
    {
        void onDeleteClick(int position, Alarm alarm);
        void onAlarmClick(int position, Alarm alarm);
    }

    /**
     * indexOf finds the first alarm equal to the given one; when none matches, nothing changes and
     * no notification is sent. The return value counts the alarms left without the trailing row,
     * so removing one of three returns 2.
     */
    public int removeAlarm(Alarm model)
    {
        int pos = alarms.indexOf(model);
        if(pos >= 0)
        {
            alarms.remove(pos);
            notifyItemRemoved(pos);
        }        
        return alarms.size();
    }

    @Override
    public void onBindViewHolder(AlarmBaseViewHolder holder,final int position)
    {
        holder.bind(position);
    }

    @Override
    public AlarmBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
    {
        View view = null;       
        // View types match getItemViewType: 0 for an alarm row and 1 for the trailing row; any
        // other type yields null.
        switch(viewType)
        {
            case 0:          
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_alarm, parent, false);
                return new AlarmViewHolder(view);
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_dummy, parent, false);
                return new DummyViewHolder(view);
        }
        return null;
    }
    
    public void setAlarms(List<Alarm> alarms) 
    {        
        if (AppInfo.isLoggingEnabled())
            Logger.debug(TAG, "setData " + region + " " + alarms);           
        
        if(this.alarms != null)
            this.alarms.clear();                
        
        // Assigns the field to itself, because this method has no region parameter.
        this.region = region;
        // addAll copies the elements into the adapter's own list, so the caller's list is not
        // kept; notifyDataSetChanged then rebinds every row.
        this.alarms.addAll(alarms);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() 
    {
        return this.alarms.size() + 1;
    }

    @Override
    public int getItemViewType(int position) 
    {       
        // Positions 0 to size-1 are alarms and position size is the trailing row, so with three
        // alarms getItemCount is 4 and position 3 gets type 1.
        if(position < alarms.size())
            return 0;  // Alarm Model
        else
            return 1;  // Dummy / Trick      
    }
}
