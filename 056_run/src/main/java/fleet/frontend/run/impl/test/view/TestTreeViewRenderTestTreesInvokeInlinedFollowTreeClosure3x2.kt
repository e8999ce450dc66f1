/*
 * Converts a value of type T into a JsonElement via defaultJson with the serializer passed in at
 * construction.
 */
package fleet.frontend.run.impl.test.view

import fleet.util.serialization.defaultJson
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonElement

class TestTreeViewRenderTestTreesInvokeInlinedFollowTreeClosure3x2<T : Any>(
  private val serializer: KSerializer<T>,
) : (T) -> JsonElement {
  override fun invoke(it: T): JsonElement = defaultJson.encodeToJsonElement(serializer, it)
}
