package com.fennovel.app.common;

public class CommUtil {
    /**
     * One factory for the whole app, made when the class loads.
     */
    private static final MapFactory MAP_FACTORY = new MapFactory();

    /** Builds the map and its parts for the provider the app uses. */
    public static MapFactory getMapFactoryInstance() {
        return MAP_FACTORY;
    }
}
