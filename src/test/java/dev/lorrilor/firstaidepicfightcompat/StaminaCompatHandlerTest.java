/*
 * Checks how the bridge settles one player's stamina across three stores: the First Aid wrapper's
 * own entry, the vanilla data it wraps, and the Epic Fight patch. Each case builds a fresh player,
 * posts one tick and compares the three values in that order. Both mods are reported loaded once
 * for the whole class.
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
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

class StaminaCompatHandlerTest {
    /**
     * Passed as clientSide to the player's level, so false builds a server-side player.
     */
    private static final boolean SERVER = false;
    private static final boolean CLIENT = true;

    @BeforeAll
    static void loadBothMods() {
        TestHost.load("firstaid", "epicfight");
    }

    /** Ticks one player whose vanilla data First Aid wraps; gives the wrapper's, vanilla and patch stamina. */
    private static Float[] staminaAfter(Phase phase, boolean clientSide, Float vanillaStamina, Float wrapperStamina, PlayerPatch patch) {
        SynchedEntityData vanilla = data(new SynchedEntityData(), vanillaStamina);
        // The wrapper holds its own entry only when wrapperStamina is non-null, apart from the
        // vanilla entry it wraps.
        SynchedEntityData wrapper = data(new SynchedEntityDataWrapper(vanilla), wrapperStamina);
        tick(phase, player(clientSide, wrapper, patch));
        // With no patch the third slot is null, so those cases show that no patch took part.
        return new Float[]{stamina(wrapper), stamina(vanilla), patch == null ? null : patch.getStamina()};
    }

    private static Float[] staminaAfter(boolean clientSide, Float vanillaStamina, Float wrapperStamina, PlayerPatch patch) {
        return staminaAfter(Phase.END, clientSide, vanillaStamina, wrapperStamina, patch);
    }

    @Test
    void onTheServerThePatchLeads() {
        // On the server, patch 7 overrides vanilla 4 and is written into both data stores.
        assertArrayEquals(new Float[]{7F, 7F, 7F}, staminaAfter(SERVER, 4F, null, new PlayerPatch(7F, 10F)));
    }

    @Test
    void onTheClientTheSyncedValueLeads() {
        // On the client, the synced 6 overrides the patch's 3, and the patch is set to 6.
        assertArrayEquals(new Float[]{6F, 6F, 6F}, staminaAfter(CLIENT, 6F, null, new PlayerPatch(3F, 10F)));
    }

    @Test
    void aMissingEntryIsSeededFromTheOtherStore() {
        // On the server without a patch the wrapper's seed leads.
        assertArrayEquals(new Float[]{-3F, -3F, null}, staminaAfter(SERVER, -3F, null, null));
        // Only the wrapper holds 6, and the vanilla entry is created from it.
        assertArrayEquals(new Float[]{6F, 6F, null}, staminaAfter(CLIENT, null, 6F, null));
        // With no entry anywhere, both data stores are given 0.
        assertArrayEquals(new Float[]{0F, 0F, null}, staminaAfter(CLIENT, null, null, null));
    }

    @Test
    void aLowerLeadingValueIsKept() {
        // The leading 4 is lower than vanilla 9 and still wins, so the higher value is not
        // preferred.
        assertArrayEquals(new Float[]{4F, 4F, 4F}, staminaAfter(SERVER, 9F, null, new PlayerPatch(4F, 10F)));
        assertArrayEquals(new Float[]{4F, 4F, 4F}, staminaAfter(CLIENT, 4F, null, new PlayerPatch(7F, 10F)));
        // Without a patch the wrapper's value leads on the server.
        assertArrayEquals(new Float[]{2F, 2F, null}, staminaAfter(SERVER, 5F, 2F, null));
    }

    @Test
    void theValueIsClampedOnlyByAPositiveMax() {
        // Patch 12 is above its max of 10, so every store gets 10.
        assertArrayEquals(new Float[]{10F, 10F, 10F}, staminaAfter(SERVER, 4F, null, new PlayerPatch(12F, 10F)));
        // Patch -2 is raised to 0.
        assertArrayEquals(new Float[]{0F, 0F, 0F}, staminaAfter(SERVER, -5F, null, new PlayerPatch(-2F, 10F)));
        // A max of 0 does not clamp, so 12 stays.
        assertArrayEquals(new Float[]{12F, 12F, 12F}, staminaAfter(SERVER, 4F, null, new PlayerPatch(12F, 0F)));
    }

    @Test
    void aStartTickAndAPlayerWithoutTheWrapperAreLeftAlone() {
        // A START tick leaves all as built, and the wrapper still lacks an entry.
        assertArrayEquals(new Float[]{null, 4F, 7F}, staminaAfter(Phase.START, SERVER, 4F, null, new PlayerPatch(7F, 10F)));

        SynchedEntityData vanilla = data(new SynchedEntityData(), 4F);
        PlayerPatch patch = new PlayerPatch(7F, 10F);
        // The player gets plain vanilla data, not the wrapper, so vanilla keeps 4 and the patch
        // keeps 7.
        Player player = player(SERVER, vanilla, patch);
        tick(Phase.END, player);
        assertArrayEquals(new Float[]{4F, 7F}, new Float[]{stamina(vanilla), patch.getStamina()});
    }
}
