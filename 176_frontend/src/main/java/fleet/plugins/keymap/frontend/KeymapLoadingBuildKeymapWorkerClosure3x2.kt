/*
 * Database write step that stores the merged bindings on the given keymap entity and records the
 * user's changes on a user-changes entity, reusing an existing one before creating a new one.
 */
package fleet.plugins.keymap.frontend

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.keymap.KeymapBinding
import fleet.frontend.keymap.KeymapEntity

internal class KeymapLoadingBuildKeymapWorkerClosure3x2(
    private val keymapEntity: KeymapEntity,
    private val mergedKeymap: List<KeymapBinding>,
    private val userChanges: List<KeymapChange>
) : Function1<ChangeScope, Unit> {
    override fun invoke(change: ChangeScope) {
        with(change) {
            keymapEntity[KeymapEntity.shortcutsAttr] = mergedKeymap
            val keymapUserChangesDelta = KeymapUserChanges.singleOrNull()
            if (keymapUserChangesDelta != null) {
                keymapUserChangesDelta[KeymapUserChanges.changesAttr] = userChanges
            }
            else {
                // The changes are set inside the new entity's initializer block.
                new(KeymapUserChanges) { it[KeymapUserChanges.changesAttr] = userChanges }
            }
        }
    }
}
