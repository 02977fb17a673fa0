// Stand-in for Forge's BlockSnapshot: a level position and the state recorded there.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockSnapshot {
    private final Level level;
    private final BlockPos pos;
    private final BlockState replacedState;

    private BlockSnapshot(Level level, BlockPos pos, BlockState replacedState) {
        this.level = level;
        this.pos = pos;
        this.replacedState = replacedState;
    }

    public static BlockSnapshot create(Level level, BlockPos pos) {
        return new BlockSnapshot(level, pos.m_7949_(), level.m_8055_(pos));
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getReplacedBlock() {
        return replacedState;
    }
}
