/*
 * Feeds place search results to an auto-complete field and shows each place's title as its row
 * text. setData replaces the whole list and tells the view to redraw.
 */
package com.oblaria.Helper.AutoCompleteHelper;

import android.content.Context;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class ChangeBusAutoCompleteAdapter extends BaseAutoCompleteAdapter<PoiItem> {
    private List<PoiItem> data;

    public ChangeBusAutoCompleteAdapter(Context context) {
        super(context);
    }

    public void setData(List<PoiItem> listData) {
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
        // The row text is the place's title.
        return data.get(position).getTitle();
    }

    @Override
    public List<PoiItem> getAllData() {
        // Returns the list last passed to setData, which may be null.
        return data;
    }
}
