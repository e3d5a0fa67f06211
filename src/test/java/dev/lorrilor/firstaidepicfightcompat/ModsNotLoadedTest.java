/*
 * Checks that with only Epic Fight reported loaded, the bridge changes none of the three stores
 * and does not look at the mod list again. A player whose First Aid wrapper lacks a stamina entry
 * is ticked before and after the mod list is changed to report both mods. Both times the wrapper
 * has no entry, the vanilla data holds 4 and the patch holds 7.
 */
package dev.lorrilor.firstaidepicfightcompat;

import static dev.lorrilor.firstaidepicfightcompat.TestHost.data;
import static dev.lorrilor.firstaidepicfightcompat.TestHost.player;
import static dev.lorrilor.firstaidepicfightcompat.TestHost.stamina;
import static dev.lorrilor.firstaidepicfightcompat.TestHost.tick;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import ichttt.mods.firstaid.common.SynchedEntityDataWrapper;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent.Phase;
import net.minecraftforge.fml.ModList;
import org.junit.jupiter.api.Test;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** In a JVM of its own, since the bridge checks the loaded mods once per run. */
class ModsNotLoadedTest {
    @Test
    void withFirstAidNotLoadedNothingIsTouchedAndTheCheckIsNotRetried() {
        TestHost.load("epicfight");
        SynchedEntityData vanilla = data(new SynchedEntityData(), 4F);
        // The wrapper is given no entry of its own, so null from stamina(wrapper) shows it was
        // never seeded.
        SynchedEntityData wrapper = new SynchedEntityDataWrapper(vanilla);
        PlayerPatch patch = new PlayerPatch(7F, 10F);
        Player player = player(false, wrapper, patch);

        tick(Phase.END, player);
        // The order is wrapper, vanilla, patch; with both mods loaded, the same server setup gives
        // 7 in all three.
        assertArrayEquals(new Float[]{null, 4F, 7F}, new Float[]{stamina(wrapper), stamina(vanilla), patch.getStamina()});

        // Both mods now report loaded, so an unchanged result after the next tick means the first
        // answer was kept.
        ModList.get().setLoaded("firstaid", "epicfight");
        tick(Phase.END, player);
        assertArrayEquals(new Float[]{null, 4F, 7F}, new Float[]{stamina(wrapper), stamina(vanilla), patch.getStamina()});
    }
}
