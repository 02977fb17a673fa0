// Stand-in for Minecraft's Level: holds block states, block entities with their tickers, entities and the game time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.m_135788_(new ResourceLocation("dimension"));
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(DIMENSION, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(DIMENSION, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(DIMENSION, new ResourceLocation("the_end"));

    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockEntityTicker<BlockEntity>> tickers = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;
    private boolean unsaved;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public long m_46467_() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public abstract RecipeManager m_7465_();

    public RegistryAccess m_9598_() {
        return RegistryAccess.EMPTY;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public Map<BlockPos, BlockState> blocks() {
        return blocks;
    }

    public Map<BlockPos, BlockEntity> blockEntities() {
        return blockEntities;
    }

    /**
     * The flags are ignored here, so no neighbour updates or client sync are sent, though vanilla
     * chooses both from these bits.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockState old = m_8055_(pos);
        if (old == state) {
            return false;
        }
        BlockEntity oldEntity = blockEntities.remove(pos);
        tickers.remove(pos);
        if (oldEntity != null) {
            oldEntity.m_7651_();
        }
        if (state.m_60795_()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            addBlockEntity(entityBlock.m_142194_(pos, state));
        }
        markUnsaved();
        onBlockChanged(pos, old, state);
        return true;
    }

    @SuppressWarnings("unchecked")
    public void addBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.m_58899_();
        blockEntity.m_142339_(this);
        blockEntities.put(pos, blockEntity);
        BlockState state = m_8055_(pos);
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntityTicker<BlockEntity> ticker = entityBlock.m_142354_(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<BlockEntity>) blockEntity.m_58903_());
            if (ticker != null) {
                tickers.put(pos, ticker);
            }
        }
    }

    protected void onBlockChanged(BlockPos pos, BlockState oldState, BlockState newState) {
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    public boolean m_7471_(BlockPos pos, boolean moving) {
        // This always sets air and ignores moving, unlike vanilla, which leaves the fluid's block,
        // such as water, in place.
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void markUnsaved() {
        unsaved = true;
    }

    public boolean takeUnsaved() {
        boolean was = unsaved;
        unsaved = false;
        return was;
    }

    public boolean m_7967_(Entity entity) {
        // This always accepts the entity, while vanilla can refuse it, for instance when a Forge
        // join event is cancelled.
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public List<Entity> entities() {
        return List.copyOf(entities);
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        // No spectator filter is applied here, unlike vanilla, which skips spectators by default.
        return m_6443_(type, box, entity -> true);
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.m_20191_().m_82381_(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public boolean m_45756_(Entity entity, AABB box) {
        // Any non-air block whose cell the box reaches counts as a collision here and the entity
        // is ignored, while vanilla tests collision shapes, entities and the world border.
        for (BlockPos pos : BlockPos.m_121940_(BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_),
                BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_))) {
            if (!m_8055_(pos).m_60795_()) {
                return false;
            }
        }
        return true;
    }

    public void tick() {
        gameTime++;
        for (Map.Entry<BlockPos, BlockEntityTicker<BlockEntity>> entry : List.copyOf(tickers.entrySet())) {
            BlockEntity blockEntity = blockEntities.get(entry.getKey());
            if (blockEntity != null && !blockEntity.m_58901_()) {
                entry.getValue().m_155252_(this, entry.getKey(), m_8055_(entry.getKey()), blockEntity);
            }
        }
    }
}
