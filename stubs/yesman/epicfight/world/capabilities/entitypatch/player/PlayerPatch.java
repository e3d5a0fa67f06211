// Stand-in for Epic Fight's PlayerPatch (the mod is not served by any registry): a player's stamina
// and its maximum, and the stamina entry that Epic Fight defines in the player's data.
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.network.syncher.EntityDataAccessor;

public class PlayerPatch {
    public static final EntityDataAccessor<Float> STAMINA = new EntityDataAccessor<>(100);

    private float stamina;
    private final float maxStamina;

    public PlayerPatch(float stamina, float maxStamina) {
        this.stamina = stamina;
        this.maxStamina = maxStamina;
    }

    public float getStamina() {
        return stamina;
    }

    public float getMaxStamina() {
        return maxStamina;
    }

    public void setStamina(float stamina) {
        this.stamina = stamina;
    }
}
