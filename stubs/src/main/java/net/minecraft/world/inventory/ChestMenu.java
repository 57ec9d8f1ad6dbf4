// Stand-in for Minecraft's ChestMenu: a chest's contents.
package net.minecraft.world.inventory;

public class ChestMenu extends AbstractContainerMenu {
}
