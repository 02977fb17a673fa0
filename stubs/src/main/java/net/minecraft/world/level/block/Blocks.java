// Stand-in for Minecraft's Blocks: the few vanilla blocks the mod and the host's worlds use.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    public static final Block f_50016_ = register("air");
    public static final Block f_50069_ = register("stone");
    public static final Block f_50135_ = register("soul_sand");
    public static final Block f_50136_ = register("soul_soil");
    public static final Block f_50084_ = register("soul_fire");

    static {
        BlockTags.f_13085_.add(f_50135_, f_50136_);
    }

    private Blocks() {
    }

    private static Block register(String name) {
        // Every block gets the same default properties here, while vanilla gives each its own
        // strength, sound and behaviour.
        Block block = new Block(BlockBehaviour.Properties.m_284310_());
        ForgeRegistries.BLOCKS.register(new ResourceLocation(name), block);
        return block;
    }
}
