/*
 * Wraps a list of OrderInfo items, which is stored and returned by reference and stays null until
 * set.
 */
package com.selveno.fastdoor.bean;

import java.util.ArrayList;

public class OrderInfoJson {
  private ArrayList<OrderInfo> items;


  public ArrayList<OrderInfo> getItems() {
    return items;
  }

  public void setItems(ArrayList<OrderInfo> items) {
    this.items = items;
  }
}
