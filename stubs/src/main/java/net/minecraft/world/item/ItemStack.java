// Stand-in for Minecraft's ItemStack (with Forge's enchanting hook): an item, a count and an NBT tag.
package net.minecraft.world.item;

import java.util.Map;
import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        if (this != f_41583_) {
            this.count = count;
        }
    }

    public void m_41769_(int amount) {
        m_41764_(count + amount);
    }

    public void m_41774_(int amount) {
        m_41769_(-amount);
    }

    public int m_41741_() {
        return m_41720_().m_41459_();
    }

    public ItemStack m_41777_() {
        return m_255036_(count);
    }

    public ItemStack m_255036_(int count) {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", String.valueOf(ForgeRegistries.ITEMS.getKey(m_41720_())));
        out.m_128344_("Count", (byte) count);
        if (tag != null) {
            out.m_128365_("tag", tag.m_6426_());
        }
        return out;
    }

    public static ItemStack m_41712_(CompoundTag in) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(in.m_128461_("id")));
        if (item == null) {
            return f_41583_;
        }
        ItemStack stack = new ItemStack(item, in.m_128445_("Count"));
        if (in.m_128441_("tag")) {
            stack.tag = in.m_128469_("tag").m_6426_();
        }
        return stack;
    }

    public static boolean m_41656_(ItemStack first, ItemStack second) {
        return first.m_41720_() == second.m_41720_();
    }

    public static boolean m_150942_(ItemStack first, ItemStack second) {
        return m_41656_(first, second) && (first.m_41619_() && second.m_41619_() || Objects.equals(first.tag, second.tag));
    }

    /**
     * Minecraft appends a new entry to the enchantment list even when that enchantment is already
     * there; this stub puts into a map, so a second call replaces the level.
     */
    public void m_41663_(Enchantment enchantment, int level) {
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(this);
        enchantments.put(enchantment, level);
        EnchantmentHelper.m_44865_(enchantments, this);
    }

    public boolean canApplyAtEnchantingTable(Enchantment enchantment) {
        return m_41720_().canApplyAtEnchantingTable(this, enchantment);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
