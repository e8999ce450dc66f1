/*
 * Builds the starting result-editor focus state, with both flags false.
 */
package fleet.git.frontend

internal object GitConflictViewGitConflictViewResultFocusStateClosure : () -> ResultEditorFocus {
  override fun invoke(): ResultEditorFocus {
    return ResultEditorFocus(false, false)
  }
}
