// Stand-in for Minecraft's ItemDisplayContext: where an item is being shown.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE, GUI, GROUND, FIXED
}
