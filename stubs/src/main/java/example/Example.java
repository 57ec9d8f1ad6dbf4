// The example: starts the game stand-in with the mods on the classpath, logs one player in, and plays the lines
// read from standard input (see README). What the player sees is printed, one line each.
package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

public final class Example {
    public static final UUID PLAYER = UUID.nameUUIDFromBytes("Player".getBytes());
    public final MinecraftServer.Storage world;
    public final Minecraft client;
    private MinecraftServer server;
    private final ChestMenu chest = new ChestMenu();
    private final ItemStack bread = new ItemStack(Items.f_42406_, 1);
    private String gait = "walk";
    private boolean going;
    private double goX, goZ;
    private int eating;
    private BlockPos mining;

    /** Loads the mods, starts the client, then a server on a new world, and logs the player (op level 4) in. */
    public Example(long seed, Path gameDir, PrintStream out) throws Exception {
        ModLoader.load(gameDir, out);
        client = new Minecraft(out);
        world = new MinecraftServer.Storage(seed);
        world.ops.put(PLAYER, 4);
        start();
    }

    public static void main(String[] args) throws Exception {
        Example game = new Example(args.length > 0 ? Long.parseLong(args[0]) : 0, Path.of(args.length > 1 ? args[1] : "run"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) game.run(line);
    }

    private void start() {
        server = new MinecraftServer(world);
        server.m_6846_().placeNewPlayer(PLAYER, client);
    }

    public MinecraftServer server() { return server; }

    public ServerPlayer player() { return server.m_6846_().m_11259_(PLAYER); }

    public void run(String line) {
        String[] word = line.trim().split("\\s+");
        ServerPlayer player = player();
        Level level = player.m_9236_();
        switch (word[0]) {
            case "" -> {}
            case "tick" -> { for (int i = Integer.parseInt(word[1]); i > 0; i--) tick(); }
            case "walk", "sprint", "sneak" -> { gait = word[0]; player.crouching = gait.equals("sneak"); }
            case "go" -> { goX = number(word[1]); goZ = number(word[2]); going = true; }
            case "tp" -> player.m_8999_((ServerLevel) level, number(word[1]), number(word[2]), number(word[3]), player.yRot(), 0);
            case "look" -> { player.m_146922_((float) number(word[1])); player.setXRot((float) number(word[2])); }
            case "mode" -> player.setGameMode(GameType.valueOf(word[1].toUpperCase(Locale.ROOT)));
            case "op" -> world.ops.put(PLAYER, Integer.parseInt(word[1]));
            case "difficulty" -> world.difficulty = Difficulty.valueOf(word[1].toUpperCase(Locale.ROOT));
            case "mine" -> post(new PlayerInteractEvent.LeftClickBlock(player, mining = at(word), PlayerInteractEvent.LeftClickBlock.Action.START));
            case "stopmine" -> post(new PlayerInteractEvent.LeftClickBlock(player, mining, PlayerInteractEvent.LeftClickBlock.Action.ABORT));
            case "break" -> { if (!post(new BlockEvent.BreakEvent(at(word), player))) level.m_7731_(at(word), Blocks.f_50016_.m_49966_(), 3); }
            case "place" -> {
                Block block = word.length > 4 ? ForgeRegistries.BLOCKS.getValue(new ResourceLocation(word[4])) : Blocks.STONE;
                BlockState before = level.m_8055_(at(word));
                level.m_7731_(at(word), block.m_49966_(), 3);
                if (post(new BlockEvent.EntityPlaceEvent(at(word), player))) level.m_7731_(at(word), before, 3);
            }
            case "use" -> post(new PlayerInteractEvent.RightClickBlock(player, at(word)));
            case "attack" -> {
                // Unlike the game, where an attack hits only the entity under the crosshair within
                // reach, this hits the nearest other entity in the level at any distance.
                Entity target = ((ServerLevel) level).m_8583_().stream().filter(entity -> entity != player).min(Comparator.comparingDouble(player::m_20280_)).orElse(null);
                if (target != null && !post(new AttackEntityEvent(player, target))) target.m_6469_(new DamageSource("player", player), 1);
            }
            case "open" -> post(new PlayerContainerEvent.Open(player, chest));
            case "close" -> post(new PlayerContainerEvent.Close(player, chest));
            case "eat" -> post(new LivingEntityUseItemEvent.Start(player, bread, eating = 32));
            case "throw" -> {
                Projectile ball = EntityType.SNOWBALL.m_20615_(level);
                ball.setOwner(player);
                ball.m_7678_(player.m_20185_(), player.eyeY(), player.m_20189_(), player.yRot(), 0);
                // The snowball gets exactly 1.5 times the look vector, without the random spread
                // the game adds to a thrown snowball.
                ball.m_20256_(player.m_20154_().m_82490_(1.5));
                level.m_7967_(ball);
            }
            case "jump" -> { if (player.m_20096_()) player.m_20256_(new Vec3(player.m_20184_().f_82479_, 0.42, player.m_20184_().f_82481_)); }
            case "hurt" -> player.m_6469_(new DamageSource("generic", null), (float) number(word[1]));
            case "explode" -> level.explode(player, player.m_20185_(), player.m_20186_(), player.m_20189_(), 4);
            case "key" -> client.pressKey(word[1].charAt(0));
            case "click" -> {
                String label = line.trim().substring(5).trim();
                if (client.screen != null) client.screen.buttons().stream().filter(button -> button.getMessage().getString().startsWith(label)).findFirst().ifPresent(Button::onPress);
            }
            case "esc" -> { if (client.screen != null) client.screen.onClose(); }
            case "frame" -> client.frame();
            case "relog" -> {
                server.m_6846_().remove(player);
                server.m_6846_().placeNewPlayer(PLAYER, client);
            }
            case "restart" -> {
                server.stop();
                start();
            }
            default -> {
                if (line.trim().startsWith("/")) server.runCommand(player, line.trim().substring(1));
                else System.err.println("Unknown line: " + line);
            }
        }
    }

    /** One game tick: the player's own moves, the server (unless a pause screen is open), then the client. */
    private void tick() {
        if (!client.isPaused()) {
            ServerPlayer player = player();
            walk(player);
            if (eating > 0) post(new LivingEntityUseItemEvent.Tick(player, bread, --eating));
            server.tick();
        }
        client.tick();
    }

    /** Walks toward the point of "go" at the gait's speed, facing it; sprinting only while moving. */
    private void walk(ServerPlayer player) {
        double dx = goX - player.m_20185_(), dz = goZ - player.m_20189_(), distance = Math.hypot(dx, dz);
        double speed = switch (gait) { case "sneak" -> 0.065; case "sprint" -> 0.28; default -> 0.22; };
        player.sprinting = going && gait.equals("sprint");
        if (!going) return;
        if (distance > 1.0E-3) player.m_146922_((float) Math.toDegrees(Math.atan2(dz, dx)) - 90);
        double step = Math.min(1, speed / Math.max(distance, 1.0E-9));
        // The position is set directly, so unlike the game's movement there is no collision with
        // blocks on the way.
        player.setPos(player.m_20185_() + dx * step, player.m_20186_(), player.m_20189_() + dz * step);
        going = distance > speed;
    }

    private static boolean post(Event event) { return MinecraftForge.EVENT_BUS.post(event); }

    private static double number(String text) { return Double.parseDouble(text); }

    private static BlockPos at(String[] word) { return new BlockPos(Integer.parseInt(word[1]), Integer.parseInt(word[2]), Integer.parseInt(word[3])); }
}
