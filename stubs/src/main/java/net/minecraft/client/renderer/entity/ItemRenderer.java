// Stand-in for Minecraft's ItemRenderer: records each item it is asked to draw in the world (no 3D rendering).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.joml.Vector3f;

import java.util.ArrayList;
import java.util.List;

public class ItemRenderer {
    public record Draw(ItemStack stack, ItemDisplayContext context, Vector3f translation) {
    }

    private final List<Draw> draws = new ArrayList<>();

    /**
     * Only records a copy of the stack, its context and the pose translation; light, overlay,
     * buffer, level and seed are ignored.
     */
    public synchronized void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay,
                                       PoseStack poseStack, MultiBufferSource buffer, Level level, int seed) {
        if (stack.m_41619_()) {
            return;
        }
        draws.add(new Draw(stack.m_41777_(), context, poseStack.matrix().getTranslation(new Vector3f())));
    }

    public synchronized List<Draw> draws() {
        return List.copyOf(draws);
    }

    public synchronized void clearDraws() {
        draws.clear();
    }
}
