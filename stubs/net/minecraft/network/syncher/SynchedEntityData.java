// Stand-in for the game's SynchedEntityData (the game is not served by any registry): an entity's
// data entries, kept by accessor id, with the runtime member names that the mod calls.
package net.minecraft.network.syncher;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

public class SynchedEntityData {
    private final Int2ObjectMap<DataItem<?>> itemsById = new Int2ObjectOpenHashMap<>();

    /** Adds an entry, as the game and the mods that add entries do when an entity is built. */
    public <T> void define(EntityDataAccessor<T> accessor, T value) {
        itemsById.put(accessor.m_135015_(), new DataItem<>(accessor, value));
    }

    public boolean m_285897_(EntityDataAccessor<?> accessor) {
        return itemsById.containsKey(accessor.m_135015_());
    }

    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        return item(accessor).value;
    }

    /**
     * Only stores the value; the game's set also marks it dirty.
     */
    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        item(accessor).value = value;
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> accessor) {
        return (DataItem<T>) itemsById.get(accessor.m_135015_());
    }

    public static class DataItem<T> {
        private T value;

        DataItem(EntityDataAccessor<T> accessor, T value) {
            this.value = value;
        }
    }
}
