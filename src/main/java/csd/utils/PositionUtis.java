package csd.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * Obtains a single network-provider fix, reverse-geocodes it to a city name and passes the name
 * with its coordinates to the listener. startPostion needs a context and setListener must be
 * called before the first fix arrives, or showLocation throws on a null listener.
 */
public class PositionUtis {
	private LocationManager locationManager;
	private LocationListener networkListner=null;
	Location currentLocation;
	private PostionListener listener;
	private Geocoder geocoder;
	private Context context;
	private double latitude;
	private double longitude;
	public String cityName;
	/**
	 * Thirty seconds in milliseconds, 1000 * 30 = 30000; a reading this much newer or older than
	 * the current one settles isBetterLocation on time alone.
	 */
	private static final int CHECK_INTERVAL = 1000 * 30;  

	/**开始定位*/
	public void startPostion(Context context){
		this.context=context;
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		registerLocationListener();
	}
	/** 设置接口回调 */
	public void setListener(PostionListener listener) {
		this.listener = listener;
	}
	
	/**获取位置信息更新*/
	private void registerLocationListener() {
		networkListner = new MyLocationListner();
		// Asks the network provider for updates at most every 3000 ms with no minimum distance.
		locationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 3000, 0, networkListner);
	}

	private class MyLocationListner implements LocationListener {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
				
				// The first reading is always taken; later ones replace it only when
				// isBetterLocation prefers them.
				if (currentLocation != null) {
					if (isBetterLocation(location, currentLocation)) {
						Log.v("GPSTEST", "It's a better location");
						currentLocation = location;
						showLocation(currentLocation);
					} else {
						Log.v("GPSTEST", "Not very good!");
					}
				} else {
					Log.v("GPSTEST", "It's first location");
					currentLocation = location;
					showLocation(currentLocation);
				}
				
				// A fix from the network provider removes this listener, so normally only one
				// reading is ever delivered.
				if(LocationManager.NETWORK_PROVIDER.equals(location.getProvider())){
					locationManager.removeUpdates(this);
				}
		}
	}

	/** Determines whether one Location reading is better than the current Location fix  
    @param location  The new Location that you want to evaluate  
    @param currentBestLocation  The current Location fix, to which you want to compare the new one  */     
	protected boolean isBetterLocation(Location location,
			Location currentBestLocation) {
		if (currentBestLocation == null) {
			return true;
		}

		// Positive when the new reading is later; for example 45000 ms newer counts as
		// significantly newer and wins without comparing accuracy.
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		boolean isSignificantlyNewer = timeDelta > CHECK_INTERVAL;
		boolean isSignificantlyOlder = timeDelta < -CHECK_INTERVAL;
		boolean isNewer = timeDelta > 0;

		if (isSignificantlyNewer) {    
		// If it's been more than thirty seconds since the current location, use the new location  
			// because the user has likely moved    
			return true;
		} else if (isSignificantlyOlder) { 
		  // If the new location is more than thirty seconds older, it must be worse    
			return false;
		}

		// Accuracy is a radius in metres, so a smaller value is better; the difference is
		// truncated to an int, so 10.6 against 10.2 gives 0 and counts as neither more nor less
		// accurate.
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation  
        .getAccuracy());  
		boolean isLessAccurate = accuracyDelta > 0;  
		boolean isMoreAccurate = accuracyDelta < 0;  
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;  

		boolean isFromSameProvider = isSameProvider(location.getProvider(),  
        currentBestLocation.getProvider());  
		// Determine location quality using a combination of timeliness and accuracy  
		if (isMoreAccurate) {  
			return true;  
		} else if (isNewer && !isLessAccurate) {  
			return true;  
		} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {  
			return true;  
		}  
		return false;  

	} 
	// Checks whether two providers are the same  
	private boolean isSameProvider(String provider1, String provider2) {  
    	// Two null providers count as the same provider.
    	if (provider1 == null) {  
        	return provider2 == null;  
    	}  
    	return provider1.equals(provider2);  
	}  
	private void showLocation(final Location location) {
		// A new Geocoder is built for every fix; getFromLocation below may block on a network
		// lookup, so it runs on its own thread and the listener is called back on the thread
		// the fix came on.
		geocoder = new Geocoder(context);
		final Handler handler = new Handler();
		new Thread() {
			public void run() {
				cityName = updateWithNewLocation(location);
				handler.post(new Runnable() {
					public void run() {
						listener.onRests(cityName, latitude, longitude);
					}
				});
			}
		}.start();
	}

	private String updateWithNewLocation(Location location) {
		String mcityName = "";
		double lat = 0;
		double lng = 0;
		List<Address> addList = null;
		// With a null location the coordinates stay 0, 0 and that point is geocoded, while the
		// latitude and longitude fields keep their previous values.
		if (location != null) {
			lat = location.getLatitude();
			lng = location.getLongitude();
			latitude = lat;
			longitude = lng;
		} else {
			System.out.println("无法获取地理信息");
		}
		try {
			addList = geocoder.getFromLocation(lat, lng, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// At most one address is requested, so the loop appends one locality; getLocality can
		// return null, which string concatenation writes as "null".
		if (addList != null && addList.size() > 0) {
			for (int i = 0; i < addList.size(); i++) {
				Address add = addList.get(i);
				mcityName += add.getLocality();
			}
		}

		// Drops the last character of the locality, for example a trailing city suffix character;
		// an empty result, including after an IOException, is returned as it is.
		if (mcityName.length() != 0) {
			mcityName = mcityName.substring(0, mcityName.length() - 1);
		}
		return mcityName;
	}

	/** 位置信息回调接口 */
	public interface PostionListener {
		void onRests(String cityName, double latitude, double longitude);
	}
	
}
