package com.fennovel.map.listener;

/** Given the address a reverse-geocode lookup found. */
public interface OnGetAddressCallback {
    /**
     * Called with the address text found for the point.
     */
    void onGetAddress(String address);
}
