// Stand-in for Minecraft's BlockTags: the soul-fire base tag.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> f_13085_ = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("soul_fire_base_blocks"));

    private BlockTags() {
    }
}
