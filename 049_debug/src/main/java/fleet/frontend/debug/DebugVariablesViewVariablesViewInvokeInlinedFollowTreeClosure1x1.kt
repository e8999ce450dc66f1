/*
 * Encodes any value as a JSON element using the shared default Json configuration. The held
 * serializer is cast unchecked so that it accepts Any.
 */
package fleet.frontend.debug

import fleet.util.serialization.defaultJson
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.JsonElement

class DebugVariablesViewVariablesViewInvokeInlinedFollowTreeClosure1x1(
  private val kserializer: KSerializer<*>,
) : (Any) -> JsonElement {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(it: Any): JsonElement =
    defaultJson.encodeToJsonElement(kserializer as SerializationStrategy<Any>, it)
}
