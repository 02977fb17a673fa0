/*
 * Registers one block entity type in the ritual_crafting_table namespace and binds it to the
 * ritual crafting table block. The mod must pass its event bus to register so that the deferred
 * entry is created when Forge fires registration.
 */
package com.sytalio.ritual_crafting_table;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** 方块实体注册：仅注册本工作台的 {@link RitualCraftingTableBlockEntity}，不动原版任何内容 */
public class ModBlockEntities {
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "ritual_crafting_table");

    /**
     * The supplier reads ModBlocks.RITUAL_CRAFTING_TABLE.get(), so it can only run after block
     * registration. Forge fills the block registry before block entity types, which is why it
     * works here.
     */
    public static final RegistryObject<BlockEntityType<RitualCraftingTableBlockEntity>> RITUAL_CRAFTING_TABLE =
            BLOCK_ENTITIES.register("ritual_crafting_table", () ->
                    BlockEntityType.Builder.m_155273_(RitualCraftingTableBlockEntity::new,
                            ModBlocks.RITUAL_CRAFTING_TABLE.get()).m_58966_(null));

    public static void register(IEventBus eventBus) {
        BLOCK_ENTITIES.register(eventBus);
    }
}
