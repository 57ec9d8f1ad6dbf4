// Stand-in for Minecraft's EntityType: an id, a size, a factory and (for living entities) default attributes.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<ServerPlayer> PLAYER = Builder.<ServerPlayer>m_20704_(null, MobCategory.MISC).m_20699_(0.6f, 1.8f).m_20712_("minecraft:player");
    public static final EntityType<Projectile> SNOWBALL = Builder.<Projectile>m_20704_(Projectile::new, MobCategory.MISC).m_20699_(0.25f, 0.25f).m_20712_("minecraft:snowball");
    public final String id;
    public final float width, height;
    private final EntityFactory<T> factory;
    /** A living entity's default attributes, set as the game gathers them (EntityAttributeCreationEvent). */
    public AttributeSupplier attributes;

    static { PLAYER.attributes = new AttributeSupplier.Builder().m_22265_(); }

    private EntityType(String id, float width, float height, EntityFactory<T> factory) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.factory = factory;
    }

    public String name() { return id.substring(id.indexOf(':') + 1); }

    public T m_20615_(Level level) { return factory.create(this, level); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6f, height = 1.8f;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        /**
         * The category is dropped here, whereas the game keeps it on the built type.
         */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }

        public Builder<T> m_20699_(float width, float height) { this.width = width; this.height = height; return this; }

        /**
         * The tracking range is ignored here; the game stores it and uses it to choose which
         * clients are sent the entity.
         */
        public Builder<T> m_20702_(int chunks) { return this; }

        public EntityType<T> m_20712_(String id) { return new EntityType<>(id, width, height, factory); }
    }
}
