/*
 * Defines an unkillable maze creature that senses players by sight and by noise, chases them and
 * lands timed, animated strikes. On the server, every fifth tick it picks the nearest player it
 * can perceive, feeds that into SenseMemory and publishes the resulting mode as synced data. That
 * mode gates the chase-attack goal. The melee hook only starts an attack by recording its kind,
 * start time and victim; the per-tick update applies the hit later, when the animation reaches its
 * impact tick. Animation values are derived each tick from movement and from synced counters, so
 * clients and server compute them alike.
 */
package dev.zab.backrooms;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class Bacteria extends Monster {
    /**
     * The synced slots hold the sense-mode ordinal, counters bumped once per attack or roar so a
     * change can be detected, the attack kind, and the game time the current attack began.
     */
    private static final EntityDataAccessor<Integer> MODE = SynchedEntityData.m_135353_(Bacteria.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> ATTACK = SynchedEntityData.m_135353_(Bacteria.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> ROAR = SynchedEntityData.m_135353_(Bacteria.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> ATTACK_TYPE = SynchedEntityData.m_135353_(Bacteria.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Long> ATTACK_START = SynchedEntityData.m_135353_(Bacteria.class, EntityDataSerializers.f_244073_);
    private final SenseMemory memory = new SenseMemory();
    /**
     * Built lazily from the overworld seed the first time hearing needs the maze, then reused.
     */
    private MazeLayout hearingMaze;
    /**
     * Counts down one per tick, so the creature cannot hunt for its first 50 ticks, or 2.5
     * seconds.
     */
    private int encounterGrace = 50;
    private int attackTicks, roarTicks, lastAttack, lastRoar;
    private UUID hauntingOwner, strikeVictim;
    /**
     * Starting at -200 lets a finisher fire at once: at tick 0, 0 - (-200) = 200 meets the
     * 200-tick gap.
     */
    private int attackRecovery, attackCycle, lastFinisher = -200;
    private boolean strikeApplied;
    private Vec3 strikePoint = Vec3.f_82478_;
    private float visualSpeed, previousVisualSpeed, locomotionPhase, previousLocomotionPhase;

    public Bacteria(EntityType<? extends Monster> type, Level level) { super(type, level); this.f_21364_ = 12; }
    /**
     * Max health 36, speed 0.29, damage 4, follow range 42 (the same as the sensing cutoff), and
     * knockback resistance 1.
     */
    public static AttributeSupplier.Builder attributes() { return Monster.m_33035_().m_22268_(Attributes.f_22276_, 36).m_22268_(Attributes.f_22279_, .29).m_22268_(Attributes.f_22281_, 4).m_22268_(Attributes.f_22277_, 42).m_22268_(Attributes.f_22278_, 1); }
    /**
     * The attack start defaults to -1000, so elapsed time is far past any duration and a new
     * entity is not attacking.
     */
    @Override protected void m_8097_() { super.m_8097_(); f_19804_.m_135372_(MODE, 0); f_19804_.m_135372_(ATTACK, 0); f_19804_.m_135372_(ROAR, 0); f_19804_.m_135372_(ATTACK_TYPE, 0); f_19804_.m_135372_(ATTACK_START, -1000L); }
    public UUID getHauntingOwner() { return hauntingOwner; }
    /**
     * Marks the mob persistent so that natural despawning does not remove a haunting creature.
     */
    public void setHauntingOwner(UUID owner) { hauntingOwner = owner; m_21530_(); }
    public boolean readyToHunt() { return encounterGrace <= 0; }
    /**
     * An out-of-range ordinal falls back to IDLE instead of throwing.
     */
    public SenseMemory.Mode senseMode() { int i=f_19804_.m_135370_(MODE); return i >= 0 && i < SenseMemory.Mode.values().length ? SenseMemory.Mode.values()[i] : SenseMemory.Mode.IDLE; }
    public Vec3 lastKnownPosition() { return new Vec3(memory.x(), memory.y(), memory.z()); }
    public int attackType() { return f_19804_.m_135370_(ATTACK_TYPE); }
    /**
     * Example: start 1000, game time 1004 and partial tick 0.5 give 4.5.
     */
    public float attackElapsed(float partial) { return m_9236_().m_46467_() - f_19804_.m_135370_(ATTACK_START) + partial; }
    /**
     * A negative elapsed time, when the local clock is behind the synced start, counts as not
     * attacking.
     */
    public boolean isAttacking() { float t = attackElapsed(0); return m_6084_() && t >= 0 && t < BacteriaAnimation.duration(attackType()); }
    /**
     * Interpolates linearly between last tick's value and this tick's for smooth rendering.
     */
    public float visualSpeed(float partial) { return previousVisualSpeed + (visualSpeed - previousVisualSpeed) * partial; }
    public float locomotionPhase(float partial) { return previousLocomotionPhase + (locomotionPhase - previousLocomotionPhase) * partial; }
    /**
     * Remaining ticks of the current attack; for example, a duration of 20 with 4.5 ticks elapsed
     * truncates to 4 and returns 16.
     */
    public int attackTicks() { return isAttacking() ? Math.max(0, BacteriaAnimation.duration(attackType()) - (int) attackElapsed(0)) : 0; }
    public int roarTicks() { return roarTicks; }
    public int attackSequence() { return f_19804_.m_135370_(ATTACK); }

    @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); if (hauntingOwner != null) tag.m_128362_("HauntingOwner", hauntingOwner); }
    @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); hauntingOwner = tag.m_128403_("HauntingOwner") ? tag.m_128342_("HauntingOwner") : null; }

    /**
     * A lower number takes precedence when goals compete for the same controls.
     */
    @Override protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(1, new MazeHuntGoal(this));
        f_21345_.m_25352_(2, new SearchGoal(this));
        f_21345_.m_25352_(3, new MeleeAttackGoal(this, 1.2, false) {
            // The attack goal only starts once the grace period is over and the synced mode is
            // CHASE.
            @Override public boolean m_8036_() { return Bacteria.this.m_6084_() && readyToHunt() && senseMode() == SenseMemory.Mode.CHASE && super.m_8036_(); }
            @Override public boolean m_8045_() { return Bacteria.this.m_6084_() && senseMode() == SenseMemory.Mode.CHASE && super.m_8045_(); }
            // While a strike animation plays, the goal halts navigation and skips the parent tick.
            // Otherwise the speed modifier is 1.35 against a sprinting player and 0.95 otherwise,
            // times the chase scale.
            @Override public void m_8037_() { if (isAttacking()) { Bacteria.this.m_21573_().m_26573_(); return; } super.m_8037_(); if (Bacteria.this.m_5448_() instanceof Player p) Bacteria.this.m_21573_().m_26517_((p.m_20142_() ? 1.35 : .95) * HorrorOptions.chaseScale(HorrorOptions.nightmare(p))); }
        });
        f_21345_.m_25352_(5, new RandomStrollGoal(this, .8));
        f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
    }

    private void sensePlayers(ServerLevel level) {
        ServerPlayer best = null; boolean bestVisible = false, bestHeard = false; double closest = Double.MAX_VALUE;
        // A haunting creature only considers its owner; the lookup may give null, which the loop
        // skips.
        List<ServerPlayer> candidates = hauntingOwner == null ? level.m_7654_().m_6846_().m_11314_() : Collections.singletonList(level.m_7654_().m_6846_().m_11259_(hauntingOwner));
        for (ServerPlayer p : candidates) {
            if (p == null || p.m_9236_() != level || !p.m_6084_() || p.m_7500_() || p.m_5833_()) continue;
            // Players more than 42 blocks away are never perceived.
            double distance = m_20270_(p); if (distance > 42) continue;
            boolean sight = m_21574_().m_148306_(p);
            // Sight reaches 6 blocks for an invisible player, 24 for one crouching, and 32
            // otherwise.
            boolean visible = sight && distance <= (p.m_20145_() ? 6 : p.m_6047_() ? 24 : 32);
            float noise = NoiseEvents.hearing(p); double earDistance = distance;
            // Sounds heard through walls travel the maze path, not the straight line
            if (!sight && noise > 6 && level.m_46472_().equals(BackroomsEscape.BACKROOMS)) {
                if (hearingMaze == null) hearingMaze = new MazeLayout(level.m_7654_().m_129783_().m_7328_());
                int[] here = hearingMaze.nearestOpen(m_20183_().m_123341_(), m_20183_().m_123343_());
                int[][] d = hearingMaze.distances(p.m_20183_().m_123341_(), p.m_20183_().m_123343_());
                // The maze path can only lengthen the distance: a player 10 blocks away whose maze
                // distance is 30 is judged at 30.
                earDistance = Math.max(distance, d[here[0]][here[1]]);
            }
            // Dividing by the hearing scale means a larger scale lets sounds carry farther.
            boolean heard = SenseMemory.canHear(noise, earDistance / HorrorOptions.hearingScale(HorrorOptions.nightmare(p)), !sight);
            // Ranking uses straight-line distance, even when hearing was judged along the maze
            // path.
            if ((visible || heard) && distance < closest) { best = p; closest = distance; bestVisible = visible; bestHeard = heard; }
        }
        if (best != null) { memory.sense(level.m_46467_(), bestVisible, bestHeard, best.m_20185_(), best.m_20186_(), best.m_20189_()); m_6710_(best); }
        else { memory.sense(level.m_46467_(), false, false, 0, 0, 0); m_6710_(null); }
        // Publishing the ordinal is what lets senseMode(), the goals and clients see the mode.
        f_19804_.m_135381_(MODE, memory.mode().ordinal());
    }

    @Override public void m_8107_() {
        m_20095_();
        if (encounterGrace > 0) encounterGrace--;
        if (!m_9236_().f_46443_ && m_6084_() && m_9236_() instanceof ServerLevel serverLevel) {
            // Once a second a haunting checks its owner. It discards itself if the owner is gone,
            // dead, in creative or spectator mode, or in another level, or if haunting is
            // disabled. It also goes if the owner is more than 96 blocks away (9216 squared) or no
            // longer lists this entity as active.
            if (hauntingOwner != null && f_19797_ % 20 == 0) {
                ServerPlayer owner = serverLevel.m_7654_().m_6846_().m_11259_(hauntingOwner);
                if (owner == null || !owner.m_6084_() || owner.m_7500_() || owner.m_5833_() || owner.m_9236_() != m_9236_() || !OverworldHaunting.isEnabled(owner) || owner.m_20280_(this) > 9216 || !OverworldHaunting.isActiveEntity(owner, m_20148_())) { m_146870_(); return; }
            }
            if (f_19797_ % 5 == 0) sensePlayers(serverLevel);
            // Every 90 ticks of chasing, it bumps the roar counter and plays the chase sound with
            // pitch 0.9 to 1.1.
            if (senseMode() == SenseMemory.Mode.CHASE && readyToHunt() && !isAttacking() && f_19797_ % 90 == 0) { f_19804_.m_135381_(ROAR, f_19804_.m_135370_(ROAR) + 1); m_5496_(BackroomsEscape.sound("bacteria_chase"), .8f, .9f + f_19796_.m_188501_() * .2f); }
        }
        super.m_8107_();
        if (!m_9236_().f_46443_) {
            // Recovery counts down on its own, which blocks new attacks briefly after an animation
            // ends.
            if (attackRecovery > 0) attackRecovery--;
            if (isAttacking()) {
                m_21573_().m_26573_();
                // Looks one block above the position the victim had when the attack began.
                m_21563_().m_24946_(strikePoint.f_82479_, strikePoint.f_82480_ + 1.0, strikePoint.f_82481_);
                // Zeroes horizontal motion but keeps vertical motion, so the creature still falls.
                m_20256_(m_20184_().m_82542_(0, 1, 0));
                // The strikeApplied flag makes the hit land once, at the first tick at or past the
                // impact time.
                if (!strikeApplied && attackElapsed(0) >= BacteriaAnimation.impact(attackType())) {
                    strikeApplied = true;
                    Entity victim = strikeVictim == null ? null : ((ServerLevel) m_9236_()).m_8791_(strikeVictim);
                    // The victim is re-checked at impact: it must still exist and be alive, and a
                    // player must not be in creative or spectator mode. It must also be within 5.3
                    // squared distance (about 2.3 blocks) and in sight, or the strike misses.
                    boolean valid = victim instanceof LivingEntity living && living.m_6084_() && (!(victim instanceof Player p) || (!p.m_7500_() && !p.m_5833_())) && m_20280_(victim) < 5.3 && m_142582_(victim);
                    // The parent method deals the real damage; this class's own override only
                    // starts the animation.
                    boolean hit = valid && super.m_7327_(victim);
                    // A finisher that hits also knocks the victim back away from the creature with
                    // strength 0.65.
                    if (hit && attackType() == BacteriaAnimation.FINISHER && victim instanceof LivingEntity knocked) knocked.m_147240_(.65, m_20185_() - knocked.m_20185_(), m_20189_() - knocked.m_20189_());
                    m_5496_(BackroomsEscape.sound("bacteria_attack"), hit ? 1f : .65f, attackType() == BacteriaAnimation.FINISHER ? .7f : .9f + f_19796_.m_188501_() * .16f);
                }
            }
        }
        // Saving the previous values first lets render interpolation run from last tick's values
        // to this tick's.
        previousVisualSpeed = visualSpeed;
        previousLocomotionPhase = locomotionPhase;
        float moved = (float) Math.sqrt((m_20185_() - f_19790_) * (m_20185_() - f_19790_) + (m_20189_() - f_19792_) * (m_20189_() - f_19792_));
        // Horizontal movement is normalized to 0.19 blocks per tick: moving 0.095 targets 0.5, and
        // attacking forces 0.
        float wanted = isAttacking() ? 0 : Math.min(1, moved / .19f);
        // Eases 22% of the way toward the target each tick.
        visualSpeed += (wanted - visualSpeed) * .22f;
        locomotionPhase += Math.min(moved, .6f) * .45f;
        if (attackTicks > 0) attackTicks--;
        if (roarTicks > 0) roarTicks--;
        // A change in a synced counter is how each side notices a new attack or roar and restarts
        // its local countdown; a roar lasts 18 ticks.
        if (f_19804_.m_135370_(ATTACK) != lastAttack) { lastAttack = f_19804_.m_135370_(ATTACK); attackTicks = BacteriaAnimation.duration(attackType()); }
        if (f_19804_.m_135370_(ROAR) != lastRoar) { lastRoar = f_19804_.m_135370_(ROAR); roarTicks = 18; }
    }

    @Override public boolean m_7327_(Entity victim) {
        // Refuses the attack on the client, when dead, mid-attack, during recovery, or for a
        // victim that is not a live living entity, is out of reach or is out of sight.
        if (m_9236_().f_46443_ || !m_6084_() || isAttacking() || attackRecovery > 0 || !(victim instanceof LivingEntity living) || !living.m_6084_() || m_20280_(victim) > 5.3 || !m_142582_(victim)) return false;
        // Ordinary attacks cycle through kinds 0, 1 and 2.
        int type = attackCycle++ % 3;
        // A finisher replaces the cycle when the victim has 8 health or less and at least 200
        // ticks have passed since the last finisher.
        if (living.m_21223_() <= 8 && f_19797_ - lastFinisher >= 200) { type = BacteriaAnimation.FINISHER; lastFinisher = f_19797_; }
        f_19804_.m_135381_(ATTACK_TYPE, type);
        f_19804_.m_135381_(ATTACK_START, m_9236_().m_46467_());
        f_19804_.m_135381_(ATTACK, f_19804_.m_135370_(ATTACK) + 1);
        strikeVictim = victim.m_20148_(); strikePoint = victim.m_20182_(); strikeApplied = false;
        // Recovery is the animation length plus 6 ticks.
        attackRecovery = BacteriaAnimation.duration(type) + 6;
        m_21573_().m_26573_();
        // Converts the direction to the victim into yaw: a victim straight along +z gives 90 - 90
        // = 0.
        float heading = (float) (Math.toDegrees(Math.atan2(victim.m_20189_()-m_20189_(), victim.m_20185_()-m_20185_())) - 90);
        m_146922_(heading); m_5618_(heading);
        m_5496_(BackroomsEscape.sound("bacteria_chase"), .45f, type == BacteriaAnimation.FINISHER ? .65f : 1.1f);
        return true;
    }

    /**
     * Every incoming damage source is rejected, and the override below reports invulnerability to
     * all of them.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) { return false; }
    @Override public boolean m_6673_(DamageSource source) { return true; }
    /**
     * Knockback and pushing are ignored, so the creature cannot be shoved around.
     */
    @Override public void m_147240_(double strength, double x, double z) {}
    @Override public boolean m_6094_() { return false; }
    @Override public void m_5997_(double x, double y, double z) {}
    @Override public void m_7334_(Entity entity) {}
    /**
     * Uses Forge's spawn packet, which modded entity types need in order to appear on clients.
     */
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
    @Override protected SoundEvent m_7515_() { return BackroomsEscape.sound("bacteria_idle"); }
    @Override protected SoundEvent m_7975_(DamageSource source) { return BackroomsEscape.sound("bacteria_hurt"); }
    @Override protected SoundEvent m_5592_() { return BackroomsEscape.sound("bacteria_death"); }
    /**
     * Ambient idle sounds play at most about every 200 ticks.
     */
    @Override public int m_8100_() { return 200; }
    @Override protected boolean m_8028_() { return true; }
}
