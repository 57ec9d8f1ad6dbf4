/*
 * Tracks an estimated noise level for each server player and sends it to that player. Per-player
 * State in STATES, keyed by UUID, holds the previous tick's position. The player tick compares
 * positions to set a movement baseline, detects jumps, landings and ongoing mining, feeds
 * NoiseModel, and then stores the new position. The other handlers turn one-off actions into
 * impulses through pulse. State is dropped on logout, respawn and server stop, and rebuilt on a
 * dimension change, so no comparison spans those breaks.
 */
package dev.zab.backrooms;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.NoteBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class NoiseEvents {
    /**
     * Holds the previous tick's position and ground flag, the largest fall value seen while
     * airborne, the block being mined with its deadline, and the debounce timestamps.
     */
    private static class State {
        NoiseModel model = new NoiseModel();
        double x;
        double y;
        double z;
        double fall;
        boolean ground;
        ResourceKey<Level> dimension;
        BlockPos mining;
        long miningUntil;
        /**
         * Starting at -100 lets the first interaction and the first mining start pass the 4- and
         * 5-tick gaps.
         */
        long lastInteract = -100;
        long lastMine = -100;

        State(ServerPlayer p) {
            x = p.m_20185_();
            y = p.m_20186_();
            z = p.m_20189_();
            ground = p.m_20096_();
            dimension = p.m_9236_().m_46472_();
        }
    }

    private static final Map<UUID, State> STATES = new HashMap<>();

    // Fresh state on first use and after a dimension change.
    private static State state(ServerPlayer p) {
        var s = STATES.get(p.m_20148_());
        if (s == null || !s.dimension.equals(p.m_9236_().m_46472_())) {
            s = new State(p);
            STATES.put(p.m_20148_(), s);
        }
        return s;
    }

    /**
     * hearing and level read STATES without creating an entry, so players who have no state yet
     * report 0.
     */
    public static float hearing(ServerPlayer p) {
        var s = STATES.get(p.m_20148_());
        return s == null ? 0 : s.model.hearing(p.m_9236_().m_46467_());
    }

    public static float level(ServerPlayer p) {
        var s = STATES.get(p.m_20148_());
        return s == null ? 0 : s.model.level();
    }

    /**
     * Unlike the readers above, pulse goes through state(), so an impulse can create the entry.
     */
    public static void pulse(ServerPlayer p, float amount, NoiseCause cause) {
        if (p.m_5833_()) return;
        state(p).model.impulse(p.m_9236_().m_46467_(), amount, cause);
    }

    @SubscribeEvent
    public void tick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer p)) return;
        var s = state(p);
        long now = p.m_9236_().m_46467_();
        double dx = p.m_20185_() - s.x;
        double dz = p.m_20189_() - s.z;
        double dy = p.m_20186_() - s.y;
        float baseline = 0;
        var cause = NoiseCause.IDLE;
        // Tiny jitter and teleport-sized jumps don't count as movement.
        boolean moving = dx * dx + dz * dz > 0.0001 && dx * dx + dz * dz < 16;
        if (p.m_6084_() && !p.m_5833_()) {
            if (moving && p.m_20069_()) {
                baseline = 18;
                cause = NoiseCause.SWIM;
            } else if (moving && p.m_20096_() && !p.m_150110_().f_35935_) {
                // The baseline is 4 for sneaking, 18 for walking and 55 for sprinting. On the two
                // listed surface sound types it is multiplied by 0.72, so walking gives about
                // 12.96.
                baseline = p.m_6047_() ? 4 : (p.m_20142_() ? 55 : 18);
                cause = p.m_6047_() ? NoiseCause.SNEAK : (p.m_20142_() ? NoiseCause.SPRINT : NoiseCause.WALK);
                var surface = p.m_9236_().m_8055_(p.m_20183_().m_7495_()).getSoundType(p.m_9236_(),
                        p.m_20183_().m_7495_(), p);
                if (surface == SoundType.f_56745_ || surface == SoundType.f_154669_) baseline *= 0.72f;
            }
            // s.ground still holds the previous tick's value here, because it is updated only at
            // the end of this method.
            if (s.ground && !p.m_20096_() && dy > 0.05 && dy < 2 && !p.m_20069_()
                    && !p.m_150110_().f_35935_)
                pulse(p, 36, NoiseCause.JUMP);
            // fall keeps its largest value while airborne and is reset once the player is
            // grounded.
            if (!p.m_20096_()) s.fall = Math.max(s.fall, p.f_19789_);
            else {
                if (!s.ground && s.fall > 0.75 && !p.m_20069_() && !p.m_150110_().f_35935_)
                    pulse(p, (float) Math.min(95, 24 + s.fall * 12), NoiseCause.LAND);
                s.fall = 0;
            }
        }
        if (s.mining != null) {
            // Mining ends when the deadline passes, the player checks fail, the block check holds
            // or the distance check exceeds 64. Otherwise it pulses whenever level time is a
            // multiple of 4.
            if (now > s.miningUntil || !p.m_6084_() || p.m_5833_()
                    || p.m_9236_().m_8055_(s.mining).m_60795_()
                    || p.m_20275_(s.mining.m_123341_() + 0.5, s.mining.m_123342_() + 0.5,
                    s.mining.m_123343_() + 0.5) > 64)
                s.mining = null;
            else if (now % 4 == 0) pulse(p, 42, NoiseCause.MINE);
        }
        s.model.tick(now, baseline, cause);
        // These values are stored only after all the checks above, so the next tick's deltas
        // compare against this tick.
        s.x = p.m_20185_();
        s.y = p.m_20186_();
        s.z = p.m_20189_();
        s.ground = p.m_20096_();
        if (p.f_19797_ % 4 == 0) NoiseNetwork.send(p, s.model.level(), s.model.cause());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void mining(PlayerInteractEvent.LeftClickBlock e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        var s = state(p);
        // ABORT and STOP end mining, so the tick stops pulsing.
        if (e.getAction() == PlayerInteractEvent.LeftClickBlock.Action.ABORT
                || e.getAction() == PlayerInteractEvent.LeftClickBlock.Action.STOP) {
            s.mining = null;
            return;
        }
        if (e.getAction() == PlayerInteractEvent.LeftClickBlock.Action.START) {
            long now = p.m_9236_().m_46467_();
            s.mining = e.getPos().m_7949_();
            // A deadline of 1200 ticks stops the pulses even if no stop action ever arrives.
            s.miningUntil = now + 1200;
            // The 5-tick gap keeps repeated START actions from stacking impulses.
            if (now - s.lastMine >= 5) {
                pulse(p, 42, NoiseCause.MINE);
                s.lastMine = now;
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void breaking(BlockEvent.BreakEvent e) {
        if (!(e.getPlayer() instanceof ServerPlayer p)) return;
        // Clearing mining keeps the tick from pulsing for a block that has been broken.
        state(p).mining = null;
        pulse(p, 75, NoiseCause.BREAK);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void placing(BlockEvent.EntityPlaceEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) pulse(p, 48, NoiseCause.PLACE);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void interact(PlayerInteractEvent.RightClickBlock e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        Block block = p.m_9236_().m_8055_(e.getPos()).m_60734_();
        boolean door = block instanceof DoorBlock || block instanceof TrapDoorBlock || block instanceof FenceGateBlock;
        boolean control = block instanceof ButtonBlock || block instanceof LeverBlock || block instanceof NoteBlock
                || block instanceof JukeboxBlock;
        // Two specific block constants are excluded. Running at LOWEST priority lets this handler
        // see a DENY set by other listeners.
        if ((door || control) && block != Blocks.f_50166_ && block != Blocks.f_50376_
                && e.getUseBlock() != Event.Result.DENY) {
            var s = state(p);
            long now = p.m_9236_().m_46467_();
            // Interactions less than 4 ticks apart are ignored.
            if (now - s.lastInteract < 4) return;
            s.lastInteract = now;
            pulse(p, door ? 35 : 24, NoiseCause.INTERACT);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void attack(AttackEntityEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) pulse(p, 65, NoiseCause.ATTACK);
    }

    @SubscribeEvent
    public void containerOpen(PlayerContainerEvent.Open e) {
        if (e.getEntity() instanceof ServerPlayer p && !(e.getContainer() instanceof InventoryMenu))
            pulse(p, 32, NoiseCause.CONTAINER);
    }

    @SubscribeEvent
    public void containerClose(PlayerContainerEvent.Close e) {
        if (e.getEntity() instanceof ServerPlayer p && !(e.getContainer() instanceof InventoryMenu))
            pulse(p, 22, NoiseCause.CONTAINER);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void itemStart(LivingEntityUseItemEvent.Start e) {
        // Eating and drinking give 24 as EAT; any other item use gives 16 as ITEM.
        if (e.getEntity() instanceof ServerPlayer p)
            pulse(p, e.getItem().m_41780_() == UseAnim.EAT || e.getItem().m_41780_() == UseAnim.DRINK
                    ? 24 : 16, e.getItem().m_41780_() == UseAnim.EAT
                    || e.getItem().m_41780_() == UseAnim.DRINK ? NoiseCause.EAT : NoiseCause.ITEM);
    }

    @SubscribeEvent
    public void itemTick(LivingEntityUseItemEvent.Tick e) {
        // Pulses whenever the remaining use duration is a multiple of 8.
        if (e.getEntity() instanceof ServerPlayer p && e.getDuration() % 8 == 0
                && (e.getItem().m_41780_() == UseAnim.EAT || e.getItem().m_41780_() == UseAnim.DRINK))
            pulse(p, 24, NoiseCause.EAT);
    }

    @SubscribeEvent
    public void projectile(EntityJoinLevelEvent e) {
        // Only fresh projectiles owned by a server player count, not those loaded back with a chunk.
        if (!e.getLevel().f_46443_ && !e.loadedFromDisk() && e.getEntity() instanceof Projectile projectile
                && projectile.m_19749_() instanceof ServerPlayer p)
            pulse(p, 70, NoiseCause.PROJECTILE);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void hurt(LivingHurtEvent e) {
        if (e.getEntity() instanceof ServerPlayer p)
            pulse(p, Math.min(90, 45 + e.getAmount() * 3), NoiseCause.HURT);
    }

    @SubscribeEvent
    public void logout(PlayerEvent.PlayerLoggedOutEvent e) {
        STATES.remove(e.getEntity().m_20148_());
    }

    @SubscribeEvent
    public void respawn(PlayerEvent.PlayerRespawnEvent e) {
        // Dropping the state means the first tick after respawning starts fresh instead of
        // comparing against the death position.
        STATES.remove(e.getEntity().m_20148_());
    }

    @SubscribeEvent
    public void stopped(ServerStoppedEvent e) {
        // Clearing the map keeps player state from carrying over to a later server in the same
        // process.
        STATES.clear();
    }
}
