// Host part: one integrated game in this JVM (server, its levels and, for the first player, a client) and what a player does in it.
package standin.host;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

public final class Host {
    public final Path worldFolder;
    public final MinecraftServer server;
    public final Minecraft client;
    public final Commands serverCommands = new Commands();
    public final Commands clientCommands = new Commands();

    private Host(Path worldFolder) throws IOException {
        ModLoader.loadMods();
        this.worldFolder = worldFolder;
        this.server = new MinecraftServer(worldFolder);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, worldFolder.resolve("serverconfig"));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(serverCommands.getDispatcher()));
        this.client = new Minecraft(new Window(854, 480));
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands.getDispatcher()));
    }

    public static Host start(Path worldFolder) throws IOException {
        return new Host(worldFolder);
    }

    public Host restart() throws IOException {
        server.saveAll();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            server.m_6846_().m_11286_(player);
        }
        ConfigTracker.INSTANCE.unloadConfigs(ModConfig.Type.SERVER);
        client.m_91268_().close();
        return new Host(worldFolder);
    }

    public ServerLevel overworld() {
        return server.m_129783_();
    }

    public ServerPlayer login(String name, int permissionLevel, BlockPos at) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerLevel level = overworld();
        ServerPlayer player = new ServerPlayer(server, level, profile);
        player.setPermissionLevel(permissionLevel);
        player.m_6034_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
        boolean withClient = client.f_91074_ == null;
        player.connection = new Connection(player, withClient ? client : null);
        if (withClient) {
            ClientLevel clientLevel = new ClientLevel(client, level.m_46472_(), server.m_129894_());
            clientLevel.setGameTime(level.m_46467_());
            level.blocks().forEach((pos, state) -> clientLevel.m_7731_(pos, state, 3));
            level.blockEntities().forEach((pos, blockEntity) -> clientLevel.m_7702_(pos).handleUpdateTag(blockEntity.m_5995_()));
            level.setClientCopy(clientLevel);
            LocalPlayer localPlayer = new LocalPlayer(clientLevel, profile);
            localPlayer.m_6034_(player.m_20182_().f_82479_, player.m_20182_().f_82480_, player.m_20182_().f_82481_);
            clientLevel.m_7967_(localPlayer);
            client.f_91073_ = clientLevel;
            client.f_91074_ = localPlayer;
            client.setConnection(player.connection);
        }
        server.m_6846_().m_11261_(player);
        return player;
    }

    public void logout(ServerPlayer player) {
        server.m_6846_().m_11286_(player);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            if (client.f_91073_ != null) {
                client.f_91073_.tick();
                client.f_91073_.setGameTime(server.m_129880_(client.f_91073_.m_46472_()).m_46467_());
                ServerPlayer self = client.connection().player();
                // Each tick copies only the 36 main inventory slots, one abilities field and the
                // permission level from the server player to the client player, while the game
                // keeps armor, offhand and the rest in step through packets.
                for (int slot = 0; slot < 36; slot++) {
                    client.f_91074_.m_150109_().m_6836_(slot, self.m_150109_().m_8020_(slot).m_41777_());
                }
                client.f_91074_.m_150110_().f_35937_ = self.m_150110_().f_35937_;
                client.f_91074_.setPermissionLevel(self.permissionLevel());
            }
        }
    }

    public InteractionResult useItem(ServerPlayer player, InteractionHand hand) {
        return player.m_21120_(hand).m_41720_().m_7203_(player.m_9236_(), player, hand).m_19089_();
    }

    public InteractionResult useBlock(ServerPlayer player, BlockPos pos, InteractionHand hand) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        // As in the game: sneaking with an item in either hand skips the block's use.
        if (player.m_6144_() && !(player.m_21120_(InteractionHand.MAIN_HAND).m_41619_() && player.m_21120_(InteractionHand.OFF_HAND).m_41619_())) {
            return InteractionResult.PASS;
        }
        BlockState state = player.m_9236_().m_8055_(pos);
        // When the block's use passes, the game goes on to use the held item on that block; here
        // the block's result is returned as it is, and the event's separate block and item results
        // are never read.
        return state.m_60734_().m_6227_(state, player.m_9236_(), pos, player, hand, new BlockHitResult(pos));
    }

    public boolean breakBlock(ServerPlayer player, BlockPos pos) {
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(player.m_9236_(), pos, player))) {
            return false;
        }
        return player.m_9236_().m_7471_(pos, false);
    }

    public boolean placeBlocks(Entity placer, BlockState state, BlockPos... positions) {
        List<BlockSnapshot> snapshots = new ArrayList<>();
        for (BlockPos pos : positions) {
            snapshots.add(BlockSnapshot.create(placer.m_9236_(), pos));
        }
        BlockEvent.EntityPlaceEvent event = positions.length == 1
                ? new BlockEvent.EntityPlaceEvent(snapshots.get(0), placer)
                : new BlockEvent.EntityMultiPlaceEvent(snapshots, placer);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        for (BlockPos pos : positions) {
            placer.m_9236_().m_46597_(pos, state);
        }
        return true;
    }

    public InteractionResult interactEntity(ServerPlayer player, Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteractSpecific specific = new PlayerInteractEvent.EntityInteractSpecific(player, hand, target);
        if (MinecraftForge.EVENT_BUS.post(specific)) {
            return specific.getCancellationResult();
        }
        PlayerInteractEvent.EntityInteract interact = new PlayerInteractEvent.EntityInteract(player, hand, target);
        if (MinecraftForge.EVENT_BUS.post(interact)) {
            return interact.getCancellationResult();
        }
        return target.m_6096_(player, hand);
    }

    public boolean attack(ServerPlayer player, Entity target, float damage) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, target))) {
            return false;
        }
        return target.m_6469_(new DamageSource(player, player), damage);
    }

    /**
     * Forge posts ExplosionEvent.Start before Detonate, and the game picks blocks by rays from the
     * center and scales entity damage by distance; here only Detonate is posted, every non-air
     * block inside the sphere is taken, and each entity in the box takes a flat 20.
     */
    public void explode(ServerLevel level, BlockPos center, int radius) {
        List<BlockPos> blocks = new ArrayList<>();
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-radius, -radius, -radius), center.m_7918_(radius, radius, radius))) {
            if (!level.m_8055_(pos).m_60795_() && pos.m_123331_(center) <= radius * radius) {
                blocks.add(pos);
            }
        }
        List<Entity> entities = new ArrayList<>(level.m_45976_(Entity.class,
                new AABB(center.m_7918_(-radius, -radius, -radius), center.m_7918_(radius + 1, radius + 1, radius + 1))));
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, blocks, entities));
        blocks.forEach(pos -> level.m_7471_(pos, false));
        entities.forEach(entity -> entity.m_6469_(new DamageSource(null, null), 20.0F));
    }

    public void clickSlot(ServerPlayer player, int slotId, int button, ClickType clickType) {
        player.f_36096_.m_150399_(slotId, button, clickType, player);
        player.f_36096_.m_38946_();
    }

    public CommandSourceStack runCommand(ServerPlayer player, String command) {
        CommandSourceStack source = player == null ? CommandSourceStack.console(server) : CommandSourceStack.forPlayer(player);
        serverCommands.performPrefixedCommand(source, command);
        return source;
    }

    public CommandSourceStack runClientCommand(String command) {
        CommandSourceStack source = CommandSourceStack.forPlayer(client.f_91074_);
        clientCommands.performPrefixedCommand(source, command);
        return source;
    }
}
