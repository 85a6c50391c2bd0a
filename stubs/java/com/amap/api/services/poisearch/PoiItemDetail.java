// Stand-in for the map SDK (a renderer, a device and a map company's servers, not to be had here),
// written from the app's calls: only the members the app uses.
package com.amap.api.services.poisearch;

/** The details of one place; the stand-in never looks them up. */
public class PoiItemDetail {
}
