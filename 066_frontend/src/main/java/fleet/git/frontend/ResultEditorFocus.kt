package fleet.git.frontend

/**
 * Tracks both current focus and a pending request to focus the result editor.
 */
private data class ResultEditorFocus(
  val focused: Boolean,
  val needFocus: Boolean,
)
