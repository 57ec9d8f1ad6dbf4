// Stand-in for Minecraft's ClientGamePacketListener: the client, which shows the player each message as a line.
package net.minecraft.network.protocol.game;

import net.minecraft.world.entity.player.Player;

public interface ClientGamePacketListener {
    void show(Object... parts);

    /** The player the client now plays, in its level (null when it left the world). */
    void setPlayer(Player player);
}
