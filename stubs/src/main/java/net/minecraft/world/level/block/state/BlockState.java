// Stand-in for Minecraft's BlockState: a block's (single, property-less) state.
package net.minecraft.world.level.block.state;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean m_204336_(TagKey<Block> tag) {
        return tag.contains(block);
    }

    public boolean m_60795_() {
        // Vanilla also counts cave and void air, but only this block counts here.
        return block == Blocks.f_50016_;
    }

    @Override
    public String toString() {
        return "BlockState{" + block + "}";
    }
}
