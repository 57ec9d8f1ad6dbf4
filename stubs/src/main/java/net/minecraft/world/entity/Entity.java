// Stand-in for Minecraft's Entity: position, motion with gravity (no sideways collision), rotation, synced data and saving.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public abstract class Entity {
    public float f_19789_;
    public double f_19790_, f_19792_;
    protected final RandomSource f_19796_ = new RandomSource();
    public int f_19797_;
    protected final SynchedEntityData f_19804_ = new SynchedEntityData();
    public boolean sprinting, crouching, invisible;
    private final EntityType<?> type;
    private Level level;
    private double x, y, z;
    private float yRot, xRot;
    private UUID uuid = UUID.randomUUID();
    private Vec3 delta = Vec3.f_82478_;
    private boolean removed;
    private CompoundTag persistentData = new CompoundTag();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        m_8097_();
    }

    public EntityType<?> getType() { return type; }

    public RandomSource getRandom() { return f_19796_; }

    public String name() { return type.name(); }

    public Level m_9236_() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    public double eyeY() { return y + type.height * 0.85; }

    public float yRot() { return yRot; }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    public BlockPos m_20183_() { return BlockPos.containing(x, y, z); }

    public UUID m_20148_() { return uuid; }

    public void setUUID(UUID id) { uuid = id; }

    public boolean isRemoved() { return removed; }

    public boolean m_6084_() { return !removed; }

    public void m_146870_() {
        if (removed) return;
        removed = true;
        level.remove(this, true);
    }

    /** Yaw 0 looks toward +z, and yaw 90 toward -x. */
    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public void m_146922_(float yaw) { yRot = yaw; }

    public void setXRot(float pitch) { xRot = pitch; }

    public void m_5618_(float yaw) { yRot = yaw; }

    public Vec3 m_20184_() { return delta; }

    public void m_20256_(Vec3 motion) { delta = motion; }

    public AABB m_20191_() { double half = type.width / 2; return new AABB(x - half, y, z - half, x + half, y + type.height, z + half); }

    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }

    public double m_20275_(double px, double py, double pz) { return (x - px) * (x - px) + (y - py) * (y - py) + (z - pz) * (z - pz); }

    public double m_20280_(Entity other) { return m_20275_(other.x, other.y, other.z); }

    /**
     * This is always false here; the game reports whether the entity is in water.
     */
    public boolean m_20069_() { return false; }

    /** On the ground when the block just below the feet is solid. */
    public boolean m_20096_() { return level.solidAt(x, y - 1.0E-3, z); }

    public boolean m_20142_() { return sprinting; }

    public boolean m_20145_() { return invisible; }

    public boolean m_6047_() { return crouching; }

    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        setPos(x, y, z);
        f_19790_ = x;
        f_19792_ = z;
        yRot = yaw;
        xRot = pitch;
    }

    /** Every player in the level hears it. */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        // Every sound is sent as HOSTILE to every player in the level, whatever the distance; the
        // game uses the entity's own sound source and limits hearing by range.
        for (var player : level.m_6907_()) player.f_8906_.m_9829_(new ClientboundSoundPacket(() -> sound, SoundSource.HOSTILE, x, y, z, volume, pitch, f_19796_.nextLong()));
    }

    /** Nothing burns in the stand-in, so there is no fire to put out. */
    public void m_20095_() {}

    public CompoundTag getPersistentData() { return persistentData; }

    public boolean m_6469_(DamageSource source, float amount) { return false; }

    public boolean m_6673_(DamageSource source) { return false; }

    public boolean m_6094_() { return false; }

    public void m_5997_(double dx, double dy, double dz) { delta = new Vec3(delta.f_82479_ + dx, delta.f_82480_ + dy, delta.f_82481_ + dz); }

    /** Moves this entity and the other apart by a small step each. */
    public void m_7334_(Entity other) {
        double dx = other.x - x, dz = other.z - z, distance = Math.max(Math.abs(dx), Math.abs(dz));
        if (distance < 0.01) return;
        dx = dx / distance * 0.05;
        dz = dz / distance * 0.05;
        m_5997_(-dx, 0, -dz);
        other.m_5997_(dx, 0, dz);
    }

    public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }

    protected void m_8097_() {}

    public void m_7380_(CompoundTag tag) {}

    public void m_7378_(CompoundTag tag) {}

    /** What a player sees of what happens to this entity; only a player's client shows it. */
    public void show(Object... parts) {}

    public void tick() {
        f_19790_ = x;
        f_19792_ = z;
        f_19797_++;
        step();
    }

    protected void step() { move(); }

    /** Moves by the motion: falls under gravity, lands on top of a solid block, and slows sideways. */
    protected void move() {
        double vy = delta.f_82480_;
        if (m_20096_() && vy <= 0) vy = 0;
        else {
            double landing = y + vy;
            if (vy < 0 && level.solidAt(x, landing, z)) {
                landing = Math.floor(landing) + 1;
                f_19789_ += (float) (y - landing);
                vy = 0;
            } else {
                if (vy < 0) f_19789_ -= (float) vy;
                vy = (vy - 0.08) * 0.98;
            }
            y = landing;
        }
        x += delta.f_82479_;
        z += delta.f_82481_;
        // Sideways motion keeps 0.6 of itself each tick, in the air as well as on the ground; in
        // the game, the slowing depends on the block underfoot.
        delta = new Vec3(delta.f_82479_ * 0.6, vy, delta.f_82481_ * 0.6);
        if (m_20096_()) f_19789_ = 0;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", type.id);
        // Position and rotation are written as single doubles under X, Y, Z, Yaw and Pitch, where
        // the game writes Pos and Rotation lists.
        tag.putDouble("X", x);
        tag.putDouble("Y", y);
        tag.putDouble("Z", z);
        tag.putDouble("Yaw", yRot);
        tag.putDouble("Pitch", xRot);
        tag.m_128362_("UUID", uuid);
        tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        m_7678_(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"), (float) tag.getDouble("Yaw"), (float) tag.getDouble("Pitch"));
        uuid = tag.m_128342_("UUID");
        persistentData = tag.m_128469_("ForgeData").m_6426_();
        m_7378_(tag);
    }
}
