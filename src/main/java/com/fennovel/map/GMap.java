package com.fennovel.map;

import com.fennovel.map.inft.Map;

/**
 * The Google map. Without Google Play services no Google map can be shown, so nothing builds one
 * here (the factory builds the Baidu map); screens only test a map for this type.
 */
public abstract class GMap extends Map {
}
