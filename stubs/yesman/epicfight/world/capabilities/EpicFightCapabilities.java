// Stand-in for Epic Fight's EpicFightCapabilities (the mod is not served by any registry): the patch
// attached to each player.
package yesman.epicfight.world.capabilities;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public final class EpicFightCapabilities {
    private static final Map<Player, PlayerPatch> PLAYER_PATCHES = new WeakHashMap<>();

    private EpicFightCapabilities() {
    }

    /** The host's part: attaches a patch to a player, as Epic Fight does when the player is built. */
    public static void attach(Player player, PlayerPatch patch) {
        PLAYER_PATCHES.put(player, patch);
    }

    public static PlayerPatch getPlayerPatch(Player player) {
        return PLAYER_PATCHES.get(player);
    }
}
