// Stand-in for Minecraft's Ingredient: matches stacks of any of its items.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class Ingredient implements Predicate<ItemStack> {
    private final ItemStack[] items;

    private Ingredient(ItemStack[] items) {
        this.items = items;
    }

    public static Ingredient m_43929_(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new));
    }

    /**
     * Minecraft returns its own array; this returns copies, so editing them leaves the ingredient
     * unchanged.
     */
    public ItemStack[] m_43908_() {
        return Arrays.stream(items).map(ItemStack::m_41777_).toArray(ItemStack[]::new);
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return items.length == 0;
        }
        for (ItemStack item : items) {
            if (item.m_41720_() == stack.m_41720_()) {
                return true;
            }
        }
        return false;
    }
}
