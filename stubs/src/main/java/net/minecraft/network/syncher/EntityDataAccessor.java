// Stand-in for Minecraft's EntityDataAccessor: the id of one synced value of an entity.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id) {
}
