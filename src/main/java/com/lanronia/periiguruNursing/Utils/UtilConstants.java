/*
 * Gathers device checks and a fused location feed for the app's screens: network state through
 * ConnectivityReceiver, whether GPS is on, and whether location and phone-state permissions are
 * granted. All location state is static, including the Context the constructor stores, so the last
 * UtilConstants built decides which Activity the static methods use. Updates need a set order:
 * createLocationCallback, createLocationRequest and buildLocationSettingsRequest prepare the
 * static objects that startLocationUpdates uses once the settings client confirms location
 * settings allow the request. Each fix lands in mCurrentLocation, updateLocationUI turns it into
 * the mLatitude and mLongitute strings, and stopLocationUpdates detaches the callback.
 */
package com.lanronia.periiguruNursing.Utils;

import static android.content.ContentValues.TAG;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.lanronia.periiguruNursing.ConnectivityReceiver;

import java.text.DateFormat;
import java.util.Date;

public class UtilConstants {

    /**
     * Request code handed to startResolutionForResult, so the host Activity receives the settings
     * dialog outcome in onActivityResult with code 1.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * Half of the 10000 ms interval, so 5000 ms: updates are requested about every 10 s but may
     * arrive as often as every 5 s when fixes are available sooner.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    static LocationRequest mLocationRequest;

    private static LocationCallback mLocationCallback;
    public static Location mCurrentLocation;
    private static FusedLocationProviderClient mFusedLocationClient;
    private static SettingsClient mSettingsClient;
    private static LocationSettingsRequest mLocationSettingsRequest;
    static LocationManager locationManager;
    boolean isConnected;
    public static String mLastUpdateTime;
    public static String mLatitude;
    public static String mLongitute;
    public static Dialog dialog;
    /**
     * Static yet set by the constructor, so each new instance replaces the context used by all
     * instances and by the static methods.
     */
    private static Context context;




    public UtilConstants(Context mContext){
        context = mContext;
    }

    public boolean checkConnection() {
        try {
            // If this throws, the exception is printed and the field keeps its earlier value,
            // which is false on a fresh instance.
            isConnected = ConnectivityReceiver.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isConnected;
    }
    public boolean CheckGpsStatus() {

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Checks the GPS provider alone, so a device with only network location enabled reports
        // false.
        boolean GpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        return GpsStatus;
    }

    public boolean checkPermissions() {
        // Counts fine location only, while startLocationUpdates also proceeds with coarse location
        // alone.
        int permissionState = ActivityCompat.checkSelfPermission(context,Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkPermissionsReadPhone() {
        int permissionState = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    public void createLocationCallback() {
        // The callback stores only the raw Location and its time; mLatitude and mLongitute change
        // only when updateLocationUI runs.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                mCurrentLocation = locationResult.getLastLocation();

                // Wall-clock time of arrival, formatted as a time of day in the default locale,
                // not the fix's own timestamp.
                mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
            }
        };
    }

    public void createLocationRequest() {
        // Must run before buildLocationSettingsRequest, which wraps this request, and before
        // startLocationUpdates, which passes it to the fused client.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }


    /**
     * With no fix yet it leaves both strings as they were, null at start; a fix at latitude 12.5
     * gives mLatitude "12.5" through String.valueOf.
     */
    public static void updateLocationUI() {
        if (mCurrentLocation != null) {
            mLatitude=String.valueOf(mCurrentLocation.getLatitude());
            mLongitute=String.valueOf(mCurrentLocation.getLongitude());

        }

    }
    public static void startLocationUpdates() {
        // Clients are rebuilt on each call, and the context is cast to Activity below, so a
        // non-Activity context throws ClassCastException, which the outer catch prints, and no
        // updates start.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        mSettingsClient = LocationServices.getSettingsClient(context);
        try {
            mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                    .addOnSuccessListener((Activity) context, new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            Log.i(TAG, "All location settings are satisfied.");
                            try {
                                // With neither fine nor coarse permission granted it returns
                                // silently, so no updates start and no permission prompt appears.
                                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                // Looper.myLooper() is the looper of the thread running this
                                // listener, the main thread for an Activity-bound listener, so
                                // onLocationResult runs there.
                                mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                                        mLocationCallback, Looper.myLooper());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .addOnFailureListener((Activity)context, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            int statusCode = ((ApiException) e).getStatusCode();
                            // A status code other than the two cases below leaves the switch with
                            // no log and no message.
                            switch (statusCode) {
                                // The user sees the system dialog to turn location on; this method
                                // does not retry, so updates begin only if it is called again
                                // after the user agrees.
                                case CommonStatusCodes.RESOLUTION_REQUIRED:
                                    Log.i(TAG, "Location settings are not satisfied. Attempting to upgrade location settings ");
                                    try {
                                        // Show the dialog by calling startResolutionForResult(), and check the
                                        // result in onActivityResult().
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        rae.startResolutionForResult((Activity) context, REQUEST_CHECK_SETTINGS);
                                    } catch (IntentSender.SendIntentException sie) {
                                        Log.i(TAG, "PendingIntent unable to execute request.");
                                    }
                                    break;
                                // The settings cannot be changed from a dialog, so the user only
                                // gets a long toast.
                                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                    String errorMessage = "Location settings are inadequate, and cannot be " +
                                            "fixed here. Fix in Settings.";
                                    Log.e(TAG, errorMessage);
                                    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Ends the updates that startLocationUpdates asked for; a screen calls it when it closes. */
    public static void stopLocationUpdates() {
        // mFusedLocationClient stays null until startLocationUpdates has run, so calling this
        // first does nothing.
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }

}
