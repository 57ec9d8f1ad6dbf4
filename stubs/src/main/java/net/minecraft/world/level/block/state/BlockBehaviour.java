// Stand-in for Minecraft's BlockBehaviour: a block's properties, of which the stand-in uses the sound.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public static class Properties {
        public SoundType soundType = SoundType.f_56742_;

        public static Properties m_284310_() { return new Properties(); }

        public Properties m_284180_(MapColor color) { return this; }

        /**
         * This is ignored in this stub, while in Minecraft it sets mining time and blast
         * resistance.
         */
        public Properties m_60913_(float destroyTime, float explosionResistance) { return this; }

        public Properties m_60918_(SoundType sound) { soundType = sound; return this; }

        public Properties m_60953_(ToIntFunction<BlockState> light) { return this; }
    }
}
