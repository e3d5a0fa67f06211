// The start example: does the host's part around the mod (the game, Forge, First Aid and Epic Fight
// are stand-ins here), then prints each store's stamina per player.
package example;

import com.mojang.authlib.GameProfile;

import dev.lorrilor.firstaidepicfightcompat.FirstAidEpicFightCompatMod;
import ichttt.mods.firstaid.common.SynchedEntityDataWrapper;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModList;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public final class Start {
    public static void main(String[] args) {
        ModList.get().setLoaded("firstaid", "epicfight");
        new FirstAidEpicFightCompatMod();

        SynchedEntityData serverData = new SynchedEntityData();
        SynchedEntityData clientData = new SynchedEntityData();
        Player server = player(false, "ServerPlayer", serverData, 4.0F, new PlayerPatch(7.0F, 10.0F));
        Player client = player(true, "ClientPlayer", clientData, 6.0F, new PlayerPatch(3.0F, 10.0F));

        // 100 bridged ticks in all, enough for one diagnostics line.
        for (int tick = 0; tick < 50; tick++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, server));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, client));
        }

        print("server", server, serverData);
        print("client", client, clientData);
    }

    /** Builds a player as the game, Epic Fight and First Aid would: vanilla data holding the stamina entry, wrapped by First Aid. */
    private static Player player(boolean clientSide, String name, SynchedEntityData vanillaData, float stamina, PlayerPatch patch) {
        vanillaData.define(PlayerPatch.STAMINA, stamina);
        Player player = new Player(new Level(clientSide), new GameProfile(name), new SynchedEntityDataWrapper(vanillaData));
        EpicFightCapabilities.attach(player, patch);
        return player;
    }

    private static void print(String side, Player player, SynchedEntityData vanillaData) {
        System.out.println(side + " " + player.m_36316_().getName()
                + ": wrapper=" + player.m_20088_().m_135370_(PlayerPatch.STAMINA)
                + " vanilla=" + vanillaData.m_135370_(PlayerPatch.STAMINA)
                + " patch=" + EpicFightCapabilities.getPlayerPatch(player).getStamina());
    }
}
