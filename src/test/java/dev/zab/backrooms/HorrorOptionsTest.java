/*
 * Checks that the stalker cooldown maps any random int into the range from its base up to twice
 * the base less one.
 */
package dev.zab.backrooms;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class HorrorOptionsTest {
    @Test
    void stalkerCooldownStaysWithinOneToTwoBases() {
        // The base is 900, or 600 when the flag is true. Every expected value equals the base plus
        // the non-negative remainder of the random value by the base, so -1 gives 900 + 899 =
        // 1799.
        assertEquals(900, HorrorOptions.stalkerCooldown(false, 0));
        assertEquals(1799, HorrorOptions.stalkerCooldown(false, -1));
        assertEquals(900, HorrorOptions.stalkerCooldown(false, 900));
        assertEquals(600, HorrorOptions.stalkerCooldown(true, 0));
        assertEquals(1199, HorrorOptions.stalkerCooldown(true, 599));
        assertEquals(1199, HorrorOptions.stalkerCooldown(true, -1));
    }
}
