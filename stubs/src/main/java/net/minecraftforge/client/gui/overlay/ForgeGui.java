// Stand-in for Forge's ForgeGui: the in-game GUI that overlays are drawn in; the overlays here need nothing of it.
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}
