// Stand-in for Forge's NetworkEvent: a message arrived; its Context runs work on the client's main thread.
package net.minecraftforge.network;

import net.minecraft.client.Minecraft;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    public static class Context {
        public void enqueueWork(Runnable work) { Minecraft.getInstance().tell(work); }

        /** Each message has one handler here, so nothing else looks at this. */
        public void setPacketHandled(boolean handled) {}
    }
}
