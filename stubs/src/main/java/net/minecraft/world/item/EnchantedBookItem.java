// Stand-in for Minecraft's EnchantedBookItem: a book carrying stored enchantments.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Properties properties) {
        super(properties);
    }

    public static ItemStack m_41161_(EnchantmentInstance instance) {
        ItemStack stack = new ItemStack(Items.f_42690_);
        m_41153_(stack, instance);
        return stack;
    }

    public static void m_41153_(ItemStack stack, EnchantmentInstance instance) {
        Map<net.minecraft.world.item.enchantment.Enchantment, Integer> stored = EnchantmentHelper.m_44831_(stack);
        stored.merge(instance.f_44947_, instance.f_44948_, Math::max);
        EnchantmentHelper.m_44865_(stored, stack);
    }
}
