// Stand-in for Minecraft's SoundType: the sounds of a block's surface.
package net.minecraft.world.level.block;

public record SoundType(String name) {
    public static final SoundType f_154669_ = new SoundType("moss");
    public static final SoundType f_56736_ = new SoundType("wood");
    public static final SoundType f_56742_ = new SoundType("stone");
    public static final SoundType f_56744_ = new SoundType("glass");
    public static final SoundType f_56745_ = new SoundType("wool");
}
