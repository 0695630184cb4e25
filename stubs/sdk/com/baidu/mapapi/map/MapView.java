// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapView): a plain view holding one BaiduMap. Map tiles are
// not drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap mMap = new BaiduMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The same map on every call. */
    public BaiduMap getMap() {
        return mMap;
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
