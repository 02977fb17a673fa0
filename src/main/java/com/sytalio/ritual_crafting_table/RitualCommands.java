/*
 * Registers the /ritual command tree, restricted to permission level 2, and the handlers behind
 * its three branches. One branch toggles or reads the calling player's altar edit mode, which
 * RitualAltarProtectionEvents holds. Another toggles or reads the saved JEI creative-transfer
 * flag. The last gives identity cards bound to a named player. Each leaf calls one private
 * handler, which reports to the command source and returns the command result. Card giving
 * resolves the bound profile first, trying an online player, then the profile cache, then a
 * derived offline UUID, and writes that profile into each stack's tag.
 */
package com.sytalio.ritual_crafting_table;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class RitualCommands {
    private RitualCommands() {
    }

    /**
     * Static, so registering the class object on the Forge bus from the mod constructor is enough
     * to receive the event.
     */
    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // The requires check sits on the root, so it guards every subcommand; the count parser
        // rejects anything outside 1 to 64, so the give handler never sees zero or a negative
        // count.
        dispatcher.register(Commands.m_82127_("ritual")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("protection")
                        .then(Commands.m_82127_("edit")
                                .then(Commands.m_82127_("on")
                                        .executes(context -> setEditMode(context.getSource(), true)))
                                .then(Commands.m_82127_("off")
                                        .executes(context -> setEditMode(context.getSource(), false)))
                                .then(Commands.m_82127_("status")
                                        .executes(context -> getEditMode(context.getSource())))))
                .then(Commands.m_82127_("config")
                        .then(Commands.m_82127_("op_creative_transfer")
                                .then(Commands.m_82127_("on")
                                        .executes(context -> setOpCreativeTransfer(context.getSource(), true)))
                                .then(Commands.m_82127_("off")
                                        .executes(context -> setOpCreativeTransfer(context.getSource(), false)))
                                .then(Commands.m_82127_("status")
                                        .executes(context -> getOpCreativeTransfer(context.getSource())))))
                .then(Commands.m_82127_("identity_card")
                        .then(Commands.m_82127_("give")
                                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                        .then(Commands.m_82129_("bound_player", StringArgumentType.word())
                                                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 64))
                                                        .executes(context -> giveIdentityCard(
                                                                context.getSource(),
                                                                EntityArgument.m_91477_(context, "targets"),
                                                                StringArgumentType.getString(context, "bound_player"),
                                                                IntegerArgumentType.getInteger(context, "count")))))))));
    }

    private static int setOpCreativeTransfer(CommandSourceStack source, boolean enabled) {
        // set changes the live value and save writes the config file, so the new value persists
        // after a restart.
        RitualCraftingTableConfig.OP_JEI_CREATIVE_TRANSFER.set(enabled);
        RitualCraftingTableConfig.OP_JEI_CREATIVE_TRANSFER.save();
        // The true flag here, unlike the false in the status queries, marks the change for
        // broadcast the way other admin commands are.
        source.m_288197_(() -> Component.m_237113_(
                "Ritual OP JEI creative transfer " + (enabled ? "enabled" : "disabled") + "."), true);
        return 1;
    }

    private static int getOpCreativeTransfer(CommandSourceStack source) {
        boolean enabled = RitualCraftingTableConfig.OP_JEI_CREATIVE_TRANSFER.get();
        source.m_288197_(() -> Component.m_237113_(
                "Ritual OP JEI creative transfer is " + (enabled ? "enabled" : "disabled") + "."), false);
        // The result mirrors the flag, 1 or 0, so other commands that store results can read the
        // state.
        return enabled ? 1 : 0;
    }

    private static int setEditMode(CommandSourceStack source, boolean enabled) {
        ServerPlayer player;
        // Fetching the player throws when the source is not a player, for example the console; the
        // catch turns that into an error message and result 0.
        try {
            player = source.m_81375_();
        } catch (Exception exception) {
            source.m_81352_(Component.m_237113_("This command must be run by a player."));
            return 0;
        }

        // The mode is stored per player, so this changes only the caller's own state.
        RitualAltarProtectionEvents.setAdminEditMode(player, enabled);
        source.m_288197_(() -> Component.m_237113_(
                "Ritual altar admin edit mode " + (enabled ? "enabled" : "disabled") + "."), true);
        return 1;
    }

    private static int getEditMode(CommandSourceStack source) {
        ServerPlayer player;
        try {
            player = source.m_81375_();
        } catch (Exception exception) {
            source.m_81352_(Component.m_237113_("This command must be run by a player."));
            return 0;
        }

        boolean enabled = RitualAltarProtectionEvents.hasAdminEditMode(player);
        source.m_288197_(() -> Component.m_237113_(
                "Ritual altar admin edit mode is " + (enabled ? "enabled" : "disabled") + "."), false);
        return enabled ? 1 : 0;
    }

    /**
     * Each target gets its own fresh stack of count cards. given adds count per target whether the
     * cards went to the inventory or the fallback, so 3 targets with count 16 report and return
     * 48.
     */
    private static int giveIdentityCard(CommandSourceStack source, Collection<ServerPlayer> targets, String boundPlayerName, int count) {
        // Resolved once before the loop, so every target's cards carry the same id and name.
        GameProfile boundProfile = resolveProfile(source.m_81377_(), boundPlayerName);
        int given = 0;
        for (ServerPlayer target : targets) {
            ItemStack stack = new ItemStack(ModItems.IDENTITY_CARD.get(), count);
            bind(stack, boundProfile);
            // Whatever the first call does not take, all of it when it reports failure, is handed
            // to the fallback call.
            if (!target.m_150109_().m_36054_(stack) || !stack.m_41619_()) {
                target.m_36176_(stack, false);
            }
            given += count;
        }

        String message = "Gave " + given + " ritual identity card(s) bound to "
                + boundProfile.getName() + " (" + boundProfile.getId() + ").";
        source.m_288197_(() -> Component.m_237113_(message), true);
        return given;
    }

    private static GameProfile resolveProfile(MinecraftServer server, String name) {
        // An online player with that name wins; only then is the cache consulted, and only if both
        // miss is a profile made up from the name alone.
        ServerPlayer onlinePlayer = server.m_6846_().m_11255_(name);
        if (onlinePlayer != null) {
            return onlinePlayer.m_36316_();
        }

        Optional<GameProfile> cachedProfile = server.m_129927_().m_10996_(name);
        return cachedProfile.orElseGet(() -> new GameProfile(offlinePlayerUuid(name), name));
    }

    // Same derivation the server uses for offline-mode player UUIDs.
    private static UUID offlinePlayerUuid(String name) {
        // nameUUIDFromBytes gives a name-based (version 3) UUID, so the same name always maps to
        // the same id, and names differing only in letter case map to different ids.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private static void bind(ItemStack stack, GameProfile profile) {
        // The id and the name are written under fixed keys in the stack's tag, which is created if
        // the stack has none.
        CompoundTag tag = stack.m_41784_();
        tag.m_128362_("BoundPlayerId", profile.getId());
        tag.m_128359_("BoundPlayerName", profile.getName());
    }
}
