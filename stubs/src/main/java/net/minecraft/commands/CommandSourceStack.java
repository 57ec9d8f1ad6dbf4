// Stand-in for Minecraft's CommandSourceStack: who runs a command, on which server, with which op level.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final MinecraftServer server;
    private final int permission;

    public CommandSourceStack(ServerPlayer player, MinecraftServer server, int permission) {
        this.player = player;
        this.server = server;
        this.permission = permission;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public MinecraftServer m_81377_() { return server; }

    public boolean m_6761_(int level) { return permission >= level; }

    /**
     * Ignores broadcastToOps and stays silent for a source with no player, where Minecraft also
     * tells operators and non-player sources such as the console.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { if (player != null) player.m_213846_(message.get()); }
}
