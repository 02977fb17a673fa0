// Stand-in for Forge's IForgeRegistry: a registry mapping ids to values both ways.
package net.minecraftforge.registries;

import java.util.Collection;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<T> {
    ResourceKey<Registry<T>> getRegistryKey();

    void register(ResourceLocation id, T value);

    ResourceLocation getKey(T value);

    T getValue(ResourceLocation id);

    Collection<T> getValues();
}
