/*
 * Discards the previous note input state and returns a Failure saying the RPC service is not
 * ready.
 */
package fleet.frontend.debug

internal object DebugConsoleViewOnNoteInputClosure5x2 : (NoteInputState?) -> NoteInputState {
  override fun invoke(state: NoteInputState?): NoteInputState =
    NoteInputState.Failure("Can not evaluate text: rpc service is not ready")
}
