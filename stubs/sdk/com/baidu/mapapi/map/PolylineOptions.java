// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.PolylineOptions). Width and colour are taken and not drawn.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
    private List<LatLng> mPoints = new ArrayList<LatLng>();

    public PolylineOptions width(int width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        mPoints = points;
        return this;
    }

    /** The line has the points as they are when it is added. */
    @Override
    Overlay createOverlay() {
        return new Polyline(new ArrayList<LatLng>(mPoints));
    }
}
