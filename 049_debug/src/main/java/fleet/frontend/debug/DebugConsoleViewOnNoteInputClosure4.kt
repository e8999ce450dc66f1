/*
 * Replaces any previous note input state, null included, with a Failure that reports no
 * suspension.
 */
package fleet.frontend.debug

internal object DebugConsoleViewOnNoteInputClosure4 : (NoteInputState?) -> NoteInputState {
  override fun invoke(state: NoteInputState?): NoteInputState =
    NoteInputState.Failure("Can not evaluate expression: no suspension")
}
