package com.selveno.fastdoor.iteration.events;

/**
 * Order list filter, posted sticky by MyOrdersNewFragment: 0 all, 1 errands, 2 express lockers.
 */
public class OrderTypeEvent {

    private final int type;

    public OrderTypeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
