/*
 * Remembers where a target was last seen or heard and turns that into a mode: CHASE while the
 * target is sensed, SEARCH for 120 ticks afterwards, then IDLE.
 */
package dev.zab.backrooms;

public final class SenseMemory {

    private Mode mode = Mode.IDLE;
    private long until;
    private double x;
    private double y;
    private double z;

    public void sense(long now, boolean visible, boolean audible, double x, double y, double z) {
        if (visible || audible) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.until = now + 120L;
            this.mode = Mode.CHASE;
        } else {
            this.mode = now < this.until ? Mode.SEARCH : Mode.IDLE;
        }
    }

    public Mode mode() {
        return this.mode;
    }

    public double x() {
        return this.x;
    }

    public double y() {
        return this.y;
    }

    public double z() {
        return this.z;
    }

    public static boolean canHear(float noise, double distance, boolean blocked) {
        if (noise <= 6.0F) {
            return false;
        }
        // Noise 10 gives a radius of 4 + 3.2 = 7.2 blocks, cut to 3.24 when blocked. Noise of 6 or
        // less is never heard.
        double radius = (4.0 + noise * 0.32) * (blocked ? 0.45 : 1.0);
        return distance <= radius;
    }

    public enum Mode {
        IDLE, SEARCH, CHASE
    }
}
