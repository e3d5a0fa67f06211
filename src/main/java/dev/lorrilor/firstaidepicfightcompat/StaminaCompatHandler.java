/*
 * Keeps one stamina value in agreement across three stores: a player's wrapped entity data, the
 * data that wrapper holds, and an Epic Fight player patch, which are reached largely through
 * reflection. A tick handler calls the bridge at the end of each player tick. The bridge resolves
 * classes, fields and methods once into shared static state. On each later call it injects any
 * missing stamina entries into both data maps, picks a target value and writes it back to each
 * store that differs. If either mod is absent or a lookup fails, the bridge stays disabled and
 * every later tick returns at once.
 */
package dev.lorrilor.firstaidepicfightcompat;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

/**
 * Receives player tick events once it is registered on the Forge bus; it holds no state itself,
 * because all state lives in the nested bridge.
 */
public final class StaminaCompatHandler {
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player ticks fire in both a START and an END phase, so acting only on END runs the
        // bridge once per tick for each player.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        CompatBridge.tryFixStamina(event.player);
    }

    /**
     * Static, lazily initialized holder of reflected handles; ensureInitialized must return true
     * before any other member is used, because the handles stay null until it succeeds.
     */
    private static final class CompatBridge {
        private static final String EPICFIGHT_MOD_ID = "epicfight";
        private static final String FIRSTAID_MOD_ID = "firstaid";

        /**
         * Set on the first attempt whether or not it succeeds, so a failed lookup is never
         * retried.
         */
        private static boolean initialized;
        /**
         * Result of that single attempt, returned by every later ensureInitialized call.
         */
        private static boolean compatible;
        /**
         * Guards the one-time info line in tryFixStamina.
         */
        private static boolean activeLogged;

        /**
         * Filled by ensureInitialized; hasItemMethod may stay null even when compatible is true,
         * and hasStaminaData then reports false for every map.
         */
        private static Class<?> wrapperClass;
        private static Method hasItemMethod;
        private static Field staminaAccessorField;
        private static Field wrapperParentField;
        private static Field itemsByIdField;
        private static Class<?> dataItemClass;
        private static Constructor<?> dataItemCtor;
        private static Method getPlayerPatchMethod;
        private static Method getPatchStaminaMethod;
        private static Method getPatchMaxStaminaMethod;
        private static Method setPatchStaminaMethod;
        /**
         * Counts logDiagnostics calls across all players and both sides.
         */
        private static int debugTicker;

        /**
         * Runs the full pipeline for one player: it stops unless the bridge is ready and the data
         * is the wrapper type, makes sure both maps hold the stamina entry, then synchronizes and
         * periodically logs.
         */
        static void tryFixStamina(final Player player) {
            if (!ensureInitialized()) {
                return;
            }

            SynchedEntityData data = player.m_20088_();
            // Data that is not an instance of the wrapper class is left alone, because the parent
            // field read later is looked up on that class.
            if (!wrapperClass.isInstance(data)) {
                return;
            }

            // Re-read on every call rather than cached; a null result, from a non-accessor value
            // or a failed read, skips this player.
            EntityDataAccessor<Float> staminaAccessor = resolveStaminaAccessor();
            if (staminaAccessor == null) {
                return;
            }

            // Make sure the First Aid wrapper knows the Epic Fight stamina entry
            boolean hasStaminaData = hasStaminaData(data, staminaAccessor);
            if (!hasStaminaData) {
                // Injection fails when the wrapper has no parent or the items map cannot be
                // reached; the player is then skipped this tick and tried again on the next.
                if (!injectWrapperStaminaDataItem(data, staminaAccessor)) {
                    return;
                }
                // Re-checked rather than assumed true, because hasStaminaData still reports false
                // when no hasItem method was found.
                hasStaminaData = hasStaminaData(data, staminaAccessor);
            }

            // ...and that the wrapped vanilla data has it as well
            SynchedEntityData parentData = resolveParentData(data);
            // A null parent counts as lacking the entry, which later lets synchronizeStamina skip
            // all parent writes.
            boolean hasParentStaminaData = parentData != null && hasStaminaData(parentData, staminaAccessor);
            if (parentData != null && !hasParentStaminaData) {
                // Seeds the parent from the wrapper's current value so the new entry starts equal,
                // e.g. wrapper 6 gives parent 6; with no wrapper entry it starts at 0.
                float seedValue = hasStaminaData ? data.m_135370_(staminaAccessor) : 0.0F;
                if (injectStaminaDataItem(parentData, staminaAccessor, seedValue)) {
                    hasParentStaminaData = hasStaminaData(parentData, staminaAccessor);
                }
            }

            // Only when neither map holds the entry is there nothing to synchronize; with at least
            // one entry, the patch is still brought into line.
            if (!hasStaminaData && !hasParentStaminaData) {
                return;
            }

            // Diagnostics run after synchronization, so the logged values include this tick's
            // writes.
            synchronizeStamina(player, data, parentData, staminaAccessor, hasStaminaData, hasParentStaminaData);
            logDiagnostics(player, data, staminaAccessor);

            // Written once for the whole process, not once per player.
            if (!activeLogged) {
                FirstAidEpicFightCompatMod.LOGGER.info("Enabled SynchedEntityData bridge for First Aid + Epic Fight stamina.");
                activeLogged = true;
            }
        }

        /**
         * Reads the static STAMINA field with a null receiver; only the EntityDataAccessor type is
         * checked at runtime, not its generic element type.
         */
        private static EntityDataAccessor<Float> resolveStaminaAccessor() {
            try {
                Object value = staminaAccessorField.get(null);
                if (!(value instanceof EntityDataAccessor<?>)) {
                    return null;
                }
                @SuppressWarnings("unchecked")
                EntityDataAccessor<Float> accessor = (EntityDataAccessor<Float>) value;
                return accessor;
            } catch (ReflectiveOperationException ignored) {
                return null;
            }
        }

        /**
         * Synchronized so that first ticks on different threads perform the lookup only once and
         * all see its result.
         */
        private static synchronized boolean ensureInitialized() {
            if (initialized) {
                return compatible;
            }

            // Marked before the checks, so an absent mod or a failed lookup stays final for the
            // session.
            initialized = true;
            if (!ModList.get().isLoaded(EPICFIGHT_MOD_ID) || !ModList.get().isLoaded(FIRSTAID_MOD_ID)) {
                return false;
            }

            try {
                // Class.forName throws when a named class is absent, and the catch below turns
                // that into a disabled bridge.
                Class<?> playerPatchClass = Class.forName("yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch");
                Class<?> epicFightCapabilities = Class.forName("yesman.epicfight.world.capabilities.EpicFightCapabilities");

                wrapperClass = Class.forName("ichttt.mods.firstaid.common.SynchedEntityDataWrapper");
                staminaAccessorField = playerPatchClass.getField("STAMINA");
                getPlayerPatchMethod = epicFightCapabilities.getMethod("getPlayerPatch", Player.class);
                getPatchStaminaMethod = playerPatchClass.getMethod("getStamina");
                getPatchMaxStaminaMethod = playerPatchClass.getMethod("getMaxStamina");
                setPatchStaminaMethod = playerPatchClass.getMethod("setStamina", float.class);

                // A missing hasItem method does not fail initialization, because findHasItemMethod
                // returns null instead of throwing.
                hasItemMethod = findHasItemMethod();

                // getDeclaredField finds only a field declared on the wrapper class itself, and
                // setAccessible lets a private value be read.
                wrapperParentField = wrapperClass.getDeclaredField("parent");
                wrapperParentField.setAccessible(true);

                itemsByIdField = findItemsByIdField();
                dataItemClass = Class.forName("net.minecraft.network.syncher.SynchedEntityData$DataItem");
                // This two-argument constructor matches the (accessor, value) call in
                // injectStaminaDataItem, where the float is boxed for the Object parameter.
                dataItemCtor = dataItemClass.getDeclaredConstructor(EntityDataAccessor.class, Object.class);
                dataItemCtor.setAccessible(true);

                // Reached only when every lookup above has succeeded.
                compatible = true;
            } catch (ReflectiveOperationException e) {
                FirstAidEpicFightCompatMod.LOGGER.warn("Failed to initialize Epic Fight + First Aid compatibility bridge", e);
                compatible = false;
            }

            return compatible;
        }

        // Tries the readable name first, then the obfuscated one
        private static Method findHasItemMethod() {
            for (String name : new String[]{"hasItem", "m_285897_"}) {
                try {
                    return SynchedEntityData.class.getMethod(name, EntityDataAccessor.class);
                } catch (NoSuchMethodException ignored) {
                }
            }
            // getMethod sees only public methods; when neither name matches, this null makes
            // hasStaminaData report false everywhere.
            return null;
        }

        /**
         * Any reflective failure reads as absent, which leads tryFixStamina to attempt injection.
         */
        private static boolean hasStaminaData(SynchedEntityData data, EntityDataAccessor<Float> staminaAccessor) {
            if (hasItemMethod == null) {
                return false;
            }
            try {
                return (Boolean) hasItemMethod.invoke(data, staminaAccessor);
            } catch (ReflectiveOperationException ignored) {
                return false;
            }
        }

        /**
         * Adds the entry to the wrapper, seeding it from the parent when the parent already holds
         * stamina; without a parent it adds nothing and returns false.
         */
        private static boolean injectWrapperStaminaDataItem(SynchedEntityData wrapperData, EntityDataAccessor<Float> staminaAccessor) {
            SynchedEntityData parentData = resolveParentData(wrapperData);
            if (parentData == null) {
                return false;
            }

            float seedValue = 0.0F;
            if (hasStaminaData(parentData, staminaAccessor)) {
                seedValue = parentData.m_135370_(staminaAccessor);
            }

            return injectStaminaDataItem(wrapperData, staminaAccessor, seedValue);
        }

        // Puts a new DataItem for the accessor straight into the items map
        private static boolean injectStaminaDataItem(SynchedEntityData targetData, EntityDataAccessor<Float> staminaAccessor, float seedValue) {
            try {
                // The item is built before the map is read, so a failed constructor leaves the map
                // untouched.
                Object dataItem = dataItemCtor.newInstance(staminaAccessor, seedValue);
                Object mapObj = itemsByIdField.get(targetData);
                // A field value that is not a Map, including null, gives false and changes
                // nothing.
                if (!(mapObj instanceof Map<?, ?> map)) {
                    return false;
                }

                @SuppressWarnings("unchecked")
                Map<Object, Object> mutable = (Map<Object, Object>) map;
                // Keyed by the accessor's m_135015_ value; put replaces any existing item under
                // that key instead of adding a second one.
                mutable.put(staminaAccessor.m_135015_(), dataItem);
                return true;
            } catch (ReflectiveOperationException ignored) {
                return false;
            }
        }

        /**
         * Returns null when the parent field was not resolved, cannot be read, or holds anything
         * other than SynchedEntityData, including null.
         */
        private static SynchedEntityData resolveParentData(SynchedEntityData wrapperData) {
            if (wrapperParentField == null) {
                return null;
            }
            try {
                Object parent = wrapperParentField.get(wrapperData);
                if (!(parent instanceof SynchedEntityData)) {
                    return null;
                }
                return (SynchedEntityData) parent;
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }

        // Located by type, since the field name differs between mappings
        private static Field findItemsByIdField() throws NoSuchFieldException {
            // Returns the first non-static field whose type name contains Int2ObjectMap, after
            // making it accessible.
            for (Field field : SynchedEntityData.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String typeName = field.getType().getName();
                if (typeName.contains("Int2ObjectMap")) {
                    field.setAccessible(true);
                    return field;
                }
            }
            // NoSuchFieldException is a ReflectiveOperationException, so the catch in
            // ensureInitialized disables the bridge.
            throw new NoSuchFieldException("Could not locate SynchedEntityData items map field");
        }

        // Picks one stamina value and writes it to the wrapper, the parent data and the player patch
        private static void synchronizeStamina(
                Player player,
                SynchedEntityData wrapperData,
                SynchedEntityData parentData,
                EntityDataAccessor<Float> staminaAccessor,
                boolean wrapperHas,
                boolean parentHas
        ) {
            // An absent wrapper entry reads as 0 here, but it is never written back because
            // wrapperHas guards that write.
            float wrapperVal = wrapperHas ? wrapperData.m_135370_(staminaAccessor) : 0.0F;
            // Without a parent value, parentVal falls back to wrapperVal so the later comparisons
            // treat it as already equal.
            float parentVal = parentData != null && parentHas ? parentData.m_135370_(staminaAccessor) : wrapperVal;
            // The -1 and NaN values mark that no patch was read; NaN keeps patchVal out of target
            // selection and out of the patch write.
            float maxStamina = -1.0F;
            float patchVal = Float.NaN;
            Object patch = null;

            try {
                // A failure partway leaves the later values at their markers, e.g. if
                // getMaxStamina fails, patchVal is set but the clamp below is skipped.
                patch = getPlayerPatchMethod.invoke(null, player);
                if (patch != null) {
                    patchVal = ((Number) getPatchStaminaMethod.invoke(patch)).floatValue();
                    maxStamina = ((Number) getPatchMaxStaminaMethod.invoke(patch)).floatValue();
                }
            } catch (ReflectiveOperationException ignored) {
            }

            float target;
            // On the client the synced value leads; on the server the patch leads. The other stores
            // follow it, so spent stamina is kept, e.g. parent 4, patch 7 gives 4 on the client and
            // 7 on the server.
            if (player.m_9236_().m_5776_()) {
                target = parentHas ? parentVal : wrapperVal;
            } else {
                // Without a patch reading, the server keeps the wrapper value, and the patch write
                // below is skipped too.
                target = !Float.isNaN(patchVal) ? patchVal : wrapperVal;
            }

            // Clamped to the range 0 to max only when a positive max was read, e.g. target 12 with
            // max 10 becomes 10, while max -1 leaves 12 as it is.
            if (maxStamina > 0.0F) {
                if (target < 0.0F) {
                    target = 0.0F;
                } else if (target > maxStamina) {
                    target = maxStamina;
                }
            }

            // Each store is written only when it already holds the entry and its value differs by
            // Float.compare, so no store gains an entry here.
            if (wrapperHas && Float.compare(wrapperVal, target) != 0) {
                wrapperData.m_135381_(staminaAccessor, target);
            }

            if (parentData != null && parentHas && Float.compare(parentVal, target) != 0) {
                parentData.m_135381_(staminaAccessor, target);
            }

            // Written only when a stamina value was read from the patch; a patch whose stamina
            // read failed is left alone.
            if (patch != null && !Float.isNaN(patchVal) && Float.compare(patchVal, target) != 0) {
                try {
                    setPatchStaminaMethod.invoke(patch, target);
                } catch (ReflectiveOperationException ignored) {
                }
            }
        }

        private static void logDiagnostics(Player player, SynchedEntityData wrapperData, EntityDataAccessor<Float> staminaAccessor) {
            // The counter is shared, so this logs on every 100th call overall, not every 100th
            // tick of each player.
            if ((++debugTicker % 100) != 0) {
                return;
            }
            try {
                boolean wrapperHas = hasStaminaData(wrapperData, staminaAccessor);
                SynchedEntityData parent = resolveParentData(wrapperData);
                boolean parentHas = parent != null && hasStaminaData(parent, staminaAccessor);
                // A value of -1 in the log means the entry or patch was absent, as opposed to a
                // real reading.
                float wrapperVal = wrapperHas ? wrapperData.m_135370_(staminaAccessor) : -1.0F;
                float parentVal = parent != null && parentHas ? parent.m_135370_(staminaAccessor) : -1.0F;
                Object patch = getPlayerPatchMethod.invoke(null, player);
                float patchStamina = -1.0F;
                float patchMax = -1.0F;
                if (patch != null) {
                    patchStamina = ((Number) getPatchStaminaMethod.invoke(patch)).floatValue();
                    patchMax = ((Number) getPatchMaxStaminaMethod.invoke(patch)).floatValue();
                }
                FirstAidEpicFightCompatMod.LOGGER.info(
                        "[CompatDebug] side={} player={} wrapperHas={} parentHas={} wrapped={} parent={} patchStamina={} patchMax={}",
                        player.m_9236_().m_5776_() ? "client" : "server",
                        player.m_36316_().getName(),
                        wrapperHas,
                        parentHas,
                        wrapperVal,
                        parentVal,
                        patchStamina,
                        patchMax
                );
            } catch (ReflectiveOperationException ignored) {
            }
        }
    }
}
