// Stand-in for Minecraft's LocalPlayer: the client's own player in its client level, with the permission level the server sent it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private int permissionLevel;

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    @Override
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }
}
