/*
 * Provides one shared Otto bus that keeps its own list of registered objects and only passes
 * register or unregister to the bus when that list changes.
 */
package com.renmeren.rosetidal.EventBus;

import com.squareup.otto.Bus;

import java.util.ArrayList;

public class BusProvider extends Bus {
    private static final BusProvider mBus = new BusProvider();
    private ArrayList registeredObjects = new ArrayList();

    public static BusProvider getInstance() {
        return mBus;
    }

    public void register(Object object) {
        // Membership is tested with equals(), so registering the same object twice reaches the bus
        // once, and unregistering an unknown object is ignored.
        if (!this.registeredObjects.contains(object)) {
            this.registeredObjects.add(object);
            super.register(object);
        }

    }

    public void unregister(Object object) {
        if (this.registeredObjects.contains(object)) {
            this.registeredObjects.remove(object);
            super.unregister(object);
        }

    }
}
