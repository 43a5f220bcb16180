/*
 * Empty marker type for the presenter passed from the adapter to each holder's bind.
 */
package com.selveno.fastdoor.iteration.fragment.balance;

public interface IBaseListener {
}
