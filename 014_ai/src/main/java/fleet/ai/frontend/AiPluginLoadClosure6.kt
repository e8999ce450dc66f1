/*
 * Returns a new one-element list holding the fixed string "ai-chat-text-input" on every call.
 */
package fleet.ai.frontend

internal object AiPluginLoadClosure6 : () -> List<String> {
  override fun invoke(): List<String> {
    return listOf("ai-chat-text-input")
  }
}
