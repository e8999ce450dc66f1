/*
 * Ignores the previous note input state, even null, and always returns a no-active-frame Failure.
 */
package fleet.frontend.debug

internal object DebugConsoleViewOnNoteInputClosure2 : (NoteInputState?) -> NoteInputState {
  override fun invoke(state: NoteInputState?): NoteInputState =
    NoteInputState.Failure("Can not evaluate expression: no active frame")
}
