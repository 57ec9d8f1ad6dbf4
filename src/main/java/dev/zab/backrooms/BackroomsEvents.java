/*
 * Runs the Backrooms game loop on the server: it builds the maze into the Backrooms level two rows
 * per tick, moves queued players in, and drives each player's scares, monster encounters, light
 * outages, route hints and escape. Player event handlers only add to or clear the `waiting` queue
 * and per-player `states`; the server tick drains that queue once the maze is generated, so entry
 * is always deferred to the next end-of-tick. Long-lived flags live in each player's
 * PlayerPersisted tag, maze-wide state in `MazeSave`, and tick-based timers in `HorrorState`.
 * `/backrooms` commands read and write the same flags and reuse the hint, escape and spawn
 * helpers.
 */
package dev.zab.backrooms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundClearTitlesPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

public class BackroomsEvents {
    /**
     * Created lazily on the first tick that finds the Backrooms level, and set back to null when
     * the server stops.
     */
    private MazeLayout maze;
    /**
     * Next maze row to build. It is not saved, so a build interrupted by a restart begins again at
     * row 0; only `save.generated` persists.
     */
    private int row;
    /**
     * Players due to be moved into the maze on the next generated tick.
     */
    private final Set<UUID> waiting = new HashSet<>();
    private final Map<UUID, HorrorState> states = new HashMap<>();
    /**
     * Darkened light position mapped to the game tick at which it should be relit.
     */
    private final Map<BlockPos, Long> outages = new HashMap<>();
    private final Random random = new Random();
    private static final String[] AMBIENCE = {"distant_knock", "metal_creak", "whisper", "static_burst", "distant_scream", "pipe_clang", "low_rumble", "scratching", "footsteps_distant", "air_duct", "light_pop", "close_breath", "radio_distortion", "door_slam"};
    /**
     * Green dust for route motes, at size 1.1.
     */
    private static final DustParticleOptions GREEN = new DustParticleOptions(new Vector3f(0.25f, 0.95f, 0.4f), 1.1f);

    /**
     * All `*At` and `silenceUntil` values are absolute level game times in ticks. `now >= field`
     * fires an event, and each event reschedules itself.
     */
    private static class HorrorState {
        long began, scareAt, humAt, encounterAt, heartAt, runAt, darkAt, flickerAt, hintAt, threatAt, silenceAt, silenceUntil, silenceStepAt;
        int silenceSteps, sprintTicks;
        boolean firstEncounter = true, intro = true;

        HorrorState(long now) {
            // Staggered first firings: for a player starting at tick 1000, the hum and first scare
            // come at 1060, the first encounter at 1160, and the first silence not before 1660.
            began = now; scareAt = now + 60; humAt = now + 60; encounterAt = now + 160; heartAt = now + 200; runAt = now + 120; darkAt = now + 360; flickerAt = now + 280; hintAt = now + 80; threatAt = now + 240; silenceAt = now + 660;
        }
    }

    /**
     * Returns the nested PlayerPersisted compound, creating it first if absent, so callers can
     * read missing keys as false.
     */
    private CompoundTag flags(ServerPlayer p) {
        CompoundTag root = p.getPersistentData();
        if (!root.m_128441_("PlayerPersisted")) root.m_128365_("PlayerPersisted", new CompoundTag());
        return root.m_128469_("PlayerPersisted");
    }

    @SubscribeEvent
    public void login(PlayerEvent.PlayerLoggedInEvent e) {
        // Only players who have never visited are queued. Returning visitors who have not escaped
        // come back through the respawn handler instead.
        if (e.getEntity() instanceof ServerPlayer p && !flags(p).m_128471_("BackroomsVisited")) {
            waiting.add(p.m_20148_());
            p.m_213846_(Component.m_237113_("Preparing the Backrooms..."));
        }
    }

    @SubscribeEvent
    public void logout(PlayerEvent.PlayerLoggedOutEvent e) { waiting.remove(e.getEntity().m_20148_()); states.remove(e.getEntity().m_20148_()); }

