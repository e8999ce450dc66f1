/*
 * Creates a new KeymapEntity inside a database change and seeds its shortcuts with the given
 * initial keymap.
 */
package fleet.frontend.keymap

import com.jetbrains.rhizomedb.ChangeScope

internal class KeymapEntityKeymapPersistenceWorkerKeymapEntityClosure1x1(
  private val initialKeymap: List<KeymapBinding>,
) : (ChangeScope) -> KeymapEntity {
  override fun invoke(change: ChangeScope): KeymapEntity {
    return change.new(KeymapEntity) {
      it[KeymapEntity.shortcutsAttr] = initialKeymap
      // The entity starts with no last correct default path recorded.
      it[KeymapEntity.lastCorrectDefaultPathAttr] = null
    }
  }
}
