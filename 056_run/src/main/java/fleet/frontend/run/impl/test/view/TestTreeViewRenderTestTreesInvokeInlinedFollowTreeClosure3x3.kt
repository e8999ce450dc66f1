/*
 * Decodes the JSON element with the plain Json instance, casts the result to UID, and returns the
 * test tree path of the entity with that id, or null if none exists.
 */
package fleet.frontend.run.impl.test.view

import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.byUidOrNull
import fleet.util.UID
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import elnovia.model.components.TreePath

class TestTreeViewRenderTestTreesInvokeInlinedFollowTreeClosure3x3<T>(
  private val serializer: KSerializer<T>,
) : (JsonElement) -> TreePath? {
  override fun invoke(it: JsonElement): TreePath? = (Json.decodeFromJsonElement(serializer, it) as UID).let { nodeId ->
    (byUidOrNull(nodeId) as EntityWithOutput?)?.toTestTreePath()
  }
}
