/*
 * Suggests lines that pass a station. The trimmed text is matched against the local station table,
 * then one POST per matching station goes through the Volley queue in turn. The lines from each
 * reply are tagged with that station and accumulate until a stop condition, when they go to the
 * adapter and the drop-down. Both text and focus callbacks return null and only start this chain,
 * so the base helper shows nothing itself. At most one SearchTipTask is held; starting a new one
 * cancels the old task's pending request. A click reports the picked line, reduced to name and
 * description, together with its station.
 */
package com.oblaria.Helper.AutoCompleteHelper;

import android.text.Editable;
import android.widget.AutoCompleteTextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.oblaria.util.Contants;
import com.oblaria.db.StationDao;
import com.oblaria.model.Line;
import com.oblaria.model.Station;
import com.oblaria.volley.Interface.JSONObjectResponseListener;
import com.lk.log.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusStationAutoCompleteHelper extends BaseAutoCompleteHelper<BusStationAutoCompleteHelper.CustomLine> {
    private RequestQueue requestQueue;

    private OnLineSelectListener onLineSelectListener;
    private BusStationAutoCompleteAdapter adapter;

    private SearchTipTask searchTipTask;

    public BusStationAutoCompleteHelper(AutoCompleteTextView editText,
                                        RequestQueue requestQueue,
                                        OnLineSelectListener onLineSelectListener) {
        super(editText);
        this.requestQueue = requestQueue;
        this.onLineSelectListener = onLineSelectListener;
        adapter = new BusStationAutoCompleteAdapter(editText.getContext());
        editText.setAdapter(adapter);
    }

    @Override
    protected List<CustomLine> afterTextChangedCB(Editable s) {
        linkStation(s);
        // Returning null leaves the showing to the search task, which calls showDropDown(list)
        // when its requests end.
        return null;
    }

    @Override
    protected List<CustomLine> afterGetFocus(Editable s) {
        linkStation(s);
        return null;
    }

    @Override
    protected void onItemClickCB(List<CustomLine> list, int position) {
        CustomLine cl = list.get(position);
        onLineSelectListener.onLineSelect(cl.getLine(), cl.getStation());
    }

    private String formatKeyword(Editable s) {
        return s.toString().trim();
    }

    // 联想站点
    private void linkStation(Editable s) {
        String keyword = formatKeyword(s);

        // An empty keyword only cancels the running task; the adapter and drop-down keep what they
        // last had.
        if (keyword.length() > 0) {
            // 从站点数据库中获取可能的站点，开始请求
            startSearchTask(keyword, new StationDao(textView.getContext()).getOnLike(formatKeyword(s)));
        } else {
            // 如果没有, 停止站点请求
            stopSearchTask();
        }
    }

    private void startSearchTask(String keyword, List<Station> keyStations) {
        stopSearchTask();
        // When no station matches, no request is sent. The adapter is emptied and an empty list is
        // pushed and shown at once, so the click history also records the empty result.
        if (keyStations.isEmpty()) {
            adapter.setData(null);
            showDropDown(new ArrayList<CustomLine>());
        } else {
            // The task sends its first request from its constructor.
            searchTipTask = new SearchTipTask(keyword, keyStations);
        }
    }

    private void stopSearchTask() {
        if (searchTipTask != null) {
            searchTipTask.stopRequest();
            searchTipTask = null;
        }
    }

    private class SearchTipTask {
        private String keyword; // 输入框中的内容

        private List<Station> keyStations;
        private JSONObject requestJSON;
        private List<CustomLine> resLines = new ArrayList<>();

        /**
         * Index into keyStations of the station whose request is in flight. It starts at 0 and
         * only grows, and the response handler reads it to tag each line with its station.
         */
        private int index;

        public SearchTipTask(String keyword, List<Station> keyStations) {
            this.keyword = keyword;
            this.keyStations = keyStations;
            if (keyStations.isEmpty() == false) {
                // The wait flag marks that the list arrives asynchronously. It also makes a click
                // during the search read slot 0 of the history, the latest list actually shown.
                waittingToShow();
                startRequest(index);
            }
        }

        private StringRequest request;

        private void startRequest(int index) {
            // Cancels any request of this task still pending before the field is replaced by the
            // new one.
            stopRequest();
            String url = Contants.HTTP + "servlet/queryLink";

            requestJSON = new JSONObject();
            try {
                requestJSON.put("stationName", keyStations.get(index).getStationName());
                // Each request asks about one station name with isBus set to 1. It is sent as the
                // form field "data" beside the field action=station.
                requestJSON.put("isBus", 1);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            request = new StringRequest(Request.Method.POST, url,
                    responseListener, errorListener) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("data", requestJSON.toString());
                    params.put("action", "station");
                    return params;
                }
            };
            requestQueue.add(request);
        }

        public void stopRequest() {
            if (request != null) {
                if (request.isCanceled() == false) {
                    request.cancel();
                }
                request = null;
            }
        }

        private void searchNext() {
            // With 3 stations, requests go out for index 0, 1 and 2, and after the reply for index
            // 2 (2 >= 3 - 1) the search finishes. It also ends once more than 10 lines are
            // collected, so 11 or more can show because one reply may add many, or when the field
            // text no longer equals this task's keyword.
            if (resLines.size() > 10 || // 如果下拉列表已经超过10个，结束查找
                    keyword.equals(formatKeyword(textView.getText())) == false || // 文字已经变了，先结束查找
                    index >= keyStations.size() - 1 // 是最后1个就结束查找
                    ) {
                searchFinish();
            } else {
                startRequest(++index);
            }
        }

        private void searchFinish() {
            // Showing through showDropDown(list) both records the results in the click history and
            // clears the wait flag.
            adapter.setData(resLines);
            showDropDown(resLines);
        }

        private Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A failed request is skipped, not retried: the chain moves on to the next
                // station, so one failing station does not end the search.
                searchNext();
            }
        };

        private JSONObjectResponseListener responseListener = new JSONObjectResponseListener(errorListener) {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.v(jsonObject.toString());

                // A reply without a lineList array adds nothing but still advances the chain.
                JSONArray jsonArray = jsonObject.optJSONArray("lineList");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.optJSONObject(i);
                        CustomLine l = new CustomLine(jo);
                        // Each line is tagged with keyStations.get(index), the station this reply
                        // answers, which keeps rows and stations paired in order.
                        l.setStation(keyStations.get(index));
                        resLines.add(l);
                    }
                }

                searchNext();
            }
        };
    }

    /**
     * A line from a reply plus the station it was found through, so one line reached through two
     * stations appears as two rows.
     */
    public static class CustomLine extends Line {
        private Station station;

        public void setStation(Station station) {
            this.station = station;
        }

        public Station getStation() {
            return station;
        }

        public CustomLine(JSONObject jsonObject) {
            super(jsonObject);
        }

        public Line getLine() {
            // The listener receives a new plain Line built from the name and description only, not
            // the station-tagged subclass.
            return new Line(getLineName(), getDepict());
        }
    }

    public interface OnLineSelectListener {
        void onLineSelect(Line line, Station station);
    }
}
