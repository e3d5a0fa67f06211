/*
 * Checks the bridge's logging by sending System.err into a buffer while one server player and one
 * client player are ticked through TestHost. END ticks of both players are counted together. No
 * diagnostics line is expected before the hundredth bridged tick, then exactly one, for the player
 * whose tick it was. The enable message must appear once in the whole capture.
 */
package dev.lorrilor.firstaidepicfightcompat;

import static dev.lorrilor.firstaidepicfightcompat.TestHost.data;
import static dev.lorrilor.firstaidepicfightcompat.TestHost.player;
import static dev.lorrilor.firstaidepicfightcompat.TestHost.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import ichttt.mods.firstaid.common.SynchedEntityDataWrapper;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent.Phase;
import org.junit.jupiter.api.Test;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** In a JVM of its own, so that its ticks are the first that the bridge counts. */
class DiagnosticsTest {
    /**
     * Keeps the captured lines that contain the text, with any prefix the logger wrote before it
     * still on.
     */
    private static List<String> linesWith(ByteArrayOutputStream log, String text) {
        return log.toString().lines().filter(line -> line.contains(text)).toList();
    }

    @Test
    void enabledIsLoggedOnceAndDiagnosticsOnEveryHundredthBridgedTickOfAllPlayers() {
        TestHost.load("firstaid", "epicfight");
        Player server = player(false, new SynchedEntityDataWrapper(data(new SynchedEntityData(), 4F)), new PlayerPatch(7F, 10F));
        Player client = player(true, new SynchedEntityDataWrapper(data(new SynchedEntityData(), 6F)), new PlayerPatch(3F, 10F));

        // The old stream is saved so the finally block can put it back even when an assertion
        // inside fails.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            // 49 rounds of two END ticks make 98 bridged ticks.
            for (int i = 0; i < 49; i++) {
                tick(Phase.END, server);
                tick(Phase.END, client);
            }
            // If this START tick were counted, the next server tick would be the hundredth and the
            // assertion below would fail.
            tick(Phase.START, client);
            // The 99th bridged tick.
            tick(Phase.END, server);
            assertEquals(List.of(), linesWith(log, "[CompatDebug]"));

            // The 100th bridged tick falls on the client, so the one line names Alex and the
            // client's values.
            tick(Phase.END, client);
        } finally {
            System.setErr(err);
        }
        assertEquals(1, linesWith(log, "Enabled SynchedEntityData bridge for First Aid + Epic Fight stamina.").size());
        List<String> debug = linesWith(log, "[CompatDebug]");
        assertEquals(1, debug.size());
        // Cuts from the marker on to drop the logger's prefix; wrapped and parent at 6.0 show the
        // client's synced value copied into the wrapper.
        assertEquals("[CompatDebug] side=client player=Alex wrapperHas=true parentHas=true wrapped=6.0 parent=6.0 patchStamina=6.0 patchMax=10.0",
                debug.get(0).substring(debug.get(0).indexOf("[CompatDebug]")));
    }
}
