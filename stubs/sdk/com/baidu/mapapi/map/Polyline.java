// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Polyline): a line added to the map.
package com.baidu.mapapi.map;

public class Polyline extends Overlay {
}
