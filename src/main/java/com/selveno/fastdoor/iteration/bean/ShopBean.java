/*
 * Serializable shop record with name, address, coordinates and content; toString prints the
 * address under the label "title".
 */
package com.selveno.fastdoor.iteration.bean;

import java.io.Serializable;

public class ShopBean implements Serializable {
	/**
	 * A fixed id keeps stored instances readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 336901629404759369L;
	public String address;
	public String shop_name;
	public double lat;
	public double lng;
	public String content;

	@Override public String toString() {
		return "{" + "title='" + address
			 + '\'' +
			", shop_name='" + shop_name
			 + '\'' +
			", lat=" + lat
			 +
			", lng=" + lng
			 +
			", content='" + content
			 + '\'' +
			'}';
	}
}
