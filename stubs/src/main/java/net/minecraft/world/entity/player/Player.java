// Stand-in for Minecraft's Player: profile, inventory, abilities, permission level, experience level, open menu and the messages shown to it.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final List<Component> messages = new ArrayList<>();
    public int f_36078_;
    public AbstractContainerMenu f_36096_;
    private int permissionLevel;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.profile = profile;
        m_20084_(profile.getId());
    }

    public GameProfile m_36316_() {
        return profile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public int permissionLevel() {
        return permissionLevel;
    }

    @Override
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_(profile.getName());
    }

    /**
     * Messages are only collected for messages(), and the action-bar flag is ignored.
     */
    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message);
    }

    public List<Component> messages() {
        return messages;
    }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : super.m_21120_(hand);
    }

    @Override
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.m_6836_(inventory.f_35977_, stack);
        } else {
            super.m_21008_(hand, stack);
        }
    }

    /**
     * The item is placed a fixed 1.3 above the feet with no throw motion, and no ItemTossEvent is
     * posted, unlike the real drop.
     */
    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        if (stack.m_41619_() || m_9236_().f_46443_) {
            return null;
        }
        ItemEntity entity = new ItemEntity(m_9236_(), m_20182_().f_82479_, m_20182_().f_82480_ + 1.3, m_20182_().f_82481_, stack.m_41777_());
        m_9236_().m_7967_(entity);
        return entity;
    }
}
