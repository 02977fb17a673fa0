// Stand-in for Minecraft's EnchantmentHelper: reads and writes a stack's enchantments (stored ones on an enchanted book).
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    private static String listName(ItemStack stack) {
        return stack.m_41720_() == Items.f_42690_ ? "StoredEnchantments" : "Enchantments";
    }

    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
        CompoundTag tag = stack.m_41783_();
        if (tag != null) {
            for (Tag entry : tag.m_128437_(listName(stack), 10)) {
                Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(((CompoundTag) entry).m_128461_("id")));
                if (enchantment != null) {
                    enchantments.put(enchantment, (int) ((CompoundTag) entry).m_128448_("lvl"));
                }
            }
        }
        return enchantments;
    }

    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        enchantments.forEach((enchantment, level) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("id", ForgeRegistries.ENCHANTMENTS.getKey(enchantment).toString());
            entry.m_128376_("lvl", level.shortValue());
            list.add(entry);
        });
        // An empty map leaves an empty list here and a book's stored list is replaced, while
        // vanilla removes the Enchantments key when the map is empty and merges into a book's
        // stored list.
        stack.m_41784_().m_128365_(listName(stack), list);
    }
}
