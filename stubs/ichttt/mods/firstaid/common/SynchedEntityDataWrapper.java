// Stand-in for First Aid's SynchedEntityDataWrapper (the mod is not served by any registry): data
// with entries of its own, wrapping the player's vanilla data in the field the compat mod reads.
package ichttt.mods.firstaid.common;

import net.minecraft.network.syncher.SynchedEntityData;

public class SynchedEntityDataWrapper extends SynchedEntityData {
    private final SynchedEntityData parent;

    public SynchedEntityDataWrapper(SynchedEntityData parent) {
        this.parent = parent;
    }
}
