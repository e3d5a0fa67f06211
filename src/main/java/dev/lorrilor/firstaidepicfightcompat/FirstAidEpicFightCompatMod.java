/*
 * Mod entry point: when Forge constructs it, it registers a stamina compatibility tick handler on
 * the global event bus.
 */
package dev.lorrilor.firstaidepicfightcompat;

import com.mojang.logging.LogUtils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod(FirstAidEpicFightCompatMod.MOD_ID)
public final class FirstAidEpicFightCompatMod {
    public static final String MOD_ID = "firstaidepicfightcompat";
    /**
     * Shared logger, used by the handler for its one-time status line and its periodic
     * diagnostics.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    public FirstAidEpicFightCompatMod() {
        MinecraftForge.EVENT_BUS.register(new StaminaCompatHandler());
    }
}
