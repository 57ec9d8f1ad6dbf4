/*
 * Lists the kinds of noise a player can make, each with a label for display. at maps a numeric id
 * back to a constant by its position in declaration order and falls back to IDLE when the id is
 * out of range, so reordering or inserting constants changes what a given id means.
 */
package dev.zab.backrooms;

public enum NoiseCause {
    IDLE("Still / idle"), SNEAK("Sneaking"), WALK("Walking"), SPRINT("Sprinting"), SWIM("Swimming"),
    JUMP("Jumping"), LAND("Landing"), MINE("Mining"), BREAK("Breaking a block"), PLACE("Placing a block"),
    INTERACT("Using a block"), CONTAINER("Opening / closing"), ATTACK("Attacking"), ITEM("Using an item"),
    EAT("Eating / drinking"), PROJECTILE("Firing / throwing"), HURT("Taking damage");

    public final String label;

    NoiseCause(String label) {
        this.label = label;
    }

    public static NoiseCause at(int id) {
        return id >= 0 && id < values().length ? values()[id] : IDLE;
    }
}
