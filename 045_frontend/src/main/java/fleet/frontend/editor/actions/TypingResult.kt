package fleet.frontend.editor.actions

/**
 * Outcome of typing one character: either it went through a handler or assist, or no typing
 * handler applied and the editor was left unchanged.
 */
enum class TypingResult {
  Typed,
  NoApplicableTypingHandlers,
}
