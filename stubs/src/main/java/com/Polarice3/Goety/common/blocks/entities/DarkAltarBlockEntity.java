// Stand-in for Goety's DarkAltarBlockEntity: holds the activation item, runs a started ritual second by second, taking ingredients from its pedestals, and leaves the result.
package com.Polarice3.Goety.common.blocks.entities;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.Polarice3.Goety.common.blocks.ModBlocks;
import com.Polarice3.Goety.common.crafting.RitualRecipe;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.state.BlockState;

public class DarkAltarBlockEntity extends PedestalBlockEntity {
    public int currentTime;
    private ResourceLocation currentRecipeId;
    private UUID castingPlayer;
    private int takenIngredients;

    public DarkAltarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.DARK_ALTAR_ENTITY.get(), pos, state);
    }

    public RitualRecipe getCurrentRitualRecipe() {
        if (currentRecipeId == null || f_58857_ == null) {
            return null;
        }
        return f_58857_.m_7465_().m_44043_(currentRecipeId).filter(RitualRecipe.class::isInstance).map(RitualRecipe.class::cast).orElse(null);
    }

    public UUID getCastingPlayer() {
        return castingPlayer;
    }

    public void startRitual(Player player, ItemStack activationItem, RitualRecipe recipe) {
        handler.setStackInSlot(0, activationItem.m_41777_());
        castingPlayer = player.m_20148_();
        currentRecipeId = recipe.m_6423_();
        currentTime = 0;
        takenIngredients = 0;
        sendUpdates();
    }

    public void stopRitual() {
        currentRecipeId = null;
        currentTime = 0;
        sendUpdates();
    }

    public void tick() {
        RitualRecipe recipe = getCurrentRitualRecipe();
        if (!(f_58857_ instanceof ServerLevel level) || recipe == null || f_58857_.m_46467_() % 20 != 0) {
            return;
        }
        currentTime++;
        List<Ingredient> ingredients = recipe.m_7527_();
        List<Ingredient> remaining = new ArrayList<>(ingredients.subList(Math.min(takenIngredients, ingredients.size()), ingredients.size()));
        if (!remaining.isEmpty() && !recipe.getRitual().consumeIngredient(level, f_58858_, remaining)) {
            stopRitual();
            return;
        }
        takenIngredients = ingredients.size() - remaining.size();
        if (currentTime >= recipe.getDuration() && remaining.isEmpty()) {
            Player caster = castingPlayer == null ? null : level.m_7654_().m_6846_().m_11259_(castingPlayer);
            ItemStack result = recipe.getRitual().finish(level, f_58858_, this, caster, handler.getStackInSlot(0));
            currentRecipeId = null;
            currentTime = 0;
            handler.setStackInSlot(0, result);
        }
        sendUpdates();
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        currentRecipeId = tag.m_128441_("currentRecipe") ? new ResourceLocation(tag.m_128461_("currentRecipe")) : null;
        currentTime = tag.m_128451_("currentTime");
        takenIngredients = tag.m_128451_("takenIngredients");
        castingPlayer = tag.m_128403_("castingPlayer") ? tag.m_128342_("castingPlayer") : null;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (currentRecipeId != null) {
            tag.m_128359_("currentRecipe", currentRecipeId.toString());
        }
        tag.m_128405_("currentTime", currentTime);
        tag.m_128405_("takenIngredients", takenIngredients);
        if (castingPlayer != null) {
            tag.m_128362_("castingPlayer", castingPlayer);
        }
    }
}
