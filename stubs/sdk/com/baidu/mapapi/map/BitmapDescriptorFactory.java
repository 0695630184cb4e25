// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptorFactory). Markers are not drawn, so the
// image itself is not loaded.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
