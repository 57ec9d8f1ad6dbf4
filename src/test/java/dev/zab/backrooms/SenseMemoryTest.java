/*
 * Checks SenseMemory's change from idle to chase to search and back to idle over ticks, and its
 * static hearing rule.
 */
package dev.zab.backrooms;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SenseMemoryTest {
    @Test
    void chaseWhileSensedThenSearchFor120TicksThenIdle() {
        SenseMemory memory = new SenseMemory();
        memory.sense(0, false, false, 0, 0, 0);
        assertEquals(SenseMemory.Mode.IDLE, memory.mode());
        memory.sense(10, false, true, 1, 2, 3);
        assertEquals(SenseMemory.Mode.CHASE, memory.mode());
        // The player was last sensed at tick 10, so at 129 (119 ticks later) the mode is search,
        // and at 130 (120 ticks later) it is idle.
        memory.sense(129, false, false, 9, 9, 9);
        assertEquals(SenseMemory.Mode.SEARCH, memory.mode());
        assertEquals(3, memory.z(), "the last known position stays");
        memory.sense(130, false, false, 0, 0, 0);
        assertEquals(SenseMemory.Mode.IDLE, memory.mode());
    }

    @Test
    void hearingGrowsWithNoiseAndWallsCutIt() {
        // With a first argument of 10, hearing reaches 7.2 but not 7.3, and with the flag set it
        // reaches 3.24 but not 3.3; a value of 6 is not heard even at 0.
        assertFalse(SenseMemory.canHear(6, 0, false));
        assertTrue(SenseMemory.canHear(10, 7.2, false));
        assertFalse(SenseMemory.canHear(10, 7.3, false));
        assertTrue(SenseMemory.canHear(10, 3.24, true));
        assertFalse(SenseMemory.canHear(10, 3.3, true));
    }
}
