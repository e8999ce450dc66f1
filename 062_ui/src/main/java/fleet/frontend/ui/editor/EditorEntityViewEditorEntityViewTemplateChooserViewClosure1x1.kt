/*
 * Adapts the file template chooser view to a focus-target callback, passing the focus scope
 * through as the view's context.
 */
package fleet.frontend.ui.editor

import fleet.frontend.template.FileTemplateChooserEntity
import elnovia.ui.components.FocusTargetScope

internal class EditorEntityViewEditorEntityViewTemplateChooserViewClosure1x1(val fileTemplateChooser: FileTemplateChooserEntity) : (FocusTargetScope) -> Unit {
  override fun invoke(p1: FocusTargetScope) {
    fileTemplateChooserView(
      fileTemplateChooser = fileTemplateChooser,
      ctx = p1
    )
  }
}
