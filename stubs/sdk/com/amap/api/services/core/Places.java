/*
 * Part of the stand-in for the AMap search service, written for this project: the small table of
 * places (places.csv beside this file) that PoiSearch and GeocodeSearch answer from.
 */
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Places {
    private static List<String[]> rows;

    /** Each row: name, address, latitude, longitude, province, city, district, township, adCode. */
    public static synchronized List<String[]> rows() {
        if (rows == null) {
            rows = new ArrayList<>();
            try (InputStream in = Places.class.getResourceAsStream("/com/amap/api/services/places.csv");
                 BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                reader.readLine();
                for (String line; (line = reader.readLine()) != null; )
                    if (!line.trim().isEmpty()) rows.add(line.split(",", -1));
            } catch (IOException | NullPointerException e) {
                throw new IllegalStateException("places.csv is missing", e);
            }
        }
        return rows;
    }

    public static LatLonPoint point(String[] row) {
        return new LatLonPoint(Double.parseDouble(row[2]), Double.parseDouble(row[3]));
    }

    public static PoiItem poi(String[] row) {
        // The snippet is the street part of the address, as the picker adds city and district to it.
        String street = row[1];
        for (String region : new String[]{row[4], row[5], row[6]})
            if (street.startsWith(region)) street = street.substring(region.length());
        PoiItem item = new PoiItem(row[0], point(row), row[0], street);
        item.setPlace(row[4], row[5], row[6], row[8]);
        return item;
    }

    /** Metres between two points on the earth. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
