/*
 * Shows a set of map locations on a Google Map and steps through them with previous and next
 * buttons, putting the current location's title, snippet and address in three text views.
 * onCreateView stores the child fragment manager, the activity and the text views in static fields
 * and starts the static locations list empty. onActivityCreated then hands loading to
 * ContentLoader. The static showMap gets the map from the child SupportMapFragment and passes it
 * to setupMap, which centers on the first location and adds a marker for every location.
 */
package com.jalvonor.lutfutat2019.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalvonor.lutfutat2019.R;
import com.jalvonor.lutfutat2019.content.ContentLoader;
import com.jalvonor.lutfutat2019.content.DisplayUtils;
import com.jalvonor.lutfutat2019.model.MapMarker;

import java.util.ArrayList;
import java.util.List;

import com.norbsoft.typefacehelper.TypefaceHelper;

public class LocationFragment extends Fragment {

    /**
     * These fields are static so that the static showMap and setupMap can reach them. Each
     * onCreateView overwrites them, so they refer to the most recently created view.
     */
    private static FragmentManager childFragmentManager;
    private static FragmentActivity activity;
    private RecyclerView recyclerView;
    private static GoogleMap map;
    private TextView nextButton;
    private TextView prevButton;
    /**
     * Position in locations of the location on screen. The button guards keep it between 0 and
     * size minus one.
     */
    private int currentIndex = 0;
    static TextView headerText;
    static TextView addressLine2Text;
    static TextView addressLine4Text;
    /**
     * Public and static, so code outside this class can fill it. setupMap reads entry 0, so the
     * list needs at least one location by the time the map is ready.
     */
    public static List<MapMarker> locations;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final ContentLoader contentLoader = new ContentLoader(getActivity());
        // onActivityCreated runs after onCreateView, so the stored views, the manager and the
        // empty locations list exist before loading starts.
        contentLoader.loadMaps(getActivity(), recyclerView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_location, container, false);
        TypefaceHelper.typeface(view);

        childFragmentManager = getChildFragmentManager();
        activity = getActivity();

        nextButton = view.findViewById(R.id.txt_next);
        prevButton = view.findViewById(R.id.txt_prev);
        headerText = view.findViewById(R.id.txt_header);
        TextView addressLine1Text = view.findViewById(R.id.txt_addressline1);
        addressLine2Text = view.findViewById(R.id.txt_addressline2);
        addressLine4Text = view.findViewById(R.id.txt_addressline4);

        // A fresh list on each view creation, so locations loaded for an earlier view are
        // discarded; the new map starts at the first location, and so do the steps.
        locations = new ArrayList<>();
        currentIndex = 0;

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back only from index 1 or more; at index 0 a tap does nothing.
                if(currentIndex > 0) {
                    currentIndex--;
                    map.addMarker(new MarkerOptions().title(locations.get(currentIndex).title).snippet(locations.get(currentIndex).snippet).position(
                            new LatLng(
                                    locations.get(currentIndex).latitude,
                                    locations.get(currentIndex).longitude
                            )
                    ));

                    // Zoom 16.5 is closer than the 14.5 that setupMap uses, so a stepped-to
                    // location is shown nearer.
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                            locations.get(currentIndex).latitude,
                            locations.get(currentIndex).longitude
                    ), 16.5f));

                    headerText.setText(locations.get(currentIndex).title);
                    addressLine2Text.setText(locations.get(currentIndex).snippet);
                    addressLine4Text.setText(locations.get(currentIndex).address);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Advances only while a later entry exists. With 3 locations, index 2 gives 2 > 2,
                // which is false, so the index stays. An empty list gives -1 > 0, which is false,
                // so nothing happens.
                if(locations.size()-1 > currentIndex) {
                    currentIndex++;
                    map.addMarker(new MarkerOptions().title(locations.get(currentIndex).title).snippet(locations.get(currentIndex).snippet).position(
                            new LatLng(
                                    locations.get(currentIndex).latitude,
                                    locations.get(currentIndex).longitude
                            )
                    ));

                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                            locations.get(currentIndex).latitude,
                            locations.get(currentIndex).longitude
                    ), 16.5f));

                    headerText.setText(locations.get(currentIndex).title);
                    addressLine2Text.setText(locations.get(currentIndex).snippet);
                    addressLine4Text.setText(locations.get(currentIndex).address);
                }
            }
        });


        return view;
    }

    /**
     * Finds the map fragment through the stored child manager, so onCreateView must have run
     * first. The map arrives later in onMapReady, which stores it for the buttons and calls
     * setupMap.
     */
    public static void showMap() {
        ((SupportMapFragment) childFragmentManager.findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                setupMap(googleMap);
            }
        });
    }

    /**
     * Starts on entry 0, which matches the currentIndex of 0 that onCreateView sets.
     */
    public static void setupMap(GoogleMap map) {

        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                        locations.get(0).latitude,
                        locations.get(0).longitude),
                14.5f));

        map.getUiSettings().setZoomControlsEnabled(true);
        // A bottom padding of 200 dp, converted to pixels for this activity, keeps the camera
        // center and the map controls clear of the lower part of the map.
        map.setPadding(0, 0, 0, DisplayUtils.dpToPx(activity, 200));

        map.getUiSettings().setMapToolbarEnabled(true);

        headerText.setText(locations.get(0).title);
        addressLine2Text.setText(locations.get(0).snippet);
        addressLine4Text.setText(locations.get(0).address);

        // Adds one marker per location, so all of them are on the map at once while the camera
        // shows the first.
        for (int i = 0; i < locations.size(); i++) {
            map.addMarker(new MarkerOptions().title(locations.get(i).title).snippet(locations.get(i).snippet).position(
                new LatLng(
                        locations.get(i).latitude,
                        locations.get(i).longitude
                )
            ));
        }
    }


}
