/*
 * Stands in for AMap's search SDK (com.amap.api:search; its servers are not reachable here): one
 * page of a place search. PoiSearch here searches the list of places shipped in
 * stubs/resources/amap/places.json.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public final class PoiResult {

    private final PoiSearch.Query query;
    private final int pageCount;
    private final ArrayList<PoiItem> pois;

    PoiResult(PoiSearch.Query query, int pageCount, ArrayList<PoiItem> pois) {
        this.query = query;
        this.pageCount = pageCount;
        this.pois = pois;
    }

    public final PoiSearch.Query getQuery() {
        return query;
    }

    /** How many pages the whole answer has. */
    public final int getPageCount() {
        return pageCount;
    }

    public final ArrayList<PoiItem> getPois() {
        return pois;
    }
}
