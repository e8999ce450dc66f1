/*
 * Returns the keymap entity from KeymapEntity.singleOrNull, or null when that call finds none.
 */
package fleet.plugins.keymap.frontend

import fleet.frontend.keymap.KeymapEntity

internal object KeymapLoadingKeymapWorkersKeymapEntityClosure3x1 : Function0<KeymapEntity?> {
    override fun invoke(): KeymapEntity? {
        return KeymapEntity.singleOrNull()
    }
}
