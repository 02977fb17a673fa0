// Stand-in for Minecraft's MultiBufferSource: render buffers, unused as nothing is drawn in 3D.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
