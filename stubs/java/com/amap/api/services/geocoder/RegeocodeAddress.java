// Stand-in for the map SDK (a renderer, a device and a map company's servers, not to be had here),
// written from the app's calls: only the members the app uses.
package com.amap.api.services.geocoder;

/** A named address; the format address starts with province, city, district and township. */
public class RegeocodeAddress {
	private final String province;
	private final String city;
	private final String district;
	private final String township;
	private final String formatAddress;

	public RegeocodeAddress(String province, String city, String district, String township, String formatAddress) {
		this.province = province;
		this.city = city;
		this.district = district;
		this.township = township;
		this.formatAddress = formatAddress;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getTownship() {
		return township;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
