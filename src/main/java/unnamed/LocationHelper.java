/*
 * Turns device location fixes into address strings for a BDLocationListener. start registers this
 * object with each enabled provider and replays a cached fix at once. Every fix, cached or live,
 * goes through onLocationChanged, which reverse-geocodes it on HttpUtil.async and posts the
 * BDLocation back through a main-looper handler. stop unregisters this object from the manager.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 定位：用系统的 LocationManager 取位置，Geocoder 换成地址，以 BDLocation 交给监听器（主线程）。
 * 地址由省、市、区、街道、门牌拼成，缺的部分为 "null"，由调用方去掉。
 */
public class LocationHelper implements LocationListener {

	private final BDLocationListener listener;
	private final Geocoder geocoder;
	private final LocationManager manager;
	/**
	 * Bound to the main looper so listener callbacks arrive on the UI thread, whatever thread the
	 * geocoding ran on.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LocationHelper(Context context, BDLocationListener listener) {
		this.geocoder = new Geocoder(context);
		this.listener = listener;
		this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** 先用最近一次的位置，再等新位置。无权限时报 null。 */
	public void start() {
		try {
			Location last = null;
			// Only the first provider with a cached fix supplies one. Every enabled provider is
			// still registered for updates at most every 10000 ms, with no minimum distance.
			for (String provider : manager.getProviders(true)) {
				if (last == null) {
					last = manager.getLastKnownLocation(provider);
				}
				manager.requestLocationUpdates(provider, 10000, 0, this);
			}
			if (last != null) {
				// The cached fix is geocoded like a live one, so the listener may be called twice
				// in quick succession.
				onLocationChanged(last);
			}
		} catch (SecurityException e) {
			listener.onReceiveLocation(null);
		}
	}

	public void stop() {
		manager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(final Location location) {
		HttpUtil.async(() -> {
			BDLocation result = null;
			try {
				List<Address> list = geocoder.getFromLocation(location.getLatitude(),
						location.getLongitude(), 1);
				// When geocoding finds nothing or throws IOException, result stays null and the
				// listener receives null.
				if (list != null && !list.isEmpty()) {
					Address a = list.get(0);
					result = new BDLocation();
					result.setAddrStr(a.getAdminArea() + " " + a.getLocality() + " "
							+ a.getSubLocality() + " " + a.getThoroughfare() + " " + a.getFeatureName());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			final BDLocation found = result;
			handler.post(() -> listener.onReceiveLocation(found));
		});
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/** 在地图程序中打开这个经纬度。 */
	public static void showLocation(Activity activity, String lat, String lng) {
		// Builds a geo: URI from the raw strings: lat "31.2" and lng "121.5" give geo:31.2,121.5,
		// which is opened through ACTION_VIEW.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng)));
	}
}
