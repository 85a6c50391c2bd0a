// Stand-in for the map SDK (a renderer, a device and a map company's servers, not to be had here),
// written from the app's calls: only the members the app uses.
package com.amap.api.services.geocoder;

/** The answer to a forward geocode, which the stand-in is never asked for. */
public class GeocodeResult {
}
