package com.selveno.fastdoor.bean;

import java.io.Serializable;

/**
 * A tag of an order.
 */
public class Tag implements Serializable {
}
