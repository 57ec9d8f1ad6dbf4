// Stand-in for Minecraft's Registry: here only wraps a value as a Holder.
package net.minecraft.core;

public class Registry<T> {
    public Holder<T> m_263177_(T value) { return () -> value; }
}
