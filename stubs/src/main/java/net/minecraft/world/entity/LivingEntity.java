// Stand-in for Minecraft's LivingEntity: health, hands, the last attacker and death (firing Forge's LivingDeathEvent).
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    private float health = 20.0F;
    private float maxHealth = 20.0F;
    private float absorption;
    private LivingEntity lastHurtBy;
    private final ItemStack[] hands = {ItemStack.f_41583_, ItemStack.f_41583_};

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(maxHealth, health));
    }

    public float m_21233_() {
        return maxHealth;
    }

    public void setMaxHealth(float maxHealth) {
        this.maxHealth = maxHealth;
    }

    public float m_6103_() {
        return absorption;
    }

    public void m_7911_(float absorption) {
        this.absorption = Math.max(0.0F, absorption);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return hands[hand.ordinal()];
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        hands[hand.ordinal()] = stack;
    }

    public LivingEntity m_21232_() {
        return lastHurtBy;
    }

    /**
     * Damage goes straight to health, skipping the absorption, armour and hurt cooldown that the
     * real entity applies.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || health <= 0.0F) {
            return false;
        }
        if (source.m_7639_() instanceof LivingEntity attacker) {
            lastHurtBy = attacker;
        }
        m_21153_(health - amount);
        if (health <= 0.0F && !MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            m_146870_();
        }
        return true;
    }
}
