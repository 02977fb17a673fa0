// Stand-in for Goety's RitualRequirements: the structure a craft type needs around the altar, the summon limit and the conversion target check.
package com.Polarice3.Goety.common.ritual;

import java.util.Map;

import com.Polarice3.Goety.common.blocks.entities.DarkAltarBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

public final class RitualRequirements {
    public static final int SUMMON_LIMIT = 1;
    private static final Map<String, Block> STRUCTURE_BLOCKS = Map.of("necroturgy", Blocks.f_50135_, "adept_nether", Blocks.f_50136_);
    private static final int STRUCTURE_COUNT = 4;

    private RitualRequirements() {
    }

    public static boolean getProperStructure(String craftType, DarkAltarBlockEntity pTileEntity, BlockPos pPos, Level pLevel) {
        Block required = STRUCTURE_BLOCKS.get(craftType);
        if (required == null) {
            return true;
        }
        int found = 0;
        for (BlockPos pos : BlockPos.m_121940_(pPos.m_7918_(-Ritual.RANGE, -Ritual.RANGE, -Ritual.RANGE), pPos.m_7918_(Ritual.RANGE, Ritual.RANGE, Ritual.RANGE))) {
            if (pLevel.m_8055_(pos).m_60713_(required)) {
                found++;
            }
        }
        return found >= STRUCTURE_COUNT;
    }

    public static boolean canSummon(Level level, Player player, EntityType<?> entityType) {
        AABB around = new AABB(player.m_20183_().m_7918_(-64, -64, -64), player.m_20183_().m_7918_(64, 64, 64));
        return level.m_6443_(Entity.class, around, entity -> entity.m_6095_() == entityType).size() < SUMMON_LIMIT;
    }

    public static boolean noConvertEntity(EntityType<?> entityType, BlockPos pos, Level level) {
        AABB around = new AABB(pos.m_7918_(-Ritual.RANGE, -Ritual.RANGE, -Ritual.RANGE), pos.m_7918_(Ritual.RANGE, Ritual.RANGE, Ritual.RANGE));
        return level.m_6443_(Entity.class, around, entity -> entity.m_6095_() == entityType).isEmpty();
    }
}