    @SubscribeEvent
    public void respawn(PlayerEvent.PlayerRespawnEvent e) {
        // A visitor who has not escaped is sent back into the maze after each respawn. Once
        // BackroomsEscaped is set, this no longer happens.
        if (e.getEntity() instanceof ServerPlayer p && flags(p).m_128471_("BackroomsVisited") && !flags(p).m_128471_("BackroomsEscaped")) waiting.add(p.m_20148_());
    }

    @SubscribeEvent
    public void clonePlayer(PlayerEvent.Clone e) {
        // Copies the PlayerPersisted compound onto the replacement player entity. Without it, the
        // visited, escaped and preference flags would be lost when the entity is replaced.
        e.getEntity().getPersistentData().m_128365_("PlayerPersisted", e.getOriginal().getPersistentData().m_128469_("PlayerPersisted").m_6426_());
    }

    @SubscribeEvent
    public void stopped(ServerStoppedEvent e) { maze = null; row = 0; waiting.clear(); states.clear(); outages.clear(); }

    @SubscribeEvent
    public void tick(TickEvent.ServerTickEvent e) {
        // Server tick events fire in two phases. Filtering on END makes the body run once per
        // tick.
        if (e.phase != TickEvent.Phase.END) return;
        MinecraftServer server = e.getServer();
        ServerLevel level = server.m_129880_(BackroomsEscape.BACKROOMS);
        if (level == null) return;
        MazeSave save = MazeSave.get(level);
        if (maze == null) {
            // On the first tick, lights left dark in the save (for example, by a stop during an
            // outage) are relit if they are still the ceiling block. The list is then cleared and
            // saved.
            maze = new MazeLayout(server.m_129783_().m_7328_());
            for (BlockPos pos : save.darkLights) if (level.m_8055_(pos).m_60713_(BackroomsEscape.CEILING.get())) level.m_7731_(pos, BackroomsEscape.LIGHT.get().m_49966_(), 3);
            if (!save.darkLights.isEmpty()) { save.darkLights.clear(); save.m_77762_(); }
        }
        if (!save.generated) {
            // Builds two rows per tick and returns early, so no player handling happens until
            // every row exists. With SIZE 84, that takes 42 ticks.
            for (int work = 0; work < 2 && row < MazeLayout.SIZE; work++, row++) buildRow(level, row);
            if (row >= MazeLayout.SIZE) { save.generated = true; save.m_77762_(); }
            return;
        }
        long now = level.m_46467_();
        restoreLights(level, save, now);
        // Iterates a copy because entries are removed inside the loop. Offline ids are dropped
        // too, not retried.
        for (UUID id : new ArrayList<>(waiting)) {
            ServerPlayer p = server.m_6846_().m_11259_(id);
            if (p != null) enter(p, level);
            waiting.remove(id);
        }
        // Fetched once per tick and shared by all players. `spawnFor` appends to it, so the spawn
        // cap counts monsters made earlier in the same tick.
        List<Bacteria> monsters = level.m_45976_(Bacteria.class, new AABB(0, 60, 0, MazeLayout.SIZE, 75, MazeLayout.SIZE));
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (!p.m_9236_().m_46472_().equals(BackroomsEscape.BACKROOMS)) continue;
            HorrorState h = states.computeIfAbsent(p.m_20148_(), key -> new HorrorState(now));
            // A player below y 60 or outside the maze footprint is put back at the start cell.
            if (p.m_20186_() < 60 || p.m_20185_() < 0 || p.m_20189_() < 0 || p.m_20185_() >= MazeLayout.SIZE || p.m_20189_() >= MazeLayout.SIZE) p.m_8999_(level, 2.5, 65, 2.5, 0f, 0f);
            // Standing on an exit column below y 68 ends the run. `continue` skips all scare logic
            // for that player.
            if (maze.exit(p.m_20183_().m_123341_(), p.m_20183_().m_123343_()) && p.m_20186_() < 68) { escape(p); continue; }
            boolean reduced = flags(p).m_128471_("BackroomsReducedScares");
            boolean nightmare = HorrorOptions.nightmare(p);
            // Reduced scares cancel any running silence. If one was active, the hum restarts this
            // tick.
            if (reduced) { if (h.silenceUntil > 0) h.humAt = now; h.silenceSteps = 0; h.silenceUntil = 0; }

            // A silence first fires only after 300 ticks in the maze. It cuts the hum for 100
            // ticks, schedules two footsteps starting at +70, and holds the hum and the next scare
            // until it ends. The next silence is 600–999 ticks away in nightmare and 900–1499
            // otherwise.
            if (!reduced && now >= h.silenceAt && now - h.began > 300) { p.f_8906_.m_9829_(new ClientboundStopSoundPacket(BackroomsEscape.id("fluorescent_hum"), SoundSource.AMBIENT)); h.silenceUntil = now + 100; h.silenceStepAt = now + 70; h.silenceSteps = 2; h.humAt = Math.max(h.humAt, h.silenceUntil); h.scareAt = Math.max(h.scareAt, h.silenceUntil); h.silenceAt = now + (nightmare ? 600 : 900) + random.nextInt(nightmare ? 400 : 600); }
            // Places the step 3 blocks opposite the look direction at the player's height. Steps
            // repeat every 15 ticks, so the two land at +70 and +85, before the silence ends at
            // +100.
            if (!reduced && h.silenceSteps > 0 && now >= h.silenceStepAt) { Vec3 behind = p.m_20154_().m_82541_().m_82490_(-3); playFor(p, "bacteria_step", p.m_20185_() + behind.f_82479_, p.m_20186_(), p.m_20189_() + behind.f_82481_, 0.38f, 0.7f + random.nextFloat() * 0.12f); h.silenceSteps--; h.silenceStepAt = now + 15; }
            if (now >= h.scareAt) {
                // The first scare of a state is always welcome_sting, then a random ambience name.
                String name = h.intro ? "welcome_sting" : AMBIENCE[random.nextInt(AMBIENCE.length)]; h.intro = false;
                // Breath and whisper sound 3.5 blocks behind the player. Other sounds come from a
                // random bearing 3 to 9 blocks away.
                Vec3 behind = p.m_20154_().m_82541_().m_82490_(-3.5); double angle = random.nextDouble() * Math.PI * 2, dist = 3 + random.nextDouble() * 6; boolean close = name.equals("close_breath") || name.equals("whisper");
                // Reduced scares use a fixed volume of 0.32; otherwise the volume is 0.48–0.60.
                // Pitch is 0.82–1.05 in both cases.
                playFor(p, name, p.m_20185_() + (close ? behind.f_82479_ : Math.cos(angle) * dist), p.m_20186_() + 1, p.m_20189_() + (close ? behind.f_82481_ : Math.sin(angle) * dist), reduced ? 0.32f : 0.48f + random.nextFloat() * 0.12f, 0.82f + random.nextFloat() * 0.23f);
                h.scareAt = now + 180 + random.nextInt(220);
            }
            if (h.silenceUntil > 0 && now >= h.silenceUntil) { h.silenceUntil = 0; h.humAt = now; }
            if (now >= h.humAt) { playFor(p, "fluorescent_hum", p.m_20185_(), p.m_20186_() + 3, p.m_20189_(), 0.22f, 0.97f); h.humAt = now + 160; }
            // Checked every 20 ticks. `HorrorOptions.autoTrail` decides whether this player gets
            // automatic motes.
            if (now >= h.hintAt) { if (HorrorOptions.autoTrail(nightmare)) hint(p, false); h.hintAt = now + 20; }
            // Sprinting raises the counter 1 per tick up to 120, and it decays 2 per tick. After a
            // full 120, about 43 non-sprinting ticks bring it back below 35.
            if (p.m_20142_()) h.sprintTicks = Math.min(120, h.sprintTicks + 1); else h.sprintTicks = Math.max(0, h.sprintTicks - 2);
            // After 35 sprint ticks, a step sounds 4 blocks behind, at most once per 100 ticks,
            // and the next encounter is pulled to at most 20 ticks away.
            if (h.sprintTicks >= 35 && now >= h.runAt) { Vec3 behind = p.m_20154_().m_82490_(-4); playFor(p, "bacteria_step", p.m_20185_() + behind.f_82479_, p.m_20186_(), p.m_20189_() + behind.f_82481_, 0.65f, 0.8f); p.m_5661_(Component.m_237113_("RUNNING MAKES NOISE. IT CAN HEAR YOU."), true); h.runAt = now + 100; h.encounterAt = Math.min(h.encounterAt, now + 20); }
            // After the first encounter, sneaking while `NoiseEvents.hearing` reports 6 or less
            // keeps deferring the encounter by 100 ticks.
            if (now >= h.encounterAt && !h.firstEncounter && p.m_6047_() && NoiseEvents.hearing(p) <= 6) h.encounterAt = now + 100;
            if (now >= h.encounterAt) {
                // On Peaceful, the player is told why no monster appears, and the check waits 600
                // ticks.
                if (level.m_46791_() == Difficulty.PEACEFUL) { p.m_5661_(Component.m_237113_("Peaceful disables Bacteria. Select Easy, Normal or Hard for monsters."), true); h.encounterAt = now + 600; }
                else {
                // A monster already within 28 path steps counts as this encounter, so nothing new
                // spawns.
                Bacteria nearby = nearbyMonster(p, monsters, 28);
                if (nearby == null) {
                    Bacteria b = spawnFor(p, level, h.firstEncounter, monsters);
                    // Spawn failure (cap reached, no valid cell, or entity creation failed)
                    // retries after 60 ticks, not the full encounter delay.
                    if (b != null) { monsters.add(b); h.firstEncounter = false; h.encounterAt = now + HorrorOptions.encounterDelay(nightmare); } else h.encounterAt = now + 60;
                } else { h.firstEncounter = false; h.encounterAt = now + HorrorOptions.nearbyDelay(nightmare); }
                }
            }
            // Path-distance searches run only on ticks divisible by 20.
            if (now % 20 == 0) {
                Bacteria near = nearbyMonster(p, monsters, 25);
                if (near != null) {
                    // Reads the monster's distance map at the player's nearest open cell, giving
                    // the walking distance between them.
                    int[] cell = maze.nearestOpen(p.m_20183_().m_123341_(), p.m_20183_().m_123343_()); int[][] d = maze.distances(near.m_20183_().m_123341_(), near.m_20183_().m_123343_()); int distance = d[cell[0]][cell[1]];
                    // Closer than 10 steps plays chase_pulse at 0.52; 10 to 21 steps plays
                    // heartbeat at 0.3. Each is limited to once per 100 ticks.
                    if (distance < 22 && now >= h.heartAt) { playFor(p, distance < 10 ? "chase_pulse" : "heartbeat", p.m_20185_(), p.m_20186_(), p.m_20189_(), distance < 10 ? 0.52f : 0.3f, 1f); h.heartAt = now + 100; }
                    // Applies a 45-tick effect when the monster is under 16 steps away, at most
                    // every 400 ticks and not in the first 200 ticks.
                    if (!reduced && distance < 16 && now >= h.darkAt && now - h.began > 200) { p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 45, 0, false, false, false)); h.darkAt = now + 400; }
                    // A dot product below -0.2 means the monster's direction is more than about
                    // 101.5 degrees from where the player faces.
                    Vec3 direction = near.m_20182_().m_82546_(p.m_20182_()).m_82541_(); boolean behind = p.m_20154_().m_82526_(direction) < -.2;
                    if (!reduced && distance < 12 && behind && now >= h.threatAt && now - h.began > 220) { briefTitle(p, "DON'T LOOK BACK."); playFor(p, "static_burst", p.m_20185_(), p.m_20186_(), p.m_20189_(), 0.45f, 0.83f); h.threatAt = now + 500; }
                }
            }
            // The outage interval is 440–639 ticks. `restoreLights` relights each batch 40 ticks
            // later.
            if (!reduced && !save.lightOutagesDisabled && now >= h.flickerAt) { lightsOut(p, level, save, now); h.flickerAt = now + 440 + random.nextInt(200); }
        }
    }

    /**
     * Starts `closest` at maxPath+1, so only monsters at most maxPath steps away qualify. Negative
     * distances and monsters failing the `m_6084_` check are skipped; the nearest one wins.
     */
    private Bacteria nearbyMonster(ServerPlayer p, List<Bacteria> monsters, int maxPath) {
        int[][] d = maze.distances(p.m_20183_().m_123341_(), p.m_20183_().m_123343_()); Bacteria best = null; int closest = maxPath + 1;
        for (Bacteria b : monsters) if (b.m_6084_()) { int[] c = maze.nearestOpen(b.m_20183_().m_123341_(), b.m_20183_().m_123343_()); int n = d[c[0]][c[1]]; if (n >= 0 && n < closest) { best = b; closest = n; } }
        return best;
    }

    private Bacteria spawnFor(ServerPlayer p, ServerLevel level, boolean first, List<Bacteria> monsters) {
        // The cap is min(12, max(4, 2 × players in level)): 1 player gives 4, 3 give 6, and 6 or
        // more give 12.
        if (monsters.size() >= Math.min(12, Math.max(4, level.m_6907_().size() * 2))) return null;
        int[][] d = maze.distances(p.m_20183_().m_123341_(), p.m_20183_().m_123343_()); List<int[]> visible = new ArrayList<>(), choices = new ArrayList<>();
        for (int x = 1; x < 84; x++) for (int z = 1; z < 84; z++) {
            // Candidates are cells on the 4-block grid centres (x and z ≡ 2 mod 4), not exits, at
            // 8–15 path steps for a first encounter or 12–20 afterwards. Negative distances fail
            // the lower bound.
            int distance = d[x][z]; if (distance < (first ? 8 : 12) || distance > (first ? 15 : 20) || maze.exit(x, z) || x % 4 != 2 || z % 4 != 2) continue;
            // Squared distance under 25 rejects any cell within 5 blocks of any player in the
            // level, not only the target.
            boolean tooClose = false; for (ServerPlayer other : level.m_6907_()) if (other.m_20275_(x + .5, 65, z + .5) < 25) { tooClose = true; break; }
            if (!tooClose) { choices.add(new int[]{x, z}); if (maze.clearSight(p.m_20185_(), p.m_20189_(), x + .5, z + .5)) visible.add(new int[]{x, z}); }
        }
        // A first encounter picks from cells in clear sight when any exist, so the player is
        // likely to see it arrive.
        if (choices.isEmpty()) return null; List<int[]> pool = first && !visible.isEmpty() ? visible : choices; int[] spot = pool.get(random.nextInt(pool.size()));
        level.m_46745_(new BlockPos(spot[0], 65, spot[1])); Bacteria b = BackroomsEscape.BACTERIA.get().m_20615_(level); if (b == null) return null;
        // Faces the monster in a random yaw and plays the chase sound only to the target player.
        b.m_7678_(spot[0] + .5, 65, spot[1] + .5, random.nextFloat() * 360, 0); b.m_21530_(); level.m_7967_(b); playFor(p, "bacteria_chase", b.m_20185_(), b.m_20186_() + 1, b.m_20189_(), 0.9f, 0.88f); p.m_5661_(Component.m_237113_("THOSE FOOTSTEPS ARE NOT YOURS."), true); return b;
    }

    private void hint(ServerPlayer p, boolean requested) {
        if (maze == null || !p.m_9236_().m_46472_().equals(BackroomsEscape.BACKROOMS)) { if (requested) p.m_213846_(Component.m_237113_("Enter the Backrooms before asking for a route.")); return; }
        // A requested hint shows 24 route cells; the automatic trail shows 8. Index 0 is skipped
        // below.
        ServerLevel level = (ServerLevel) p.m_9236_(); List<int[]> path = maze.exitRoute(p.m_20183_().m_123341_(), p.m_20183_().m_123343_(), requested ? 24 : 8);
        // Motes float at y 65.12, just above the floor top, three per cell.
        for (int i = 1; i < path.size(); i++) { int[] c = path.get(i); level.m_8624_(p, GREEN, true, c[0] + .5, 65.12, c[1] + .5, 3, .16, .02, .16, 0); }
        // Reports exitDistance minus one at the player's nearest open cell, clamped at zero.
        int[] at = maze.nearestOpen(p.m_20183_().m_123341_(), p.m_20183_().m_123343_()); int left = Math.max(0, maze.exitDistance[at[0]][at[1]] - 1);
        if (requested) p.m_213846_(Component.m_237113_("Follow the GREEN floor motes around corners. Exit route: approximately " + left + " blocks. /backrooms hint refreshes the trail."));
        else if (left < 36) p.m_5661_(Component.m_237113_("GREEN LIGHT AHEAD. THE EXIT IS CLOSE."), true);
    }

    private void lightsOut(ServerPlayer p, ServerLevel level, MazeSave save, long now) {
        int changed = 0;
        // Scans a 15×15 column of the ceiling layer (y 70) centred on the player.
        for (int x = p.m_20183_().m_123341_() - 7; x <= p.m_20183_().m_123341_() + 7; x++) for (int z = p.m_20183_().m_123343_() - 7; z <= p.m_20183_().m_123343_() + 7; z++) {
            BlockPos pos = new BlockPos(x, 70, z); if (!level.m_8055_(pos).m_60713_(BackroomsEscape.LIGHT.get())) continue;
            // Each dark light is both timed in `outages` and recorded in `save.darkLights`, so a
            // restart mid-outage can still relight it.
            level.m_7731_(pos, BackroomsEscape.CEILING.get().m_49966_(), 3); outages.put(pos, now + 40); save.darkLights.add(pos); changed++;
        }
        // Sounds and the save mark happen only if at least one light actually went out.
        if (changed > 0) { save.m_77762_(); playFor(p, "light_pop", p.m_20185_(), 69, p.m_20189_(), 0.65f, 0.72f); playFor(p, "close_breath", p.m_20185_() - 2, 66, p.m_20189_() + 2, 0.45f, 0.8f); }
    }

    private void restoreLights(ServerLevel level, MazeSave save, long now) {
        Iterator<Map.Entry<BlockPos, Long>> it = outages.entrySet().iterator(); boolean changed = false;
        // Entries relight once their time passes, or all at once when outages are disabled. A
        // position is only swapped back if it is still the ceiling block, but its records are
        // cleared either way.
        while (it.hasNext()) { var entry = it.next(); if (now < entry.getValue() && !save.lightOutagesDisabled) continue; if (level.m_8055_(entry.getKey()).m_60713_(BackroomsEscape.CEILING.get())) level.m_7731_(entry.getKey(), BackroomsEscape.LIGHT.get().m_49966_(), 3); save.darkLights.remove(entry.getKey()); it.remove(); changed = true; }
        if (changed) save.m_77762_();
    }

    private void buildRow(ServerLevel level, int z) {
        for (int x = 0; x < MazeLayout.SIZE; x++) {
            boolean exit = maze.exit(x, z);
            // Block flag 2 sends changes to clients without neighbour updates, which keeps bulk
            // generation cheap. Layers are y 64 floor, y 65–69 walls or air, and y 70 ceiling.
            level.m_7731_(new BlockPos(x, 64, z), (exit ? BackroomsEscape.EXIT.get() : BackroomsEscape.FLOOR.get()).m_49966_(), 2);
            for (int y = 65; y <= 69; y++) level.m_7731_(new BlockPos(x, y, z), maze.walls[x][z] ? BackroomsEscape.WALL.get().m_49966_() : Blocks.f_50016_.m_49966_(), 2);
            // Lights sit on grid centres, skipping every third by block index sum. At (6,2),
            // 1+0=1, so it is lit; at (2,2), 0, so it is not.
            boolean lit = x % 4 == 2 && z % 4 == 2 && (x / 4 + z / 4) % 3 != 0;
            // Exit columns are capped with the exit block instead of a light or ceiling.
            level.m_7731_(new BlockPos(x, 70, z), (exit ? BackroomsEscape.EXIT.get() : lit ? BackroomsEscape.LIGHT.get() : BackroomsEscape.CEILING.get()).m_49966_(), 2);
        }
    }

    private void title(ServerPlayer p, String text) {
        // Zero fade in and out with a 60-tick stay. The subtitle is blanked so an older one does
        // not reappear under the new title.
        p.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(0, 60, 0));
        p.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237119_()));
        p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_(text)));
    }

    private void briefTitle(ServerPlayer p, String text) {
        p.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(0, 20, 10));
        p.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237119_()));
        // Shorter 20-tick stay with a 10-tick fade out. The §4 prefix colours the text dark red.
        p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_("§4" + text)));
    }

    private void enter(ServerPlayer p, ServerLevel level) {
        p.m_8999_(level, 2.5, 65, 2.5, 0, 0);
        // Records the maze start as the player's respawn position in the Backrooms dimension.
        p.m_9158_(BackroomsEscape.BACKROOMS, new BlockPos(2, 65, 2), 0f, true, false);
        // The item stack is given only on a first visit, checked before the flag is set below.
        if (!flags(p).m_128471_("BackroomsVisited")) p.m_150109_().m_36054_(new ItemStack(Items.f_42406_, 16));
        // Clears BackroomsEscaped so deaths send the player back, and replaces any existing state
        // to restart every timer.
        flags(p).m_128379_("BackroomsVisited", true); flags(p).m_128379_("BackroomsEscaped", false); states.put(p.m_20148_(), new HorrorState(level.m_46467_()));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 180, 4, false, false, false)); title(p, "Try to escape!"); p.m_213846_(Component.m_237113_((HorrorOptions.nightmare(p) ? "Nightmare: automatic green trails are off. /backrooms hint still shows the route. " : "Follow GREEN floor motes to the exit. /backrooms hint shows the route. ") + "Sprinting makes it hunt faster. Peaceful disables monsters; Creative prevents attacks. /backrooms scares off reduces effects. /backrooms help lists controls."));
    }

    private void escape(ServerPlayer p) {
        ServerLevel overworld = p.f_8924_.m_129783_(); BlockPos spawn = overworld.m_220360_();
        // Places the player one block above the highest motion-blocking, non-leaf block at the
        // world spawn column.
        int y = overworld.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawn.m_123341_(), spawn.m_123343_());
        p.m_8999_(overworld, spawn.m_123341_() + .5, y + 1, spawn.m_123343_() + .5, 0f, 0f);
        // Passing null with the Overworld clears the Backrooms respawn position. Setting
        // BackroomsEscaped stops respawn requeuing.
        p.m_9158_(Level.f_46428_, null, 0f, true, false); flags(p).m_128379_("BackroomsEscaped", true);
        title(p, "You escaped!"); playFor(p, "escape_chime", p.m_20185_(), p.m_20186_(), p.m_20189_(), 0.6f, 1f); p.m_21195_(MobEffects.f_216964_); states.remove(p.m_20148_());
    }

    private void playFor(ServerPlayer p, String name, double x, double y, double z, float volume, float pitch) {
        // Sent only to this player's connection, so other players never hear these sounds. A fresh
        // random seed is used per sound.
        p.f_8906_.m_9829_(new ClientboundSoundPacket(BuiltInRegistries.f_256894_.m_263177_(BackroomsEscape.sound(name)), SoundSource.AMBIENT, x, y, z, volume, pitch, random.nextLong()));
    }

    @SubscribeEvent
    public void commands(RegisterCommandsEvent e) {
        // help, status, nightmare, hint and scares have no permission check. lights, enter, escape
        // and monster require permission level 2.
        e.getDispatcher().register(Commands.m_82127_("backrooms")
            .then(Commands.m_82127_("help").executes(c -> { ServerPlayer p = c.getSource().m_81375_(); p.m_213846_(Component.m_237113_("BACKROOMS HELP: /backrooms hint — exit route; /backrooms nightmare on|off — optional harder pursuit; /backrooms scares off|on — reduced effects; /backrooms stalking off|on — Overworld curse; /backrooms status — your settings. Press N for the sound meter. Bacteria cannot be killed: break sight and hide quietly.")); return 1; }))
            .then(Commands.m_82127_("status").executes(c -> { ServerPlayer p = c.getSource().m_81375_(); CompoundTag f = flags(p); p.m_213846_(Component.m_237113_("Backrooms: " + (HorrorOptions.nightmare(p) ? "NIGHTMARE" : "STANDARD") + " | Scares: " + (f.m_128471_("BackroomsReducedScares") ? "reduced" : "full") + " | Escaped: " + f.m_128471_("BackroomsEscaped") + " | Overworld stalking preference: " + (f.m_128471_("BackroomsStalkingDisabled") ? "off" : "on (after escape)"))); return 1; }))
            .then(Commands.m_82127_("nightmare").then(Commands.m_82127_("on").executes(c -> { ServerPlayer p = c.getSource().m_81375_(); flags(p).m_128379_("BackroomsNightmare", true); p.m_213846_(Component.m_237113_("Nightmare ON: 10% faster pursuit, 18% longer hearing range, faster encounter retries, no automatic green route. Quiet sneaking still works behind cover; /backrooms hint remains available. /backrooms nightmare off restores Standard.")); return 1; }))
                .then(Commands.m_82127_("off").executes(c -> { ServerPlayer p = c.getSource().m_81375_(); flags(p).m_128379_("BackroomsNightmare", false); p.m_213846_(Component.m_237113_("Nightmare OFF: Standard pursuit and automatic green trails restored.")); return 1; })))
            .then(Commands.m_82127_("hint").executes(c -> { hint(c.getSource().m_81375_(), true); return 1; }))
            .then(Commands.m_82127_("scares")
                .then(Commands.m_82127_("off").executes(c -> { ServerPlayer p = c.getSource().m_81375_(); flags(p).m_128379_("BackroomsReducedScares", true); p.m_21195_(MobEffects.f_216964_); p.f_8906_.m_9829_(new ClientboundClearTitlesPacket(true)); p.m_213846_(Component.m_237113_("Reduced scares: darkness and scare titles disabled; your footsteps no longer trigger outages.")); return 1; }))
                .then(Commands.m_82127_("on").executes(c -> { ServerPlayer p = c.getSource().m_81375_(); flags(p).m_128379_("BackroomsReducedScares", false); p.m_213846_(Component.m_237113_("Full horror effects enabled.")); return 1; })))
            .then(Commands.m_82127_("lights").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("off").executes(c -> { ServerLevel level = c.getSource().m_81377_().m_129880_(BackroomsEscape.BACKROOMS); if (level == null) return 0; MazeSave save = MazeSave.get(level); save.lightOutagesDisabled = true; save.m_77762_(); c.getSource().m_288197_(() -> Component.m_237113_("Light outages disabled for this world."), true); return 1; }))
                .then(Commands.m_82127_("on").executes(c -> { ServerLevel level = c.getSource().m_81377_().m_129880_(BackroomsEscape.BACKROOMS); if (level == null) return 0; MazeSave save = MazeSave.get(level); save.lightOutagesDisabled = false; save.m_77762_(); c.getSource().m_288197_(() -> Component.m_237113_("Light outages enabled."), true); return 1; })))
            .then(Commands.m_82127_("enter").requires(s -> s.m_6761_(2)).executes(c -> { ServerPlayer p = c.getSource().m_81375_(); if (p.f_8924_.m_129880_(BackroomsEscape.BACKROOMS) != null) { waiting.add(p.m_20148_()); return 1; } return 0; }))
            .then(Commands.m_82127_("escape").requires(s -> s.m_6761_(2)).executes(c -> { escape(c.getSource().m_81375_()); return 1; }))
            .then(Commands.m_82127_("monster").requires(s -> s.m_6761_(2)).executes(c -> { ServerPlayer p = c.getSource().m_81375_(); if (!p.m_9236_().m_46472_().equals(BackroomsEscape.BACKROOMS) || maze == null) return 0; if (p.m_9236_().m_46791_() == Difficulty.PEACEFUL) { p.m_213846_(Component.m_237113_("Choose Easy/Normal/Hard first: Peaceful removes hostile monsters.")); return 0; } Bacteria b = spawnFor(p, (ServerLevel) p.m_9236_(), true, new ArrayList<>()); return b == null ? 0 : 1; })));
    }
}
