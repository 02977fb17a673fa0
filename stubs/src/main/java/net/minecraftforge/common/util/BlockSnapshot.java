// Stand-in for Forge's BlockSnapshot: a level position and the state recorded there.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class BlockSnapshot {
    private final Level level;
    private final BlockPos pos;

    private BlockSnapshot(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public static BlockSnapshot create(Level level, BlockPos pos) {
        return new BlockSnapshot(level, pos.m_7949_());
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }
}
