/*
 * Restores a tree path from JSON by decoding a UID with the held serializer and looking up the
 * debug entity with that UID.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugEntity
import fleet.kernel.byUidOrNull
import fleet.util.UID
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import elnovia.model.components.TreePath

class DebugVariablesViewVariablesViewInvokeInlinedFollowTreeClosure1x3(
  private val kserializer: KSerializer<*>,
) : (JsonElement) -> TreePath? {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(it: JsonElement): TreePath? {
    val identity: UID = Json.decodeFromJsonElement(kserializer as DeserializationStrategy<UID>, it)
    // If no debug entity has the decoded UID, the result is null and no path is restored.
    return identity.byUidOrNull<DebugEntity>()?.toTreePath()
  }
}
