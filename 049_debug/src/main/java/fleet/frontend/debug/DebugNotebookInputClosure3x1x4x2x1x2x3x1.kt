/*
 * State update that discards the previous input state, null included, and returns Running.
 */
package fleet.frontend.debug

internal object DebugNotebookInputClosure3x1x4x2x1x2x3x1 : (NoteInputState?) -> NoteInputState? {
  override fun invoke(state: NoteInputState?): NoteInputState {
    return NoteInputState.Running
  }
}
