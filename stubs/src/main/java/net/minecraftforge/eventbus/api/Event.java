// Stand-in for Forge's Event: can be cancelled; Result is what some events carry.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public boolean isCanceled() { return canceled; }

    public void setCanceled(boolean canceled) { this.canceled = canceled; }

    public enum Result { DENY, DEFAULT, ALLOW }
}
