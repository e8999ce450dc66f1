/*
 * Turns a value into a JSON element through the shared default Json setup, using the held
 * serializer after an unchecked cast to Any.
 */
package fleet.frontend.debug

import fleet.util.serialization.defaultJson
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.JsonElement

class DebugVariablesViewVariablesViewInvokeInlinedFollowTreeClosure1x2(
  private val kserializer: KSerializer<*>,
) : (Any) -> JsonElement {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(it: Any): JsonElement =
    defaultJson.encodeToJsonElement(kserializer as SerializationStrategy<Any>, it)
}
