// Stand-in for Minecraft's ServerLevel: a server-side level with saved data, its client copy and its tick events.
package net.minecraft.server.level;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Path folder;
    private final DimensionDataStorage dataStorage;
    private ClientLevel clientCopy;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path folder) {
        super(dimension, false);
        this.server = server;
        this.folder = folder;
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"));
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    @Override
    public RecipeManager m_7465_() {
        return server.m_129894_();
    }

    public Entity m_8791_(UUID id) {
        for (Entity entity : entities()) {
            if (entity.m_20148_().equals(id)) {
                return entity;
            }
        }
        return null;
    }

    @Override
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        return super.m_7967_(entity);
    }

    public void setClientCopy(ClientLevel clientCopy) {
        this.clientCopy = clientCopy;
    }

    @Override
    protected void onBlockChanged(BlockPos pos, BlockState oldState, BlockState newState) {
        if (clientCopy != null) {
            clientCopy.m_7731_(pos, newState, 3);
        }
    }

    /**
     * The old and new states and the flags are ignored. Only the block entity's update packet,
     * when there is one, goes straight to the linked client level; no packet is sent to players.
     */
    @Override
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity blockEntity = m_7702_(pos);
        if (clientCopy == null || blockEntity == null) {
            return;
        }
        Packet<ClientGamePacketListener> packet = blockEntity.m_58483_();
        if (packet instanceof ClientboundBlockEntityDataPacket dataPacket) {
            clientCopy.receive(dataPacket);
        }
    }

    @Override
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, this));
        super.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this));
    }

    /**
     * Unlike the real level's region files, this writes the game time to level.dat. When
     * takeUnsaved reports changes, it also writes every block and block entity to blocks.dat.
     */
    public void save() throws IOException {
        CompoundTag time = new CompoundTag();
        time.m_128356_("time", m_46467_());
        NbtIo.m_128944_(time, folder.resolve("level.dat"));
        dataStorage.m_78151_();
        if (!takeUnsaved()) {
            return;
        }
        CompoundTag root = new CompoundTag();
        ListTag blockList = new ListTag();
        blocks().forEach((pos, state) -> {
            CompoundTag entry = NbtUtils.m_129224_(pos);
            entry.m_128359_("block", ForgeRegistries.BLOCKS.getKey(state.m_60734_()).toString());
            blockList.add(entry);
        });
        root.m_128365_("blocks", blockList);
        ListTag entityList = new ListTag();
        blockEntities().values().forEach(blockEntity -> entityList.add(blockEntity.m_187480_()));
        root.m_128365_("blockEntities", entityList);
        NbtIo.m_128944_(root, folder.resolve("blocks.dat"));
    }

    /**
     * Without blocks.dat nothing is loaded, not even the game time from level.dat.
     */
    public void load() throws IOException {
        Path file = folder.resolve("blocks.dat");
        if (!Files.exists(file)) {
            return;
        }
        setGameTime(NbtIo.m_128937_(folder.resolve("level.dat")).m_128454_("time"));
        CompoundTag root = NbtIo.m_128937_(file);
        for (Tag tag : root.m_128437_("blocks", 10)) {
            CompoundTag entry = (CompoundTag) tag;
            blocks().put(NbtUtils.m_129239_(entry), ForgeRegistries.BLOCKS.getValue(new ResourceLocation(entry.m_128461_("block"))).m_49966_());
        }
        for (Tag tag : root.m_128437_("blockEntities", 10)) {
            CompoundTag entry = (CompoundTag) tag;
            BlockPos pos = new BlockPos(entry.m_128451_("x"), entry.m_128451_("y"), entry.m_128451_("z"));
            BlockEntity blockEntity = BlockEntity.m_155241_(pos, m_8055_(pos), entry);
            if (blockEntity != null) {
                addBlockEntity(blockEntity);
            }
        }
    }
}
