// Stand-in for Minecraft's Enchantments: the vanilla enchantments the host's worlds use.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public final class Enchantments {
    /**
     * Both share one item test here, unlike Minecraft's separate enchantment categories.
     */
    public static final Enchantment f_44977_ = register("sharpness", new Enchantment(5, Item::m_41465_));
    public static final Enchantment f_44986_ = register("unbreaking", new Enchantment(3, Item::m_41465_));

    private Enchantments() {
    }

    private static Enchantment register(String name, Enchantment enchantment) {
        ForgeRegistries.ENCHANTMENTS.register(new ResourceLocation(name), enchantment);
        return enchantment;
    }
}
