/*
 * A change-scope callback that deletes the KeymapFile captured at construction from the database.
 */
package fleet.plugins.keymap.frontend

import com.jetbrains.rhizomedb.ChangeScope

internal class KeymapLoadingWatchUserKeymapFileClosure3x1x1x1x2x1(private val keymapFile: KeymapFile) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.delete(keymapFile)
  }
}
