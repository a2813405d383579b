/* Part of the stand-in for the AMap search service, written for this project: no address search is made. */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
