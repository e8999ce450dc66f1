/*
 * Decodes a JSON UID, looks up the entity, and builds its tree path. Only stacks and stack frames
 * have paths; anything else gives null.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugStackEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.kernel.byUidOrNull
import fleet.util.UID

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

import elnovia.model.components.TreePath
import elnovia.model.components.treePath

// Resolves a followed entity UID back to its path in the threads tree.
class DebugThreadsViewThreadsViewInvokeInlinedFollowTreeClosure1x3(private val serializer: KSerializer<UID>) : (JsonElement) -> TreePath? {
  override fun invoke(it: JsonElement): TreePath? {
    val uid = Json.decodeFromJsonElement(serializer, it)
    // If the lookup returns null, it falls to the else branch and the result is null.
    val entity = byUidOrNull(uid) as DebugEntity?
    return when (entity) {
      is DebugStackEntity -> {
        // A stack's path is its debugStackId followed by Unit.
        treePath(entity.debugStackId, Unit)
      }
      is DebugStackFrameEntity -> {
        // A frame's path puts its own id before its parent stack's id and ends with the same Unit
        // element, so it nests beneath that stack's path.
        treePath(entity.debugStackFrameId, entity.stack.debugStackId, Unit)
      }
      else -> null
    }
  }
}
