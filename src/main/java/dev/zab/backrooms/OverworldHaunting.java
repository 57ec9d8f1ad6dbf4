/*
 * Runs a per-player haunting in the Overworld after the player has escaped. Once every 20 server
 * ticks the tick handler checks each online player and keeps one owned Bacteria stalker per
 * player. It spawns a new stalker when a per-player deadline passes, and it plays sounds, shows a
 * title and applies an effect on separate timers. Per-player timers live in the in-memory states
 * map. The active stalker's UUID and the opt-out flags live in the player's persistent data.
 * Logout, respawn and the stalking off command remove every owned stalker and reset the timers.
 */
package dev.zab.backrooms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class OverworldHaunting {

    /**
     * Key under the PlayerPersisted compound that holds the UUID of the one stalker currently
     * allowed to exist for that player.
     */
    public static final String ACTIVE_ENTITY = "BackroomsStalkerEntity";
    /**
     * Timers per player UUID. An entry is dropped when the player is not eligible, logs out,
     * respawns or toggles stalking, so the next eligible check starts with fresh delays.
     */
    private final Map<UUID, State> states = new HashMap<>();
    private final Random random = new Random();

    /**
     * lastEntity remembers the stalker seen on the previous check, so its disappearance can be
     * told apart from never having had one. announced limits the title and chat notice to once per
     * State.
     */
    private static class State {
        long spawnAt;
        long whisperAt;
        long heartAt;
        long darkAt;
        UUID lastEntity;
        boolean announced;

        /**
         * Deadlines are in level game-time ticks. Starting at now = 1000, the first whisper is due
         * at 1240, a spawn at 1400, a heartbeat at 1480 and the effect at 1600. Checks run only
         * every 20 ticks, so each deadline may fire a little later than this.
         */
        State(long now) {
            spawnAt = now + 400L;
            whisperAt = now + 240L;
            heartAt = now + 480L;
            darkAt = now + 600L;
        }
    }

    /**
     * Returns the PlayerPersisted compound inside the player's persistent data, creating and
     * storing an empty one first if it is absent, so callers can read and write flags without
     * extra checks.
     */
    static CompoundTag flags(ServerPlayer player) {
        CompoundTag root = player.getPersistentData();
        if (!root.m_128441_("PlayerPersisted")) root.m_128365_("PlayerPersisted", new CompoundTag());
        return root.m_128469_("PlayerPersisted");
    }

    public static boolean isEnabled(ServerPlayer player) {
        return flags(player).m_128471_("BackroomsEscaped") && !flags(player).m_128471_("BackroomsStalkingDisabled");
    }

    /**
     * True only when a stalker UUID is stored and equals id, so a player with nothing stored never
     * matches.
     */
    public static boolean isActiveEntity(ServerPlayer player, UUID id) {
        return flags(player).m_128403_(ACTIVE_ENTITY) && flags(player).m_128342_(ACTIVE_ENTITY).equals(id);
    }

    /**
     * The stalker command uses the same eligibility and its reply spells out these conditions:
     * escaped and not opted out, alive, not in the two excluded game modes, in the Overworld, and
     * not on Peaceful.
     */
    private boolean canHaunt(ServerPlayer player) {
        return isEnabled(player) && player.m_6084_() && !player.m_7500_() && !player.m_5833_()
                && player.m_9236_().m_46472_().equals(Level.f_46428_)
                && player.m_9236_().m_46791_() != Difficulty.PEACEFUL;
    }

    @SubscribeEvent
    public void tick(TickEvent.ServerTickEvent event) {
        // Work runs only at the end of every 20th server tick, so the deadlines in State are
        // tested at that granularity.
        if (event.phase != TickEvent.Phase.END || event.getServer().m_129921_() % 20 != 0) return;
        MinecraftServer server = event.getServer();
        ServerLevel level = server.m_129783_();
        // All deadlines are compared against the Overworld's game time, the same level the stalker
        // is searched for and spawned in.
        long now = level.m_46467_();

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Ineligible players lose their timers, so returning to the Overworld restarts the
            // initial delays. An existing stalker is not removed here.
            if (!canHaunt(player)) {
                states.remove(player.m_20148_());
                continue;
            }
            State haunt = states.computeIfAbsent(player.m_20148_(), id -> new State(now));
            // This lookup also discards any stray stalkers the player owns, so at most one remains
            // after the call.
            Bacteria stalker = findOwned(level, player);
            if (stalker != null) {
                haunt.lastEntity = stalker.m_20148_();
            } else if (haunt.lastEntity != null) {
                haunt.lastEntity = null;
                flags(player).m_128473_(ACTIVE_ENTITY);
                haunt.spawnAt = now + HorrorOptions.stalkerCooldown(HorrorOptions.nightmare(player), random.nextInt(HorrorOptions.nightmare(player) ? 600 : 900));
            }
            if (stalker == null && now >= haunt.spawnAt) {
                stalker = spawnStalker(player, level);
                if (stalker == null) {
                    // No spot was found or the cap was reached, so the next attempt waits 200
                    // ticks instead of searching on every check.
                    haunt.spawnAt = now + 200L;
                } else {
                    haunt.lastEntity = stalker.m_20148_();
                    // The first heartbeat comes 80 ticks after a spawn.
                    haunt.heartAt = now + 80L;
                    sound(player, "bacteria_chase", stalker.m_20185_(), stalker.m_20186_() + 1.0, stalker.m_20189_(), 0.85F, 0.84F);
                    // The notice goes out once per State, so it repeats only after the state is
                    // reset. The title is skipped under BackroomsReducedScares, but the chat line
                    // is always sent.
                    if (!haunt.announced) {
                        haunt.announced = true;
                        if (!flags(player).m_128471_("BackroomsReducedScares")) {
                            player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(0, 20, 10));
                            player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237119_()));
                            player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_("§4IT FOLLOWED YOU.")));
                        }
                        player.m_213846_(Component.m_237113_("Something escaped with you. It can stalk you here, too. /backrooms stalking off disables Overworld stalking."));
                    }
                }
            }

            if (now >= haunt.whisperAt) {
                // Scaling the look vector by -4 places the sound four blocks behind where the
                // player faces, at head height.
                Vec3 behind = player.m_20154_().m_82490_(-4.0);
                sound(player, random.nextBoolean() ? "close_breath" : "bacteria_step", player.m_20185_() + behind.f_82479_, player.m_20186_() + 1.0, player.m_20189_() + behind.f_82481_, flags(player).m_128471_("BackroomsReducedScares") ? 0.22F : 0.4F, 0.85F);
                // The next whisper comes 500 to 999 ticks later.
                haunt.whisperAt = now + 500L + random.nextInt(500);
            }
            // Squared distances are compared, so 24 * 24 means 24 blocks and 10 * 10 means 10
            // blocks. Inside 10 blocks the pulse sound replaces the heartbeat, at most once every
            // 100 ticks.
            if (stalker != null && stalker.m_20280_(player) < 24.0 * 24.0 && now >= haunt.heartAt) {
                sound(player, stalker.m_20280_(player) < 10.0 * 10.0 ? "chase_pulse" : "heartbeat", player.m_20185_(), player.m_20186_(), player.m_20189_(), 0.38F, 1.0F);
                haunt.heartAt = now + 100L;
            }
            // Within 10 blocks the effect lasts 35 ticks with particles and icon hidden. It is
            // applied at most once every 600 ticks and never for players with reduced scares.
            if (stalker != null && stalker.m_20280_(player) < 10.0 * 10.0 && now >= haunt.darkAt && !flags(player).m_128471_("BackroomsReducedScares")) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 35, 0, false, false, false));
                haunt.darkAt = now + 600L;
            }
        }
    }

    // Returns the player's active stalker and discards any other stalkers owned by that player.
    private Bacteria findOwned(ServerLevel level, ServerPlayer player) {
        // Scans every entity in the level. The first living owned stalker whose UUID equals the
        // stored active UUID is kept; every other owned one, whether dead, not matching or extra,
        // is collected for discarding.
        Bacteria chosen = null;
        List<Bacteria> stale = new ArrayList<>();
        for (Entity entity : level.m_8583_()) {
            if (entity instanceof Bacteria bacteria && player.m_20148_().equals(bacteria.getHauntingOwner())) {
                if (bacteria.m_6084_() && isActiveEntity(player, bacteria.m_20148_()) && chosen == null) chosen = bacteria;
                else stale.add(bacteria);
            }
        }
        for (Bacteria bacteria : stale) bacteria.m_146870_();
        return chosen;
    }

    private Bacteria spawnStalker(ServerPlayer player, ServerLevel level) {
        int total = 0;
        // Counts living stalkers owned by anyone in this level. At 16 or more, no new one is made.
        for (Entity entity : level.m_8583_()) if (entity instanceof Bacteria bacteria && bacteria.getHauntingOwner() != null && bacteria.m_6084_()) total++;
        if (total >= 16) return null;
        // This is the reverse of the player's look direction, and heading is its angle in the
        // horizontal x-z plane.
        Vec3 behind = player.m_20154_().m_82541_().m_82490_(-1.0);
        double heading = Math.atan2(behind.f_82481_, behind.f_82479_);
        Bacteria fallback = null;
        for (int attempt = 0; attempt < 48; attempt++) {
            // First half of the attempts stays behind the player, the rest try any direction.
            double angle = heading + (attempt < 24 ? (random.nextDouble() - 0.5) * 2.2 : random.nextDouble() * Math.PI * 2.0);
            // Horizontal distance from the player is at least 16 and below 28 blocks. In the first
            // half of the attempts the angle spread is plus or minus 1.1 radians around the
            // heading.
            double radius = 16.0 + random.nextDouble() * 12.0;
            int x = (int) Math.floor(player.m_20185_() + Math.cos(angle) * radius);
            int z = (int) Math.floor(player.m_20189_() + Math.sin(angle) * radius);
            BlockPos column = new BlockPos(x, player.m_20183_().m_123342_(), z);
            if (!level.m_46805_(column)) continue;
            int surface = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            // Height offsets from the player run 0, -1, +1, -2, +2 and so on, ending at -12 for i
            // = 23 and +12 for i = 24. For i = 25 the surface height is used, measured from
            // motion-blocking blocks but not leaves.
            for (int i = 0; i < 26; i++) {
                // Alternate above and below the player's height, then try the surface last.
                int y = i < 25 ? player.m_20183_().m_123342_() + (i % 2 == 0 ? i / 2 : -(i + 1) / 2) : surface;
                // Keeps a margin above the bottom of the world and three blocks of room below the
                // top.
                if (y <= level.m_141937_() + 1 || y + 3 >= level.m_151558_()) continue;
                BlockPos at = new BlockPos(x, y, z);
                // Rejects spots outside the world border and spots where the block below fails its
                // shape check. It also rejects any fluid in the block below, the spot itself or
                // the two blocks above it.
                if (!level.m_6857_().m_61937_(at) || !level.m_8055_(at.m_7495_()).m_60838_(level, at.m_7495_()) || !level.m_6425_(at.m_7495_()).m_76178_() || !level.m_6425_(at).m_76178_() || !level.m_6425_(at.m_7494_()).m_76178_() || !level.m_6425_(at.m_6630_(2)).m_76178_()) continue;
                boolean nearOther = false;
                // A squared distance of 64 means no player, the target included, may be within 8
                // blocks of the spot.
                for (ServerPlayer other : level.m_6907_()) if (other.m_20275_(x + 0.5, y, z + 0.5) < 64.0) { nearOther = true; break; }
                if (nearOther) continue;
                Bacteria bacteria = BackroomsEscape.BACTERIA.get().m_20615_(level);
                if (bacteria == null) return null;
                bacteria.m_7678_(x + 0.5, y, z + 0.5, random.nextFloat() * 360.0F, 0.0F);
                // If the entity overlaps blocks here, the next height in this column is tried.
                if (!level.m_45756_(bacteria, bacteria.m_20191_())) continue;
                Path path = bacteria.m_21573_().m_6570_(player, 0);
                // A path that reaches the player wins at once. Otherwise the first placeable spot
                // is kept as the fallback, and the search moves on to the next angle.
                if (path != null && path.m_77403_()) return activate(player, level, bacteria);
                if (fallback == null) fallback = bacteria;
                break;
            }
        }
        // When no candidate can reach the player, the first placeable one is used. The result is
        // null if none was found.
        return fallback == null ? null : activate(player, level, fallback);
    }

    private Bacteria activate(ServerPlayer player, ServerLevel level, Bacteria bacteria) {
        // The active UUID is written before the entity is added. If the level refuses the entity,
        // the UUID is removed and null is returned, so a stored UUID only remains for a stalker
        // that was added.
        bacteria.setHauntingOwner(player.m_20148_());
        flags(player).m_128362_(ACTIVE_ENTITY, bacteria.m_20148_());
        if (!level.m_7967_(bacteria)) { flags(player).m_128473_(ACTIVE_ENTITY); return null; }
        return bacteria;
    }

    /**
     * Removes the player's stalkers in every level, not only the Overworld, then clears the active
     * UUID and the timers.
     */
    private void removeOwned(ServerPlayer player) {
        List<Bacteria> owned = new ArrayList<>();
        for (ServerLevel level : player.f_8924_.m_129785_()) for (Entity entity : level.m_8583_()) if (entity instanceof Bacteria bacteria && player.m_20148_().equals(bacteria.getHauntingOwner())) owned.add(bacteria);
        for (Bacteria bacteria : owned) bacteria.m_146870_();
        flags(player).m_128473_(ACTIVE_ENTITY);
        states.remove(player.m_20148_());
    }

    /**
     * Logout and respawn both clear stalkers and timers, so the next haunt starts with the full
     * initial delays and a fresh announcement.
     */
    @SubscribeEvent public void logout(PlayerEvent.PlayerLoggedOutEvent event) { if (event.getEntity() instanceof ServerPlayer player) removeOwned(player); }
    @SubscribeEvent public void respawn(PlayerEvent.PlayerRespawnEvent event) { if (event.getEntity() instanceof ServerPlayer player) removeOwned(player); }
    /**
     * Only the in-memory timers are cleared; the flags stay in player data.
     */
    @SubscribeEvent public void stopped(ServerStoppedEvent event) { states.clear(); }

    private void sound(ServerPlayer player, String name, double x, double y, double z, float volume, float pitch) {
        // The sound packet goes only to this player, in the ambient category, with a random seed.
        player.f_8906_.m_9829_(new ClientboundSoundPacket(BuiltInRegistries.f_256894_.m_263177_(BackroomsEscape.sound(name)), SoundSource.AMBIENT, x, y, z, volume, pitch, random.nextLong()));
    }

    @SubscribeEvent
    public void commands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("backrooms")
                .then(Commands.m_82127_("stalking")
                        .then(Commands.m_82127_("off").executes(context -> {
                            ServerPlayer player = context.getSource().m_81375_();
                            // Stores the opt-out first, then removes current stalkers and ends the
                            // effect.
                            flags(player).m_128379_("BackroomsStalkingDisabled", true);
                            removeOwned(player);
                            player.m_21195_(MobEffects.f_216964_);
                            player.m_213846_(Component.m_237113_("Overworld stalking disabled for you. The Backrooms challenge is unchanged."));
                            return 1;
                        }))
                        .then(Commands.m_82127_("on").executes(context -> {
                            ServerPlayer player = context.getSource().m_81375_();
                            flags(player).m_128379_("BackroomsStalkingDisabled", false);
                            // Dropping the State makes the next eligible check create one with
                            // spawnAt 400 ticks ahead. At 20 ticks per second, that is the 20
                            // seconds named in the message.
                            states.remove(player.m_20148_());
                            player.m_213846_(Component.m_237113_("Overworld stalking enabled after your escape. The next hunt can begin in about 20 seconds."));
                            return 1;
                        })))
                .then(Commands.m_82127_("stalker").requires(source -> source.m_6761_(2)).executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    if (!canHaunt(player)) {
                        player.m_213846_(Component.m_237113_("Escape first, enable stalking, and use Survival/Adventure with Easy/Normal/Hard in the Overworld."));
                        return 0;
                    }
                    ServerLevel level = player.f_8924_.m_129783_();
                    Bacteria existing = findOwned(level, player);
                    if (existing != null) { player.m_213846_(Component.m_237113_("Your stalker is already here.")); return 1; }
                    Bacteria bacteria = spawnStalker(player, level);
                    if (bacteria == null) { player.m_213846_(Component.m_237113_("No safe ground nearby; try a more open area.")); return 0; }
                    State haunt = states.computeIfAbsent(player.m_20148_(), id -> new State(level.m_46467_()));
                    // Recording lastEntity means the tick handler treats this stalker's later loss
                    // like any other loss and applies the cooldown.
                    haunt.lastEntity = bacteria.m_20148_();
                    player.m_213846_(Component.m_237113_("Your stalker has arrived."));
                    return 1;
                })));
    }
}
