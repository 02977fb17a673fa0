// Stand-in for Minecraft's ItemFrame: hangs on a wall, holds one item with a rotation; a hit drops the item, or the frame when empty.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class ItemFrame extends Entity {
    private final Direction direction;
    private ItemStack item = ItemStack.f_41583_;
    private int rotation;

    public ItemFrame(Level level, BlockPos pos, Direction direction) {
        super(EntityType.f_20462_, level);
        this.direction = direction;
        m_6034_(pos.m_123341_() + 0.5 - direction.m_122429_() * 0.46875,
                pos.m_123342_() + 0.5 - direction.m_122430_() * 0.46875,
                pos.m_123343_() + 0.5 - direction.m_122431_() * 0.46875);
    }

    @Override
    public Direction m_6350_() {
        return direction;
    }

    public ItemStack m_31822_() {
        return item;
    }

    /**
     * The update flag is ignored here.
     */
    public void m_31789_(ItemStack stack, boolean update) {
        this.item = stack.m_41619_() ? ItemStack.f_41583_ : stack.m_255036_(1);
    }

    public int m_31823_() {
        return rotation;
    }

    public void m_31770_(int rotation) {
        this.rotation = Math.floorMod(rotation, 8);
    }

    /**
     * Same as above: no side-dependent sounds or effects are played on a hit.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || m_213877_()) {
            return false;
        }
        if (!item.m_41619_()) {
            drop(item);
            m_31789_(ItemStack.f_41583_, true);
        } else {
            m_146870_();
            drop(new ItemStack(Items.f_42617_));
        }
        return true;
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        if (item.m_41619_()) {
            if (held.m_41619_()) {
                return InteractionResult.PASS;
            }
            m_31789_(held, true);
            if (!player.m_150110_().f_35937_) {
                held.m_41774_(1);
            }
        } else {
            m_31770_(rotation + 1);
        }
        return InteractionResult.CONSUME;
    }

    private void drop(ItemStack stack) {
        m_9236_().m_7967_(new ItemEntity(m_9236_(), m_20182_().f_82479_, m_20182_().f_82480_, m_20182_().f_82481_, stack.m_41777_()));
    }
}
