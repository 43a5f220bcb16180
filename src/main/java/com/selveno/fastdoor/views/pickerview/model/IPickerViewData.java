/*
 * Implementers supply the text shown for them through one String getter.
 */
package com.selveno.fastdoor.views.pickerview.model;

/**
 * 滚轮选择器要实现此接口
 *
 */
public interface IPickerViewData {
    String getPickerViewText();
}
