// Stand-in for the game's EntityDataAccessor (the game is not served by any registry): the id that
// keys an entry of an entity's data.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    private final int id;

    public EntityDataAccessor(int id) {
        this.id = id;
    }

    public int m_135015_() {
        return id;
    }
}
