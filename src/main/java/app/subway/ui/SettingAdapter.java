/*
 * Supplies the rows of a string list whose main view and drop-down rows use two different layouts,
 * each filling a textViewItem text view from the stored array.
 */
package app.subway.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import io.solmedor.subwayalarm.jp.R;

public class SettingAdapter extends ArrayAdapter<String> 
{      
    private String[] items;
    private Context context;
    
    public SettingAdapter(Context context, String[] items, int textViewResourceId) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.context = context;
    }   
    
    /**
     * Drop-down rows use setting_alarm_dropdown_item. A recycled convertView is reused and
     * inflation happens only when it is null.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        if(convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.setting_alarm_dropdown_item, parent, false);

        TextView text = convertView.findViewById(R.id.textViewItem);
        text.setText(items[position]);

        return convertView;
    }

    /**
     * Same pattern as the drop-down rows, but with the setting_alarm_item layout for the main
     * view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if(convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.setting_alarm_item, parent, false);

        TextView text = convertView.findViewById(R.id.textViewItem);
        text.setText(items[position]);

        return convertView;
    }
}
