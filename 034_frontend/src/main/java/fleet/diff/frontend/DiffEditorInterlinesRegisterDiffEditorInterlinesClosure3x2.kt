package fleet.diff.frontend

import elnovia.ElnoviaContext

/**
 * Shows the git toolbar popup for the given inline toolbar entity.
 */
internal object DiffEditorInterlinesRegisterDiffEditorInterlinesClosure3x2 : ElnoviaContext.(InlineGitToolbarEntity) -> Unit {
  override fun invoke(context: ElnoviaContext, toolbar: InlineGitToolbarEntity) {
    context.GitToolbarPopup(toolbar)
  }
}
