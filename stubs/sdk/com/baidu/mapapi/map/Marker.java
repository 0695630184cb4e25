// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Marker): a marker added to the map.
package com.baidu.mapapi.map;

public class Marker extends Overlay {
}
