// Stand-in for Minecraft's MapColor: a block's colour on maps.
package net.minecraft.world.level.material;

public record MapColor(int color) {
    public static final MapColor f_283832_ = new MapColor(0xE5E533);
}
