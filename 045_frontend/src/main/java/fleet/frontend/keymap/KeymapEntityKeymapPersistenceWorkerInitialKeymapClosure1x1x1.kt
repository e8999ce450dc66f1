/*
 * Decodes a JSON string into keymap bindings with KeymapSerializer, the format the persistence
 * closure writes; malformed text throws a serialization exception.
 */
package fleet.frontend.keymap

import fleet.util.serialization.defaultJson
import kotlinx.coroutines.CoroutineScope

internal class KeymapEntityKeymapPersistenceWorkerInitialKeymapClosure1x1x1(
  private val str: String,
) : suspend (CoroutineScope) -> List<KeymapBinding> {
  override suspend fun invoke(scope: CoroutineScope): List<KeymapBinding> {
    return defaultJson.decodeFromString(KeymapSerializer, str)
  }
}
