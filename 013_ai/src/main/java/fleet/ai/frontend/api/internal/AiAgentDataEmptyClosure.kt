package fleet.ai.frontend.api.internal

import kotlinx.serialization.KSerializer

// Supplies the serializer for the AiAgentData.Empty object.
internal object AiAgentDataEmptyClosure : () -> KSerializer<Any> {
  /**
   * The cast widens KSerializer<AiAgentData.Empty> to KSerializer<Any>; it holds only when callers
   * pass AiAgentData.Empty itself.
   */
  @Suppress("UNCHECKED_CAST")
  override fun invoke(): KSerializer<Any> =
    AiAgentData.Empty.serializer() as KSerializer<Any>
}
