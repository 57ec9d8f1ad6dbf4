// Stand-in for Forge's DistExecutor: runs code meant for one side; the stand-in is a client.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> code) { if (dist == Dist.CLIENT) code.get().run(); }
}
