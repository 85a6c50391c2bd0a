/*
 * Feeds bus lines to an auto-complete field and shows each line's name as its row text. setData
 * replaces the whole list and tells the view to redraw.
 */
package com.oblaria.Helper.AutoCompleteHelper;

import android.content.Context;

import com.oblaria.model.Line;

import java.util.List;

public class BusLineAutoCompleteAdapter extends BaseAutoCompleteAdapter<Line> {
    private List<Line> data;

    public BusLineAutoCompleteAdapter(Context context) {
        super(context);
    }

    public void setData(List<Line> listData) {
        data = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null data counts as an empty list.
        return data == null ? 0 : data.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public String getStringItem(int position) {
        // The row text is the line name.
        return data.get(position).getLineName();
    }

    @Override
    public List<Line> getAllData() {
        // Returns the list last passed to setData, which may be null.
        return data;
    }
}
