// Stand-in for Minecraft's BlockBehaviour: holds the block Properties builder.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.SoundType;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public static class Properties {
        float strength;
        SoundType sound = SoundType.f_56742_;
        boolean occludes = true;

        public static Properties m_284310_() {
            return new Properties();
        }

        public Properties m_60978_(float strength) {
            // The value is only stored here, while vanilla also sets explosion resistance from it.
            this.strength = strength;
            return this;
        }

        public Properties m_60918_(SoundType sound) {
            this.sound = sound;
            return this;
        }

        public Properties m_60955_() {
            this.occludes = false;
            return this;
        }

        public boolean occludes() {
            return occludes;
        }
    }
}
