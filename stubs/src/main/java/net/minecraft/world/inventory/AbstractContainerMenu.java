// Stand-in for Minecraft's AbstractContainerMenu: a container screen's contents.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
}
