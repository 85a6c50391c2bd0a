/*
 * Holds the line-and-station results for the bus-station helper and renders each one as a line
 * name, then "开往" and a station name. setData replaces the list wholesale and notifies the widget,
 * and a null list counts as zero rows.
 */
package com.oblaria.Helper.AutoCompleteHelper;

import android.content.Context;

import com.oblaria.Helper.AutoCompleteHelper.BusStationAutoCompleteHelper.CustomLine;

import java.util.List;

public class BusStationAutoCompleteAdapter extends BaseAutoCompleteAdapter<CustomLine> {
    private List<CustomLine> data;

    public BusStationAutoCompleteAdapter(Context context) {
        super(context);
    }

    public void setData(List<CustomLine> listData) {
        data = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row has id 0, so ids do not tell rows apart; picks are resolved by position.
        return 0;
    }

    @Override
    public String getStringItem(int position) {
        CustomLine cl = data.get(position);
        // A line named K1 found through the station Square shows as "K1  开往  Square".
        return cl.getLineName() + "  开往  " + cl.getStation().getStationName();
    }

    @Override
    public List<CustomLine> getAllData() {
        return data;
    }
}
