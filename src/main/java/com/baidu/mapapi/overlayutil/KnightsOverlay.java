/*
 * Builds the marker options that put the user's own position and a set of knight positions on a
 * Baidu map, for the OverlayManager base to draw. A caller first sets the knight list with
 * setKnightsLoction. getOverlayOptions then turns the inherited centerLocation into a static
 * marker and each knight point into an animated marker. The animation frames come from a static
 * icon list that every instance shares and that is loaded once on first use. Marker and polyline
 * clicks are left unhandled here.
 */
package com.baidu.mapapi.overlayutil;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.selveno.fastdoor.R;

import java.util.ArrayList;
import java.util.List;

public class KnightsOverlay extends OverlayManager {
	/**
	 * Stays null until setKnightsLoction is called, and holds the caller's own list object rather
	 * than a copy.
	 */
	private List<LatLng> knightsLoction = null;

	/**
	 * 设置骑士位置
	 * 
	 * @param mList
	 */
	public void setKnightsLoction(List<LatLng> mList) {
		this.knightsLoction = mList;
	}

	public KnightsOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public KnightsOverlay(BaiduMap baiduMap, Context mContext) {
		super(baiduMap);
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		// Null means no knight list was ever set, so no options are produced; an empty list
		// instead yields at most the center marker.
		if (knightsLoction == null)
			return null;
		List<OverlayOptions> overlayOptions = new ArrayList<OverlayOptions>();
		// 添加本地位置
		if (centerLocation != null) {
			overlayOptions
					.add(new MarkerOptions()
							.position(centerLocation)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.dian1)));
		}
		// For example, three knights with a center location set give four options: the static
		// center marker first, then three animated knight markers.
		if (knightsLoction.size() > 0) {
			for (LatLng ll : knightsLoction) {
				// Anchor 0.5, 0.5 centers the icon on the point, zIndex 10 draws knights above
				// overlays with a lower z, and period 5 sets the frame switching interval.
				MarkerOptions markerOptions = new MarkerOptions().position(ll)
						.anchor(0.5f, 0.5f).zIndex(10).period(5);
				overlayOptions.add(markerOptions.icons(getKinghtIcons()));
			}
		}
		return overlayOptions;
	}

	/**
	 * Static, so every overlay instance shares one list of frames.
	 */
	private static ArrayList<BitmapDescriptor> knightIcons;

	public static ArrayList<BitmapDescriptor> getKinghtIcons() {
		if (knightIcons == null)
			knightIcons = new ArrayList<BitmapDescriptor>();
		// Filling only when empty means the 13 frames are decoded once, and their insertion order
		// is the animation order.
		if (knightIcons.size() <= 0) {
			knightIcons.add(BitmapDescriptorFactory
					.fromResource(R.drawable.icon_knight_01));
			knightIcons.add(BitmapDescriptorFactory
					.fromResource(R.drawable.icon_knight_02));
			knightIcons.add(BitmapDescriptorFactory
					.fromResource(R.drawable.icon_knight_03));
			knightIcons.add(BitmapDescriptorFactory
					.fromResource(R.drawable.icon_knight_04));
			knightIcons.add(BitmapDescriptorFactory
					.fromResource(R.drawable.icon_knight_05));
			knightIcons.add(BitmapDescriptorFactory
					.fromResource(R.drawable.icon_knight_06));
			knightIcons.add(BitmapDescriptorFactory
					.fromResource(R.drawable.icon_knight_07));
			knightIcons.add(BitmapDescriptorFactory
					.fromResource(R.drawable.icon_knight_08));
			knightIcons.add(BitmapDescriptorFactory
					.fromResource(R.drawable.icon_knight_09));
			knightIcons.add(BitmapDescriptorFactory
					.fromResource(R.drawable.icon_knight_10));
			knightIcons.add(BitmapDescriptorFactory
					.fromResource(R.drawable.icon_knight_11));
			knightIcons.add(BitmapDescriptorFactory
					.fromResource(R.drawable.icon_knight_12));
			knightIcons.add(BitmapDescriptorFactory
					.fromResource(R.drawable.icon_knight_13));
		}
		return knightIcons;
	}

	public BitmapDescriptor getKinghtMarker() {
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves marker clicks unconsumed.
		return false;
	}

	@Override
	public boolean onPolylineClick(Polyline polyline) {
		return false;
	}

}
