package dev.zab.backrooms;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import example.Example;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Boots the game as the example does, in a temporary game directory, and gives what each line shows the player. */
final class Game {
    static final long SEED = 42;
    final Example example;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private int read;

    Game(Path dir) throws Exception { example = new Example(SEED, dir, new PrintStream(out, true, StandardCharsets.UTF_8)); }

    /** A new world whose player has just entered the maze. */
    static Game entered(Path dir) throws Exception {
        Game game = new Game(dir);
        game.run("tick 44");
        return game;
    }

    String run(String... lines) {
        for (String line : lines) example.run(line);
        String all = out.toString(StandardCharsets.UTF_8);
        String fresh = all.substring(read);
        read = all.length();
        return fresh;
    }

    /** How many times the text occurs in the output. */
    static int count(String out, String text) { return out.split(java.util.regex.Pattern.quote(text), -1).length - 1; }

    ServerPlayer player() { return example.player(); }

    ServerLevel backrooms() { return example.server().m_129880_(BackroomsEscape.BACKROOMS); }

    static List<Bacteria> bacteria(ServerLevel level) { return level.m_8583_().stream().filter(Bacteria.class::isInstance).map(Bacteria.class::cast).toList(); }

    /** A Bacteria added at a block's centre, as the mod adds one. */
    static Bacteria spawn(ServerLevel level, double x, double y, double z) {
        Bacteria bacteria = BackroomsEscape.BACTERIA.get().m_20615_(level);
        bacteria.m_7678_(x, y, z, 0, 0);
        level.m_7967_(bacteria);
        return bacteria;
    }
}
