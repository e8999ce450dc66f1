/*
 * Ignores the previous input state and always returns NoteInputState.Success.
 */
package fleet.frontend.debug

internal object DebugConsoleViewOnNoteInputClosure5x4 : (NoteInputState?) -> NoteInputState? {
  override fun invoke(state: NoteInputState?): NoteInputState {
    return NoteInputState.Success
  }
}
