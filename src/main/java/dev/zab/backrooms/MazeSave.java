/*
 * Persists maze state per level in the level's saved-data storage: a generated flag, a
 * light-outage flag and a set of block positions. load rebuilds an instance from a tag, m_7176_
 * writes the same three keys back, and get fetches the instance or creates it under a fixed name.
 */
package dev.zab.backrooms;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class MazeSave extends SavedData {
    public boolean generated;
    public boolean lightOutagesDisabled;
    public final Set<BlockPos> darkLights = new HashSet<>();

    public static MazeSave load(CompoundTag tag) {
        var data = new MazeSave();
        data.generated = tag.m_128471_("Generated");
        data.lightOutagesDisabled = tag.m_128471_("LightOutagesDisabled");
        // Each position is stored as one packed long and unpacked again on load.
        for (long pos : tag.m_128467_("DarkLights")) data.darkLights.add(BlockPos.m_122022_(pos));
        return data;
    }

    public static MazeSave get(ServerLevel level) {
        // The data lives under this name, so renaming it would start from empty data and leave the
        // old entry unread.
        return level.m_8895_().m_164861_(MazeSave::load, MazeSave::new, "backrooms_escape_maze_v1");
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("Generated", generated);
        tag.m_128379_("LightOutagesDisabled", lightOutagesDisabled);
        // HashSet order decides the array order, which can differ between saves; load does not
        // depend on it.
        tag.m_128388_("DarkLights", darkLights.stream().mapToLong(BlockPos::m_121878_).toArray());
        return tag;
    }
}
