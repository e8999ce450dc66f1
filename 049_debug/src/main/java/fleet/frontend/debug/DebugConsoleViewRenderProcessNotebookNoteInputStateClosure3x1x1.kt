/*
 * Supplies null as the starting value of the note input state.
 */
package fleet.frontend.debug

internal object DebugConsoleViewRenderProcessNotebookNoteInputStateClosure3x1x1 : () -> NoteInputState? {
  override fun invoke(): NoteInputState? = null
}
