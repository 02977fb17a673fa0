// Stand-in for Minecraft's BlockEntityRenderers: the client's renderer for each block entity type, filled during client setup.
package net.minecraft.client.renderer.blockentity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRenderer<?>> RENDERERS = new ConcurrentHashMap<>();

    private BlockEntityRenderers() {
    }

    /**
     * Takes a ready renderer, whereas Minecraft registers a provider that builds one whenever
     * renderers are reloaded.
     */
    public static <T extends BlockEntity> void register(BlockEntityType<T> type, BlockEntityRenderer<T> renderer) {
        RENDERERS.put(type, renderer);
    }

    @SuppressWarnings("unchecked")
    public static <T extends BlockEntity> BlockEntityRenderer<T> get(T blockEntity) {
        return (BlockEntityRenderer<T>) RENDERERS.get(blockEntity.m_58903_());
    }
}
