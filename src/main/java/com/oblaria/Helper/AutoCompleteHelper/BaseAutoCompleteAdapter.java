/*
 * Supplies the rows of an AutoCompleteTextView drop-down. Subclasses hold the data and turn each
 * position into a display string, and getView inflates a one-TextView row, reusing recycled rows
 * through a tag holder. Its Filter does no matching: it reports whatever getAllData returns, so
 * the widget's own filtering pass only refreshes or invalidates the rows, and the data shown is
 * whatever the helper last set.
 */
package com.oblaria.Helper.AutoCompleteHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.oblaria.activity.R;

import java.util.List;

/**
 * AutoCompleteTextView 的基类
 * 请使用 {@link BaseAutoCompleteHelper} 来代理
 * 并且所有继承该类的构造函数请传 mAutoCompleteTextView.getContext()
 * */
abstract public class BaseAutoCompleteAdapter<T> extends BaseAdapter implements Filterable {
    private LayoutInflater inflater;
    private DoNothingFilter mDoNothingFilter;

    public BaseAutoCompleteAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final String getItem(int position) {
        return getStringItem(position);
    }

    public abstract String getStringItem(int position);

    public abstract List<T> getAllData();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_autocomplete, null);
            holder = new Holder();
            holder.textView = (TextView) convertView.findViewById(R.id.TextView);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.textView.setText(getItem(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // The filter is created on first request and reused, so every filtering pass goes through
        // one instance.
        if (mDoNothingFilter == null) {
            mDoNothingFilter = new DoNothingFilter();
        }

        return mDoNothingFilter;
    }

    private class Holder {
        public TextView textView;
    }

    /*
     * 这个类中不能添加 过滤的逻辑
     * 所有的过滤逻辑都交由 BaseAutoCompleteHelper 处理
     *
     * */
    private class DoNothingFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // getAllData must return a non-null list here, because its size is read on the next
            // line.
            filterResults.values = getAllData();
            filterResults.count = getAllData().size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // An empty result invalidates the data set, which the widget treats as nothing to
            // show; a non-empty result only refreshes the rows.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
