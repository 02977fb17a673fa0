/*
 * Records, per world, which players have killed a ModEntityType.APOSTLE in the overworld.
 * onLivingDeath filters deaths down to that entity in Level.f_46428_ and finds the responsible
 * ServerPlayer. It then adds the player's UUID to a set stored as SavedData on the overworld.
 * hasKilled answers the question from any server level by first looking up the overworld. The set
 * is saved as a list of UUID strings under "players".
 */
package com.sytalio.ritual_crafting_table;

import com.Polarice3.Goety.common.entities.ModEntityType;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class RitualPlayerProgressEvents {
    private RitualPlayerProgressEvents() {
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity killed = event.getEntity();
        // Any of three conditions skips the death: another entity type, a level that isn't a
        // ServerLevel, or a dimension other than Level.f_46428_.
        if (killed.m_6095_() != ModEntityType.APOSTLE.get()
                || !(killed.m_9236_() instanceof ServerLevel level)
                || level.m_46472_() != Level.f_46428_) {
            return;
        }

        // Deaths with no player credited are ignored; nothing is recorded.
        ServerPlayer player = getResponsiblePlayer(event);
        if (player != null) {
            OverworldApostleKills.get(level).record(player.m_20148_());
        }
    }

    private static ServerPlayer getResponsiblePlayer(LivingDeathEvent event) {
        // The damage source's m_7639_ entity is preferred, and m_21232_ is consulted only when
        // that entity isn't a ServerPlayer.
        Entity directSource = event.getSource().m_7639_();
        if (directSource instanceof ServerPlayer player) {
            return player;
        }
        LivingEntity killCredit = event.getEntity().m_21232_();
        return killCredit instanceof ServerPlayer player ? player : null;
    }

    public static final class OverworldApostleKills extends SavedData {
        private static final String DATA_NAME = "ritual_crafting_table_overworld_apostle_kills";

        /**
         * A set, so a player is stored once no matter how many kills they make.
         */
        private final Set<UUID> playerIds = new HashSet<>();

        public static OverworldApostleKills get(ServerLevel level) {
            // The data is held on the level passed in; both callers pass the overworld, so there
            // is one shared record.
            return level.m_8895_().m_164861_(OverworldApostleKills::load, OverworldApostleKills::new, DATA_NAME);
        }

        public static boolean hasKilled(ServerLevel anyLevel, UUID playerId) {
            // If the overworld level can't be obtained, the answer is false.
            ServerLevel overworld = anyLevel.m_7654_().m_129880_(Level.f_46428_);
            return overworld != null && get(overworld).playerIds.contains(playerId);
        }

        private static OverworldApostleKills load(CompoundTag tag) {
            OverworldApostleKills data = new OverworldApostleKills();
            // 8 is the NBT string tag type
            ListTag players = tag.m_128437_("players", 8);
            for (int i = 0; i < players.size(); i++) {
                try {
                    // Entries that don't parse as a UUID are dropped on load.
                    data.playerIds.add(UUID.fromString(players.m_128778_(i)));
                } catch (IllegalArgumentException ignored) {
                }
            }
            return data;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            ListTag players = new ListTag();
            // HashSet iteration order is arbitrary, so the saved list order carries no meaning.
            for (UUID playerId : this.playerIds) {
                players.add(StringTag.m_129297_(playerId.toString()));
            }
            tag.m_128365_("players", players);
            return tag;
        }

        public void record(UUID playerId) {
            // Marks the data for saving only when the set actually grew, so repeat kills by the
            // same player change nothing.
            if (this.playerIds.add(playerId)) {
                this.m_77762_();
            }
        }
    }
}
