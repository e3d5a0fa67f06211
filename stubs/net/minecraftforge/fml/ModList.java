// Stand-in for Forge's ModList (Forge is not served by any registry): answers from the mods that the
// host says are loaded.
package net.minecraftforge.fml;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loadedModIds = new HashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    /** The host's part: says which mods are loaded. */
    public void setLoaded(String... modIds) {
        loadedModIds.clear();
        loadedModIds.addAll(List.of(modIds));
    }

    public boolean isLoaded(String modId) {
        return loadedModIds.contains(modId);
    }
}
