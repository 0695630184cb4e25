// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptor): an icon for a marker.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
