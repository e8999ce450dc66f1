/*
 * Wraps typed input text, with shared instances for a newline and for empty input.
 */
package fleet.frontend.editor.typing

data class TypingAssistArgument(val input: String) {
  companion object {
    val Enter = TypingAssistArgument("\n")

    val NotAChar = TypingAssistArgument("")

    /**
     * JvmField exposes these same instances as static fields to Java.
     */
    @JvmField val enter = Enter
    @JvmField val notAChar = NotAChar
  }
}
