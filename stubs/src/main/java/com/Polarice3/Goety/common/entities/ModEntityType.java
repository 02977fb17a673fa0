// Stand-in for Goety's entity type registrations: the Apostle boss and the entity its summoning ritual calls up.
package com.Polarice3.Goety.common.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers only two entity types, both built with the Apostle constructor and the same size,
 * while Goety's own ModEntityType registers the mod's full set of mobs.
 */
public final class ModEntityType {
    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "goety");
    public static final RegistryObject<EntityType<Apostle>> APOSTLE = ENTITY_TYPES.register("apostle",
            () -> new EntityType<>(Apostle::new, 0.6F, 1.99F));
    public static final RegistryObject<EntityType<Apostle>> SUMMON_APOSTLE = ENTITY_TYPES.register("summon_apostle",
            () -> new EntityType<>(Apostle::new, 0.6F, 1.99F));

    private ModEntityType() {
    }

    public static void register(IEventBus bus) {
        ENTITY_TYPES.register(bus);
    }
}
