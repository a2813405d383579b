package amodule.address.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.dratalin.lbsvideo.R;

import acore.override.activity.BaseActivity;

/**
 * A place on a full-screen map, with its marker, name and description.
 */
public class MapActivity extends BaseActivity {
    private static final String LATITUDE = "latitude", LONGITUDE = "longitude", TITLE = "title", DESC = "desc";
    private MapView mapView;

    public static void startActivity(Context context, double latitude, double longitude, String title, String desc) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra(LATITUDE, latitude);
        intent.putExtra(LONGITUDE, longitude);
        intent.putExtra(TITLE, title);
        intent.putExtra(DESC, desc);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity("", 2, 0, 0, R.layout.a_map);
        String title = getIntent().getStringExtra(TITLE), desc = getIntent().getStringExtra(DESC);
        ((TextView) findViewById(R.id.map_title)).setText(title);
        ((TextView) findViewById(R.id.map_desc)).setText(desc);
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        AMap aMap = mapView.getMap();
        LatLng target = new LatLng(getIntent().getDoubleExtra(LATITUDE, 0), getIntent().getDoubleExtra(LONGITUDE, 0));
        aMap.addMarker(new MarkerOptions().position(target).title(title).snippet(desc)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_red_location_small)));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 15));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
