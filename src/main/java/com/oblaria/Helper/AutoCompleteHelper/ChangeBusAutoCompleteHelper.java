package com.oblaria.Helper.AutoCompleteHelper;

import android.text.Editable;
import android.widget.AutoCompleteTextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lk.log.Log;

import java.util.List;

public class ChangeBusAutoCompleteHelper extends BaseAutoCompleteHelper<PoiItem> {
    /**
     * Every POI search is limited to this city.
     */
    private static final String CITY = "柳州";

    private OnChangeChoosedListener onChangeChoosedListener;
    private SearchPoiTask searchPoiTask;
    private ChangeBusAutoCompleteAdapter adapter;

    public ChangeBusAutoCompleteHelper(AutoCompleteTextView autoCompleteTextView, OnChangeChoosedListener listener) {
        super(autoCompleteTextView);
        onChangeChoosedListener = listener;
        adapter = new ChangeBusAutoCompleteAdapter(autoCompleteTextView.getContext());
        autoCompleteTextView.setAdapter(adapter);
    }

    @Override
    protected List<PoiItem> afterTextChangedCB(Editable s) {
        searchPoi(getFormatInput(s));
        return null;
    }

    @Override
    protected List<PoiItem> afterGetFocus(Editable s) {
        searchPoi(getFormatInput(s));
        return null;
    }

    private String getFormatInput(Editable s) {
        return s.toString().trim();
    }

    @Override
    protected void onItemClickCB(List<PoiItem> list, int position) {
        Log.v("onItemClickCB");
        // The list comes from the base helper's queue, chosen by whether a wait was pending at the
        // time of the click.
        PoiItem poiItem = list.get(position);
        onChangeChoosedListener.onChangeChoosed(poiItem.getTitle(),
                                                poiItem.getLatLonPoint().getLatitude(),
                                                poiItem.getLatLonPoint().getLongitude());
    }

    private void searchPoi(String keyword) {
        // A new search starts only when the trimmed keyword differs from the last task's, so
        // refocusing on the same text sends no query but shows the last results again, which a pick
        // of an item whose title equals the text then reads. The old task is not cancelled; its
        // result is dropped by the keyword check in its listener.
        if (searchPoiTask != null) {
            if (searchPoiTask.keyword.equals(keyword) == false) {
                searchPoiTask = new SearchPoiTask(keyword);
            } else {
                showDropDown(adapter.getAllData());
            }
        } else {
            searchPoiTask = new SearchPoiTask(keyword);
        }
    }

    public interface OnChangeChoosedListener {
        void onChangeChoosed(String title, double latitude, double longitude);
    }

    private class SearchPoiTask {
        public String keyword;

        public SearchPoiTask(String keyword) {
            this.keyword = keyword;
            query();
        }

        private PoiSearch.OnPoiSearchListener onPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int errorCode) {
                // On a nonzero error code nothing is shown, and the task is dropped so that the
                // same text queries again.
                if (errorCode == 0) {
                    Log.v("on poi search finish");

                    // Results for a keyword that no longer matches the box are ignored.
                    if (keyword.equals(getFormatInput(textView.getText()))) {
                        adapter.setData(poiResult.getPois());
                        showDropDown(poiResult.getPois());
                    }
                } else if (searchPoiTask == SearchPoiTask.this) {
                    searchPoiTask = null;
                }
            }

            @Override
            public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

            }
        };

        private void query() {
            PoiSearch.Query query = new PoiSearch.Query(keyword, null, CITY);
            // Only the first page is requested, with at most 10 items.
            query.setPageSize(10);
            query.setPageNum(1);
            PoiSearch  poiSearch = new PoiSearch(textView.getContext(), query);
            poiSearch.setOnPoiSearchListener(onPoiSearchListener);
            poiSearch.searchPOIAsyn();
            // The search runs asynchronously; its result arrives later through the listener, so
            // the base helper is told to wait.
            waittingToShow();
        }
    }
}
