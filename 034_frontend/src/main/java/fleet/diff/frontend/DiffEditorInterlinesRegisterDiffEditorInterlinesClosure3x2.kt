/*
 * Composable function object that shows the Git toolbar popup for the given toolbar entity by
 * passing it straight to GitToolbarPopup.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext

internal object DiffEditorInterlinesRegisterDiffEditorInterlinesClosure3x2 : @Composable (ElnoviaContext, InlineGitToolbarEntity) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, toolbar: InlineGitToolbarEntity) {
    context.GitToolbarPopup(toolbar)
  }
}
