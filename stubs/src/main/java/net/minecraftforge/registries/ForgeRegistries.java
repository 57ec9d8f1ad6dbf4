// Stand-in for Forge's ForgeRegistries: the registries the mod fills, with the vanilla entries the stand-in has.
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class ForgeRegistries {
    public static final ForgeRegistry<Block> BLOCKS = new ForgeRegistry<>("blocks");
    public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>("items");
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>("entity types");
    public static final ForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>("sounds");
    /** In the order the game fills them: blocks before items. */
    public static final List<ForgeRegistry<?>> ALL = List.of(BLOCKS, ITEMS, ENTITY_TYPES, SOUND_EVENTS);

    static {
        // This stub holds only these six blocks and one item, while Forge's registries hold every
        // vanilla entry.
        BLOCKS.register(new ResourceLocation("air"), Blocks.f_50016_);
        BLOCKS.register(new ResourceLocation("stone"), Blocks.STONE);
        BLOCKS.register(new ResourceLocation("iron_door"), Blocks.f_50166_);
        BLOCKS.register(new ResourceLocation("iron_trapdoor"), Blocks.f_50376_);
        BLOCKS.register(new ResourceLocation("oak_door"), Blocks.OAK_DOOR);
        BLOCKS.register(new ResourceLocation("lever"), Blocks.LEVER);
        ITEMS.register(new ResourceLocation("bread"), Items.f_42406_);
    }
}
