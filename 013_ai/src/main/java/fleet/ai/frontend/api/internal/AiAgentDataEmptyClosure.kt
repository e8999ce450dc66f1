package fleet.ai.frontend.api.internal

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

// Supplies the serializer for the AiAgentData.Empty object.
@OptIn(InternalSerializationApi::class)
internal object AiAgentDataEmptyClosure : () -> KSerializer<Any> {
  /**
   * The cast widens KSerializer<AiAgentData.Empty> to KSerializer<Any>; it holds only when callers
   * pass AiAgentData.Empty itself.
   */
  @Suppress("UNCHECKED_CAST")
  override fun invoke(): KSerializer<Any> =
    ObjectSerializer("fleet.ai.frontend.api.internal.AiAgentData.Empty", AiAgentData.Empty, emptyArray()) as KSerializer<Any>
}
