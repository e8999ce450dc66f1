package fleet.frontend.debug

import elnovia.ClosureContext

// Lens getter: the popup is shown while the input state is a failure
internal object DebugNotebookInputClosure3x1x1 : (ClosureContext, NoteInputState?) -> Boolean {
  /**
   * A null state counts as not shown, the same as any non-failure state.
   */
  override fun invoke(closureContext: ClosureContext, state: NoteInputState?): Boolean {
    return state is NoteInputState.Failure
  }
}
