// Stand-in for Minecraft's Holder: a reference to a registered value.
package net.minecraft.core;

@FunctionalInterface
public interface Holder<T> {
    T value();
}
