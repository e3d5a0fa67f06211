package dev.lorrilor.firstaidepicfightcompat;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModList;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** The host's part for the tests: loads the mod as Forge does, builds players and posts their ticks. */
final class TestHost {
    private TestHost() {
    }

    static void load(String... loadedModIds) {
        // setLoaded replaces the list, so only these ids count as loaded when the mod is then
        // constructed.
        ModList.get().setLoaded(loadedModIds);
        new FirstAidEpicFightCompatMod();
    }

    /** Data holding the given stamina, or without the entry when it is null. */
    static <D extends SynchedEntityData> D data(D data, Float stamina) {
        if (stamina != null) {
            data.define(PlayerPatch.STAMINA, stamina);
        }
        return data;
    }

    static Player player(boolean clientSide, SynchedEntityData data, PlayerPatch patch) {
        // The name tells the sides apart in log lines: Alex on the client, Steve on the server.
        Player player = new Player(new Level(clientSide), new GameProfile(clientSide ? "Alex" : "Steve"), data);
        if (patch != null) {
            // Without a patch none is attached, so getPlayerPatch gives null for this player.
            EpicFightCapabilities.attach(player, patch);
        }
        return player;
    }

    static void tick(TickEvent.Phase phase, Player player) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(phase, player));
    }

    /** The stamina that the data holds, or null when it lacks the entry. */
    static Float stamina(SynchedEntityData data) {
        // The entry is checked first, as reading an undefined one from this data fails.
        return data.m_285897_(PlayerPatch.STAMINA) ? data.m_135370_(PlayerPatch.STAMINA) : null;
    }
}
