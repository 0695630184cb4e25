// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapStatusUpdate): a camera change.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
