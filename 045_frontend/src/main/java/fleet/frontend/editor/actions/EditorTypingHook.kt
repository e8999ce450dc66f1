package fleet.frontend.editor.actions

/**
 * Code run after the user typed text in an editor; registered with a priority through
 * [EditorTypingHookEntity], and hooks run in ascending priority order.
 */
interface EditorTypingHook {
  fun onTyping(argumentsProvider: TypingEventArgumentsProvider)
}
