/*
 * Suggests bus lines from the local line table. A text change or a focus gain runs
 * LineDao.getOnLike on the trimmed text, hands the rows to the adapter, and returns the same list
 * so the base helper shows it immediately. A click passes the picked Line to the listener.
 */
package com.oblaria.Helper.AutoCompleteHelper;

import android.text.Editable;
import android.widget.AutoCompleteTextView;

import com.oblaria.db.LineDao;
import com.oblaria.model.Line;

import java.util.List;

public class BusLineAutoCompleteHelper extends BaseAutoCompleteHelper<Line> {
    private OnBusLineSelectListener onBusLineSelectListener;
    private BusLineAutoCompleteAdapter adapter;

    public BusLineAutoCompleteHelper(AutoCompleteTextView editText, OnBusLineSelectListener onBusLineSelectListener) {
        super(editText);
        this.onBusLineSelectListener =onBusLineSelectListener;
        adapter = new BusLineAutoCompleteAdapter(editText.getContext());
        editText.setAdapter(adapter);
    }

    @Override
    protected List<Line> afterTextChangedCB(Editable s) {
        // The same list object goes to the adapter and back to the base helper, so the click
        // history holds exactly the rows on screen.
        List<Line> prevLineList = new LineDao(textView.getContext()).getOnLike(s.toString().trim());
        adapter.setData(prevLineList);
        return prevLineList;
    }

    @Override
    protected List<Line> afterGetFocus(Editable s) {
        List<Line> prevLineList = null;
        // An empty field on focus returns null, so nothing is shown and the adapter keeps its
        // earlier rows. A text change to empty still queries with an empty keyword.
        if (s.length() < 1) {
            prevLineList = null;
        } else {
            prevLineList = new LineDao(textView.getContext()).getOnLike(s.toString().trim());
            adapter.setData(prevLineList);
        }
        return prevLineList;
    }

    @Override
    protected void onItemClickCB(List<Line> list, int position) {
        // The position indexes the list chosen from the base helper's history, which matches the
        // adapter rows because both came from the same lookup.
        onBusLineSelectListener.onBusLineSelect(list.get(position));
    }

    public interface OnBusLineSelectListener {
        void onBusLineSelect(Line line);
    }
}
