// Stand-in for Goety's RitualRecipe: activation item, pedestal ingredients, result, duration in seconds, craft type and the ritual's options.
package com.Polarice3.Goety.common.crafting;

import java.util.List;

import com.Polarice3.Goety.common.blocks.entities.DarkAltarBlockEntity;
import com.Polarice3.Goety.common.ritual.EnchantItemRitual;
import com.Polarice3.Goety.common.ritual.Ritual;
import com.Polarice3.Goety.common.ritual.RitualRequirements;
import com.Polarice3.Goety.common.ritual.TeleportRitual;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;

public class RitualRecipe implements Recipe<Container> {
    private final ResourceLocation id;
    private final Ritual ritual;
    private final Ingredient activationItem;
    private final List<Ingredient> ingredients;
    private final ItemStack result;
    private final int duration;
    private String craftType = "";
    private String research;
    private Enchantment enchantment;
    private EntityType<?> entityToSummon;
    private EntityType<?> entityToConvert;
    private boolean sacrifice;

    public RitualRecipe(ResourceLocation id, String ritualType, Ingredient activationItem, List<Ingredient> ingredients, ItemStack result, int duration) {
        this.id = id;
        this.activationItem = activationItem;
        this.ingredients = List.copyOf(ingredients);
        this.result = result;
        this.duration = duration;
        this.ritual = switch (ritualType) {
            case "enchant_item" -> new EnchantItemRitual(this);
            case "teleport" -> new TeleportRitual(this);
            default -> new Ritual(this);
        };
    }

    public RitualRecipe craftType(String craftType) {
        this.craftType = craftType;
        return this;
    }

    public RitualRecipe research(String research) {
        this.research = research;
        return this;
    }

    public RitualRecipe enchantment(Enchantment enchantment) {
        this.enchantment = enchantment;
        return this;
    }

    public RitualRecipe summon(EntityType<?> entityToSummon) {
        this.entityToSummon = entityToSummon;
        return this;
    }

    public RitualRecipe convert(EntityType<?> entityToConvert) {
        this.entityToConvert = entityToConvert;
        return this;
    }

    public RitualRecipe sacrifice(boolean sacrifice) {
        this.sacrifice = sacrifice;
        return this;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public List<Ingredient> m_7527_() {
        return ingredients;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return result.m_41777_();
    }

    @Override
    public RecipeType<?> m_6671_() {
        return ModRecipeSerializer.RITUAL_TYPE.get();
    }

    public Ritual getRitual() {
        return ritual;
    }

    public Ingredient getActivationItem() {
        return activationItem;
    }

    public int getDuration() {
        return duration;
    }

    public String getCraftType() {
        return craftType;
    }

    public String getResearch() {
        return research;
    }

    public Enchantment getEnchantment() {
        return enchantment;
    }

    public EntityType<?> getEntityToSummon() {
        return entityToSummon;
    }

    public EntityType<?> getEntityToConvert() {
        return entityToConvert;
    }

    public boolean requiresSacrifice() {
        return sacrifice;
    }

    public boolean isConversion() {
        return entityToConvert != null;
    }

    public boolean isSummoning() {
        return entityToSummon != null;
    }

    public boolean matches(Level level, BlockPos darkAltarPos, Player player, ItemStack activationItem) {
        return this.activationItem.test(activationItem)
                && level.m_7702_(darkAltarPos) instanceof DarkAltarBlockEntity altar
                && RitualRequirements.getProperStructure(craftType, altar, darkAltarPos, level);
    }
}
