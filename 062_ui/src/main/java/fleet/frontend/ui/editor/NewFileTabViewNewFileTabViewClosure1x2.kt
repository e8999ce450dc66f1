package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.model.components.editor.EditorSettingsDomain
import fleet.frontend.editor.NewFileTabEntity
import fleet.util.openmap.BoundedOpenMap

/**
 * Body of the new-file tab while editor tabs are shown: the name input lives in the tab header, so
 * the body is the editor alone.
 */
internal class NewFileTabViewNewFileTabViewClosure1x2(
  private val tab: NewFileTabEntity,
  private val editorSettings: BoundedOpenMap<EditorSettingsDomain, Any>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext) {
    context.editorEntityView(
      editor = tab.editor,
      predefinedSettings = editorSettings,
    )
  }
}
