// Stand-in for the game's Player (the game is not served by any registry): what the mod calls,
// under the game's runtime member names.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

public class Player {
    private final Level level;
    private final GameProfile gameProfile;
    private final SynchedEntityData entityData;

    public Player(Level level, GameProfile gameProfile, SynchedEntityData entityData) {
        this.level = level;
        this.gameProfile = gameProfile;
        this.entityData = entityData;
    }

    public SynchedEntityData m_20088_() {
        return entityData;
    }

    public Level m_9236_() {
        return level;
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }
}
