package com.selveno.fastdoor.bean;

import java.io.Serializable;

/**
 * One item of an order's info list.
 */
public class OrderInfo implements Serializable {
}
