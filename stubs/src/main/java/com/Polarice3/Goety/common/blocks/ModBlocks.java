// Stand-in for Goety's block registrations: the dark altar and the pedestal, their block entity types and their tags.
package com.Polarice3.Goety.common.blocks;

import com.Polarice3.Goety.common.blocks.entities.DarkAltarBlockEntity;
import com.Polarice3.Goety.common.blocks.entities.PedestalBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers only the dark altar and the pedestal with their two block entity types, while Goety's
 * own ModBlocks registers the mod's full range of blocks.
 */
public final class ModBlocks {
    public static final TagKey<Block> DARK_ALTARS = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("goety", "dark_altars"));
    public static final TagKey<Block> PEDESTALS = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("goety", "pedestals"));
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "goety");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "goety");

    public static final RegistryObject<Block> DARK_ALTAR = BLOCKS.register("dark_altar", () -> new GoetyEntityBlock(true));
    public static final RegistryObject<Block> PEDESTAL = BLOCKS.register("pedestal", () -> new GoetyEntityBlock(false));
    public static final RegistryObject<BlockEntityType<DarkAltarBlockEntity>> DARK_ALTAR_ENTITY = BLOCK_ENTITIES.register("dark_altar",
            () -> BlockEntityType.Builder.m_155273_(DarkAltarBlockEntity::new, DARK_ALTAR.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<PedestalBlockEntity>> PEDESTAL_ENTITY = BLOCK_ENTITIES.register("pedestal",
            () -> BlockEntityType.Builder.m_155273_(PedestalBlockEntity::new, PEDESTAL.get()).m_58966_(null));

    private ModBlocks() {
    }

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        BLOCK_ENTITIES.register(bus);
        bus.addListener(ModBlocks::addTags);
    }

    private static void addTags(RegisterEvent event) {
        if (event.getRegistryKey() == Registries.f_256747_) {
            DARK_ALTARS.add(DARK_ALTAR.get());
            PEDESTALS.add(PEDESTAL.get());
        }
    }
}
