package com.renmeren.rosetidal.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The play types that the device's setting and the option menus hand to the queue. */
public class UtilsTest {

    @Test
    public void fromHereTypesMapToTheirQueueActions() {
        assertEquals(15, Utils.getRealType(17));
        assertEquals(12, Utils.getRealType(18));
        assertEquals(13, Utils.getRealType(19));
        // Type 16 is expected back unchanged, while 17, 18 and 19 each map to a different type.
        assertEquals(16, Utils.getRealType(16));
    }
}
