// Stand-in for Forge's PlayerInteractEvent: a player hits or uses a block.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

/**
 * Only the player and position are carried here, while Forge's events also give the hand and the
 * clicked face.
 */
public class PlayerInteractEvent extends PlayerEvent {
    private final BlockPos pos;

    public PlayerInteractEvent(Player player, BlockPos pos) {
        super(player);
        this.pos = pos;
    }

    public BlockPos getPos() { return pos; }

    public static class LeftClickBlock extends PlayerInteractEvent {
        private final Action action;

        public LeftClickBlock(Player player, BlockPos pos, Action action) {
            super(player, pos);
            this.action = action;
        }

        public Action getAction() { return action; }

        public enum Action { START, STOP, ABORT, CLIENT_HOLD }
    }

    /** A listener may deny the block's use (DENY). */
    public static class RightClickBlock extends PlayerInteractEvent {
        private Result useBlock = Result.DEFAULT;

        public RightClickBlock(Player player, BlockPos pos) { super(player, pos); }

        public Result getUseBlock() { return useBlock; }

        public void setUseBlock(Result result) { useBlock = result; }
    }
}
