/*
 * Stand-in for the old Google Places API's AutocompletePrediction (no longer served): a place
 * suggestion. The app only names the type.
 */
package com.google.android.gms.location.places;

/**
 * Empty in this stub, unlike the Play services interface, which declares getPlaceId and getters
 * for the primary, secondary and full text.
 */
public interface AutocompletePrediction {
}
