// Stand-in for the AMap POI search (not served by any registry here): matches the keyword against the names and
// addresses of the places in /amap-data.json, within the bound and the city, and delivers one page of them to the
// listener on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapData;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs synchronously on the calling thread and keeps each place that passes the keyword, city and
 * bound filters. It sorts them by distance to the bound's centre when asked, then slices out page
 * pageNum, counted from zero: with size 20, page 1 gives items 20 to 39. The page is posted to the
 * main thread with code 1000, even when it is empty. The listener is read when the call is made,
 * so nothing is posted if none was set before then.
 */
public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final ArrayList<PoiItem> found = new ArrayList<>();
        for (PoiItem p : AMapData.places()) {
            boolean keyword = query.keyword.isEmpty() || p.getTitle().contains(query.keyword)
                    || p.getSnippet().contains(query.keyword);
            boolean city = !query.cityLimit || query.city.isEmpty() || p.getCityName().startsWith(query.city)
                    || p.getAdCode().equals(query.city) || p.getCityCode().equals(query.city);
            boolean inBound = bound == null || AMapData.distance(bound.center.getLatitude(),
                    bound.center.getLongitude(), p.getLatLonPoint()) <= bound.radius;
            if (keyword && city && inBound) {
                found.add(p);
            }
        }
        if (bound != null && bound.distanceSort) {
            Collections.sort(found, (a, b) -> Float.compare(distanceToCenter(a), distanceToCenter(b)));
        }
        int from = Math.min(query.pageNum * query.pageSize, found.size());
        final ArrayList<PoiItem> page = new ArrayList<>(found.subList(from, Math.min(from + query.pageSize, found.size())));
        final OnPoiSearchListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onPoiSearched(page, 1000));
        }
    }

    private float distanceToCenter(PoiItem p) {
        return AMapData.distance(bound.center.getLatitude(), bound.center.getLongitude(), p.getLatLonPoint());
    }

    public interface OnPoiSearchListener {
        /** rCode 1000 means success. */
        void onPoiSearched(List<PoiItem> pois, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private boolean cityLimit;
        private int pageSize = 20;
        private int pageNum;

        /** category is accepted but the stand-in's places have none. */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.city = city == null ? "" : city;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean distanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
            this.distanceSort = distanceSort;
        }
    }
}
