package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import fleet.frontend.template.FileTemplateChooserEntity
import elnovia.ElnoviaContext
import elnovia.ui.components.FocusTargetScope

/**
 * Shows the file template chooser in the focus target scope.
 */
internal class EditorEntityViewEditorEntityViewTemplateChooserViewClosure1x1(
  private val chooser: FileTemplateChooserEntity,
) : @Composable (FocusTargetScope) -> Unit {
  @Composable
  override fun invoke(scope: FocusTargetScope) {
    // The focus scope is cast to ElnoviaContext for the scope calls and must be one at runtime.
    elnovia.impl.Runtime.enterScope(scope as ElnoviaContext, 196)
    scope.fileTemplateChooserView(chooser)
    elnovia.impl.Runtime.exitScope(scope as ElnoviaContext)
  }
}
