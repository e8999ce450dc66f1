/*
 * Encodes a value of type T to a JSON element through defaultJson, using the serializer supplied
 * at construction.
 */
package fleet.frontend.run.impl.test.view

import fleet.util.serialization.defaultJson
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonElement

class TestTreeViewRenderTestTreesInvokeInlinedFollowTreeClosure3x1<T : Any>(
  private val serializer: KSerializer<T>,
) : (T) -> JsonElement {
  override fun invoke(it: T): JsonElement = defaultJson.encodeToJsonElement(serializer, it)
}
