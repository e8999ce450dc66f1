/*
 * Focus query that always reports false, whatever the real focus.
 */
package fleet.ai.frontend.view

internal object AiChatInputAiChatInputHasFocusClosure : () -> Boolean {
  override fun invoke(): Boolean = false
}
