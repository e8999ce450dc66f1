/*
 * Serializes the binding list to JSON with KeymapSerializer and writes the text under
 * KeymapLocalStorageKey, all inside one catching block.
 */
package fleet.frontend.keymap

import fleet.dock.api.LocalStorage
import fleet.dock.api.putString
import fleet.util.async.catching
import fleet.util.serialization.defaultJson
import kotlinx.coroutines.CoroutineScope

// Persists the given bindings to local storage, logging instead of failing when saving goes wrong.
internal class KeymapEntityKeymapPersistenceWorkerClosure1x3(
  private val localStorage: LocalStorage,
) : suspend (CoroutineScope, List<KeymapBinding>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, shortcuts: List<KeymapBinding>) {
    // This block covers both the encoding and the storage write, so a failure in either one
    // reaches onFailure.
    catching {
      // Encoding comes first, so an encoding failure skips both the debug log and the write.
      val newValue = defaultJson.encodeToString(KeymapSerializer, shortcuts)
      KeymapEntity.log.debug { "Updating keymap in local storage: saving ${shortcuts.size} bindings" }
      localStorage.putString(KeymapLocalStorageKey, newValue)
    }.onFailure { KeymapEntity.log.error(it) { "Unable to save the current keymap in the local storage" } }
  }
}
