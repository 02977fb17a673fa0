// Stand-in for Goety's Apostle: a living boss entity with more health.
package com.Polarice3.Goety.common.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Apostle extends LivingEntity {
    public Apostle(EntityType<Apostle> type, Level level) {
        super(type, level);
        setMaxHealth(320.0F);
        m_21153_(320.0F);
    }
}
