// Stand-in for Minecraft's Player: game mode, abilities, inventory and client messages.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected GameType gameMode = GameType.SURVIVAL;

    protected Player(EntityType<? extends Player> type, Level level) { super(type, level); }

    public boolean m_7500_() { return gameMode == GameType.CREATIVE; }

    public boolean m_5833_() { return gameMode == GameType.SPECTATOR; }

    public GameType gameMode() { return gameMode; }

    public void setGameMode(GameType mode) {
        gameMode = mode;
        // Only flying is set in this stub, while Minecraft's mode change also updates the other
        // abilities, such as creative flight and instant building.
        abilities.f_35935_ = mode == GameType.SPECTATOR;
    }

    @Override public boolean m_6094_() { return super.m_6094_() && !m_5833_(); }

    public Inventory m_150109_() { return inventory; }

    public Abilities m_150110_() { return abilities; }

    public void m_5661_(Component message, boolean actionBar) { show(actionBar ? "[actionbar]" : "[chat]", message.getString()); }
}
