package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import fleet.common.document.EditorEntity
import elnovia.model.components.editor.EditorSettingsDomain
import fleet.util.openmap.BoundedOpenMap

/**
 * The editor view of [editor] with the given [settings] in place of the ones it would read from
 * the database and its layout.
 */
@Composable
fun ElnoviaContext.editorEntityView(
  editor: EditorEntity,
  settings: BoundedOpenMap<EditorSettingsDomain, Any>,
  modifier: Modifier = Modifier,
) {
  editorEntityView(editor, modifier, predefinedSettings = settings)
}
