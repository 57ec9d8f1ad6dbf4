/*
 * Difficulty factors keyed on a per-player nightmare flag read from persistent data. Nightmare
 * raises hearing and chase speed, shortens delays and cooldowns, and turns autoTrail off.
 * Durations are in ticks at 20 per second.
 */
package dev.zab.backrooms;

import net.minecraft.world.entity.player.Player;

public final class HorrorOptions {
    private HorrorOptions() {}

    /**
     * A null player counts as not nightmare.
     */
    public static boolean nightmare(Player player) {
        return player != null && player.getPersistentData().m_128469_("PlayerPersisted").m_128471_("BackroomsNightmare");
    }

    public static double hearingScale(boolean nightmare) {
        return nightmare ? 1.18 : 1.0;
    }

    public static double chaseScale(boolean nightmare) {
        return nightmare ? 1.10 : 1.0;
    }

    public static int encounterDelay(boolean nightmare) {
        return nightmare ? 15 * 20 : 21 * 20;
    }

    public static int nearbyDelay(boolean nightmare) {
        return nightmare ? 6 * 20 : 9 * 20;
    }

    public static int stalkerCooldown(boolean nightmare, int randomOffset) {
        // floorMod keeps the random part in [0, base), even for negative offsets: nightmare with
        // -1 gives 600 + 599 = 1199 ticks.
        return nightmare ? 30 * 20 + Math.floorMod(randomOffset, 30 * 20) : 45 * 20 + Math.floorMod(randomOffset, 45 * 20);
    }

    public static boolean autoTrail(boolean nightmare) {
        return !nightmare;
    }
}
