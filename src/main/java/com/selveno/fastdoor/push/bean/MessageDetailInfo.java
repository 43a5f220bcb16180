/*
 * Serializable type with an empty body, declaring no fields or methods.
 */
package com.selveno.fastdoor.push.bean;

import java.io.Serializable;

public class MessageDetailInfo implements Serializable{
}
