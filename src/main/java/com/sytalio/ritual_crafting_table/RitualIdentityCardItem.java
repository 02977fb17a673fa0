/*
 * An item that a player binds to themselves by using it while player.m_6144_() is true. The
 * binding stores their UUID and profile name in the stack's NBT. The tooltip shows the stored
 * name, and the static helpers let other code write or read the binding. isBound and
 * getBoundPlayerId depend on the id key only, while the tooltip depends on the name key.
 */
package com.sytalio.ritual_crafting_table;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class RitualIdentityCardItem extends Item {
    /**
     * NBT keys for the binding, public so other code reads the same tags.
     */
    public static final String BOUND_PLAYER_ID = "BoundPlayerId";
    public static final String BOUND_PLAYER_NAME = "BoundPlayerName";

    public RitualIdentityCardItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Unless player.m_6144_() is true, the use passes through unchanged and nothing is
        // written.
        if (!player.m_6144_()) {
            return InteractionResultHolder.m_19098_(stack);
        }

        // The tag is written, and the message sent, only when level.f_46443_ is false.
        if (!level.f_46443_) {
            bind(stack, player);
            player.m_5661_(Component.m_237110_("message.ritual_crafting_table.identity_card.bound", player.m_5446_()), true);
        }

        // The result flag is level.f_46443_, so the two sides report the use differently.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        String name = getBoundPlayerName(stack);
        // A missing or blank name shows the unbound line even if an id is stored.
        if (name == null || name.isBlank()) {
            tooltip.add(Component.m_237115_("tooltip.ritual_crafting_table.identity_card.unbound").m_130940_(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.m_237110_("tooltip.ritual_crafting_table.identity_card.bound", name).m_130940_(ChatFormatting.DARK_PURPLE));
        }
        tooltip.add(Component.m_237115_("tooltip.ritual_crafting_table.identity_card.bind_hint").m_130940_(ChatFormatting.GRAY));
    }

    /**
     * m_41784_ supplies a tag to write into. Binding again overwrites both keys, so the card
     * always holds the last player who bound it.
     */
    public static void bind(ItemStack stack, Player player) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128362_(BOUND_PLAYER_ID, player.m_20148_());
        tag.m_128359_(BOUND_PLAYER_NAME, player.m_36316_().getName());
    }

    /**
     * Depends only on the id key; a stack with a name but no id counts as unbound.
     */
    public static boolean isBound(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128403_(BOUND_PLAYER_ID);
    }

    @Nullable
    public static UUID getBoundPlayerId(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Returns null instead of reading a key that isn't there.
        return tag != null && tag.m_128403_(BOUND_PLAYER_ID) ? tag.m_128342_(BOUND_PLAYER_ID) : null;
    }

    @Nullable
    public static String getBoundPlayerName(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128441_(BOUND_PLAYER_NAME) ? tag.m_128461_(BOUND_PLAYER_NAME) : null;
    }
}
