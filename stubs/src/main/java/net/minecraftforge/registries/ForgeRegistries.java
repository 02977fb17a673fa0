// Stand-in for Forge's ForgeRegistries: the registries the mod and Goety register into, in the order their events fire.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ForgeRegistries {
    /**
     * Only these eight registries exist here, and all() yields them in declaration order; Forge
     * has many more.
     */
    private static final Map<ResourceKey<?>, IForgeRegistry<?>> BY_KEY = new LinkedHashMap<>();
    public static final IForgeRegistry<Block> BLOCKS = create(Registries.f_256747_);
    public static final IForgeRegistry<Item> ITEMS = create(ResourceKey.m_135788_(new ResourceLocation("item")));
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = create(ResourceKey.m_135788_(new ResourceLocation("enchantment")));
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = create(ResourceKey.m_135788_(new ResourceLocation("entity_type")));
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = create(ResourceKey.m_135788_(new ResourceLocation("block_entity_type")));
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = create(ResourceKey.m_135788_(new ResourceLocation("menu")));
    public static final IForgeRegistry<RecipeType<?>> RECIPE_TYPES = create(ResourceKey.m_135788_(new ResourceLocation("recipe_type")));
    public static final IForgeRegistry<CreativeModeTab> CREATIVE_MODE_TABS = create(Registries.f_279569_);

    private ForgeRegistries() {
    }

    private static <T> IForgeRegistry<T> create(ResourceKey<Registry<T>> key) {
        IForgeRegistry<T> registry = new ForgeRegistry<>(key);
        BY_KEY.put(key, registry);
        return registry;
    }

    public static Iterable<IForgeRegistry<?>> all() {
        return BY_KEY.values();
    }
}
