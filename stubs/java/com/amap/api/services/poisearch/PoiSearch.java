/*
 * Stands in for AMap's search SDK (com.amap.api:search; its servers are not reachable here): a
 * place search over the small list of places shipped in stubs/resources/amap/places.json.
 * A keyword matches a place whose name or address contains it; a bound keeps the places within
 * its radius (metres, great-circle distance) of its centre, nearest first when it sorts by
 * distance. The page asked for goes to the listener on the main thread, as the SDK does, with
 * code 1000 (AMapException.CODE_AMAP_SUCCESS), or 1901 (invalid parameter) for a search with
 * neither keyword nor bound.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Scanner;

public class PoiSearch {

    private static final String PLACES = "/amap/places.json";
    private static final int SUCCESS = 1000;
    private static final int INVALID_PARAMETER = 1901;

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        String keyword = query.getQueryString() == null ? "" : query.getQueryString().trim();
        PoiResult result = null;
        int code = INVALID_PARAMETER;
        if (!keyword.isEmpty() || bound != null) {
            ArrayList<PoiItem> found = new ArrayList<>();
            for (Object row : places()) {
                JSONObject place = (JSONObject) row;
                String title = place.getString("title"), snippet = place.getString("snippet");
                if (!keyword.isEmpty() && !title.contains(keyword) && !snippet.contains(keyword)) continue;
                LatLonPoint point = new LatLonPoint(place.getDoubleValue("lat"), place.getDoubleValue("lng"));
                PoiItem item = new PoiItem(place.getString("id"), point, title, snippet);
                item.setProvinceName(place.getString("province"));
                item.setCityName(place.getString("city"));
                item.setAdName(place.getString("area"));
                if (bound != null) {
                    double metres = metres(bound.getCenter(), point);
                    if (metres > bound.getRange()) continue;
                    item.setDistance((int) Math.round(metres));
                }
                found.add(item);
            }
            if (bound != null && bound.isDistanceSort()) found.sort(Comparator.comparingInt(PoiItem::getDistance));
            int size = query.getPageSize(), from = Math.min((Math.max(query.getPageNum(), 1) - 1) * size, found.size());
            result = new PoiResult(query, (found.size() + size - 1) / size,
                    new ArrayList<>(found.subList(from, Math.min(from + size, found.size()))));
            code = SUCCESS;
        }
        PoiResult answer = result;
        int answerCode = code;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onPoiSearched(answer, answerCode);
        });
    }

    private static JSONArray places() {
        try (InputStream in = PoiSearch.class.getResourceAsStream(PLACES); Scanner text = new Scanner(in, "UTF-8")) {
            return JSON.parseArray(text.useDelimiter("\\A").next());
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("no " + PLACES, e);
        }
    }

    private static double metres(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(h));
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    /** What to look for: a keyword (the type and city are kept but not searched), the page. */
    public static class Query {

        private final String queryString;
        private int pageNum = 1;
        private int pageSize = 20;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
        }

        public String getQueryString() {
            return queryString;
        }

        /** 1 is the first page. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        /** No city is given by the app, so there is nothing to limit to. */
        public void setCityLimit(boolean cityLimit) {
        }

        @Override
        public String toString() {
            return "Query{" + queryString + ", page " + pageNum + "/" + pageSize + "}";
        }
    }

    /** A circle: centre and radius in metres. */
    public static class SearchBound {

        private final LatLonPoint center;
        private final int range;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int range, boolean distanceSort) {
            this.center = center;
            this.range = range;
            this.distanceSort = distanceSort;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }
    }
}
