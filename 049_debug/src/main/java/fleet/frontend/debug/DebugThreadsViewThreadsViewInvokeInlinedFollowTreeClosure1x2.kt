/*
 * Turns a value into a JsonElement by encoding it with defaultJson and the serializer given at
 * construction.
 */
package fleet.frontend.debug

import fleet.util.serialization.defaultJson

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonElement

class DebugThreadsViewThreadsViewInvokeInlinedFollowTreeClosure1x2(private val serializer: KSerializer<Any>) : (Any) -> JsonElement {
  override fun invoke(it: Any): JsonElement {
    return defaultJson.encodeToJsonElement(serializer, it)
  }
}
